/*
 * Shows a category's paged stream-product list as a two-column grid inside a pull-to-refresh
 * nested scroll view. Above the list sit an auto-rolling banner pager and an optional five-column
 * sub-category grid. All loading goes through getData, which the first visible load, the retry
 * button, pull-down and pull-up each call with different flags. A refresh replaces the grid and
 * redraws the banners, categories and online count from the same response, while a load-more
 * appends the items that follow a cursor taken from the last loaded item. EventBus subscriptions
 * let other screens start a refresh or mark the last clicked item as paid, which links the item
 * click handler and the pay-status handler through mClickedPosition.
 */
package com.seldeno.live.module.home.subs.secondjob;

import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.beans.StreamProduct;
import com.seldeno.baseapplib.beans.StreamProductList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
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

public class SecondJob2ColumnListFrag extends BaseFragment implements View.OnClickListener {

    private TitleBar mTitleBar;

    private PullToRefreshNestScrollView mRefreshScrollView;

    private RelativeLayout mRlRollContainer;
    private RollPagerView mRollViewPager;
    private ImageView mIvRollTop;
    private ImageView mIvRollBottom;
    private TextView mTvTopTip;
    private TextView mTvTotalOnlineCount;

    private LoadFrameLayout mLoadLayout;
    private RecyclerView mRecycleCenter;
    private RecyclerView mRecycleTop;

    private LoopViewAdapter mLoopAdapter;
    private ListWithBCAdapter mCenterAdapter;
    private StreamProduct2ColumnAdapter mTopAdapter;

    /**
     * Empty until handleArgs copies the argument, whose own default is also empty, so the request
     * always receives a non-null category parameter.
     */
    private String mCategoryId = "";
    private String mCategoryName;
    private int mPosition;
    /**
     * When false the sub-category grid never gets a layout manager or adapter, so mCenterAdapter
     * stays null and refreshCategoryUI skips it.
     */
    private boolean showCenterCategory = true;

    private String mShareUrl, mShareContent, mShareTitle, mShareErrorMsg;
    private String mRecommendId;
    private String mProductId;

    /**
     * Stores the arguments under the same keys handleArgs reads back, so the two must be changed
     * together.
     */
    public static SecondJob2ColumnListFrag newInstance(int position, String categoryName, String cateId, boolean showCenterCategory) {
        Bundle args = new Bundle();
        args.putString("categoryId", cateId);
        args.putInt("position", position);
        args.putString("categoryName", categoryName);
        args.putBoolean("showCenterCategory", showCenterCategory);
        SecondJob2ColumnListFrag fragment = new SecondJob2ColumnListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_list_with_banner_category_second_job;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // Every read has a default, so a missing key yields an empty category, position 0 and a
        // visible category grid.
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
        // initViews must run before the other steps because each of them uses the views it looks
        // up.
        super.initViewAndEvents();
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
        mRollViewPager = findById(R.id.roll_view_pager);
        mIvRollBottom = findById(R.id.iv_roll_bottom);
        mTvTotalOnlineCount = findById(R.id.tv_total_online_count);
        mRecycleCenter = findById(R.id.recycle_center);
        mLoadLayout = findById(R.id.load_layout);
        mRecycleTop = findById(R.id.recycle_top);
    }

