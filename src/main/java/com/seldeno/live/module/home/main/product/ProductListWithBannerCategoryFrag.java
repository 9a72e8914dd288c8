/*
 * Shows one product category as a pull-to-refresh page: an auto-rolling banner, an optional
 * four-column grid of sub-categories, an online count and a paged list of stream products.
 * newInstance packs the category id, name, position and grid flag into arguments, and handleArgs
 * reads them back. initViewAndEvents then finds the views and wires the banner, the refresh scroll
 * view, the product list and, when the flag is set, the grid. Every load goes through getData,
 * which asks for one page after a cursor; a refresh also redraws the categories, banners and
 * online count from the same response. Row buttons change favour and follow state in place, and
 * EventBus events can restart a refresh or mark the last opened item paid.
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
import com.seldeno.baseapplib.module.content.products.category.CategoryAllAct;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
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
import com.seldeno.live.module.home.adapter.ProductListWithBCAdapter;
import com.seldeno.live.module.home.main.StreamListAct;
import com.seldeno.zhiboapplib.module.users.UserListAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductListWithBannerCategoryFrag extends BaseFragment implements View.OnClickListener {

    /**
     * Builds the fragment with its arguments; the bundle keys must match the ones handleArgs
     * reads, or the defaults there are used instead.
     */
    public static ProductListWithBannerCategoryFrag newInstance(int position, String categoryName, String cateId,
                                                                boolean showCenterCategory) {
        Bundle args = new Bundle();
        args.putString("categoryId", cateId);
        args.putInt("position", position);
        args.putString("categoryName", categoryName);
        args.putBoolean("showCenterCategory", showCenterCategory);
        ProductListWithBannerCategoryFrag fragment = new ProductListWithBannerCategoryFrag();
        fragment.setArguments(args);
        return fragment;
    }

    private TitleBar mTitleBar;
    private RecyclerView mRecycleTop;
    private RecyclerView mRecycleCenter;
    private PullToRefreshNestScrollView mRefreshScrollView;
    private LoadFrameLayout mLoadLayout;
    /**
     * Sent as the category filter on every product request and passed to the all-categories
     * screen; it starts empty until handleArgs fills it.
     */
    private String mCategoryId = "";
    private String mCategoryName;
    private int mPosition;
    private RelativeLayout mRlRollContainer;
    private ImageView mIvRollTop;
    private RollPagerView mRollViewPager;
    private ImageView mIvRollBottom;
    private TextView mTvTotalOnlineCount;
    private ProductListWithBCAdapter mCenterAdapter;
    private StreamProductAdapter mTopAdapter;
    /**
     * Holds the full sub-category list from the last refresh, not the trimmed copy shown in the
     * grid, so a leaf click can hand every sibling to the jump helper.
     */
    private List<ProductCategory> mProductCategoryList = new ArrayList<>();
    private LoopViewAdapter mLoopAdapter;
    /**
     * When false, initCenterRecycle is skipped, so mCenterAdapter stays null and refreshCategoryUI
     * leaves the grid alone.
     */
    private boolean showCenterCategory = true;
    private TextView mTvTopTip;
    /**
     * Row index of the last product opened from the list; -1 means none. onItemPayStatusChange
     * compares it with the event index.
     */
    private int mClickedPosition = -1;
    private String mShareUrl, mShareContent, mShareTitle, mShareErrorMsg;
    private String mRecommendId, mProductId;

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_list_with_banner_category_home;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mCategoryId = args.getString("categoryId", "");
        mCategoryName = args.getString("categoryName", "");
        mPosition = args.getInt("position", 0);
        showCenterCategory = args.getBoolean("showCenterCategory", true);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        initViews();
        initVp();
        initRefreshScrollView();
        initRecycle();
        if (showCenterCategory) {
            // 居中显示TAB
            initCenterRecycle();
        }
    }

    private void initViews() {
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
    }

    /**
     * Sets up the banner pager only if the layout has one; mLoopAdapter then stays null, and
     * refreshBannerUI skips its work in that case.
     */
    private void initVp() {
        if (mRollViewPager != null) {
            // Each banner page stays up for 3000 ms before the pager rolls on.
            mRollViewPager.setPlayDelay(3000);
            mRollViewPager.setHintGravity(2);
            // The page dots use two colours from the resources.
            mRollViewPager.setHintView(new ColorPointHintView(mActivity,
                    getResources().getColor(R.color.util_lib_color_yellow_f5e928),
                    getResources().getColor(R.color.util_lib_white_a50)));
            mLoopAdapter = new LoopViewAdapter(mRollViewPager);
            mRollViewPager.setAdapter(mLoopAdapter);
            // A tap on a banner page hands that banner to BannerJumpHelper, which decides where to
            // go.
            mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner banner) {
                    BannerJumpHelper.jump(mActivity, banner);
                }
            });
        }
    }

    private void initCenterRecycle() {
        // Four columns, so the trimmed list of at most eight entries from refreshCategoryUI fills
        // no more than two rows.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        manager.setAutoMeasureEnabled(true);
        mRecycleCenter.setLayoutManager(manager);
        mRecycleCenter.setHasFixedSize(false);
        // Nested scrolling is off so the outer pull-to-refresh scroll view does all the scrolling,
        // and the grid does not take focus.
        mRecycleCenter.setNestedScrollingEnabled(false);
        mRecycleCenter.setFocusable(false);
        mCenterAdapter = new ProductListWithBCAdapter();
        mRecycleCenter.setAdapter(mCenterAdapter);
        mRecycleCenter.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                ProductCategory item = mCenterAdapter.getItem(position);
                if (item != null) {
                    //  全部分类
                    if (position == 7 && TextUtils.equals(item.getName(), "全部")) {
                        startActivity(CategoryAllAct.newIntent(mActivity, mCategoryId));
                    } else {
                        // A leaf category opens with its parent's id and name and a 1-based index
                        // into the full sibling list; for example, the third cell passes 3 along
                        // with mProductCategoryList.
                        if (CommonOtherUtils.isEmpty(item.getChildList())) {
                            CategoryIntentJumpHelper.start(mActivity, item.getActionType(),
                                    item.getParentId(), item.getParentName(),
                                    item.getParentName(), item.getShowColumn(), item.getTags(), position + 1,
                                    mProductCategoryList);
                        } else {
                            // 有二级分类
                            CategoryIntentJumpHelper.start(mActivity, item.getActionType(),
                                    item.getUuid(), item.getName(), item.getShowName(), item.getShowColumn()
                                    , item.getTags(), 0, item.getChildList());
                        }
                    }
                }
            }
        });
    }

    private void initRefreshScrollView() {
        // Both pull directions are on. Auto load-more stays off until the first successful
        // response turns it on in getData.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshScrollView.setAutoLoadMore(false);
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<NestedScrollView> refreshView) {
                // Pull-down reloads the first page without the full-screen loading view, since the
                // pull header already shows progress.
                getData(true, true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<NestedScrollView> refreshView) {
                // Pull-up asks for the page after the last shown item.
                getData(false, false);
            }
        });
    }

    private void initRecycle() {
        // Retry from the error or empty view reloads from the first page and shows the loading
        // view.
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                getData(true, false);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecycleTop.setLayoutManager(linearLayoutManager);
        mRecycleTop.setHasFixedSize(false);
        // As with the grid, the outer scroll view handles scrolling, so this list lays out every
        // row at full height.
        mRecycleTop.setNestedScrollingEnabled(false);
        mRecycleTop.setFocusable(false);
        mTopAdapter = new StreamProductAdapter();
        mRecycleTop.setAdapter(mTopAdapter);
        mRecycleTop.addOnItemTouchListener(new OnSimpleClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
                super.onItemChildClick(baseQuickAdapter, view, position);
                final StreamProduct streamProduct = mTopAdapter.getItem(position);
                if (streamProduct != null) {
                    if (view.getId() == R.id.tv_share) {
                        ShareConfigHelper.shareNetMixInfo(mActivity, mRefreshScrollView, streamProduct);
                    } else if (view.getId() == R.id.tv_favor) {
                        doFavor(position, streamProduct);
                    } else if (view.getId() == R.id.ivAvatar) {
                        if (streamProduct.getItem() != null) {
                            startActivity(OtherSpaceInfoAct.newIntent(mActivity, streamProduct.getItem().getUserId(),
                                    streamProduct.getItem().getUser().getProfile().getNickname(), streamProduct.getItem().getUser().getCustomerServiceId()));
                        }
                    } else if (view.getId() == R.id.tv_report) {
                        showMoreChoice(streamProduct.getObjectType(), streamProduct.getItem());
                    } else if (view.getId() == R.id.tv_follow_user) {
                        // A null user is passed when the product has no item; followUser then does
                        // nothing.
                        followUser(position, streamProduct.getItem() == null ? null : streamProduct.getItem().getUser());
                    }
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                StreamProduct item = mTopAdapter.getItem(position);
                // The position is stored in mClickedPosition as it is passed, so a later pay event
                // can find the row.
                ListPageJumpHelper.jump(mActivity, item, mClickedPosition = position);
            }
        });
    }

    /**
     * Asks to follow when the user is not yet followed and to unfollow when they are. The callback
     * updates the local flag only for the action that succeeded, then redraws the row even if
     * neither one did.
     */
    private void followUser(final int position, final User user) {
        if (user != null) {
            UserHelper.toggleFollow(!user.hasFollow(), user.getUuid(), "", new UserHelper.OnFollowListener() {
                @Override
                public void result(boolean followSuccess, boolean unFollowSuccess, String errorMsg) {
                    if (followSuccess) {
                        user.setIsFollow(1);
                    } else if (unFollowSuccess) {
                        user.setIsFollow(0);
                    }
                    mTopAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    /**
     * Shows a sheet with a single report action. The action opens a web page whose address holds
     * the item owner's id, the object type and the item uuid.
     */
    private void showMoreChoice(final String objectType, final MixItemDetail itemDetail) {
        if (itemDetail == null) {
            return;
        }
        new ActionSheet.Builder(mActivity)
                .appendMenuItem("举报", "cam", new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem item) {
                        startActivity(WebViewActivity.newIntent(mActivity, "举报", Api.getReportDetailH5Url(itemDetail.getUserId(), objectType, itemDetail.getUuid())));
                    }
                }).show();
    }

    /**
     * Flips the favourite state: isDoFavor is true when the item is not yet favourited. The local
     * flag and the row change only after the server accepts; on error only a toast is shown and
     * the state is left as it was.
     */
    private void doFavor(final int position, final StreamProduct item) {
        if (item.getItem() != null) {
            final boolean isDoFavor = !item.getItem().isFavorited() ? true : false;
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top_more:
                startActivity(StreamListAct.newIntent(mActivity));
                break;
            case R.id.ll_bottom_more:
                startActivity(UserListAct.newIntent(mActivity, 3, "a"));
                break;
        }
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        getData(true, false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (mTopAdapter != null && (mRlRollContainer != null ||
                mRollViewPager != null)) {
            getData(true, true);
        }
    }

    /**
     * isRefresh chooses page one (an empty cursor) over the next page. The loading view is shown
     * only for a refresh that did not come from a pull; for example, (true, false) from a retry
     * shows it, and (true, true) from a pull does not.
     */
    private void getData(final boolean isRefresh, boolean isPullDownRefresh) {
        if (isRefresh && !isPullDownRefresh) {
            mLoadLayout.showLoadingView();
        }

        Api.getProductAllList("stream_product", mCategoryId, getCursorId(isRefresh), BaseAppCons.PAGE_SIZE, 2,
                new BaseCallback<StreamProductList>() {
                    @Override
                    public void onSuccess(StreamProductList streamProductList) {
                        // Any successful response turns auto load-more back on, even if an earlier
                        // load-more failure turned it off.
                        mRefreshScrollView.setAutoLoadMore(true);
                        // With rows, a refresh replaces the list and a load-more appends to it.
                        // With no rows, a load-more shows a no-more-data toast while the list
                        // stays, and a refresh shows the empty view.
                        if (streamProductList != null && !CommonOtherUtils.isEmpty(streamProductList.getList())) {
                            mLoadLayout.showContentView();
                            if (isRefresh) {
                                mTopAdapter.setNewData(streamProductList.getList());
                            } else {
                                mTopAdapter.addData(streamProductList.getList());
                            }
                        } else if (!isRefresh) {
                            showMsg("没有更多数据了");
                        } else {
                            mLoadLayout.showEmptyView();
                        }

                        // The header parts come only from refresh responses, so a load-more never
                        // resets the grid, banner or count.
                        if (streamProductList != null && isRefresh) {
                            refreshCategoryUI(streamProductList.getChildCategoryList());

                            refreshBannerUI(streamProductList.getBanners());

                            mTvTotalOnlineCount.setText(String.format("在线人数： %s", streamProductList.getOnlineCount()));
                        }
                        // Called on every success so the pull header or footer always closes.
                        mRefreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed refresh replaces the page with the error view, whose retry
                        // calls getData again. A failed load-more keeps the list, turns off auto
                        // load-more and shows a toast.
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
     * Does nothing when the list is empty or the grid was never set up, so the grid keeps its last
     * contents. Up to eight categories are shown as they are; more than eight keep the first seven
     * plus an added all entry.
     */
    private void refreshCategoryUI(List<ProductCategory> productCategoryList) {
        if (!CommonOtherUtils.isEmpty(productCategoryList) && mCenterAdapter != null
                && showCenterCategory) {
            mRecycleCenter.setVisibility(View.VISIBLE);
            mProductCategoryList = productCategoryList;
            if (productCategoryList.size() > 8) {
                // copy so that the "all" entry is not written into the full category list
                List<ProductCategory> productCategories = new ArrayList<>(productCategoryList.subList(0, 7));
                ProductCategory category = new ProductCategory();
                category.setName("全部");
                // Builds an android.resource URI for a local drawable, so the image loader can
                // show the all icon the same way it shows network pictures.
                String iconUrl = ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + mActivity.getResources().getResourcePackageName(R.drawable.product_icon_category_all)
                        + '/' + mActivity.getResources().getResourceTypeName(R.drawable.product_icon_category_all)
                        + '/' + mActivity.getResources().getResourceEntryName(R.drawable.product_icon_category_all);
                category.setPicUrl(iconUrl);
                productCategories.add(category);
                mCenterAdapter.setNewData(productCategories);
            } else {
                mCenterAdapter.setNewData(productCategoryList);
            }
        }
    }

    /**
     * An empty list hides the banner area but keeps the old pages in the adapter, because addAll
     * ignores empty input.
     */
    private void refreshBannerUI(List<BannerList.Banner> bannerList) {
        if (mLoopAdapter != null) {
            if (CommonOtherUtils.isEmpty(bannerList)) {
                mRlRollContainer.setVisibility(View.GONE);
            } else {
                mRlRollContainer.setVisibility(View.VISIBLE);
                mLoopAdapter.addAll(bannerList);
            }
        }
    }

    /**
     * Returns an empty cursor for a refresh or an empty list; otherwise it returns the uuid of the
     * last loaded row. For example, with 20 rows it reads the item at index 19.
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "";
        if (!isRefresh && !CommonOtherUtils.isEmpty(mTopAdapter.getData())) {
            //最后一个对象容错处理
            StreamProduct item = mTopAdapter.getItem(mTopAdapter.getData().size() - 1);
            cursorId = item == null ? "" : item.getUuid();
        }
        return cursorId;
    }

    /**
     * Callback for banner taps, so the adapter does not need to know where a banner leads.
     */
    private interface OnLoopViewClickListener<T> {
        void onClick(T baseList);
    }

    /**
     * Pager adapter for the banner. getRealCount gives the number of stored banners, and getView
     * builds the page for an index into them.
     */
    private class LoopViewAdapter extends LoopPagerAdapter {

        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;
        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();

        /**
         * Creates a new centre-cropped ImageView for each page. It shows the error drawable while
         * the picture loads and if loading fails, and it sends a tap on the page to the listener
         * if one is set.
         */
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            final BannerList.Banner banner = mBannerLists.get(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));


            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_load_pic_error)
                    .showImageOnFail(R.drawable.ic_load_pic_error)
                    .build();
            ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);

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

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        /**
         * Copies the given banners only when the list is non-empty; otherwise the adapter starts
         * with no pages.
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
         * Replaces all banners and redraws, but only for non-empty input, so an empty list leaves
         * the current pages in place.
         */
        public void addAll(List<BannerList.Banner> bannerLists) {
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the banner at the index only if it is within range; the adapter redraws either
         * way.
         */
        public void minus(int position) {
            if (position >= 0 && position < mBannerLists.size()) {
                mBannerLists.remove(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getRealCount() {
            return mBannerLists.size();
        }

        public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> loopViewClickListener) {
            this.mLoopViewClickListener = loopViewClickListener;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshListEvent event) {
        switch (event.getType()) {
            case "HotPageRefresh":
            case "DataPageRefresh":
                if (mRefreshScrollView != null) {
                    mRefreshScrollView.setRefreshing(true);
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        if (event != null && event.isPaid() &&
                mClickedPosition >= 0 && mTopAdapter != null) {
            if (mClickedPosition == event.getIndex()) {
                StreamProduct item = mTopAdapter.getItem(mClickedPosition);
                if (item != null && item.getItem() != null) {
                    item.getItem().setPaid(true);
                }
            }
        }
    }

}
