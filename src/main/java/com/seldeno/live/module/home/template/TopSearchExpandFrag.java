/*
 * Builds a home screen with a search box on top, made of a rotating banner, a scrolling title
 * ticker, a category grid, five fixed promo images, a rebate rank list, a horizontal host strip
 * and a two-column stream product list, all inside one pull-to-refresh scroll view.
 * initViewAndEvents binds the views and sets up each list, then loadDataOnce calls getData, which
 * requests one page of stream products whose response also carries every header section. A refresh
 * replaces the stream list and redraws the headers, while a load-more appends and leaves the
 * headers alone, with getCursorId taking the paging cursor from the adapter's last item. EventBus
 * events update the message red dot and the paid flag of the last tapped stream item.
 */
package com.seldeno.live.module.home.template;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.beans.RebateRankInfo;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.NewMessageEvent;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.helpers.ActivityHelper;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.module.message.im.MessageCenterAct;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.marqueeview.MarqueeView;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshNestScrollView;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.live.R;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.common.CategoryIntentJumpHelper;
import com.seldeno.live.module.common.HomeMoreDialogHelper;
import com.seldeno.live.module.common.IntentJumpHelper;
import com.seldeno.live.module.home.adapter.ListWithBCAdapter;
import com.seldeno.live.module.home.main.product.ProductCategoryListAct;
import com.seldeno.live.module.home.main.product.child.AllCategoryDialogAct;
import com.seldeno.live.module.home.template.adapter.HostHomeListAdapter;
import com.seldeno.live.module.home.template.adapter.RankListAdapter;
import com.seldeno.live.module.home.template.adapter.StreamProduct2ColumnAdapter;
import com.seldeno.live.module.other.RankListWebAct;
import com.seldeno.live.module.other.SearchAct;
import com.seldeno.live.module.start.HomeFirstDragAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：
 * 顶部有搜索框的直播首页-扩展
 */

