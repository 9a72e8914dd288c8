/*
 * Builds a home tab with a rotating banner, an optional row of shortcut buttons, a two-column grid
 * of live streams, a two-column grid of hosts and a total online count. initViewAndEvents binds
 * the views once, and later loads go through getData. getData refills both grids from one
 * "stream_host" request, and getBannerList refills the banner. Pull-to-refresh, the retry button,
 * the first load and becoming visible all call getData(true). Each reload first clears the shared
 * adapters and then appends the new results. Tapping a stream opens the player, tapping a host
 * opens that user's profile, and the two "more" rows open full lists.
 */
package com.seldeno.live.module.home.main;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.beans.StreamHostList;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.profile.adapter.UserGridAdapter;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.bottomtab.BottomTabLayout;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshNestScrollView;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.DividerGridItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.adapter.LoopPagerAdapter;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.common.IntentJumpHelper;
import com.seldeno.live.module.home.adapter.StreamRecycleAdapter;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.module.users.UserListAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热播首页
 */
public class HotStreamHomeFrag extends BaseFragment implements View.OnClickListener {

    private LoadFrameLayout mLoadLayout;
    private TextView mTvTotalOnlineCount;
    //头部区域
    private RelativeLayout mRlRollContainer;
    private ImageView mIvRollTop;
    private RollPagerView mRollViewPager;
    private ImageView mIvRollBottom;

    private LinearLayout mLlTopMore;
    private RecyclerView mRecycleTop;
    private LinearLayout mLlBottomMore;
    private View mDividerBottom;
    private RecyclerView mRecycleBottom;
    private TextView mTvTopTip;
    private TextView mTvBottomTip;
    private BottomTabLayout mLlCenterButtonContainer;
    private PullToRefreshNestScrollView mRefreshScrollView;
    private StreamRecycleAdapter mTopAdapter;
    private UserGridAdapter mBottomAdapter;
    private LoopViewAdapter mLoopAdapter;

    /**
     * Stores the position, stream type and category id in the arguments bundle under the keys
     * "position", "type" and "categoryId".
     */
    public static HotStreamHomeFrag newInstance(int position, int streamType, String categoryId) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putInt("position", position);
        args.putInt("type", streamType);
        HotStreamHomeFrag fragment = new HotStreamHomeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_hot_stream_home;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        // The center button config is read from the cache before any view is bound. If it is null,
        // initCenterButtons only hides the row.
        ButtonAction centerButton = CacheData.getCenterButton();

