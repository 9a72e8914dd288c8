/*
 * Shows a paged vertical feed in which each item fills one page. Video plays in whichever item
 * sits in a band around the screen centre. A pull-down or an external event reloads page 1 and
 * replaces the list; a pull-up, or scrolling to the third-from-last item, appends the next page.
 * The refresh and load-more paths share mCurrentPage and mLoadingMore: the page is moved before
 * each request and moved back when a response is empty or fails. Visibility changes suspend or
 * resume the single player held by NiceVideoPlayerManager.
 */
package com.seldeno.live.module.home.main.content;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.MixItemDetailList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.helpers.dialog.NotificationTipDialogHelper;
import com.seldeno.baseapplib.module.content.dada.adapter.FullContentAdapter;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.baseapplib.module.usercenter.profile.dada.me.DadaUserDetailAct;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.widget.GuidePopup;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.recycle_multi.animation.NoAlphaItemAnimator;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.util.ScrollCalculatorHelper;
import com.seldeno.playerLib.newsip.NiceVideoPlayer;
import com.seldeno.playerLib.newsip.NiceVideoPlayerManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeRecommendFrag extends BaseFragment {
    private View mEmptyLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycleView;
    /**
     * Last requested page. getCurrentPage changes it before a request is sent, so the response
     * callbacks must undo that change when nothing is added.
     */
    private int mCurrentPage = 1;
    /**
     * Blocks overlapping load-more requests. Only loadComplete(false) clears it, and refreshes
     * ignore it.
     */
    private boolean mLoadingMore;
    private ScrollCalculatorHelper mCalculatorHelper;
    private FullContentAdapter mFullContentAdapter;

    public static HomeRecommendFrag newInstance() {
        Bundle args = new Bundle();
        HomeRecommendFrag fragment = new HomeRecommendFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returning true registers this fragment for events, which onRefreshEvent relies on.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.frag_home_nearby;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mRefreshLayout = (SmartRefreshLayout) findById(R.id.refreshLayout);
        mRecycleView = (RecyclerView) findById(R.id.recycle_view);
        mEmptyLayout = findById(R.id.empty_layout);

        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecycleView.setLayoutManager(linearLayoutManager);
        snapHelper.attachToRecyclerView(mRecycleView);

        // The flag is evaluated once, when the views are created. Short-circuiting means
        // getUserInfo() is only called for a logged-in user.
        mFullContentAdapter = new FullContentAdapter(UserConfig.isLogin() && UserConfig.getUserInfo().isMale());
        mRecycleView.getItemAnimator().setChangeDuration(0);
        mRecycleView.setAdapter(mFullContentAdapter);

        // The play band spans 180dp above and below the vertical screen centre. For example, a
        // 1920px-high screen at density 3 (180dp = 540px) gives a band from 420 to 1500.
        int playTop = (int) DensityUtil.getHeightInPx() / 2 - DensityUtil.dip2px(180);
        int playBottom = (int) DensityUtil.getHeightInPx() / 2 + DensityUtil.dip2px(180);
        mCalculatorHelper = new ScrollCalculatorHelper(R.id.video_player, playTop, playBottom);

        mFullContentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press offers a dislike dialog for the item's uuid. Returning true
                // consumes the press, so no click follows it.
                MixItemDetail mixItemDetail = mFullContentAdapter.getItem(position);
                if (mixItemDetail != null) {
                    NotificationTipDialogHelper.showUnLikeDialog(mActivity, mixItemDetail.getUuid());
                }
                return true;
            }
        });
        mFullContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logged-out users go to the gender-choice screen, which is given the package and
                // main activity class name; logged-in users open the item owner's detail screen.
                if (!UserConfig.isLogin()) {
                    mActivity.startActivity(DadaGenderChooseAct.newIntent(mActivity, mActivity.getPackageName(), BaseApp.getInst().getMainActivityClassName()));
                } else {
                    MixItemDetail mixItemDetail = mFullContentAdapter.getItem(position);
                    if (mixItemDetail != null) {
                        startActivity(DadaUserDetailAct.newIntent(mActivity, mixItemDetail.getUser().getUuid()));
                    }
                }
            }
        });
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The scroll helper receives both scroll-state changes and scroll offsets, so it
                // can start or stop the player that falls inside the play band.
                mCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                mCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem);
                // Load-more starts when the list holds more than 20 items and the third-from-last
                // item is the only visible one. With 30 items, lastIndex is 27, so both the first
                // and last visible positions must be 27. The fires repeat while scrolling, but
                // mLoadingMore turns the extra calls away.
                int lastIndex = mFullContentAdapter.getData().size() - 3;
                if (mFullContentAdapter.getData().size() > 20 && firstVisibleItem == (lastIndex) && lastVisibleItem == (lastIndex)) {
                    getData(false);
                }
            }
        });
        mRecycleView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // When a recycled row holds the manager's current player, that player is released
                // so it stops playing in a reused view. The cast assumes every holder is a
                // BaseViewHolder.
                final NiceVideoPlayer niceVideoPlayer = ((BaseViewHolder) holder).getView(R.id.video_player);
                if (niceVideoPlayer == NiceVideoPlayerManager.instance()
                        .getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
            }
        });
        mRecycleView.setItemAnimator(new NoAlphaItemAnimator());
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));
        // The list stays fixed while the header and footer show, and there is no automatic
        // load-more or over-scroll bounce. Paging therefore comes only from a manual pull or the
        // scroll listener.
        mRefreshLayout.setEnableHeaderTranslationContent(false);
        mRefreshLayout.setEnableFooterTranslationContent(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableOverScrollBounce(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData(true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData(false);
            }
        });

        // The guide appears once: the flag is saved before the popup opens. The 500ms delay gives
        // the list time to attach.
        if (!AppConfig.showDadaHomeGuide()) {
            mRecycleView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppConfig.setDadaHomeGuide();
                    new GuidePopup(mActivity, R.drawable.dada_guide_home_action_tip, R.drawable.dada_guide_post_feed).showPopupWindow();
                }
            }, 500);
        }
    }

    /**
     * If the first visible row already holds the manager's current player, that player is resumed.
     * Otherwise the row is marked for autoplay and rebound so the adapter starts it. The adapter
     * check skips the call before the views exist.
     */
    public void playCurrent() {
        if (mFullContentAdapter != null) {
            LinearLayoutManager manager = (LinearLayoutManager) mRecycleView.getLayoutManager();
            int index = manager.findFirstVisibleItemPosition();
            View view = manager.findViewByPosition(manager.findFirstVisibleItemPosition());
            if (view != null) {
                final NiceVideoPlayer niceVideoPlayer = view.findViewById(R.id.video_player);
                if (niceVideoPlayer == NiceVideoPlayerManager.instance()
                        .getCurrentNiceVideoPlayer()) {
                    NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
                    return;
                }
            }
            mFullContentAdapter.setAutoPlayIndex(index);
            mFullContentAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        // autoRefresh fires the refresh listener, which in turn calls getData(true) for the first
        // page.
        mRefreshLayout.autoRefresh();
    }

    /**
     * A refresh always runs; a load-more returns early while another is in flight. previousPage is
     * read before getCurrentPage moves the counter, so a failed refresh can put it back. For
     * example, with page 4 shown, a refresh sets the page to 1; if it fails while data remains,
     * the page returns to 4 and the next load-more asks for page 5.
     */
    protected void getData(final boolean refresh) {
        if (!refresh) {
            if (mLoadingMore) {
                return;
            }
            mLoadingMore = true;
        }
        mEmptyLayout.setVisibility(View.GONE);
        final int previousPage = mCurrentPage;
        AppApi.getFeedListByPage("ddd", getCurrentPage(refresh), BaseAppCons.PAGE_SIZE, new BaseCallback<MixItemDetailList>() {
            @Override
            public void onSuccess(MixItemDetailList streamList) {
                // A non-empty page either replaces the list and autoplays item 0 (refresh) or is
                // appended (load-more). loadComplete runs first, so the spinner stops before the
                // list changes.
                if (streamList != null && !CommonOtherUtils.isEmpty(streamList.getList())) {
                    loadComplete(refresh);
                    if (refresh) {
                        mFullContentAdapter.setAutoPlayIndex(0);
                        mFullContentAdapter.setNewData(streamList.getList());
                    } else {
                        mFullContentAdapter.addData(streamList.getList());
                    }
                } else {
                    loadComplete(refresh);
                    // After an empty load-more the page is decremented, e.g. 4 becomes 5 for the
                    // request and then 4 again. An empty refresh keeps any current list and
                    // restores the page; with no data it shows the empty view and the page stays
                    // 1.
                    if (!refresh) {
                        mCurrentPage--;
                    } else if (!CommonOtherUtils.isEmpty(mFullContentAdapter.getData())) {
                        mCurrentPage = previousPage;
                    } else {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The same rollback applies on error. Here loadComplete runs afterwards, but it
                // must run on every path, or mLoadingMore stays set and load-more is blocked for
                // good.
                if (!refresh) {
                    mCurrentPage--;
                } else if (!CommonOtherUtils.isEmpty(mFullContentAdapter.getData())) {
                    mCurrentPage = previousPage;
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
                loadComplete(refresh);
            }
        });
    }

    /**
     * This mutates state rather than just reading it: a refresh resets the page to 1, and anything
     * else advances it by one.
     */
    private int getCurrentPage(boolean isRefresh) {
        if (isRefresh) {
            mCurrentPage = 1;
        } else {
            mCurrentPage++;
        }
        return mCurrentPage;
    }

    /**
     * Returns the last loaded item's uuid. It returns an empty string for a refresh, a missing
     * adapter, an empty list or a null last item.
     */
    private String getCursorId(boolean isRefresh) {
        if (isRefresh || mFullContentAdapter == null || CommonOtherUtils.isEmpty(mFullContentAdapter.getData())) {
            return "";
        }
        String id = "";
        MixItemDetail mixItemDetail = mFullContentAdapter.getItem(mFullContentAdapter.getData().size() - 1);
        if (mixItemDetail == null) {
            return id;
        } else {
            id = mixItemDetail.getUuid();
        }
        return id;
    }

    /**
     * A refresh closes the header. A load-more clears the in-flight guard and closes the footer.
     */
    private void loadComplete(boolean isRefresh) {
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mLoadingMore = false;
            mRefreshLayout.finishLoadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshListEvent refreshListEvent) {
        // Only "FeedRecommend" events act. A null refresh layout means the views are not built
        // yet, so the event is ignored. Setting the autoplay index to 0 before refreshing makes
        // the top item play.
        if (TextUtils.equals(refreshListEvent.getType(), "FeedRecommend") && mRefreshLayout != null) {
            mRecycleView.scrollToPosition(0);
            mFullContentAdapter.setAutoPlayIndex(0);
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        LogUtil.d();
        // Becoming visible resumes the current player or starts the first visible item.
        playCurrent();
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        LogUtil.d();
        // The single player is suspended rather than released, so playCurrent can resume it when
        // the fragment becomes visible again.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }
}