public class TopSearchExpandFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Red dot on the top-right button; newMessage shows it and a tap on that button hides it.
     */
    private View mTvRedDot;
    /**
     * Small loading indicator shown only during load-more requests, separate from the full-screen
     * states that mLoadLayout switches between.
     */
    private View mLoadingView;
    private ImageView mIconLeftTop;
    private View mViewAboveChildCate;
    private View mViewAboveRankList;
    private View mViewBlueRankList;
    /**
     * Switches the whole page between loading, content and error views; its retry callback reruns
     * a first-load style request.
     */
    private LoadFrameLayout mLoadLayout;
    private SearchClearEditText mSearchEditText;
    private ImageView mTvRightTop;
    private PullToRefreshNestScrollView mPullScrollView;

    //顶部广告轮播
    private RelativeLayout mRlRollContainer;
    private RollPagerView mRollViewPager;
    /**
     * Created only when the layout has a roll pager, and stays null otherwise, which
     * refreshBannerUI checks.
     */
    private LoopViewAdapter mLoopAdapter;

    //总在线人数+推马广告
    private TextView mTvTotalOnlineCount;
    /**
     * Scrolls the titles of the header banners; filled by initNewBanner and started or stopped
     * with the fragment's visibility.
     */
    private MarqueeView mMarqueeView;

    //顶部分类导航
    private LinearLayout mLlTopCategory;
    private RecyclerView mRecycleCategory;
    /**
     * Adapter of the category grid, holding at most ten items after refreshCategoryUI.
     */
    private ListWithBCAdapter mCenterAdapter;

    //万赚爆品
    private LinearLayout mLlProductMore;
    private ImageView mIvProductIcon;
    private TextView mTvProductTip;

    //提成排行榜
    private LinearLayout mLlRankMore;
    private ImageView mIvRankIcon;
    private TextView mTvTopTip;
    private RecyclerView mRecycleRank;
    private RankListAdapter mRankListAdapter;

    //明星云女列表
    private LinearLayout mLlHostMore;
    private ImageView mIvHostIcon;
    private TextView mTvHostTip;
    private RecyclerView mRecycleHost;
    private HostHomeListAdapter mHostListAdapter;

    //日程安排
    private ImageView mIvBanner01;
    private ImageView mIvBanner02;
    private ImageView mIvBanner04;
    private ImageView mIvBanner03;
    private ImageView mIvBanner05;


    //热门直播列表
    private LinearLayout mLlStreamMore;
    private ImageView mIvStreamIcon;
    private TextView mTvStreamTip;
    private RecyclerView mRecycleStream;
    private StreamProduct2ColumnAdapter mStreamAdapter;

    /**
     * Top-right button config read from CacheData once in initViewAndEvents; when it is null the
     * button opens the message center instead.
     */
    private ButtonAction mRightTopAction;


    /**
     * Adapter position of the last tapped stream item, set in the stream item click listener; -1
     * means none yet, and then onItemPayStatusChange does nothing.
     */
    private int mClickedPosition = -1;
    /**
     * Set when a NewMessageEvent arrives and passed to the top-right menu dialog; cleared when
     * that menu or the message center is opened.
     */
    private boolean mShouldShowMsg = false;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static TopSearchExpandFrag newInstance() {
        Bundle args = new Bundle();
        TopSearchExpandFrag fragment = new TopSearchExpandFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_top_search_expand;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mTvRedDot = findById(R.id.tv_red_dot);
        mLoadingView = findById(R.id.loading_view);
        mIconLeftTop = findById(R.id.iv_back);
        mViewAboveChildCate = findById(R.id.view_above_child_category);
        mViewAboveRankList = findById(R.id.view_above_rank);
        mViewBlueRankList = findById(R.id.view_line_blue_rank);
        mLoadLayout = findById(R.id.load_layout);
        mSearchEditText = findById(R.id.search_edit_text);
        mTvRightTop = findById(R.id.tv_right_top);
        mPullScrollView = findById(R.id.pull_scroll_view);
        mRlRollContainer = findById(R.id.rl_roll_container);
        mRollViewPager = findById(R.id.roll_view_pager);
        mTvTotalOnlineCount = findById(R.id.tv_total_online_count);
        mMarqueeView = findById(R.id.marquee_view);
        mLlTopCategory = findById(R.id.ll_top_child_category);
        mRecycleCategory = findById(R.id.recycle_category);
        mLlProductMore = findById(R.id.ll_product_more);
        mIvProductIcon = findById(R.id.iv_product_icon);
        mTvProductTip = findById(R.id.tv_product_tip);
        mLlRankMore = findById(R.id.ll_rank_more);
        mIvRankIcon = findById(R.id.iv_rank_icon);
        mTvTopTip = findById(R.id.tv_top_tip);
        mRecycleRank = findById(R.id.recycle_rank);
        mLlHostMore = findById(R.id.ll_host_more);
        mIvHostIcon = findById(R.id.iv_host_icon);
        mTvHostTip = findById(R.id.tv_host_tip);
        mRecycleHost = findById(R.id.recycle_host);
        mLlStreamMore = findById(R.id.ll_stream_more);
        mIvStreamIcon = findById(R.id.iv_stream_icon);
        mTvStreamTip = findById(R.id.tv_stream_tip);
        mRecycleStream = findById(R.id.recycle_stream);
        mIvBanner01 = findById(R.id.iv_banner_01);
        mIvBanner02 = findById(R.id.iv_banner_02);
        mIvBanner04 = findById(R.id.iv_banner_04);
        mIvBanner03 = findById(R.id.iv_banner_03);
        mIvBanner05 = findById(R.id.iv_banner_05);

        // The button icon is loaded only when a cached action exists; otherwise the image from the
        // layout stays.
        mRightTopAction = CacheData.getTopRightButton();
        if(mRightTopAction != null) {
            ImageLoadUtil.loadImageFitCenter(mActivity, mTvRightTop, mRightTopAction.getIconUrl());
        }

        initPullScroll();
        initTopBanner();
        initCategoryList();
        initRankList();
        initHostList();
        initStreamList();
        // One listener, this fragment's onClick, handles the search box, the top-right button and
        // the four section rows.
        setOnViewClickListener(this, mSearchEditText, mTvRightTop, mLlProductMore, mLlRankMore, mLlHostMore, mLlStreamMore);
        mIconLeftTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When DoubleClickUtil reports a fast double tap, the page scrolls to the top and
                // starts a pull-down refresh unless one is already running; any other tap closes
                // this screen and opens HomeFirstDragAct with showAdBanner false and slide
                // animations.
                if(DoubleClickUtil.isFastDoubleClick(v)) {
                    if(mPullScrollView != null && !mPullScrollView.isRefreshing()) {
                        mPullScrollView.getRefreshableView().fullScroll(NestedScrollView.FOCUS_UP);
                        mPullScrollView.refreshing();
                    }
                } else {
                    mActivity.finish();
                    ActivityHelper.start(mActivity, HomeFirstDragAct.newIntent(mActivity).putExtra("showAdBanner", false), R.anim.page_slide_in_top, R.anim.page_slide_out_bottom );
                }
            }
        });
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullScroll() {
        // A retry after an error is a full refresh that is not a pull-down, so getData shows the
        // load layout's loading view again.
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                getData(true, false);
            }
        });
        // BOTH lets the user pull down to refresh and pull up to load more; auto load-more starts
        // on, and getData turns it off when a page comes back short, empty or failed.
        mPullScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullScrollView.setAutoLoadMore(true);
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                // Pull-down passes isPullDownRefresh as true, so the current content stays on
                // screen during the request instead of the full-screen loading view.
                getData(true, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                // Pull-up loads the next page, which is appended after the items already shown.
                getData(false, false);
            }
        });
    }

    private void initTopBanner() {
        // All setup is skipped if the layout has no roll pager, leaving mLoopAdapter null.
        if(mRollViewPager != null) {
            // Pages advance every 3000 ms.
            mRollViewPager.setPlayDelay(3000);
            mRollViewPager.setHintGravity(2);
            // The last two padding values, 16 dp and 13 dp, are converted to pixels before use.
            mRollViewPager.setHintPadding(0,0,DensityUtil.dip2px(16), DensityUtil.dip2px(13));
            mRollViewPager.setHintView(new ColorPointHintView(mActivity, getResources().getColor(R.color.white), getResources().getColor(R.color.util_lib_white_a50)));

            mLoopAdapter = new LoopViewAdapter(mRollViewPager);
            mRollViewPager.setAdapter(mLoopAdapter);
            // Taps on a banner page go through BannerJumpHelper, the same handler used for marquee
            // items, promo images and host items.
            mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner banner) {
                    BannerJumpHelper.jump(mActivity, banner);
                }
            });
        }
    }

    /**
     * 初始化马甲广告轮播
     */
    private void initNewBanner(final List<BannerList.Banner> bannerList) {
        // A null or empty list does nothing, so the marquee keeps the titles it was showing
        // before.
        if(!CommonOtherUtils.isEmpty(bannerList)) {
            // The marquee gets only the titles, in list order, so a tapped position maps back to
            // the banner at the same index.
            List<String> contentList = new ArrayList<>();
            for(int i = 0; i < bannerList.size(); i++) {
                contentList.add(bannerList.get(i).getTitle());
            }
            mMarqueeView.startWithList(contentList);
            mMarqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    // The listener captures this call's bannerList; the bounds check ignores
                    // positions outside it.
                    if(position >= 0 && position < bannerList.size()) {
                        BannerJumpHelper.jump(mActivity, bannerList.get(position));
                    }
                }
            });
        }
    }

    private void initCategoryList() {
        // Four columns, so the at most ten categories from refreshCategoryUI fill rows of 4, 4 and
        // 2.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        // Auto measure together with setHasFixedSize(false) lets the grid grow to fit all its rows
        // inside the scroll view.
        manager.setAutoMeasureEnabled(true);
        mRecycleCategory.setLayoutManager(manager);
        mRecycleCategory.setHasFixedSize(false);
        // Nested scrolling is off so the outer pull scroll view does all the scrolling; every list
        // on this page is set up the same way.
        mRecycleCategory.setNestedScrollingEnabled(false);
        mRecycleCategory.setFocusable(false);
        mCenterAdapter = new ListWithBCAdapter();
        mRecycleCategory.setAdapter(mCenterAdapter);

        mCenterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check covers getItem returning no item for the tapped position.
                ProductCategory productCategory = mCenterAdapter.getItem(position);
                if(productCategory != null) {
                    /**
                     * 第10个“全部”分类打开全部分类弹窗
                     */
                    if (position == 9 && TextUtils.equals(productCategory.getName(), "全部")) {
                        startActivity(AllCategoryDialogAct.newIntent(mActivity));
                    } else {
                        // Every other category opens through CategoryIntentJumpHelper with its
                        // action type, uuid, names, column setting, tags and children, and 0 as
                        // the fixed int argument.
                        CategoryIntentJumpHelper.start(mActivity, productCategory.getActionType(), productCategory.getUuid(), productCategory.getName(), productCategory.getShowName(), productCategory.getShowColumn(), productCategory.getTags(), 0, productCategory.getChildList());
                    }
                }
            }
        });
    }

    /**
     * 初始化提成排行榜列表
     */
    private void initRankList() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setAutoMeasureEnabled(true);
        mRecycleRank.setLayoutManager(manager);
        mRecycleRank.setHasFixedSize(false);
        mRecycleRank.setNestedScrollingEnabled(false);
        mRecycleRank.setFocusable(false);
        mRankListAdapter = new RankListAdapter();
        mRecycleRank.setAdapter(mRankListAdapter);
        mRankListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RebateRankInfo rankInfo = mRankListAdapter.getItem(position);
                if(rankInfo != null) {
                    // A row tap opens the user's profile page with the entry's user id and
                    // customer service id and an empty string between them.
                    startActivity(OtherSpaceInfoAct.newIntent(mActivity, rankInfo.getUserId(), "", rankInfo.getCustomerServiceId()));
                }
            }
        });
        mRankListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the follow button among the row's child views is handled; followUser flips
                // the follow state for this row.
                if(view.getId() == R.id.tv_follow_user ) {
                    RebateRankInfo rankInfo = mRankListAdapter.getItem(position);
                    followUser(position, rankInfo);
                }
            }
        });
    }

    /**
     * 初始化明星云女列表
     */
    private void initHostList() {
        // Horizontal strip whose items are BannerList.Banner objects, so a tap passes the item
        // straight to BannerJumpHelper.
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        manager.setAutoMeasureEnabled(true);
        mRecycleHost.setLayoutManager(manager);
        mRecycleHost.setHasFixedSize(false);
        mRecycleHost.setNestedScrollingEnabled(false);
        mRecycleHost.setFocusable(false);
        mHostListAdapter = new HostHomeListAdapter();
        mRecycleHost.setAdapter(mHostListAdapter);
        mHostListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BannerJumpHelper.jump(mActivity, mHostListAdapter.getItem(position));
            }
        });
    }

    /**
     * Sends the opposite of the entry's current follow state, so a followed user is unfollowed and
     * the reverse. On a result the flag becomes 1 after a follow or 0 after an unfollow, and the
     * row at adapterPosition is redrawn in every case, so a failed call just redraws the unchanged
     * state. The position is the one captured at tap time.
     */
    private void followUser(final int adapterPosition, final RebateRankInfo rankInfo) {
        // A null entry does nothing.
        if(rankInfo != null) {
            boolean hasFollow = rankInfo.hasFollow();
            UserHelper.toggleFollow(!hasFollow, rankInfo.getUserId(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean followSuccess, boolean unFollowSuccess, String errorMsg) {
                    if(followSuccess) {
                        rankInfo.setIsFollow(1);
                    } else if(unFollowSuccess) {
                        rankInfo.setIsFollow(0);
                    }
                    mRankListAdapter.notifyItemChanged(adapterPosition);
                }
            });
        }
    }

    /**
     * 初始化热门直播大列表
     */
    private void initStreamList() {
        // Two-column grid of stream products; a refresh replaces its data and a load-more appends
        // to it.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
        manager.setAutoMeasureEnabled(true);
        mRecycleStream.setLayoutManager(manager);
        mRecycleStream.setHasFixedSize(false);
        mRecycleStream.setNestedScrollingEnabled(false);
        mRecycleStream.setFocusable(false);
        mStreamAdapter = new StreamProduct2ColumnAdapter();
        mRecycleStream.setAdapter(mStreamAdapter);
        mStreamAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The assignment inside the call records the position before jumping, so a later
                // PayStatusEvent with the same index can mark this item paid.
                ListPageJumpHelper.jump(mActivity, mStreamAdapter.getItem(position), mClickedPosition = position);
            }
        });
        mStreamAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both the recommend count and the bottom share icon open the share flow for the
                // tapped item, passing the pull scroll view and the item.
                if(view.getId() == R.id.tv_recommend_counts || view.getId() == R.id.iv_bottom_share ) {
                    ShareConfigHelper.shareNetMixInfo(mActivity, mPullScrollView, mStreamAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        getData(true, false);
    }

    /**
     * Three modes: (true, false) for first load and retry shows the load layout's loading view;
     * (true, true) for pull-down keeps the content visible; (false, false) for load-more shows
     * only mLoadingView. One request returns the stream page and, on refresh, the header sections
     * too. onRefreshComplete runs at the end of both callbacks, so the pull view leaves its
     * refreshing state after either result.
     */
    private void getData(final boolean isRefresh, final boolean isPullDownRefresh)
    {
        if(isRefresh && !isPullDownRefresh) {
            // Only first load and retry switch to the full-screen loading view; a pull-down
            // already shows the pull view's own indicator.
            mLoadLayout.showLoadingView();
        }
        if(!isRefresh) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
        // Pages of PAGE_SIZE. The cursor is empty on refresh, otherwise the uuid of the last stream item
        // already shown.
        Api.getProductAllList("stream_product", "",  getCursorId(isRefresh), BaseAppCons.PAGE_SIZE, 2, new BaseCallback<StreamProductList>() {
            @Override
            public void onSuccess(StreamProductList output) {
                // A page with items ends every loading state and either replaces the stream list
                // on refresh or appends to it on load-more.
                if (output != null && !CommonOtherUtils.isEmpty(output.getList())) {
                    mLoadLayout.showContentView();
                    mLoadingView.setVisibility(View.GONE);
                    if (isRefresh) {
                        mStreamAdapter.setNewData(output.getList());
                    } else {
                        mStreamAdapter.addData(output.getList());
                    }
                    // Auto load-more depends on the size of this page. For example, a page of 12
                    // items turns it off, and a full page of 20 keeps it on.
                    if(output.getList().size() >= 20) {
                        mPullScrollView.setAutoLoadMore(true);
                    } else {
                        mPullScrollView.setAutoLoadMore(false);
                    }
                } else {
                    // An empty page during load-more tells the user there is no more data; on
                    // refresh it only shows the content view so the header sections can still
                    // appear. Auto load-more is turned off in both cases.
                    if(!isRefresh) {
                        showMsg("没有更多数据了");
                    } else {
                        mLoadLayout.showContentView();
                    }
                    mPullScrollView.setAutoLoadMore(false);
                    mLoadingView.setVisibility(View.GONE);
                }
                // Header sections are redrawn only on refresh, even when the stream page itself is
                // empty, so a load-more never touches them.
                if(output != null && isRefresh) {
                    refreshCategoryUI(output.getChildCategoryList());
                    refreshBannerUI(output.getBanners());
                    refreshNewsUI(output.getHomePageHeaderBanners());
                    refreshProduct(output.getHomePageContentBanners());
                    refreshRankList(output.getRebatesRankList());
                    refreshHostList(output.getHomePageHostBanners());
                    // The online count from the response is inserted into the label text as given.
                    mTvTotalOnlineCount.setText(String.format("在线人数： %s", output.getOnlineCount()));
                }
                mPullScrollView.onRefreshComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if(isRefresh) {
                    // A failed first load or retry, or a pull-down refresh with no categories
                    // loaded, shows the error view. Otherwise the content view stays.
                    if (!isPullDownRefresh || mCenterAdapter == null || CommonOtherUtils.isEmpty(mCenterAdapter.getData())) {
                        mLoadLayout.showErrorView();
                    } else {
                        mLoadLayout.showContentView();
                    }
                } else {
                    // A failed load-more keeps the loaded content, stops auto load-more until a
                    // later page comes back with 20 or more items, and shows a retry message.
                    mLoadLayout.showContentView();
                    mPullScrollView.setAutoLoadMore(false);
                    showMsg("加载更多数据失败，请重试");
                }
                mPullScrollView.onRefreshComplete();
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With no entries, the rank header, both divider views and the list are hidden; otherwise they
     * are shown and the adapter data is replaced.
     */
    private void refreshRankList(List<RebateRankInfo> rebatesRankList) {
        if(CommonOtherUtils.isEmpty(rebatesRankList)) {
            mViewAboveRankList.setVisibility(View.GONE);
            mViewBlueRankList.setVisibility(View.GONE);
            mLlRankMore.setVisibility(View.GONE);
            mRecycleRank.setVisibility(View.GONE);
        } else {
            mViewAboveRankList.setVisibility(View.VISIBLE);
            mViewBlueRankList.setVisibility(View.VISIBLE);
            mLlRankMore.setVisibility(View.VISIBLE);
            mRecycleRank.setVisibility(View.VISIBLE);
            mRankListAdapter.setNewData(rebatesRankList);
        }
    }

    /**
     * Hides the category block when the list is empty or the adapter is missing. With more than
     * ten categories the grid gets the first nine plus a built "全部" entry, and with ten or fewer
     * all are shown as given, so it shows at most ten. For example, 14 categories become items 0
     * to 8 plus the built entry at index 9, the position the category click listener checks.
     */
    private void refreshCategoryUI(List<ProductCategory> childCategoryList) {
        if(CommonOtherUtils.isEmpty(childCategoryList) || mCenterAdapter == null ) {
            mLlTopCategory.setVisibility(View.GONE);
            mViewAboveChildCate.setVisibility(View.GONE);

        } else {
            mLlTopCategory.setVisibility(View.VISIBLE);
            mViewAboveChildCate.setVisibility(View.VISIBLE);
            mRecycleCategory.setVisibility(View.VISIBLE);
            if(childCategoryList.size() > 10) {
                // subList returns a view backed by childCategoryList, so adding the built entry to
                // it also inserts that entry into the passed list at index 9.
                List<ProductCategory> categories = childCategoryList.subList(0, 9);
                ProductCategory category = new ProductCategory();
                category.setName("全部");
                // The icon is a local drawable addressed as an android.resource URI made from the
                // drawable's package name, type name and id, so it fits the same URL field that
                // server categories use.
                String url = "android.resource://" + mActivity.getResources().getResourcePackageName(R.drawable.home_icon_category_all) + "/" + mActivity.getResources().getResourceTypeName(R.drawable.home_icon_category_all) + "/" + R.drawable.home_icon_category_all;
                LogUtil.e(url);
                category.setIocUrl(url);
                categories.add(category);
                mCenterAdapter.setNewData(categories);

            } else{
                mCenterAdapter.setNewData(childCategoryList);
            }
        }
    }

    /**
     * Skipped when the roll pager is absent. An empty list hides the banner container; otherwise
     * addAll replaces the adapter's banners and notifies the pager.
     */
    private void refreshBannerUI(List<BannerList.Banner> banners) {
        if(mLoopAdapter != null) {
            if (CommonOtherUtils.isEmpty(banners)) {
                mRlRollContainer.setVisibility(View.GONE);
            } else {
                mRlRollContainer.setVisibility(View.VISIBLE);
                mLoopAdapter.addAll(banners);
            }
        }
    }

    /**
     * The header banners only feed the marquee titles.
     */
    private void refreshNewsUI(List<BannerList.Banner> homePageHeaderBanner) {
        initNewBanner(homePageHeaderBanner);
    }

    /**
     * Maps banners by index to the five fixed images: 0 to 4 go to mIvBanner01 to mIvBanner05, and
     * any banner past index 4 is ignored. With three banners, only the first three images get a
     * picture and a click handler, and the last two keep what they had. Each listener captures its
     * own final banner, so a tap jumps to the banner shown in that image.
     */
    private void refreshProduct(List<BannerList.Banner> homePageContentBanner) {
        if(!CommonOtherUtils.isEmpty(homePageContentBanner)) {
            for(int i=0; i < homePageContentBanner.size(); i++) {
                final BannerList.Banner banner = homePageContentBanner.get(i);
                if(i == 0) {
                    ImageLoadUtil.loadImage(mActivity, mIvBanner01, banner.getPicUrl());
                    mIvBanner01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerJumpHelper.jump(mActivity, banner);
                        }
                    });
                } else if(i == 1) {
                    ImageLoadUtil.loadImage(mActivity, mIvBanner02, banner.getPicUrl());
                    mIvBanner02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerJumpHelper.jump(mActivity, banner);
                        }
                    });
                } else if(i == 2) {
                    ImageLoadUtil.loadImage(mActivity, mIvBanner03, banner.getPicUrl());
                    mIvBanner03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerJumpHelper.jump(mActivity, banner);
                        }
                    });
                } else if(i == 3) {
                    ImageLoadUtil.loadImage(mActivity, mIvBanner04, banner.getPicUrl());
                    mIvBanner04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerJumpHelper.jump(mActivity, banner);
                        }
                    });
                } else if(i == 4) {
                    ImageLoadUtil.loadImage(mActivity, mIvBanner05, banner.getPicUrl());
                    mIvBanner05.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BannerJumpHelper.jump(mActivity, banner);
                        }
                    });
                }
            }
        }

    }

    /**
     * An empty list clears the host strip; otherwise its data is replaced.
     */
    private void refreshHostList(List<BannerList.Banner> homePageHostBanners) {
        if(CommonOtherUtils.isEmpty(homePageHostBanners)) {
            mHostListAdapter.clearData();
        } else {
            mHostListAdapter.setNewData(homePageHostBanners);
        }
    }

    /**
     *  获取列表游标id
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "";

        if(isRefresh || CommonOtherUtils.isEmpty(mStreamAdapter.getData())) {

            cursorId = "";

        } else {

            StreamProduct product = mStreamAdapter.getItem(mStreamAdapter.getData().size() - 1);
            cursorId = product == null  ? "" : product.getUuid();
        }

        return cursorId;
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        if(mMarqueeView != null) {
            mMarqueeView.startFlipping();
        }
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        if(mMarqueeView != null) {
            mMarqueeView.stopFlipping();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right_top) {
            if(mTvRedDot != null) {
                mTvRedDot.setVisibility(View.GONE);
            }
            if(mRightTopAction != null) {
                if(!CommonOtherUtils.isEmpty(mRightTopAction.getButtons())) {
                    HomeMoreDialogHelper.showMultiMenuDialog(mActivity, mTvRightTop, mShouldShowMsg,  mRightTopAction.getButtons());
                    mShouldShowMsg = false;
                } else {
                    IntentJumpHelper.start(mActivity, mRightTopAction.getType(), "", "", mRightTopAction.getName(), mRightTopAction.getViewUrl(), mRightTopAction.getParameter());
                }
            } else {
                mShouldShowMsg = false;
                startActivity(MessageCenterAct.newIntent(mActivity));
            }
        } else if (id == R.id.search_edit_text) {
            startActivity(SearchAct.newIntent(mActivity));
        } else if (id == R.id.ll_product_more) {
            startActivity(ProductCategoryListAct.newIntent(mActivity, "万赚爆品", "20", true));
        } else if (id == R.id.ll_rank_more) {
            startActivity(RankListWebAct.newIntent(mActivity, "", 1));
        } else if (id == R.id.ll_host_more) {
            LogUtil.e("云女？？？");
        } else if (id == R.id.ll_stream_more) {
            LogUtil.e("更多直播？？？");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newMessage(NewMessageEvent event) {
        if(mTvRedDot != null) {
            mTvRedDot.setVisibility(View.VISIBLE);
        }
        mShouldShowMsg = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        if(event != null && event.isPaid()) {
            if(mClickedPosition >= 0 && mStreamAdapter != null) {
                if(mClickedPosition == event.getIndex()) {
                    StreamProduct product = mStreamAdapter.getItem(mClickedPosition);
                    if(product != null && product.getItem() != null) {
                        product.getItem().setPaid(true);
                    }
                }
            }
        }
    }

    /**
     * 主页banner适配器
     */
    private class LoopViewAdapter extends LoopPagerAdapter {

        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        /**
         * Copies a non-empty initial list; a null or empty one leaves the adapter empty.
         */
        public LoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> bannerLists) {
            super(viewPager);
            if(!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
            }
        }

        public void add(BannerList.Banner banner) {
            mBannerLists.add(banner);
            notifyDataSetChanged();
        }

        /**
         * Replaces all banners and notifies the pager; a null or empty list is ignored and the old
         * banners stay, so refreshBannerUI hides the container itself in that case.
         */
        public void addAll(List<BannerList.Banner> bannerLists) {
            if(!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the banner at position when it is in range; the pager is notified either way.
         */
        public void minus(int position) {
            if (position >= 0 && position < mBannerLists.size()) {
                mBannerLists.remove(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            final BannerList.Banner banner = mBannerLists.get(position);

            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // 显示图片的配置
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_load_pic_error)
                    .showImageOnFail(R.drawable.ic_load_pic_error)
                    .build();
            ImageLoader.getInstance().displayImage(banner
                    .getPicUrl(), view, options);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mLoopViewClickListener != null) {
                        mLoopViewClickListener.onClick(banner);
                    }
                }
            });

            return view;
        }

        @Override
        public int getRealCount() {
            return mBannerLists.size();
        }

        public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> loopViewClickListener) {
            mLoopViewClickListener = loopViewClickListener;
        }
    }


    /**
     * Single-method callback that LoopViewAdapter uses to report the tapped item.
     */
    private interface OnLoopViewClickListener<T> {
        void onClick(T type);
    }
}
