/*
 * Shows a paged product stream under a rotating banner and an optional five-column category grid,
 * and one list request fills all of them. Arguments from newInstance set the category filter and
 * decide whether the grid is built. initViewAndEvents wires the views, banner, pull-to-refresh and
 * lists, and loadDataOnce starts the first fetch. getData serves first load, retry, pull-down and
 * pull-up: a refresh replaces the rows and redraws banner, categories and online count, while
 * pull-up appends rows using the last row's uuid as cursor. Row buttons share, favor, follow or
 * report in place, and EventBus events start a refresh or mark the last opened item paid.
 */
package com.seldeno.live.module.home.main.product;

import android.content.ContentResolver;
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
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.adapter.StreamProductAdapter;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshNestScrollView;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.live.R;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.common.CategoryIntentJumpHelper;
import com.seldeno.live.module.home.adapter.ListWithBCAdapter;
import com.seldeno.live.module.home.main.StreamListAct;
import com.seldeno.live.module.home.main.product.child.AllCategoryDialogAct;
import com.seldeno.zhiboapplib.module.users.UserListAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页类辅助类：列表+分类+广告
 */
public class ListWithBannerCategoryFrag extends BaseFragment implements View.OnClickListener {

    private TitleBar mTitleBar;
    private PullToRefreshNestScrollView mRefreshScrollView;
    private RelativeLayout mRlRollContainer;
    private ImageView mIvRollTop;
    private RollPagerView mRollViewPager;
    private ImageView mIvRollBottom;
    private TextView mTvTotalOnlineCount;
    private RecyclerView mRecycleCenter;
    private LoadFrameLayout mLoadLayout;
    private RecyclerView mRecycleTop;
    private ListWithBCAdapter mCenterAdapter;
    /**
     * Banner pager adapter; it stays null when the layout has no roll_view_pager, and
     * refreshBannerUI checks for that.
     */
    private LoopViewAdapter mLoopAdapter;
    /**
     * Sent as the category filter of every list request; it is empty when the argument is missing.
     */
    private String mCategoryId = "";
    private StreamProductAdapter mTopAdapter;
    private TextView mTvTopTip;
    private String mCategoryName;
    private int mPosition;
    private boolean showCenterCategory = true;//是否显示中间 category

