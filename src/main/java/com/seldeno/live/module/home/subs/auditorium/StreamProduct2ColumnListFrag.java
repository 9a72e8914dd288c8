/*
 * Fragment that shows a pull-to-refresh page of stream products in a two-column grid, headed by an
 * auto-playing banner carousel, an optional four-column category grid and an online-count line.
 * Arguments from newInstance are read in handleArgs, views are wired in initViewAndEvents, and the
 * first load comes from loadDataOnce. Each fetch goes through getData. A refresh replaces the
 * product list and also redraws categories, banners and the online count from the same response,
 * while a load-more appends products and pages by the uuid of the last loaded one. Two main-thread
 * EventBus subscribers react to list-refresh requests and to payment results for the product last
 * opened.
 */
package com.seldeno.live.module.home.subs.auditorium;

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
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.PayStatusEvent;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.helpers.ListPageJumpHelper;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.module.content.products.category.CategoryAllAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.widget.GuidePopup;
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
import com.seldeno.live.module.home.template.adapter.StreamProduct2ColumnAdapter;
import com.seldeno.zhiboapplib.module.users.UserListAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StreamProduct2ColumnListFrag extends BaseFragment implements View.OnClickListener {

    private PullToRefreshNestScrollView mRefreshScrollView;
    private RecyclerView mRecycleTop;
    private TitleBar mTitleBar;
    private LoadFrameLayout mLoadLayout;
    private RelativeLayout mRlRollContainer;
    private RecyclerView mRecycleCenter;
    /**
     * Category filter sent with every product request; an empty string is kept when the argument
     * is absent.
     */
    private String mCategoryId = "";
    private StreamProduct2ColumnAdapter mTopAdapter;
    private ListWithBCAdapter mCenterAdapter;
    private TextView mTvTotalOnlineCount;
    private RollPagerView mRollViewPager;
    private LoopViewAdapter mLoopAdapter;
    private ImageView mIvRollTop;
    private ImageView mIvRollBottom;
    private TextView mTvTopTip;
    /**
     * Read from the arguments but not used anywhere else in this class.
     */
    private int mPosition;
    private String mCategoryName;
    /**
     * When false, the category grid is never set up, so mCenterAdapter stays null and
     * refreshCategoryUI returns early.
     */
    private boolean showCenterCategory=true;
    private boolean mShowGuide=false;
    /**
     * Full, untrimmed category list from the last refresh; the grid may show only part of it, but
     * leaf-category clicks pass this whole list on.
     */
    private List<ProductCategory> mProductCategoryList=new ArrayList<>();
    /**
     * Index of the product row most recently tapped, or -1 before any tap; onItemPayStatusChange
     * matches payment events against it.
     */
    private int mClickedPosition = -1;

    /**
     * The bundle keys written here must match the ones read back in handleArgs.
     */
    public static StreamProduct2ColumnListFrag newInstance(int position, String categoryName, String cateId, boolean showCenterCategory, boolean showGuide) {
        Bundle args = new Bundle();
        args.putString("categoryId", cateId);
        args.putInt("position", position);
        args.putString("categoryName", categoryName);
        args.putBoolean("showCenterCategory", showCenterCategory);
        args.putBoolean("showGuide", showGuide);
        StreamProduct2ColumnListFrag fragment = new StreamProduct2ColumnListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_list_with_banner_category_home;
    }

    /**
     * Each key has a default, so a bundle missing a key gives an empty id or name, position 0, a
     * visible category grid and no guide.
     */
    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mCategoryId = args.getString("categoryId", "");
        mCategoryName = args.getString("categoryName", "");
        mPosition = args.getInt("position", 0);
        showCenterCategory = args.getBoolean("showCenterCategory", true);
        mShowGuide = args.getBoolean("showGuide", false);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Views must be found first, since every later init step uses the fields that initViews fills.
     */
    @Override
    protected void initViewAndEvents() {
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

    private void initVp() {
        if (mRollViewPager != null) {
            // Banners advance every 3000 ms; the hint dots use yellow for the current page and
            // half-transparent white for the others.
            mRollViewPager.setPlayDelay(3000);
            mRollViewPager.setHintGravity(2);
            mRollViewPager.setHintView(new ColorPointHintView(mActivity, getResources().getColor
                    (R.color.util_lib_color_yellow_f5e928), getResources().getColor(R.color.util_lib_white_a50)));
            mLoopAdapter = new LoopViewAdapter(mRollViewPager);
            mRollViewPager.setAdapter(mLoopAdapter);
            mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner banner) {
                    BannerJumpHelper.jump(mActivity, banner);
                }
            });
        }
    }

    private void initCenterRecycle() {
        // A 4-column grid, so the at most eight tiles left by refreshCategoryUI fill two rows.
        final GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        // Auto-measure with nested scrolling off lets the grid take its full content height and
        // leaves scrolling to the outer pull-to-refresh scroll view.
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
                ProductCategory item = mCenterAdapter.getItem(position);
                if (null != item) {
                    // Index 7 holding "全部" is the extra tile that refreshCategoryUI appends when
                    // there are more than eight categories; it opens the all-categories page for
                    // the current category id.
                    if(position==7&&TextUtils.equals(item.getName(),"全部")){//点击全部进入全部分类页面
                        startActivity(CategoryAllAct.newIntent(mActivity,mCategoryId));
                    }else{
                        // A leaf category opens with its parent's id and names, the index
                        // position+1 and the full sibling list. A category with children opens
                        // itself at index 0 with its child list.
                        if(CommonOtherUtils.isEmpty(item.getChildList())){
                            CategoryIntentJumpHelper.start(mActivity,item.getActionType(),item.getParentId(),item.getParentName(),item.getParentName(),item.getShowColumn(),item.getTags(),position+1,mProductCategoryList);
                        }else{
                            CategoryIntentJumpHelper.start(mActivity,item.getActionType(),item.getUuid(),item.getName(),item.getShowName(),item.getShowColumn(),item.getTags(),0,item.getChildList());
                        }
                    }
                }
            }
        });
    }

    private void initRefreshScrollView() {
        // Pull-down refreshes and pull-up loads more. Auto load-more stays off until the first
        // successful response turns it on.
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshScrollView.setAutoLoadMore(false);
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<NestedScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                // The pull-down indicator already shows progress, so isPullDownRefresh=true skips
                // the full-screen loading view.
                getData(true, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                getData(false, false);
            }
        });
    }

    private void initRecycle() {
        // A retry is a full refresh that shows the loading view again.
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                getData(true,false);
            }
        });
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity,2);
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
                // The assignment inside the argument records the tapped index before the jump, so
                // a later PayStatusEvent can find this row.
                ListPageJumpHelper.jump(mActivity, mTopAdapter.getItem(position),mClickedPosition = position);
            }
        });
        mTopAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both the recommend-count text and the share icon open the same share flow for
                // that product.
                if (view.getId() == R.id.tv_recommend_counts||view.getId()==R.id.iv_bottom_share) {
                    ShareConfigHelper.shareNetMixInfo(mActivity,mRecycleTop, mTopAdapter.getItem(position));
                }
            }
        });

    }

    /**
     * Starts the stream list for one view id and the user list for the other; any other id does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top_more:
                startActivity(StreamListAct.newIntent(mActivity));
                break;
            case R.id.ll_bottom_more:
                startActivity(UserListAct.newIntent(mActivity, 3, "a"));
                break;
            default:
                break;
        }
    }

    /**
     * The first load is a refresh that shows the full-screen loading view.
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

    //加载商品列表（刷新或加载更多）
    private void getData(final boolean isRefresh, final boolean isPullDownRefresh) {
        // isRefresh chooses between replacing the list and appending to it; isPullDownRefresh only
        // controls whether the loading view is shown. The callers pass (true,false) for the first
        // load and for retry, (true,true) for pull-down and (false,false) for pull-up.
        if (isRefresh && !isPullDownRefresh) {
            mLoadLayout.showLoadingView();
        }
        // Page size is PAGE_SIZE. getCursorId supplies the uuid of the last loaded item for paging, or ""
        // to start from the top.
        Api.getProductAllList("stream_product", mCategoryId, getCursorId(isRefresh), BaseAppCons.PAGE_SIZE, 2, new BaseCallback<StreamProductList>() {
            @Override
            public void onSuccess(StreamProductList streamProductList) {
                // Turns auto load-more back on after any success, including after a failed
                // load-more had turned it off.
                mRefreshScrollView.setAutoLoadMore(true);
                if (streamProductList != null && !CommonOtherUtils.isEmpty(streamProductList.getList())) {
                    mLoadLayout.showContentView();
                    if (isRefresh) {
                        mTopAdapter.setNewData(streamProductList.getList());
                        showGuide();
                    } else {
                        mTopAdapter.addData(streamProductList.getList());
                    }
                } else {
                    // An empty or null result means the end of the data when loading more, but an
                    // empty page when refreshing.
                    if (!isRefresh) {
                        showMsg("没有更多数据了");
                    } else {
                        mLoadLayout.showEmptyView();
                    }
                }
                // Header sections update only on refresh, and they update even when the product
                // list is empty, as long as the response object exists.
                if (null != streamProductList&&isRefresh) {
                    refreshCategoryUI(streamProductList.getChildCategoryList());
                    refreshBannerUI(streamProductList.getBanners());
                    mTvTotalOnlineCount.setText(String.format("在线人数： %s", streamProductList.getOnlineCount()));
                }
                // Ends the pull indicator in every success case; onError does the same, so the
                // view never stays in its refreshing state.
                mRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onError(int code, String msg) {
                // A failed refresh replaces the page with the error view, whose retry calls
                // getData(true,false). A failed load-more keeps the loaded content, shows a
                // message and stops auto load-more until the next success.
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
     * Runs only after a refresh that returned products. Both guide flags are set before the popup
     * is shown, so it appears at most once, and only in fragments created with showGuide=true.
     */
    private void showGuide() {
        if(!AppConfig.hasShowProductCategoryGuide()&&mShowGuide){
            AppConfig.setHasShowProductCategoryPage();
            AppConfig.setHasShowProductRecommendPage();
            GuidePopup guidePopup=new GuidePopup(mActivity,R.drawable.guide_product_category,R.drawable.guide_recommend_product);
            guidePopup.showPopupWindow();
        }
    }

    //刷新分类UI
    private void refreshCategoryUI(List<ProductCategory> productCategoryList) {
        // Returns without changes when the list is empty, when the grid was never set up, or when
        // categories are hidden, so the previous grid contents stay in place.
        if (CommonOtherUtils.isEmpty(productCategoryList) || mCenterAdapter == null||!showCenterCategory)
            return;
        mProductCategoryList=productCategoryList;
        mRecycleCenter.setVisibility(View.VISIBLE);
        // With 10 categories, indices 0 to 6 are copied and an "全部" tile is added at index 7, for
        // 8 tiles. With exactly 8 categories, all of them are shown and there is no extra tile.
        if(productCategoryList.size()>8){//超过8个分类时只显示前7个，再加一个全部
            List<ProductCategory> productCategories=new ArrayList<>(productCategoryList.subList(0, 7));
            ProductCategory productCategory=new ProductCategory();
            productCategory.setName("全部");
            // Builds an android.resource URI of the form package/type/id so the bundled icon can
            // go through the same URL field as server icons.
            String iocUrl = "android.resource://" + mActivity.getResources().getResourcePackageName(R.drawable.product_icon_category_all)
                    + "/" + mActivity.getResources().getResourceTypeName(R.drawable.product_icon_category_all) + "/"  + R.drawable.product_icon_category_all;
            LogUtil.e(iocUrl);
            productCategory.setIocUrl(iocUrl);
            productCategories.add(productCategory);
            mCenterAdapter.setNewData(productCategories);
        }else{
            mCenterAdapter.setNewData(productCategoryList);
        }
    }

    /**
     * With an empty list, the carousel is hidden but its old banners are kept, since addAll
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
     * Returns "" on refresh, when no products are loaded, or when the last item is null. Otherwise
     * it returns the last product's uuid; with 20 rows loaded, a load-more pages after the item at
     * index 19.
     */
    private String getCursorId(boolean isRefresh) {
        String cursorId = "", id = "";
        if (!isRefresh&&!CommonOtherUtils.isEmpty(mTopAdapter.getData())) {
            StreamProduct item = mTopAdapter.getItem(mTopAdapter.getData().size() - 1);
            cursorId = (item == null ? id : item.getUuid());
        }
        return cursorId;
    }

    /**
     * Only the two page-refresh event types put the scroll view into its refreshing state, and
     * other types are ignored. The null check covers events that arrive before initViews has run.
     */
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

    /**
     * Acts only on paid events whose index equals the last tapped row. It sets the paid flag on
     * that row's nested item in place in the adapter's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemPayStatusChange(PayStatusEvent event) {
        if (event != null && event.isPaid() && mClickedPosition >= 0) {
            if (mTopAdapter != null && mClickedPosition == event.getIndex()) {
                StreamProduct item = mTopAdapter.getItem(mClickedPosition);
                if (item != null && item.getItem() != null) {
                    item.getItem().setPaid(true);
                }
            }
        }
    }

    /**
     * Supplies banner pages to the RollPagerView, keeping its own copy of the banner list and
     * forwarding page taps to a single listener.
     */
    private class LoopViewAdapter extends LoopPagerAdapter {

        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();
        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        /**
         * Starts with the given banners when the list is non-empty, otherwise with an empty list.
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
         * Replaces the whole banner set, but only for non-empty input; an empty or null list
         * leaves the current banners and does not notify.
         */
        public void addAll(List<BannerList.Banner> bannerLists) {
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the banner only when the index is in range, but always notifies the pager.
         */
        public void minus(int position) {
            if (position >= 0 && position < mBannerLists.size()) {
                mBannerLists.remove(position);
            }
            notifyDataSetChanged();

        }

        /**
         * Builds a new ImageView for each call, cropped to fill the pager. The error drawable
         * shows both while the image downloads and if it fails. The banner is captured here so a
         * tap reports the one shown on this page.
         */
        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            final BannerList.Banner banner = mBannerLists.get(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_load_pic_error) //設置圖片在下載期間顯示的圖片
                    .showImageOnFail(R.drawable.ic_load_pic_error)  //设置图片加载/解码过程中错误时候显示的图片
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

        /**
         * Reports the number of banners actually held.
         */
        @Override
        public int getRealCount() {
            return mBannerLists.size();
        }

        /**
         * Only one listener is held, and setting a new one replaces the old; with none set, page
         * taps do nothing.
         */
        public void setLoopViewClickListener(OnLoopViewClickListener<BannerList.Banner> loopViewClickListener) {
            mLoopViewClickListener = loopViewClickListener;
        }
    }

    /**
     * Callback that receives the data item behind a tapped carousel page.
     */
    private interface OnLoopViewClickListener<T> {
        void onClick(T t);
    }
}
