package com.seldeno.live.module.home.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.profile.adapter.UserGridAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.AppInfoUtil;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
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
import com.seldeno.live.module.home.subs.ForeNoticeAct;
import com.seldeno.live.module.home.subs.StreamPlaybackAct;
import com.seldeno.live.module.nearby.FeedMainAct;
import com.seldeno.live.module.other.RankListWebAct;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.module.users.UserListAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab listing live streams in a two-column grid. Only the tab at position 0 with stream type
 * 1 gets the banner header, the user footer and the host list request. Every other tab pages
 * through the category stream list by cursor.
 */
public class SubHotLiveFrag extends BaseFragment implements View.OnClickListener {
    private LoadFrameLayout mLoadFrameLayout;

    private String mCategoryId;
    private int mPosition;
    private PullToRefreshRecyclerView mRecyclePullRefresh;
    private RecyclerView mRecyclerView;
    private StreamRecycleAdapter mAdapter;

    /**
     * Defaults to 1, so a fragment created without a "type" argument counts as type 1 in
     * shouldBanner.
     */
    private int mStreamType = 1;

    private LoopViewAdapter mLoopAdapter;
    private RollPagerView mRollVp;
    private RelativeLayout mRollVpContainer;

    private ButtonAction mCenter1st, mCenter2nd, mCenter3rd;

    private TextView mTvTotalCount, mTvTotalStreamCountBackup;
    private TextView mTvForeNotice, mTvForeNoticeBackup, mTvPlayback, mTvPlaybackBackup, mTvFeed, mTvFeedBackup,
            mTvRanking, mTvRankingBackup;

    private View mLLTop, mHotVideoMore;
    private LinearLayout mLlTopContainer;

    private UserGridAdapter mYunNvAdapter;
    private TextView tvYunnvCount;
    private RecyclerView recycleYunNv;
    private LinearLayout llFooter;
    private LinearLayout llYunnvMore;

    /**
     * The three keys written here must match the ones read in handleArgs. Changing only one side
     * silently falls back to the defaults there.
     */
    public static SubHotLiveFrag newInstance(int position, int type, String cateId) {
        Bundle args = new Bundle();
        args.putString("categoryId", cateId);
        args.putInt("position", position);
        args.putInt("type", type);
        SubHotLiveFrag fragment = new SubHotLiveFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_hot_live;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        // A missing position becomes -1, which never equals 0. Such a tab always uses the paged
        // stream list, without header or footer.
        mPosition = args.getInt("position", -1);
        mCategoryId = args.getString("categoryId", "");
        mStreamType = args.getInt("type", 1);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        // The center buttons are read before initViews and initRecycle because both copy their
        // names and icons into the shortcut labels. A missing button leaves its field null, and
        // onClick then opens a fixed screen instead.
        ButtonAction centerAction = CacheData.getCenterButton();
        if (centerAction != null && !CommonOtherUtils.isEmpty(centerAction.getButtons())) {
            mCenter1st = centerAction.getButtons().get(0);
            if (centerAction.getButtons().size() > 1)
                mCenter2nd = centerAction.getButtons().get(1);
            if (centerAction.getButtons().size() > 2)
                mCenter3rd = centerAction.getButtons().get(2);
        }
        initViews();
        initRecycle();
        // The backup pager sits outside the list and is only set up for the banner tab. initViews
        // must have run first to find it.
        if (shouldBanner()) {
            initVpBackup();
        }

        mLoadFrameLayout.setRetryClickListener(new LoadFrameLayout.OnRetryClickListener() {
            @Override
            public void onRetry(boolean isError) {
                // Retrying after an empty or error view always reloads from the first page.
                getData(true);
            }
        });
    }

    /**
     * These backup views repeat the list header outside the RecyclerView. The header is an adapter
     * item, so it is not visible while the load frame shows its empty or error view. getData makes
     * this backup copy visible in exactly those cases on the banner tab.
     */
    private LoopViewAdapter mLoopAdapterBackup;
    private RollPagerView mRollViewPagerBackup;
    private RelativeLayout mRlRollContainerBackup;
    private View mHotVideoBackup;
    private LinearLayout mLlTopContainerBackup;