        // The order matters. initViews assigns the fields that every later step touches, and
        // initRecycle creates mTopAdapter and mBottomAdapter, which getData and onVisible depend
        // on.
        initViews();
        initVp();
        initCenterButtons(centerButton);
        initRefreshScrollView();
        initRecycle();
    }


    private void initViews() {
        mRefreshScrollView = (PullToRefreshNestScrollView) findById(R.id.pull_refresh_scroll_view2);
        mRlRollContainer = (RelativeLayout) findById(R.id.rl_roll_container);
        mIvRollTop = (ImageView) findById(R.id.iv_roll_top);
        mRollViewPager = (RollPagerView) findById(R.id.roll_view_pager);
        mIvRollBottom = (ImageView) findById(R.id.iv_roll_bottom);
        mTvTotalOnlineCount = (TextView) findById(R.id.tv_total_online_count);
        //头部按钮区域
        mLlCenterButtonContainer = (BottomTabLayout) findById(R.id.ll_top_container);

        //加载布局
        mLoadLayout = (LoadFrameLayout) findById(R.id.load_layout);

        // recycle top
        mLlTopMore = (LinearLayout) findById(R.id.ll_top_more);
        mTvTopTip = (TextView) findById(R.id.tv_top_tip);
        mRecycleTop = (RecyclerView) findById(R.id.recycle_top);

        //recycle bottom
        mLlBottomMore = (LinearLayout) findById(R.id.ll_bottom_more);
        mTvBottomTip = (TextView) findById(R.id.tv_bottom_tip);
        mDividerBottom = findById(R.id.divider_bottom);
        mRecycleBottom = (RecyclerView) findById(R.id.recycle_bottom);


        // R.id.tv_top_tip and R.id.tv_bottom_tip are looked up a second time into locals, so they
        // are the same views already held in mTvTopTip and mTvBottomTip.
        ImageView ivTopIcon = (ImageView) findById(R.id.iv_top_icon);
        TextView tvTopTip = (TextView) findById(R.id.tv_top_tip);
        ImageView ivBottomIcon = (ImageView) findById(R.id.iv_bottom_icon);
        TextView tvBottomTip = (TextView) findById(R.id.tv_bottom_tip);

        // Each section header gets its icon and title from a cached action. If no action is
        // cached, the header keeps whatever the layout defines.
        ButtonAction topAction = CacheData.getMainTop();
        initTopHead(topAction, ivTopIcon, tvTopTip);

        ButtonAction bottomAction = CacheData.getMainHost();
        initHostHead(bottomAction, ivBottomIcon, tvBottomTip);

        // Both "more" rows share this fragment as their click listener, and onClick tells them
        // apart by view id.
        setOnViewClickListener(this, mLlTopMore, mLlBottomMore);
    }

    /**
     * Loads the icon fit-centered and sets the title. A null action leaves both views untouched.
     */
    private void initTopHead(ButtonAction topAction, ImageView ivTopIcon, TextView tvTopTip) {
        if (topAction != null) {
            ImageLoadUtil.loadImageFitCenter(mActivity, ivTopIcon, topAction.getIconUrl());
            tvTopTip.setText(topAction.getName());
        }
    }

    private void initHostHead(ButtonAction bottomAction, ImageView ivBottomIcon, TextView tvBottomTip) {
        if (bottomAction != null) {
            ImageLoadUtil.loadImageFitCenter(mActivity, ivBottomIcon, bottomAction.getIconUrl());
            tvBottomTip.setText(bottomAction.getName());
        }
    }

    /**
     * Sets up the banner pager only if the layout contains it. Taps on a page reach
     * LoopViewAdapter's listener, which passes the tapped banner to BannerJumpHelper.
     */
    private void initVp() {
        if (mRollViewPager != null) {
            mRollViewPager.setPlayDelay(3000);
            mRollViewPager.setHintGravity(2);
            // The hint dots use two colours: the yellow resource and the half-transparent white
            // resource.
            mRollViewPager.setHintView(new ColorPointHintView(mActivity, getResources().getColor(R.color.util_lib_color_yellow_f5e928), getResources().getColor(R.color.util_lib_white_a50)));
            mLoopAdapter = new LoopViewAdapter(mRollViewPager);
            mRollViewPager.setAdapter(mLoopAdapter);
            mLoopAdapter.setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                @Override
                public void onClick(BannerList.Banner data) {
                    BannerJumpHelper.jump(mActivity, data);
                }
            });
        }
    }

    /**
     * Hides the whole shortcut row when there is no config or its tab list is empty. Otherwise it
     * styles the tabs with 42dp icons and 8dp of padding below the text, then fills them from the
     * config's tab list.
     */
    private void initCenterButtons(ButtonAction centerButton) {
        if (centerButton == null || CommonOtherUtils.isEmpty(centerButton.getBottomTab())) {
            mLlCenterButtonContainer.setVisibility(View.GONE);
            return;
        }
        mLlCenterButtonContainer.setVisibility(View.VISIBLE);
        mLlCenterButtonContainer.setItemBackground(R.drawable.util_lib_common_selector);
        mLlCenterButtonContainer.setShowDivider();
        mLlCenterButtonContainer.setIconSize(DensityUtil.dip2px(42), DensityUtil.dip2px(42));
        mLlCenterButtonContainer.setTextPadding(0, 0, 0, DensityUtil.dip2px(8));
        mLlCenterButtonContainer.setBottomTabData(centerButton.getBottomTab(), -1);
        mLlCenterButtonContainer.setOnTabChangeListener(new BottomTabLayout.OnTabChangeListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabSelected(int position) {

            }

            // Looks up the ButtonAction at the clicked position and opens its destination through
            // IntentJumpHelper, passing its type, name, view url and parameter. It returns true;
            // the two selection callbacks above are empty.
            @Override
            public boolean onTabClick(int position) {
                ButtonAction button = (ButtonAction) mLlCenterButtonContainer.getCurrentTab(position);
                IntentJumpHelper.start(mActivity, button.getType(), "",
                        "", button.getName(), button.getViewUrl(), button.getParameter());
                return true;
            }
        });


    }


    /**
     * Refresh is allowed only by pulling from the top. Each pull reloads everything with the
     * loading view shown.
     */
    private void initRefreshScrollView() {
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                getData(true);
            }
        });
    }

    private void initRecycle() {
        // Retrying always reloads with the loading view, whether or not dueToError is set.
        mLoadLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean dueToError) {
                getData(true);
            }
        });

        //Top
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mRecycleTop.setLayoutManager(gridLayoutManager);
        mRecycleTop.setHasFixedSize(false);
        mRecycleTop.setNestedScrollingEnabled(false);
        mRecycleTop.setFocusable(false);
        mTopAdapter = new StreamRecycleAdapter();
        mRecycleTop.addItemDecoration(new DividerGridItemDecoration(mActivity, R.color.util_lib_white, false));
        mRecycleTop.setAdapter(mTopAdapter);

        mTopAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions outside the adapter, such as a negative one from a stale
                // click, before getItem is called.
                if (position < 0 || position >= mTopAdapter.getItemCount()) {
                    return;
                }
                jump(mTopAdapter.getItem(position));
            }
        });

        //Bottom
        GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
        manager.setAutoMeasureEnabled(true);

        mRecycleBottom.setLayoutManager(manager);
        mRecycleBottom.setHasFixedSize(true);
        mRecycleBottom.setNestedScrollingEnabled(false);
        mRecycleBottom.setFocusable(false);

        mBottomAdapter = new UserGridAdapter();
        mRecycleBottom.addItemDecoration(new DividerGridItemDecoration(mActivity, R.color.util_lib_white, false));
        mRecycleBottom.setAdapter(mBottomAdapter);

        mBottomAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0 || position >= mBottomAdapter.getItemCount()) {
                    return;
                }
                // All three values come from the same user. getProfile() must not return null, or
                // reading the nickname throws.
                String id = mBottomAdapter.getItem(position).getUuid();
                String nickname = mBottomAdapter.getItem(position).getProfile().getNickname();
                String csId = mBottomAdapter.getItem(position).getCustomerServiceId();

                startActivity(OtherSpaceInfoAct.newIntent(mActivity, id, nickname, csId));
            }
        });
    }

    /**
     * Opens the player for the stream, with a share url built from the same item.
     */
    private void jump(StreamInfo item) {
        PlayerJumpHelper.jump2Player(mActivity, item, PlayerJumpHelper.getShareUrl(item));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_more:
                // Opens StreamListAct, the full hot list.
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
        getData(true);
    }

    /**
     * Returns early until the views and adapters exist, that is, before initViewAndEvents has run.
     * After that, every time the fragment becomes visible it reloads with the loading view.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        if (mRlRollContainer == null || mRollViewPager == null || mTopAdapter == null ||
                mBottomAdapter == null) {
            return;
        }
        getData(true);
    }

    /**
     * With showLoading set, this shows the loading view, empties both grids and refetches the
     * banner before sending the list request. Without it, only the list request is sent and its
     * results are appended to what is already shown. Every caller in this class passes true.
     */
    private void getData(boolean showLoading) {
        if (showLoading) {
            mLoadLayout.showLoadingView();
            mTopAdapter.clearData();
            if (mBottomAdapter != null) {
                mBottomAdapter.clearData();
            }
            getBannerList();
        }

        //获取热播直播与主播列表
        AppApi.getStreamUserList("stream_host", 6, 6, new BaseCallback<StreamHostList>() {
            @Override
            public void onSuccess(StreamHostList data) {

                // The host grid is filled only when the stream list is non-empty. Example: a
                // response with no streams but three hosts adds no hosts. Because getData(true)
                // has just cleared mBottomAdapter, the empty check below is true and the empty
                // view "当前没有直播..." ("no live streams right now") appears.
                if (data != null && !CommonOtherUtils.isEmpty(data.getContentList())) {
                    mTopAdapter.addData(data.getContentList());

                    // When there are no hosts, the bottom "more" row and its divider are hidden so
                    // no empty section header is left behind.
                    if (!CommonOtherUtils.isEmpty(data.getUserList())) {
                        mLlBottomMore.setVisibility(View.VISIBLE);
                        mDividerBottom.setVisibility(View.VISIBLE);
                        mBottomAdapter.addData(data.getUserList());
                    } else {
                        mLlBottomMore.setVisibility(View.GONE);
                        mDividerBottom.setVisibility(View.GONE);
                    }
                    mLoadLayout.showContentView();
                } else {
                    if (CommonOtherUtils.isEmpty(mBottomAdapter.getData())) {
                        mLoadLayout.showEmptyView("当前没有直播...", -1);
                    } else {
                        mLoadLayout.showContentView();
                    }
                    mDividerBottom.setVisibility(View.GONE);
                }

                // The online count is updated for any non-null response, even one with no streams.
                if (data != null) {
                    mTvTotalOnlineCount.setText(String.format("当前在线: %s 人", data.getOnlineCount()));
                }
                // Ends the pull-to-refresh indicator, which is still showing if a pull started
                // this load.
                mRefreshScrollView.onRefreshComplete();
            }

            @Override
            public void onError(int code, String msg) {
                // The error message is always shown and the refresh indicator always stopped. The
                // full error view replaces the content only when this load showed the loading view
                // and the host grid is empty; otherwise the content stays visible.
                showMsg(msg);
                mRefreshScrollView.onRefreshComplete();

                if (showLoading && CommonOtherUtils.isEmpty(mBottomAdapter.getData())) {
                    mLoadLayout.showErrorView();
                } else {
                    mLoadLayout.showContentView();
                }
            }
        });

    }

    /**
     * Replaces the banners only when the list is non-empty; an empty or null list hides the banner
     * container. On error, nothing is shown to the user and the container keeps its previous
     * visibility.
     */
    private void getBannerList() {
        AppApi.getBannerList("banner", new BaseCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList data) {
                if (data != null && !CommonOtherUtils.isEmpty(data.getList())) {
                    mRlRollContainer.setVisibility(View.VISIBLE);
                    mLoopAdapter.addAll(data.getList());
                } else {
                    mRlRollContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(code + "---" + msg);
            }
        });
    }

    /**
     * Delivered on the main thread, so it may touch views. Only "HotPageRefresh" and
     * "DataPageRefresh" set the pull view to refreshing; other event types are ignored. The null
     * check covers events that arrive before initViews has run.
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

    private interface OnLoopViewClickListener<T> {
        void onClick(T data);
    }

    /**
     * Feeds banner images to the looping pager. mBannerLists is the only data source, and
     * getRealCount reports its actual size.
     */
    private class LoopViewAdapter extends LoopPagerAdapter {

        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();
        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;


        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }


        /**
         * Copies an initial list only if it is non-empty; otherwise the adapter starts empty.
         */
        public LoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> data) {
            super(viewPager);
            if (!CommonOtherUtils.isEmpty(data)) {
                mBannerLists.clear();
                mBannerLists.addAll(data);
            }
        }

        public void add(BannerList.Banner item) {
            mBannerLists.add(item);
            notifyDataSetChanged();
        }

        /**
         * Replaces the current banners rather than appending to them, so reloads do not duplicate
         * them. A null or empty list is ignored and the old banners stay.
         */
        public void addAll(List<BannerList.Banner> list) {
            if (!CommonOtherUtils.isEmpty(list)) {
                mBannerLists.clear();
                mBannerLists.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the banner only when the position is in range, but notifies the pager in every
         * case.
         */
        public void minus(int position) {
            if (position >= 0 && position < mBannerLists.size()) {
                mBannerLists.remove(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // Creates a new ImageView for each call, scaled center-crop to fill the page. The
            // banner for this position is captured so that a later click reports it.
            ImageView view = new ImageView(container.getContext());
            final BannerList.Banner banner = mBannerLists.get(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT));
            // The same error drawable is used both while the image loads and if loading fails.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_load_pic_error) //设置图片在下载期间显示的图片
                    .showImageOnFail(R.drawable.ic_load_pic_error) //设置图片加载/解码过程中错误时候显示的图片
                    .build();
            ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the page was created
                    // still receives the click.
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
}
