/*
 * Shows one shop's page: a header with its avatar, name, address or follower count and a follow
 * toggle, then a banner carousel, a five-column category grid, an online count and the shop's
 * product list. The list is one column when the "position" argument is 0 and two columns
 * otherwise, and only the adapter for that mode is ever created. loadDataOnce, pull-down, pull-up
 * and the retry button all go through getData, which pages through Api.getStreamProductList. On a
 * first page it also refreshes the categories, banners and online count. handleArgs must fill
 * mShopInfo, mCurPos and mShopType before initViewAndEvents runs, because the view setup reads
 * them. EventBus events can start a refresh or mark the last clicked two-column item as paid.
 */
package com.seldeno.live.module.home.subs.expo;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.beans.ShopInfo;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.adapter.ContentAllAdapter;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshNestScrollView;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.live.R;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.common.CategoryIntentJumpHelper;
import com.seldeno.live.module.home.adapter.ListWithBCAdapter;
import com.seldeno.live.module.home.main.StreamListAct;
import com.seldeno.live.module.home.main.product.child.AllCategoryDialogAct;
import com.seldeno.live.module.home.template.adapter.StreamProduct2ColumnAdapter;
import com.seldeno.zhiboapplib.module.users.UserListAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopDetail2ColumnListFrag extends BaseFragment implements View.OnClickListener {
    private PullToRefreshNestScrollView mRefreshScrollView;
    private RollPagerView mRollViewPager;
    private TextView mTvTopTip;
    private RelativeLayout mRlRollContainer;
    private LoadFrameLayout mLoadLayout;
    private RecyclerView mRecycleTop;
    private LoopViewAdapter mLoopAdapter;
    private ImageView mIvRollTop, mIvRollBottom;
    private TextView mTvTotalOnlineCount;

    private RecyclerView mRecycleCenter;
    private ListWithBCAdapter mCenterAdapter;

    private StreamProduct2ColumnAdapter mTopAdapter;
    private ContentAllAdapter mContentAllAdapter;
    /**
     * Sent as the category argument of every list request; no code here assigns it after this
     * initializer.
     */
    private String mCategoryId = "";
    /**
     * 0 makes the header show the address line; any other value shows the follower count instead.
     */
    private int mShopType = 0;

    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvFollowUser;
    private TitleBar mTitleBar;

    // 记录点击的是哪个Item
    private int mClickedPosition = -1;

    private ShopInfo mShopInfo;

    /**
     * position 0 selects the one-column list, and any other value selects the two-column grid. No
     * cursor is stored, so two-column paging works out cursors from the loaded items.
     */
    public static ShopDetail2ColumnListFrag newInstance(int position, int shopType, ShopInfo shopInfo) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("shop_type", shopType);
        args.putSerializable("shop_info", shopInfo);
        ShopDetail2ColumnListFrag fragment = new ShopDetail2ColumnListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The "position" key is left out, so handleArgs falls back to 1 (two columns). A non-empty
     * cursorId is then sent unchanged on every request; see getCursorId.
     */
    public static ShopDetail2ColumnListFrag newInstance(String cursorId, int shopType, ShopInfo shopInfo) {
        Bundle args = new Bundle();
        args.putString("cursorId", cursorId);
        args.putInt("shop_type", shopType);
        args.putSerializable("shop_info", shopInfo);
        ShopDetail2ColumnListFrag fragment = new ShopDetail2ColumnListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both layout and cursor take their defaults: a two-column list paged by the uuid of its last
     * item.
     */
    public static ShopDetail2ColumnListFrag newInstance(int shopType, ShopInfo shopInfo) {
        Bundle args = new Bundle();
        args.putInt("shop_type", shopType);
        args.putSerializable("shop_info", shopInfo);
        ShopDetail2ColumnListFrag fragment = new ShopDetail2ColumnListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_list_with_banner_shop_detail;
    }

    /**
     * Layout selector read by initRecycle, getData, getCursorId and the item-list code: 0 means
     * one column, anything else means two.
     */
    private int mCurPos = 1;
    /**
     * Fixed cursor taken from the arguments; when it is non-empty it overrides the cursor worked
     * out from the loaded data.
     */
    private String mCursorId;


    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mCurPos = args.getInt("position", 1);// 默认2列列表
        mCursorId = args.getString("cursorId", "");
        // Bundle.getInt returns 0 when the key is absent, which gives the address-style header.
        mShopType = args.getInt("shop_type");
        // initViews and initShopInfo read this without a null check, so every factory caller has
        // to supply a ShopInfo.
        mShopInfo = (ShopInfo) args.getSerializable("shop_info");
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewAndEvents() {
        // initViews must come first: every later init step uses the views it binds.
        super.initViewAndEvents();
        initViews();
        initVp();
        initRefreshScrollView();
        initRecycle();
        initCenterRecycle();
        initShopInfo();
    }

    /**
     * For shop type 0 the four location parts are joined with no separators, e.g. province "A",
     * city "B", area "C", address "D" gives "地址： ABCD".
     */
    private void initShopInfo() {
        ImageLoadUtil.loadImage(mActivity, ivCover, mShopInfo.getAvatar());
        tvTitle.setText(mShopInfo.getName());
        if (mShopType == 0)
            tvContent.setText(String.format("地址： %s%s%s%s", mShopInfo.getProvince(), mShopInfo.getCity(), mShopInfo.getArea(), mShopInfo.getAddress()));
        else
            tvContent.setText(String.format("关注数： %s", mShopInfo.getFollowCount()));
    }

    private void initViews() {
        ivCover = (ImageView) findById(R.id.iv_cover);
        tvTitle = (TextView) findById(R.id.tv_title);
        tvContent = (TextView) findById(R.id.tv_content);
        tvFollowUser = (TextView) findById(R.id.tv_follow_user);

        mTitleBar = (TitleBar) findById(R.id.title_bar);
        mRefreshScrollView = (PullToRefreshNestScrollView) findById(R.id.pull_refresh_scroll_view2);
        mRlRollContainer = (RelativeLayout) findById(R.id.rl_roll_container);
        mIvRollTop = (ImageView) findById(R.id.iv_roll_top);
        mRollViewPager = (RollPagerView) findById(R.id.roll_view_pager);
        mIvRollBottom = (ImageView) findById(R.id.iv_roll_bottom);

        mTvTotalOnlineCount = (TextView) findById(R.id.tv_total_online_count);
        mRecycleCenter = (RecyclerView) findById(R.id.recycle_center);

        mLoadLayout = (LoadFrameLayout) findById(R.id.load_layout);
        mRecycleTop = (RecyclerView) findById(R.id.recycle_top);

        // The button's selected state mirrors whether the current user already follows this shop,
        // and followUser keeps it in step after each toggle.
        tvFollowUser.setVisibility(View.VISIBLE);
        tvFollowUser.setSelected(mShopInfo.hasFollow());
        tvFollowUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser(0, mShopInfo);
            }
        });
    }

    /**
     * Asks UserHelper for the opposite of the current follow state. The model flag and the button
     * change only when the result reports followed or not-followed; an error leaves both
     * unchanged.
     */
    private void followUser(final int position, final ShopInfo user) {
        if (user == null) {
            return;
        }
        UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
            @Override
            public void result(boolean isFollowed, boolean isNotFollowed, String errorMsg) {
                if (isFollowed) {
                    user.setIsFollow(1);
                    tvFollowUser.setSelected(true);
                } else if (isNotFollowed) {
                    user.setIsFollow(0);
                    tvFollowUser.setSelected(false);
                }
            }
        });
    }

    /**
     * Auto-plays every 3000 ms. The hint dots take two colors from resources, and a banner tap
     * goes to BannerJumpHelper with that banner.
     */
    private void initVp() {
        if (null != mRollViewPager) {
            mRollViewPager.setPlayDelay(3000);
            mRollViewPager.setHintGravity(2);
            mRollViewPager.setHintView(new ColorPointHintView(mActivity,
                    getResources().getColor(R.color.util_lib_color_yellow_f5e928),
                    getResources().getColor(R.color.util_lib_white_a50)));
            mLoopAdapter = new LoopViewAdapter(mRollViewPager);
            mRollViewPager.setAdapter(mLoopAdapter);
            mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner t) {
                    BannerJumpHelper.jump(mActivity, t);
                }
            });
        }
    }

    /**
     * Five columns, so the ten tiles refreshCategoryUI can supply fill two rows. Nested scrolling
     * is off so the outer pull-to-refresh scroll view does all the scrolling.
     */
    private void initCenterRecycle() {
        GridLayoutManager manager = new GridLayoutManager(mActivity, 5);
        manager.setAutoMeasureEnabled(true);
        mRecycleCenter.setLayoutManager(manager);
        mRecycleCenter.setHasFixedSize(false);
        mRecycleCenter.setNestedScrollingEnabled(false);
        mRecycleCenter.setFocusable(false);
        mCenterAdapter = new ListWithBCAdapter();
        mRecycleCenter.setAdapter(mCenterAdapter);

        mCenterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductCategory productCategory = mCenterAdapter.getItem(position);
                if (productCategory != null) {
                    // Both checks are needed: only the synthetic "全部" tile that refreshCategoryUI
                    // puts at index 9 opens the full category dialog. A real category with that
                    // name at any other index goes through CategoryIntentJumpHelper like the rest.
                    if (position == 9 && TextUtils.equals(productCategory.getName(), "全部")) {
                        startActivity(AllCategoryDialogAct.newIntent(mActivity));
                    } else {
                        CategoryIntentJumpHelper.start(mActivity, productCategory.getActionType(),
                                productCategory.getUuid(),
                                productCategory.getName(),
                                productCategory.getShowName(), productCategory.getShowColumn(),
                                productCategory.getTags(), 0, productCategory.getChildList());
                    }
                }
            }
        });
    }

    /**
     * Only pull-down is enabled, and auto load-more starts off; getData switches it on for full
     * two-column pages. Pull-down reloads the first page without the full-screen loading view, and
     * pull-up asks for the next page.
     */
    private void initRefreshScrollView() {
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshScrollView.setAutoLoadMore(false);
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                getData(true, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                getData(false, false);
            }
        });
    }

    private void initRecycle() {
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                // Retry reloads the first page and shows the loading view again.
                getData(true, false);
            }
        });
        mRecycleTop.setHasFixedSize(false);
        // Turned off so the list measures to full height inside the nested scroll view rather than
        // scrolling on its own.
        mRecycleTop.setNestedScrollingEnabled(false);
        mRecycleTop.setFocusable(false);
        if (mCurPos == 0) {
//============================== 一列展示方式 ============================
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setAutoMeasureEnabled(true);
            mRecycleTop.setLayoutManager(linearLayoutManager);
            mContentAllAdapter = new ContentAllAdapter();
            mContentAllAdapter.setShowUserInfo(false);
            mRecycleTop.setAdapter(mContentAllAdapter);
            mContentAllAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The assignment inside the call records the tapped index before the jump, for
                    // onItemPayStatusChange.
                    ListPageJumpHelper.jump(mActivity, mContentAllAdapter.getItem(position), mClickedPosition = position);
                }
            });
            mContentAllAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                    final StreamProduct streamProduct = mContentAllAdapter.getItem(position);
                    // Returns early when the row or its inner item is missing, so none of the
                    // branches below has to check getItem() again.
                    if (null == streamProduct || null == streamProduct.getItem()) {
                        return;
                    }
                    if (view.getId() == R.id.tv_share) {
                        ShareConfigHelper.shareNetMixInfo(mActivity, mRecycleTop, streamProduct);
                    } else if (view.getId() == R.id.tv_favor) {
                        doFavor(position, streamProduct);
                    } else if (view.getId() == R.id.ivAvatar) {
                        if (streamProduct.getItem() != null) {
                            startActivity(OtherSpaceInfoAct.newIntent(mActivity,
                                    streamProduct.getItem().getUserId(),
                                    streamProduct.getItem().getUser().getProfile().getNickname(),
                                    streamProduct.getItem().getUser().getCustomerServiceId()));
                        }
                    } else if (view.getId() == R.id.tv_report) {
                        // The report page needs the object type as well as the item, so both go to
                        // showMoreChoice.
                        showMoreChoice(streamProduct.getObjectType(), streamProduct.getItem());
                    } else if (view.getId() == R.id.tv_follow_user) {
                        // Uses the User overload, which updates the row through the one-column
                        // adapter; this branch only exists in one-column mode.
                        followUser(position, streamProduct.getItem().getUser());
                    }
                }
            });
        } else {
//============================== 两列展示方式 ============================

            GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
            gridLayoutManager.setAutoMeasureEnabled(true);
            mRecycleTop.setLayoutManager(gridLayoutManager);
            mTopAdapter = new StreamProduct2ColumnAdapter();
            mRecycleTop.setAdapter(mTopAdapter);
            mTopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    ListPageJumpHelper.jump(mActivity, mTopAdapter.getItem(position), mClickedPosition = position);
                }
            });

            mTopAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // The recommend-count label and the bottom share icon both open the same share
                    // flow for that row.
                    if (view.getId() == R.id.tv_recommend_counts) {
                        ShareConfigHelper.shareNetMixInfo(mActivity, mRecycleTop, mTopAdapter.getItem(position));
                    } else if (view.getId() == R.id.iv_bottom_share) {
                        ShareConfigHelper.shareNetMixInfo(mActivity, mRecycleTop, mTopAdapter.getItem(position));
                    }
                }
            });
        }
    }

    /**
     * Same toggle as the ShopInfo overload, but here the change is shown by rebinding the row at
     * position. That rebind runs on every result, including an error where the flag was left
     * unchanged. mContentAllAdapter is used, so this is only valid in one-column mode.
     */
    private void followUser(final int position, final User user) {
        if (user == null) {
            return;
        }
        UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
            @Override
            public void result(boolean isFollowed, boolean isNotFollowed, String errorMsg) {
                if (isFollowed) {
                    user.setIsFollow(1);
                } else if (isNotFollowed) {
                    user.setIsFollow(0);
                }
                mContentAllAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * A single-entry action sheet. Choosing it opens an in-app web page whose report URL is built
     * from the item owner's id, the object type and the item uuid.
     */
    private void showMoreChoice(final String objectType, final MixItemDetail itemDetail) {
        new ActionSheet.Builder(mActivity).appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem item) {
                startActivity(WebViewActivity.newIntent(mActivity, "举报",
                        Api.getReportDetailH5Url(itemDetail.getUserId(), objectType, itemDetail
                                .getUuid())));
            }
        }).show();
    }

    /**
     * 作品点赞
     */
    private void doFavor(final int position, final StreamProduct itemDetail) {
        // isDoFavor is the opposite of the current state, so one tap favors an unfavored item and
        // the next tap undoes it. The local flag flips and the row rebinds only after the server
        // reports success; on error just a message is shown.
        if (null == itemDetail.getItem()) {
            return;
        }
        final boolean isDoFavor = itemDetail.getItem().isFavorited() ? false : true;
        Api.favorOrUnFavor("favor", isDoFavor, itemDetail.getObjectType(), itemDetail.getItem().getUuid(), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object jsonObject) {
                itemDetail.getItem().setFavorited(isDoFavor);
                mContentAllAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(int errorCode, String message) {
                showMsg("操作失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_top_more) {
            startActivity(StreamListAct.newIntent(mActivity));
        } else if (id == R.id.ll_bottom_more) {
            startActivity(UserListAct.newIntent(mActivity, 3, "a"));
        }
    }

    /**
     * First load of the first page, with the full loading view.
     */
    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        getData(true, false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    /**
     * @param isRefresh        是否第一页
     * @param isPullDownRefresh 是否下拉刷新
     */
    private void getData(final boolean isRefresh, final boolean isPullDownRefresh) {
        // A pull-down already shows its own indicator, so the full-screen loading view appears
        // only for a first page from initial load or retry.
        if (isRefresh && !isPullDownRefresh) {
            mLoadLayout.showLoadingView();
        }
        // The fourth argument is 1 in one-column mode and 7 otherwise. The shop uuid falls back to
        // an empty string when no ShopInfo was given.
        Api.getStreamProductList("stream_product",
                mCategoryId,
                getCursorId(isRefresh),
                mCurPos == 0 ? 1 : 7,
                mShopInfo == null ? "" : mShopInfo.getUuid(), new BaseCallback<StreamProductList>() {
                    @Override
                    public void onSuccess(StreamProductList streamProductList) {
                        // An empty page means different things: on load-more it is only a "no more
                        // data" toast, and on a first page the empty view replaces the list. Both
                        // turn auto load-more off.
                        if (streamProductList == null || CommonOtherUtils.isEmpty(streamProductList.getList())) {
                            if (!isRefresh) {
                                showMsg("没有更多数据了");
                            } else {
                                mLoadLayout.showEmptyView(R.drawable.icon_shop_detail_empty, "这个店还没有产品哦");
                            }
                            mRefreshScrollView.setAutoLoadMore(false);
                        } else {
                            // Any non-empty page brings back the content view, which also covers
                            // recovering from an earlier error or empty state.
                            mLoadLayout.showContentView();
                            if (mCurPos == 0) {
                                // The first page replaces the list and later pages append. In
                                // one-column mode auto load-more stays off, so further pages come
                                // only from a manual pull-up.
                                if (isRefresh) {
                                    mContentAllAdapter.setNewData(streamProductList.getList());
                                } else {
                                    mContentAllAdapter.addData(streamProductList.getList());
                                }
                                mRefreshScrollView.setAutoLoadMore(false);
                            } else {
                                if (isRefresh) {
                                    mTopAdapter.setNewData(streamProductList.getList());
                                } else {
                                    mTopAdapter.addData(streamProductList.getList());
                                }
                                // Only two-column mode turns on auto load-more, and only while the
                                // page just loaded holds at least 20 items. Any empty page or
                                // load-more error turns it off again.
                                mRefreshScrollView.setAutoLoadMore(streamProductList.getList().size() >= 20);
                            }
                        }

                        // Header sections follow only the first page, so paging through the list
                        // never reloads banners or categories.
                        if (streamProductList != null && isRefresh) {
                            refreshCategoryUI(streamProductList.getChildCategoryList());
                            refreshBannerUI(streamProductList.getBanners());
                            mTvTotalOnlineCount.setText(String.format("在线人数： %s", streamProductList.getOnlineCount()));
                        }
                        // Called on every success path, so the pull indicator stops whether the
                        // page was empty or not.
                        mRefreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        // A failed first page swaps to the error view, whose retry calls
                        // getData(true, false). A failed load-more keeps the current list, turns
                        // auto load-more off and shows a toast.
                        if (isRefresh) {
                            mLoadLayout.showErrorView();
                        } else {
                            mLoadLayout.showContentView();
                            mRefreshScrollView.setAutoLoadMore(false);
                            showMsg("加载更多数据失败，请重试");
                        }
                        mRefreshScrollView.onRefreshComplete();
                    }
                });
    }

    /**
     * An empty or null list leaves the grid as it was. With more than ten categories the grid
     * keeps the first nine and adds a local "全部" tile at index 9. For example, 12 categories show
     * 9 plus "全部", while exactly 10 show all ten with no extra tile.
     */
    private void refreshCategoryUI(List<ProductCategory> items) {
        if (CommonOtherUtils.isEmpty(items) || mCenterAdapter == null)
            return;
        mRecycleCenter.setVisibility(View.VISIBLE);
        if (items.size() > 10) {
            List<ProductCategory> productCategories = items.subList(0, 9);
            ProductCategory productCategory = new ProductCategory();
            productCategory.setName("全部");
            // 本地图片转uri
            String resPath = "android.resource://"
                    + mActivity.getResources().getResourcePackageName(R.drawable.home_icon_category_all) + "/"
                    + mActivity.getResources().getResourceTypeName(R.drawable.home_icon_category_all) + "/"
                    + R.drawable.home_icon_category_all;
            LogUtil.e(resPath);
            productCategory.setIocUrl(resPath);
            productCategories.add(productCategory);
            mCenterAdapter.setNewData(productCategories);
        } else {
            mCenterAdapter.setNewData(items);
        }
    }

    /**
     * Empty or null banners hide the whole carousel. A non-empty list replaces the old banners,
     * because LoopViewAdapter.addAll clears before adding.
     */
    private void refreshBannerUI(List<BannerList.Banner> items) {
        if (mLoopAdapter != null) {
            if (CommonOtherUtils.isEmpty(items)) {
                mRlRollContainer.setVisibility(View.GONE);
            } else {
                mRlRollContainer.setVisibility(View.VISIBLE);
                mLoopAdapter.addAll(items);
            }
        }
    }

    /**
     * 获取加载更多cursorId
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "";
        // A fixed cursor, or one-column mode, always returns mCursorId. One-column requests
        // therefore send the same value on every page, an empty string when no cursor argument was
        // given.
        if (!TextUtils.isEmpty(mCursorId) || mCurPos == 0) {
            return mCursorId;
        }
        // In two-column mode, the first page sends an empty cursor. Load-more sends the uuid of
        // the last loaded item. With 20 items loaded, that is the item at index 19.
        if (!isRefresh && !CommonOtherUtils.isEmpty(mTopAdapter.getData())) {
            List<StreamProduct> dataItems = mTopAdapter.getData();
            StreamProduct lastProduct = mTopAdapter.getItem(dataItems.size() - 1);
            // If the last slot yields no item, the empty cursor is returned, which the server
            // receives the same way as a first-page request.
            if (lastProduct == null) {
                return cursorId;
            }
            cursorId = lastProduct.getUuid();
        }
        return cursorId;
    }

    /**
     * Either of the two type strings puts the scroll view into its refreshing state; every other
     * event type is ignored. The null check covers events that arrive before initViews has bound
     * the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshListEvent event) {
        switch (event.getType()) {
            case "HotPageRefresh":
            case "DataPageRefresh":
                if (mRefreshScrollView != null)
                    mRefreshScrollView.setRefreshing(true);
                break;
        }
    }

    /**
     * Acts only on a paid event whose index equals the row last tapped in two-column mode. In
     * one-column mode mTopAdapter is null, so nothing happens. The paid flag is set on the shared
     * item object in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        if (event != null && event.isPaid() && mClickedPosition >= 0 && mTopAdapter != null) {
            if (mClickedPosition != event.getIndex()) {
                return;
            }
            StreamProduct itemDetail = mTopAdapter.getItem(mClickedPosition);
            if (itemDetail != null && itemDetail.getItem() != null) {
                itemDetail.getItem().setPaid(true);
            }
        }
    }

    /**
     * Typed callback that lets LoopViewAdapter pass the tapped banner back to the fragment.
     */
    private interface OnLoopViewClickListener<T> {
        void onClick(T t);
    }

    /**
     * Holds the banner list behind the rolling pager. getRealCount gives the loop base the number
     * of real pages, and getView builds a new ImageView for each page it asks for.
     */
    private class LoopViewAdapter extends LoopPagerAdapter {
        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();
        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        public LoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> items) {
            super(viewPager);
            // An empty or null list leaves the adapter empty rather than clearing anything.
            if (!CommonOtherUtils.isEmpty(items)) {
                mBannerLists.clear();
                mBannerLists.addAll(items);
            }
        }

        public void add(BannerList.Banner item) {
            mBannerLists.add(item);
            notifyDataSetChanged();
        }

        public void addAll(List<BannerList.Banner> items) {
            // Empty input is ignored, so the current banners stay. refreshBannerUI hides the
            // container in that case anyway.
            if (!CommonOtherUtils.isEmpty(items)) {
                mBannerLists.clear();
                mBannerLists.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * An out-of-range position removes nothing but still notifies the pager.
         */
        public void minus(int position) {
            if (position >= 0 && position < mBannerLists.size())
                mBannerLists.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            // position indexes straight into mBannerLists, so it must be within 0 to
            // getRealCount() - 1.
            final BannerList.Banner t = mBannerLists.get(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The same drawable is shown while loading and on failure, so a missing image looks
            // the same as one still loading.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_load_pic_error)
                    .showImageOnFail(R.drawable.ic_load_pic_error).build();
            ImageLoader.getInstance().displayImage(t.getPicUrl(), view, options);
            // The click listener closes over this page's banner t, so each page reports its own
            // banner even after the list is replaced.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLoopViewClickListener != null) {
                        mLoopViewClickListener.onClick(t);
                    }
                }
            });
            return view;
        }

        @Override
        public int getRealCount() {
            return mBannerLists.size();
        }

        public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener) {
            this.mLoopViewClickListener = mLoopViewClickListener;
        }
    }
}