    private void initViews() {
        mLoadFrameLayout = (LoadFrameLayout) findById(R.id.load_layout);
        mRecyclePullRefresh = (PullToRefreshRecyclerView) findById(R.id.recycle_pull_refresh_view);

        mRlRollContainerBackup = (RelativeLayout) findById(R.id.rl_roll_container_backup);
        mRollViewPagerBackup = (RollPagerView) findById(R.id.roll_view_pager_backup);
        mTvTotalStreamCountBackup = (TextView) findById(R.id.tv_total_stream_count_backup);
        mTvTotalStreamCountBackup = (TextView) findById(R.id.tv_total_stream_count_backup);
        mHotVideoBackup = findById(R.id.ll_hot_video_more_backup);
        mLlTopContainerBackup = (LinearLayout) findById(R.id.ll_top_container_backup);

        mTvForeNoticeBackup = (TextView) findById(R.id.tv_fore_notice_backup);
        mTvPlaybackBackup = (TextView) findById(R.id.tv_playback_backup);
        mTvFeedBackup = (TextView) findById(R.id.tv_feed_backup);
        mTvRankingBackup = (TextView) findById(R.id.tv_ranking_backup);
        View rollTopBackup = findById(R.id.iv_roll_top_backup);
        View rollBottomBackup = findById(R.id.iv_roll_bottom_backup);

        // The decorative images around the banner are shown only for one specific application
        // name. Otherwise they keep the visibility set in the layout.
        if (TextUtils.equals(AppInfoUtil.getApplicationName(), "绿梦星球")) {
            rollTopBackup.setVisibility(View.VISIBLE);
            rollBottomBackup.setVisibility(View.VISIBLE);
        }
        if (mCenter1st != null) {
            mTvForeNoticeBackup.setText(mCenter1st.getName());
            // The icon arrives asynchronously and is placed above the label. Until then the label
            // keeps its layout drawable.
            ImageLoadUtil.loadDrawable(mActivity, mCenter1st.getIconUrl(), new ImageLoadUtil.OnDrawableGetListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {
                    mTvForeNoticeBackup.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            });
        }
        if (mCenter2nd != null) {
            mTvFeedBackup.setText(mCenter2nd.getName());
            ImageLoadUtil.loadDrawable(mActivity, mCenter2nd.getIconUrl(), new ImageLoadUtil.OnDrawableGetListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {
                    mTvFeedBackup.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            });
        }
        if (mCenter3rd != null) {
            mTvRankingBackup.setText(mCenter3rd.getName());
            ImageLoadUtil.loadDrawable(mActivity, mCenter3rd.getIconUrl(), new ImageLoadUtil.OnDrawableGetListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {
                    mTvRankingBackup.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            });
        }

        // The backup labels share this fragment's click handler with the header labels, and
        // onClick handles each pair of ids the same way.
        setOnViewClickListener(this, mTvForeNoticeBackup, mTvPlaybackBackup, mTvFeedBackup, mTvRankingBackup, mHotVideoBackup
        );
    }