    private void initVp() {
        // If the layout has no pager, mLoopAdapter stays null and refreshBannerUI does nothing.
        if (mRollViewPager != null) {
            //设置播放间隔时间
            mRollViewPager.setPlayDelay(3000);
            //设置指示器位置
            mRollViewPager.setHintGravity(2);
            mRollViewPager.setHintView(new ColorPointHintView(mActivity,
                    getResources().getColor(R.color.util_lib_color_yellow_f5e928),
                    getResources().getColor(R.color.util_lib_white_a50)));
            mLoopAdapter = new LoopViewAdapter(mRollViewPager);
            mRollViewPager.setAdapter(mLoopAdapter);
            // A banner tap goes from the page view built in getView, through this listener, to the
            // shared banner jump helper.
            mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner banner) {
                    BannerJumpHelper.jump(mActivity, banner);
                }
            });
        }
    }

    private void initCenterRecycle() {
        // Five columns, so the at most ten entries that refreshCategoryUI supplies after trimming
        // fit in two rows.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 5);
        manager.setAutoMeasureEnabled(true);
        mRecycleCenter.setLayoutManager(manager);
        mRecycleCenter.setHasFixedSize(false);
        // Nested scrolling and focus are switched off so the outer scroll view scrolls the whole
        // page as one.
        mRecycleCenter.setNestedScrollingEnabled(false);
        mRecycleCenter.setFocusable(false);
        mCenterAdapter = new ListWithBCAdapter();
        mRecycleCenter.setAdapter(mCenterAdapter);
        mCenterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductCategory item = mCenterAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Index 9 holds the "全部" entry that refreshCategoryUI appends when there are more
                // than ten categories. The name check stops a real category that sits at index 9
                // from opening the all-categories screen.
                if (position == 9 && TextUtils.equals(item.getName(), "全部")) {
                    startActivity(AllCategoryDialogAct.newIntent(mActivity));
                } else {
                    CategoryIntentJumpHelper.start(mActivity, item.getActionType(), item.getUuid(), item.getName(), item.getShowName(), item.getShowColumn(), item.getTags(), 0, item.getChildList());
                }
            }
        });
    }

    private void initRefreshScrollView() {
        // BOTH allows pull-down and pull-up. Auto load-more starts off and is turned on only after
        // getData receives a full page.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshScrollView.setAutoLoadMore(false);
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                // Reloads from the first page but skips the full loading view, so the current
                // content stays on screen behind the pull header.
                getData(true, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                // Appends the page that follows the last loaded item.
                getData(false, false);
            }
        });
    }

    private void initRecycle() {
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                // Reloads the first page and shows the full loading view while it runs.
                getData(true, false);
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mRecycleTop.setLayoutManager(gridLayoutManager);
        mRecycleTop.setHasFixedSize(false);
        mRecycleTop.setNestedScrollingEnabled(false);
        mRecycleTop.setFocusable(false);
        mTopAdapter = new StreamProduct2ColumnAdapter();
        mRecycleTop.setAdapter(mTopAdapter);
        mTopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StreamProduct item = mTopAdapter.getItem(position);
                // Remembered so that a later PayStatusEvent with this index can mark the same item
                // paid.
                mClickedPosition = position;
                ListPageJumpHelper.jump(mActivity, item, position);
            }
        });
        mTopAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both the recommend counter and the share icon start the share flow for the
                // tapped item.
                if (view.getId() == R.id.tv_recommend_counts || view.getId() == R.id.iv_bottom_share) {
                    ShareConfigHelper.shareNetMixInfo(mActivity, mRecycleTop, mTopAdapter.getItem(position));
                }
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


    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // The first load shows the loading view and requests the first page with an empty cursor.
        getData(true, false);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    private void getData(final boolean isRefresh, boolean isPullDownRefresh) {
        // Only the first load and retry, which are refreshes that don't come from a pull, cover
        // the screen with the loading view.
        if (isRefresh && !isPullDownRefresh) {
            mLoadLayout.showLoadingView();
        }
        // Requests PAGE_SIZE items after the cursor. An empty cursor means the first page.
        Api.getProductAllList("stream_product", mCategoryId, getCursorId(isRefresh), BaseAppCons.PAGE_SIZE, 2, new BaseCallback<StreamProductList>() {
            @Override
            public void onSuccess(StreamProductList streamProductList) {
                // A null response or an empty list means no data. On refresh this shows the empty
                // view. On load-more it shows a toast and stops auto load-more.
                if (streamProductList != null && !CommonOtherUtils.isEmpty(streamProductList.getList())) {
                    mLoadLayout.showContentView();
                    if (isRefresh) {
                        mTopAdapter.setNewData(streamProductList.getList());
                    } else {
                        mTopAdapter.addData(streamProductList.getList());
                    }
                    // Auto load-more stays on only while a page holds at least 20 items. For
                    // example, 20 items keep it on, while 7 items turn it off because a short page
                    // is taken as the end.
                    mRefreshScrollView.setAutoLoadMore(streamProductList.getList().size() >= 20);
                } else {
                    if (!isRefresh) {
                        showMsg("没有更多数据了");
                    } else {
                        mLoadLayout.showEmptyView();
                    }
                    mRefreshScrollView.setAutoLoadMore(false);
                }
                // Banners, categories and online count are redrawn on every refresh that returns a
                // response, even when its product list is empty, and never on load-more.
                if (streamProductList != null && isRefresh) {
                    refreshCategoryUI(streamProductList.getChildCategoryList());
                    refreshBannerUI(streamProductList.getBanners());
                    mTvTotalOnlineCount.setText(String.format("在线人数： %s", streamProductList.getOnlineCount()));
                }
                // Ends the pull animation on every success path, whether or not data arrived.
                mRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onError(int code, String msg) {
                // A failed refresh shows the error view with its retry button. A failed load-more
                // keeps the loaded items visible and turns off auto load-more so it isn't retried
                // automatically.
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
        // An empty list changes nothing, so the grid keeps its current visibility and entries. The
        // grid is also skipped when it was never set up.
        if (!CommonOtherUtils.isEmpty(productCategoryList) && mCenterAdapter != null && showCenterCategory) {
            mRecycleCenter.setVisibility(View.VISIBLE);
            // More than ten categories are cut to the first nine plus a "全部" entry at index 9. For
            // example, 14 categories show indexes 0 to 8 and then "全部", which makes ten cells in
            // two rows. Exactly ten categories are shown as they are.
            if (productCategoryList.size() > 10) {
                List<ProductCategory> productCategories = productCategoryList.subList(0, 9);
                ProductCategory category = new ProductCategory();
                category.setName("全部");
                // Builds an android.resource URI from the scheme, the package name, the type name
                // and the resource id, so the added entry carries its icon as a URI string in the
                // same field as the other entries.
                String iconUrl = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + mActivity.getResources().getResourcePackageName(R.drawable.home_icon_category_all)
                        + "/" + mActivity.getResources().getResourceTypeName(R.drawable.home_icon_category_all) + "/" + R.drawable.home_icon_category_all;
                LogUtil.e(iconUrl);
                category.setIocUrl(iconUrl);
                productCategories.add(category);
                mCenterAdapter.setNewData(productCategories);
            } else {
                mCenterAdapter.setNewData(productCategoryList);
            }
        }
    }

    private void refreshBannerUI(List<BannerList.Banner> bannerList) {
        if (mLoopAdapter != null) {
            // An empty banner list hides the whole pager container. addAll would ignore that list
            // anyway and keep the previous banners in the adapter.
            if (CommonOtherUtils.isEmpty(bannerList)) {
                mRlRollContainer.setVisibility(View.GONE);
            } else {
                mRlRollContainer.setVisibility(View.VISIBLE);
                // addAll replaces the list rather than appending, so repeated refreshes don't
                // duplicate banners.
                mLoopAdapter.addAll(bannerList);
            }
        }
    }

    /**
     * The cursor is the uuid of the last loaded item. It is empty on refresh, when no items are
     * loaded, or when the last item is null.
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "";
        if (!isRefresh && !CommonOtherUtils.isEmpty(mTopAdapter.getData())) {
            StreamProduct item = mTopAdapter.getItem(mTopAdapter.getData().size() - 1);
            cursorId = item == null ? "" : item.getUuid();
        }
        return cursorId;
    }

    /**
     * -1 until an item is clicked. Only onItemPayStatusChange reads it.
     */
    private int mClickedPosition = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshListEvent event) {
        // Only the two listed event types trigger a refresh. The null check covers an event that
        // arrives before initViews has looked up the scroll view.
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
        // Ignores unpaid events. An item is changed only when the event index equals the last
        // clicked position.
        if (event == null || !event.isPaid()) {
            return;
        }
        if (mClickedPosition >= 0 && mTopAdapter != null && mClickedPosition == event.getIndex()) {
            final StreamProduct item = mTopAdapter.getItem(mClickedPosition);
            if (item != null && item.getItem() != null) {
                // Changes the model in place without notifying the adapter, so the row shows the
                // paid state the next time it is bound.
                item.getItem().setPaid(true);
            }
        }
    }

    /**
     * Banner pager adapter over its own list. getRealCount reports the number of banners, and
     * getView builds a new ImageView each time the pager asks for a page.
     */
    private class LoopViewAdapter extends LoopPagerAdapter {

        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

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
         * Replaces the list only when the new one has items. A null or empty list leaves the
         * current banners in place.
         */
        public void addAll(List<BannerList.Banner> bannerLists) {
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
                notifyDataSetChanged();
            }
        }

        /**
         * An out-of-range position removes nothing, but the pager is still notified.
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
            // The same placeholder image shows while loading and on failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_load_pic_error)
                    .showImageOnFail(R.drawable.ic_load_pic_error).build();
            ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the page was built
                    // still applies.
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

        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

        public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> loopViewClickListener) {
            mLoopViewClickListener = loopViewClickListener;
        }
    }

    private interface OnLoopViewClickListener<T> {
        void onClick(T item);
    }
}