    /**
     * Packs the four values into the fragment arguments, so handleArgs can read them back whenever
     * the fragment is created from those arguments.
     */
    public static ListWithBannerCategoryFrag newInstance(int position, String categoryName, String cateId,boolean isShowCenterCategory) {
        Bundle args = new Bundle();
        args.putString("categoryId", cateId);
        args.putInt("position", position);
        args.putString("categoryName", categoryName);
        args.putBoolean("showCenterCategory",isShowCenterCategory);
        ListWithBannerCategoryFrag fragment = new ListWithBannerCategoryFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_list_with_banner_category_home;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // A missing key falls back to an empty category id and name, position 0, and a shown
        // category grid.
        mCategoryId = args.getString("categoryId", "");
        mCategoryName = args.getString("categoryName", "");
        mPosition = args.getInt("position", 0);
        showCenterCategory = args.getBoolean("showCenterCategory",true);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }


    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        // initViews must run first because the later steps use the views it looks up. The grid is
        // set up only when showCenterCategory is true, so otherwise mCenterAdapter stays null.
        initViews();
        initVp();
        initRefreshScrollView();
        initRecycle();
        if (showCenterCategory) {
            initCenterRecycle();
        }
    }

    private void initViews() {
        mTitleBar = findById(R.id.title_bar);
        mRefreshScrollView = findById(R.id.pull_refresh_scroll_view2);
        mRlRollContainer = findById(R.id.rl_roll_container);
        mIvRollTop = findById(R.id.iv_roll_top);
        mRollViewPager = (RollPagerView) findById(R.id.roll_view_pager);
        mIvRollBottom = findById(R.id.iv_roll_bottom);
        mTvTotalOnlineCount = findById(R.id.tv_total_online_count);
        mRecycleCenter = findById(R.id.recycle_center);
        mLoadLayout = findById(R.id.load_layout);
        mRecycleTop = findById(R.id.recycle_top);

    }

    private void initVp() {
        // The pager is optional in the layout; without it mLoopAdapter stays null and no banner is
        // ever shown.
        if (mRollViewPager != null) {
            mRollViewPager.setPlayDelay(3000);//广告轮播间隔时间
            mRollViewPager.setHintGravity(2);//设置指示器的位置
            mRollViewPager.setHintView(new ColorPointHintView(mActivity, getResources().getColor(R.color.util_lib_color_yellow_f5e928), getResources()
                    .getColor(R.color.util_lib_white_a50)));
            mLoopAdapter = new LoopViewAdapter(mRollViewPager);
            mRollViewPager.setAdapter(mLoopAdapter);
            // Taps on banner pages reach this listener through the adapter, which attaches a click
            // handler to each page in getView.
            mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner banner) {
                    BannerJumpHelper.jump(mActivity, banner);
                }
            });
        }
    }

    private void initCenterRecycle() {
        // Five columns, so the at most ten entries that refreshCategoryUI keeps fill two rows.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 5);
        manager.setAutoMeasureEnabled(true);
        mRecycleCenter.setLayoutManager(manager);
        mRecycleCenter.setHasFixedSize(false);
        // Nested scrolling is off so that the outer pull-to-refresh view does the scrolling for
        // the grid.
        mRecycleCenter.setNestedScrollingEnabled(false);
        mRecycleCenter.setFocusable(false);
        mCenterAdapter = new ListWithBCAdapter();
        mRecycleCenter.setAdapter(mCenterAdapter);
        mCenterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductCategory item = mCenterAdapter.getItem(position);
                if (item != null) {
                    // Index 9 is where refreshCategoryUI appends the 全部 entry when more than ten
                    // categories arrive. The name check stops a real category at index 9 from
                    // opening the all-categories page.
                    if (position == 9 && TextUtils.equals(item.getName(), "全部")) {
                        //启动全部分类展示页
                        startActivity(AllCategoryDialogAct.newIntent(mActivity));
                    } else {
                        // Any other entry passes its action type, uuid, names, column, tags and
                        // child list to the category jump helper.
                        CategoryIntentJumpHelper.start(mActivity, item.getActionType(), item.getUuid(), item.getName(), item.getShowName(), item
                                .getShowColumn(), item.getTags(),0,item.getChildList());
                    }
                }
            }
        });

    }

    private void initRefreshScrollView() {
        // Both directions are enabled: pull-down reloads from the start without the full-screen
        // loading view, and pull-up fetches the next page.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Auto load-more stays off until a fetch succeeds and turns it on; a failed page turns it
        // off again.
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
        //失败重试
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                // Retry reloads page one with the full-screen loading view, the same way the first
                // load does.
                getData(true, false);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecycleTop.setLayoutManager(linearLayoutManager);
        mRecycleTop.setHasFixedSize(false);
        mRecycleTop.setNestedScrollingEnabled(false);
        mRecycleTop.setFocusable(false);
        mTopAdapter = new StreamProductAdapter();
        mRecycleTop.setAdapter(mTopAdapter);
        mRecycleTop.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);
                final StreamProduct streamProduct = mTopAdapter.getItem(position);
                if (streamProduct != null) {
                    // Child clicks are dispatched by view id; rows without an item ignore the
                    // avatar, report and follow buttons.
                    if (view.getId() == R.id.tv_share) {//分享、
                        ShareConfigHelper.shareNetMixInfo(mActivity, mRefreshScrollView, streamProduct);
                    } else if (view.getId() == R.id.tv_favor) {//点赞
                        doFavor(position, streamProduct);
                    } else if (view.getId() == R.id.ivAvatar) {//头像
                        if (streamProduct.getItem() != null) {
                            startActivity(OtherSpaceInfoAct.newIntent(mActivity, streamProduct.getItem().getUserId(), streamProduct.getItem().getUser()
                                    .getProfile().getNickname(), streamProduct.getItem().getUser().getCustomerServiceId()));
                        }
                    } else if (view.getId() == R.id.tv_report) {//举报
                        if (streamProduct.getItem() != null) {
                            showMoreChoice(streamProduct.getObjectType(), streamProduct.getItem());
                        }
                    } else if (view.getId() == R.id.tv_follow_user) {//关注跳转页
                        if (streamProduct.getItem() != null) {
                            followUser(position, streamProduct.getItem().getUser());
                        }
                    }
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                // The assignment records the opened row in mClickedPosition, so that a later
                // PayStatusEvent can be matched against it.
                ListPageJumpHelper.jump(mActivity, mTopAdapter.getItem(position),mClickedPosition = position);
            }
        });
    }

    /**
     * Index of the last row opened from the list, -1 until a row is opened; onItemPayStatusChange
     * reads it.
     */
    private int mClickedPosition = -1;

    private void followUser(final int position, final User user) {
        if (user != null) {
            // Requests the opposite of the user's current follow state and updates the shared User
            // object from the result, so the redrawn row shows the new state.
            UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean followSuccess, boolean unFollowSuccess, String errorMsg) {
                    // If neither call succeeded, the follow flag keeps its old value, but the row
                    // is still redrawn.
                    if (followSuccess) {
                        user.setIsFollow(1);
                    } else if (unFollowSuccess) {
                        user.setIsFollow(0);
                    }
                    //更新该item
                    mTopAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    private void showMoreChoice(final String objectType, final MixItemDetail itemDetail) {
        // Offers a single report entry, which opens a web page built from the item's user id,
        // object type and uuid.
        new ActionSheet.Builder(mActivity)
                .appendMenuItem("举报", "cam", new ActionSheet
                        .GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                        startActivity(WebViewActivity.newIntent(mActivity, "举报", Api.getReportDetailH5Url(itemDetail.getUserId(), objectType,
                                itemDetail.getUuid())));
                    }
                }).show();
    }

    private void doFavor(final int position, final StreamProduct item) {
        if (item.getItem() != null) {
            // The target state is fixed before the request. The local flag flips only in
            // onSuccess, so a failed call leaves it unchanged and shows only a toast.
            final boolean isDoFavor = !item.getItem().isFavorited();
            Api.favorOrUnFavor("favor", isDoFavor, item.getObjectType(), item.getItem().getUuid(),
                    new BaseCallback<Object>() {
                        @Override
                        public void onSuccess(Object jsonObject) {
                            item.getItem().setFavorited(isDoFavor);
                            mTopAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            showMsg("操作失败");
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens a list page chosen by the clicked view's id; any other id does nothing.
        if (id == R.id.ll_top_more) {
            startActivity(StreamListAct.newIntent(mActivity));
        } else if (id == R.id.ll_bottom_more) {
            startActivity(UserListAct.newIntent(mActivity, 3,"a"));
        }
    }

    @Override
    public void loadDataOnce() {
        // After the base class runs, the first fetch uses the full-screen loading state, the same
        // as retry.
        super.loadDataOnce();
        //请求数据
        getData(true, false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    /**
     * isRefresh decides between replacing and appending rows. isPullDownRefresh only suppresses
     * the full-screen loading view, because the pull header already shows progress. The callers
     * pass (true, false) for first load and retry, (true, true) for pull-down and (false, false)
     * for pull-up.
     */
    private void getData(final boolean isRefresh, final boolean isPullDownRefresh) {
        if (isRefresh && !isPullDownRefresh) {
            mLoadLayout.showLoadingView();
        }
        // getCursorId returns an empty cursor on a refresh and the last row's uuid when paging.
        Api.getProductAllList("stream_product", mCategoryId, getCursorId(isRefresh), BaseAppCons.PAGE_SIZE, 2, new BaseCallback<StreamProductList>() {
            @Override
            public void onSuccess(final StreamProductList fetchData) {
                // Any success turns auto load-more back on, undoing the switch-off after an
                // earlier failed page.
                mRefreshScrollView.setAutoLoadMore(true);
                // Null or empty data shows the empty screen on a refresh, but when paging it shows
                // only a toast, so the rows already loaded stay visible.
                if (fetchData == null || CommonOtherUtils.isEmpty(fetchData.getList())) {
                    if (isRefresh) {
                        mLoadLayout.showEmptyView();
                    } else {
                        showMsg("没有更多数据了");
                    }
                } else {
                    mLoadLayout.showContentView();
                    if (isRefresh) {
                        mTopAdapter.setNewData(fetchData.getList());
                    } else {
                        mTopAdapter.addData(fetchData.getList());
                    }
                }
                // The header parts are redrawn on any refresh with non-null data, even when its
                // list is empty; they are never redrawn when paging.
                if (fetchData != null && isRefresh) {
                    refreshCategoryUI(fetchData.getChildCategoryList());
                    refreshBannerUI(fetchData.getBanners());
                    mTvTotalOnlineCount.setText(String.format("在线人数： %s", fetchData.getOnlineCount()));
                }
                // Ends the pull indicator on every success path.
                mRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onError(int code, String msg) {
                // A failed refresh replaces the screen with the error view, whose retry calls
                // getData(true, false). A failed page keeps the loaded rows and stops auto
                // load-more until the next success.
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

    private void refreshCategoryUI(List<ProductCategory> productCategoryList) {
        // The update is skipped when the list is empty, when the grid was never built or when the
        // flag is off; in those cases the current grid is left as it is.
        if (!CommonOtherUtils.isEmpty(productCategoryList) && mCenterAdapter != null && showCenterCategory) {
            mRecycleCenter.setVisibility(View.VISIBLE);
            List<ProductCategory> productCategories = null;
            // More than ten entries are cut to nine plus a 全部 entry at index 9. For example, 14
            // categories become 9 real ones and 全部, 10 cells in all. A list of exactly ten passes
            // through unchanged.
            if (productCategoryList.size() > 10) {
                productCategories = productCategoryList.subList(0, 9);
                ProductCategory category = new ProductCategory();
                category.setName("全部");
                //构建uri
String iconUrl = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mActivity.getResources().getResourcePackageName(R.drawable
                        .home_icon_category_all) + '/' + mActivity.getResources().getResourceTypeName(R.drawable.home_icon_category_all) + '/' +
                        R.drawable.home_icon_category_all;
                LogUtil.e(iconUrl);
                category.setIocUrl(iconUrl);
                // Appends to the nine-entry sublist, which makes the tenth grid cell.
                productCategories.add(category);
                mCenterAdapter.setNewData(productCategories);
            } else {
                mCenterAdapter.setNewData(productCategoryList);
            }
        }
    }

    private void refreshBannerUI(List<BannerList.Banner> bannerList) {
        if (mLoopAdapter != null) {
            // A non-empty list replaces the banners and shows the container; an empty or null list
            // hides the whole banner area.
            if (!CommonOtherUtils.isEmpty(bannerList)) {
                mRlRollContainer.setVisibility(View.VISIBLE);
                mLoopAdapter.addAll(bannerList);
            } else {
                mRlRollContainer.setVisibility(View.GONE);
            }

        }
    }

    private String getCursorId(boolean isRefresh) {
        String cursorId = "";
        // Only a load-more with rows already present uses a cursor. With 20 rows loaded, the
        // cursor is the uuid of row 19. A refresh or an empty list sends an empty cursor.
        if ((!isRefresh && ((!CommonOtherUtils.isEmpty(mTopAdapter.getData()))))) {
            StreamProduct item = mTopAdapter.getItem(mTopAdapter.getData().size() - 1);
            cursorId = item == null ? "" : item.getUuid();
        }
        return cursorId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshListEvent event) {
        // Only the two listed types set the scroll view to refreshing; any other type is ignored.
        // The null check covers the case where the view has not been looked up yet.
        switch (event.getType()) {
            case "HotPageRefresh":
            case "DataPageRefresh":
                if (mRefreshScrollView != null) {
                    mRefreshScrollView.setRefreshing(true);
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        if (event != null) {
            // Only a paid event whose index equals the last opened row marks that row's item as
            // paid. Before any row is opened, the starting value -1 fails the >= 0 check.
            if (event.isPaid() && mClickedPosition >= 0 && mTopAdapter != null) {
                if (mClickedPosition == event.getIndex()) {
                    StreamProduct item = mTopAdapter.getItem(mClickedPosition);
                    if (item != null && item.getItem() != null) {
                        item.getItem().setPaid(true);
                    }
                }
            }
        }
    }

    /**
     * Holds the banners in its own list. getView builds a new full-size ImageView for each page,
     * and getRealCount reports the list size to the looping base adapter.
     */
    private class LoopViewAdapter extends LoopPagerAdapter {

        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();
        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        /**
         * Copies the given list in only when it is non-empty.
         */
        public LoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> bannerLists) {
            super(viewPager);
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
            }

        }

        public void add(BannerList.Banner banner) {
            mBannerLists.add(banner);
            notifyDataSetChanged();
        }

        /**
         * Replaces the contents only when given a non-empty list. An empty or null list leaves the
         * current banners in place and sends no change notice.
         */
        public void addAll(List<BannerList.Banner> bannerLists) {
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
                notifyDataSetChanged();
            }
        }

        /**
         * An out-of-range position removes nothing, but a change notice is still sent.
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
            // The banner is captured for each page, so a click on a page reports that page's own
            // banner.
            final BannerList.Banner banner = mBannerLists.get(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The error drawable is also used as the loading placeholder.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading
                    (R.drawable.ic_load_pic_error)
                    .showImageOnFail(R.drawable.ic_load_pic_error)
                    .build();
            ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while no listener is set.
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
     * Click callback typed by item, so the adapter can hand the tapped banner back to the
     * fragment.
     */
    private interface OnLoopViewClickListener<T> {
        void onClick(T banner);
    }

}