    /**
     * Must run after getHeaderView has assigned mRollVp. The null check makes it a no-op
     * otherwise.
     */
    private void initVp() {
        if (mRollVp != null) {
            mRollVp.setPlayDelay(3000);
            mRollVp.setHintGravity(2);
            mRollVp.setHintView(new ColorPointHintView(mActivity, getResources()
                    .getColor(R.color.util_lib_color_yellow_f5e928), getResources()
                    .getColor(R.color.util_lib_white_a50)));
            mLoopAdapter = new LoopViewAdapter(mRollVp);
            mRollVp.setAdapter(mLoopAdapter);
            mLoopAdapter
                    .setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                        @Override
                        public void onClick(BannerList.Banner banner) {
                            BannerJumpHelper.jump(mActivity, banner);
                        }
                    });
        }
    }

    private void initVpBackup() {
        if (mRollViewPagerBackup != null) {
            mRollViewPagerBackup.setPlayDelay(3000);
            mRollViewPagerBackup.setHintGravity(2);
            mRollViewPagerBackup.setHintView(new ColorPointHintView(mActivity, getResources()
                    .getColor(R.color.util_lib_color_yellow_f5e928), getResources()
                    .getColor(R.color.util_lib_white_a50)));
            mLoopAdapterBackup = new LoopViewAdapter(mRollViewPagerBackup);
            mRollViewPagerBackup.setAdapter(mLoopAdapterBackup);
            mLoopAdapterBackup
                    .setLoopViewClickListener(new OnLoopViewClickListener<BannerList.Banner>() {
                        @Override
                        public void onClick(BannerList.Banner banner) {
                            BannerJumpHelper.jump(mActivity, banner);
                        }
                    });
        }
    }

    /**
     * isBackUp chooses which pager receives the banners: the list header, or the backup copy shown
     * over an empty or failed list. The request is tagged "banner", so a pending header request
     * can be cancelled with Api.cancelAll before the backup one is issued.
     */
    private void getBannerList(final boolean isBackUp) {
        // The backup container starts hidden and reappears only if a backup request returns
        // banners.
        mRlRollContainerBackup.setVisibility(View.GONE);
        AppApi.getBannerList("banner", new BaseCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList bannerList) {
                if (bannerList != null && !CommonOtherUtils.isEmpty(bannerList.getList())) {
                    if (isBackUp) {
                        mRlRollContainerBackup.setVisibility(View.VISIBLE);
                        // addAll replaces the previous banners, so repeated refreshes do not stack
                        // duplicates.
                        mLoopAdapterBackup.addAll(bannerList.getList());
                    } else {
                        mRollVpContainer.setVisibility(View.VISIBLE);
                        mLoopAdapter.addAll(bannerList.getList());
                    }
                } else {
                        mRollVpContainer.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(int code, String msg) {
                mRlRollContainerBackup.setVisibility(View.GONE);
                mRollVpContainer.setVisibility(View.GONE);
                LogUtil.e(code + "---" + msg);
            }
        });
    }

    private void initRecycle() {
        // Position 0 uses only pull-down refresh, with no automatic load-more. The other tabs also
        // page by pulling up and load more automatically.
        mRecyclerView = mRecyclePullRefresh.getRefreshableView();
        if (mPosition == 0) {
            mRecyclePullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mRecyclePullRefresh.setAutoLoadMore(false);
        } else {
            mRecyclePullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
            mRecyclePullRefresh.setAutoLoadMore(true);
        }
        mRecyclePullRefresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                        getData(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                        // Loading more passes the uuid of the last stream as the cursor, so the
                        // adapter must already hold at least one stream.
                        getData(false);
                    }
                });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusable(false);
        mAdapter = new StreamRecycleAdapter();

        // Header and footer exist only on the banner tab. On other tabs their fields stay null,
        // which is why later code checks some of them before use.
        if (shouldBanner()) {
            mAdapter.addHeaderView(getHeaderView());
            mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity, R.color
                    .util_lib_white, true));
            mAdapter.addFooterView(getFooterView());
        } else {
            mRecyclerView.addItemDecoration(new DividerGridItemDecoration(mActivity, R.color
                    .util_lib_white, false));
        }

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions outside the adapter's range are ignored rather than passed to getItem.
                if (position < 0 || position >= mAdapter.getItemCount()) {
                    return;
                }
                StreamInfo streamInfo = mAdapter.getItem(position);
                jump(streamInfo);
            }
        });
    }

    /**
     * Builds the list header: online count, banner pager and shortcut labels. The fields it
     * assigns stay null on tabs without a header.
     */
    private View getHeaderView() {
        //header
        View view = View.inflate(mActivity, R.layout.layout_hot_live_header, null);

        mLLTop = view.findViewById(R.id.ll_top);
        mTvTotalCount = (TextView) view.findViewById(R.id.tv_total_stream_count);
        mRollVpContainer = (RelativeLayout) view.findViewById(R.id.rl_roll_container);
        mLlTopContainer = (LinearLayout) view.findViewById(R.id.ll_yunnv_container);
        mHotVideoMore = view.findViewById(R.id.ll_hot_video_more);

        mTvForeNotice = (TextView) view.findViewById(R.id.tv_fore_notice);
        mTvPlayback = (TextView) view.findViewById(R.id.tv_playback);
        mTvFeed = (TextView) view.findViewById(R.id.tv_feed);
        mTvRanking = (TextView) view.findViewById(R.id.tv_ranking);

        mRollVp = (RollPagerView) view.findViewById(R.id.roll_view_pager);

        View rollTop = view.findViewById(R.id.iv_roll_top);
        View rollBottom = view.findViewById(R.id.iv_roll_bottom);

        if (TextUtils.equals(AppInfoUtil.getApplicationName(), "绿梦星球")) {
            rollTop.setVisibility(View.VISIBLE);
            rollBottom.setVisibility(View.VISIBLE);
        }
        if (mCenter1st != null) {
            mTvForeNotice.setText(mCenter1st.getName());
            ImageLoadUtil.loadDrawable(mActivity, mCenter1st.getIconUrl(), new ImageLoadUtil.OnDrawableGetListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {
                    mTvForeNotice.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            });
        }
        if (mCenter2nd != null) {
            mTvFeed.setText(mCenter2nd.getName());
            ImageLoadUtil.loadDrawable(mActivity, mCenter2nd.getIconUrl(), new ImageLoadUtil.OnDrawableGetListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {
                    mTvFeed.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            });
        }
        if (mCenter3rd != null) {
            mTvRanking.setText(mCenter3rd.getName());
            ImageLoadUtil.loadDrawable(mActivity, mCenter3rd.getIconUrl(), new ImageLoadUtil.OnDrawableGetListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {
                    mTvRanking.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            });
        }

        // initVp depends on mRollVp, which is assigned above.
        initVp();
        setOnViewClickListener(this, mTvForeNotice, mTvPlayback, mTvFeed, mTvRanking, mHotVideoMore
        );

        return view;
    }

    /**
     * Builds the footer with a two-column grid of users. Tapping one opens that user's space page
     * with its uuid, nickname and customer service id.
     */
    private View getFooterView() {
        //footer
        View view = View.inflate(mActivity, R.layout.layout_hot_live_footer, null);
        llFooter = (LinearLayout) view.findViewById(R.id.ll_footer);
        llYunnvMore = (LinearLayout) view.findViewById(R.id.ll_yunnv_more);
        tvYunnvCount = (TextView) view.findViewById(R.id.tv_yunnv_count);
        recycleYunNv = (RecyclerView) view.findViewById(R.id.recycle_yunnv);
        llFooter.setVisibility(View.VISIBLE);
        llYunnvMore.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        recycleYunNv.setLayoutManager(gridLayoutManager);
        recycleYunNv.setHasFixedSize(true);
        recycleYunNv.setFocusable(false);
        mYunNvAdapter = new UserGridAdapter();
        recycleYunNv.addItemDecoration(new DividerGridItemDecoration(mActivity, R.color
                .util_lib_white, false));
        recycleYunNv.setAdapter(mYunNvAdapter);
        mYunNvAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter
                .OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0 || position >= mYunNvAdapter.getItemCount()) {
                    return;
                }
                String userId = mYunNvAdapter.getItem(position).getUuid();
                String userName = mYunNvAdapter.getItem(position).getProfile().getNickname();
                String customerServiceId = mYunNvAdapter.getItem(position).getCustomerServiceId();
                startActivity(OtherSpaceInfoAct.newIntent(mActivity, userId, userName, customerServiceId));
            }
        });
        return view;
    }

    private void jump(StreamInfo item) {

        PlayerJumpHelper.jump2Player(mActivity, item, PlayerJumpHelper.getShareUrl(item));
    }

    /**
     * Each header id and its backup twin share a case. A configured center button overrides the
     * default destination, and without one a fixed screen opens. Playback has no configurable
     * override.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fore_notice:
            case R.id.tv_fore_notice_backup:
                if (mCenter1st != null) {
                    IntentJumpHelper.start(mActivity, mCenter1st.getType(), "", "", mCenter1st
                                    .getName(), mCenter1st.getViewUrl(),
                            mCenter1st.getParameter());
                } else {
                    startActivity(ForeNoticeAct.newIntent(mActivity));
                }
                break;
            case R.id.tv_playback:
            case R.id.tv_playback_backup:
                startActivity(StreamPlaybackAct.newIntent(mActivity));
                break;
            case R.id.tv_ranking:
            case R.id.tv_ranking_backup:
                if (mCenter3rd != null) {
                    IntentJumpHelper.start(mActivity, mCenter3rd.getType(), "", "", mCenter3rd
                                    .getName(), mCenter3rd.getViewUrl(),
                            mCenter3rd.getParameter());
                } else {
                    String rankUrl = Api.getRankListH5Url(1, 1);
                    startActivity(RankListWebAct.newIntent(mActivity, rankUrl));
                }
                break;
            case R.id.tv_feed:
            case R.id.tv_feed_backup:
                if (mCenter2nd != null) {
                    IntentJumpHelper.start(mActivity, mCenter2nd.getType(), "", "", mCenter2nd
                                    .getName(), mCenter2nd.getViewUrl(),
                            mCenter2nd.getParameter());
                } else {
                    startActivity(FeedMainAct.newIntent(mActivity));
                }
                break;
            case R.id.ll_hot_video_more:
            case R.id.ll_hot_video_more_backup:
                startActivity(StreamListAct.newIntent(mActivity));
                break;
            case R.id.ll_yunnv_more:
                startActivity(UserListAct.newIntent(mActivity, 3, "a"));
                break;
        }
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        getData(true);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the tab becomes visible it reloads from the first page, but only after
        // initViews has found the backup views, because getData uses them without null checks.
        if (mLlTopContainerBackup != null && mRollViewPagerBackup != null) {
            getData(true);
        }
    }

    private void getData(final boolean isRefresh) {
        // All backup views are hidden at the start of every load. They come back only when a
        // refresh of the banner tab ends empty or in error.
        if (mLlTopContainerBackup.getVisibility() != View.GONE) {
            mLlTopContainerBackup.setVisibility(View.GONE);
        }
        if (mRollViewPagerBackup.getVisibility() != View.GONE) {
            mRlRollContainerBackup.setVisibility(View.GONE);
        }
        if (mHotVideoBackup.getVisibility() != View.GONE) {
            mHotVideoBackup.setVisibility(View.GONE);
        }

        // A refresh clears both grids before requesting, so the response replaces the data. A
        // load-more keeps them and appends.
        if (isRefresh) {
            mLoadFrameLayout.showLoadingView();
            mAdapter.clearData();
            if (mYunNvAdapter != null) mYunNvAdapter.clearData();
            if (shouldBanner()) getBannerList(false);
        }
        // Same condition as shouldBanner, so inside this branch the header and footer views exist.
        if (mPosition == 0 && 1 == mStreamType) {
            AppApi.getStreamUserList("stream_host", 6, 6, new BaseCallback<StreamHostList>() {
                @Override
                public void onSuccess(StreamHostList streamHostList) {
                    if (streamHostList == null || CommonOtherUtils.isEmpty(streamHostList.getContentList())) {
                        if (isRefresh && !shouldBanner()) {
                            mLoadFrameLayout.showEmptyView(1 == mStreamType ? "当前没有直播..." : "没有内容...", -1);
                        } else if (isRefresh && shouldBanner()) {
                            // The header banner request started by this refresh is cancelled,
                            // since the header is hidden behind the empty view. The banners are
                            // requested again for the backup pager instead.
                            Api.cancelAll("banner");
                            mLlTopContainerBackup.setVisibility(View.VISIBLE);
                            mHotVideoBackup.setVisibility(View.VISIBLE);
                            mLoadFrameLayout.showEmptyView(1 == mStreamType ? "当前没有直播..." : "没有内容...", -1);
                            getBannerList(true);
                        } else {
                            // An empty load-more keeps the current items and only shows a short
                            // message.
                            showMsg(getString(R.string.text_tip_load_more_data_empty));
                            mLoadFrameLayout.showContentView();
                        }
                    } else {
                        mAdapter.addData(streamHostList.getContentList());

                        // The footer's "more" entry is shown only when the response includes
                        // users.
                        if (!CommonOtherUtils.isEmpty(streamHostList.getUserList())) {
                            llYunnvMore.setVisibility(View.VISIBLE);
                            mYunNvAdapter.addData(streamHostList.getUserList());
                        } else {
                            llYunnvMore.setVisibility(View.GONE);
                        }
                        mLoadFrameLayout.showContentView();
                    }
                    // Called on success and error alike, so the pull indicator always stops.
                    mRecyclePullRefresh.onRefreshComplete();
                    // The online count is written even when the list came back empty, as long as a
                    // response object arrived. The header text view exists only on the banner tab,
                    // hence its null check.
                    if (streamHostList != null) {
                        if (mTvTotalCount != null)
                            mTvTotalCount.setText(String.format("当前在线: %s 人", streamHostList.getOnlineCount()));
                        if (mTvTotalStreamCountBackup != null)
                            mTvTotalStreamCountBackup.setText(String.format("当前在线: %s 人", streamHostList.getOnlineCount()));
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    showMsg(msg);
                    mRecyclePullRefresh.onRefreshComplete();
                    if (isRefresh && !shouldBanner()) {
                        mLoadFrameLayout.showErrorView();
                    } else if (isRefresh && shouldBanner()) {
                        Api.cancelAll("banner");
                        mLlTopContainerBackup.setVisibility(View.VISIBLE);
                        mHotVideoBackup.setVisibility(View.VISIBLE);
                        mLoadFrameLayout.showErrorView();
                        getBannerList(true);
                    } else {
                        // A failed load-more keeps the items already shown.
                        mLoadFrameLayout.showContentView();
                    }
                }
            });
        } else {
            // On refresh the cursor is empty, so the first page is requested.
            AppApi.getStreamList("find_stream", mCategoryId, 2, getCursorId
                    (isRefresh), 0, new BaseCallback<StreamList>() {
                @Override
                public void onSuccess(StreamList streamList) {
                    if (streamList == null || CommonOtherUtils.isEmpty(streamList.getList())) {
                        if (isRefresh && !shouldBanner()) {
                            mLoadFrameLayout.showEmptyView(1 == mStreamType ? "当前没有直播..." : "没有内容...", -1);
                        } else if (isRefresh && shouldBanner()) {
                            Api.cancelAll("banner");
                            mLlTopContainerBackup.setVisibility(View.VISIBLE);
                            mHotVideoBackup.setVisibility(View.VISIBLE);
                            mLoadFrameLayout.showEmptyView(1 == mStreamType ? "当前没有直播..." : "没有内容...", -1);
                            getBannerList(true);
                        } else {
                            showMsg(getString(R.string.text_tip_load_more_data_empty));
                            mLoadFrameLayout.showContentView();
                        }
                    } else {
                        mAdapter.addData(streamList.getList());
                        mLoadFrameLayout.showContentView();
                    }
                    mRecyclePullRefresh.onRefreshComplete();
                    if (streamList != null) {
                        if (mTvTotalCount != null)
                            mTvTotalCount.setText(String.format("当前在线: %d 人", streamList.getOnlineCount()));
                        if (mTvTotalStreamCountBackup != null)
                            mTvTotalStreamCountBackup.setText(String.format("当前在线: %d 人", streamList.getOnlineCount()));
                    }
                }

                @Override
                public void onError(int code, String msg) {

                    showMsg(msg);
                    mRecyclePullRefresh.onRefreshComplete();
                    if (isRefresh && !shouldBanner()) {
                        mLoadFrameLayout.showErrorView();
                    } else if (isRefresh && shouldBanner()) {
                        mLlTopContainerBackup.setVisibility(View.VISIBLE);
                        mHotVideoBackup.setVisibility(View.VISIBLE);
                        mLoadFrameLayout.showErrorView();
                    } else {
                        mLoadFrameLayout.showContentView();
                    }
                }
            });
        }
    }

    /**
     * True only for position 0 with stream type 1. It controls the header, footer, banners, backup
     * views and which request getData makes.
     */
    private boolean shouldBanner() {
        return mPosition == 0 && 1 == mStreamType;
    }

    /**
     * Empty on refresh, otherwise the uuid of the last stream. The header count is subtracted so
     * the index skips the header: with 20 items and no header, 20 - 1 - 0 = 19. Load-more is never
     * enabled at position 0, so on the banner tab this path is not reached.
     */
    private String getCursorId(boolean isRefresh) {
        return isRefresh ? "" :
                mAdapter.getItem(mAdapter.getItemCount() - 1 - mAdapter.getHeaderViewsCount()).getUuid();
    }

    //定义一个内部的Adapter实现，继承自实现好的LoopPagerAdapter
    private class LoopViewAdapter extends LoopPagerAdapter {
        //存放所有轮播图数据
        private ArrayList<BannerList.Banner> mBannerLists = new ArrayList<>();
        /**
         * Set by the fragment after construction. Clicks before that are ignored.
         */
        private OnLoopViewClickListener<BannerList.Banner> mLoopViewClickListener;

        public LoopViewAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        //定一个有参构造，供外部调用，传入一个包含轮播图数据的数组
        public LoopViewAdapter(RollPagerView viewPager, List<BannerList.Banner> bannerLists) {
            super(viewPager);
            // An empty list leaves the adapter empty.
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
         * Replaces the current banners. An empty list is ignored and the old banners stay.
         */
        public void addAll(List<BannerList.Banner> bannerLists) {
            if (!CommonOtherUtils.isEmpty(bannerLists)) {
                mBannerLists.clear();
                mBannerLists.addAll(bannerLists);
                notifyDataSetChanged();
            }
        }

        /**
         * An out-of-range position removes nothing but still triggers a redraw.
         */
        public void minus(int position) {
            if (position >= 0 && position < mBannerLists.size()) {
                mBannerLists.remove(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(ViewGroup container, int position) {
            //创建Imageview
            ImageView view = new ImageView(container.getContext());
            // position must be below getRealCount(). A new ImageView is created on every call.
            final BannerList.Banner banner = mBannerLists.get(position);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //Imageview的实际大小
            view.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            // The same error drawable serves as loading placeholder and failure image. Images are
            // also cached on disk.
            DisplayImageOptions options = new DisplayImageOptions
                    .Builder()
                    .showImageOnLoading(R.drawable.ic_load_pic_error)
                    .showImageOnFail(R.drawable.ic_load_pic_error)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(banner.getPicUrl(), view, options);

            // The banner is captured per page, so the listener receives the item that was tapped.
            // Clicks do nothing until a listener is set.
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

    public interface OnLoopViewClickListener<T> {
        void onClick(T item);
    }

    /**
     * Runs on the main thread because getData touches views. Both refresh event types reload from
     * the first page, and any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshListEvent event) {
        switch (event.getType()) {
            case "HotPageRefresh":
            case "DataPageRefresh":
                getData(true);
                break;
            default:
                break;
        }
    }
}
