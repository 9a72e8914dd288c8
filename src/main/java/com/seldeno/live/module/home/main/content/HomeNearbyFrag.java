/*
 * Shows a vertical, one-item-per-page feed of nearby content whose rows hold a video that
 * autoplays as the user pages through. On first load it checks location permissions, takes a
 * single location fix, stores it and hands its coordinates to the adapter, then starts a refresh
 * that fetches page 1 with that latitude and longitude, or 0 when there is no fix. More pages come
 * from the footer or from reaching the third-from-last item; mLoadPageNum is advanced before each
 * request and restored when the request fails or returns nothing. Visibility callbacks resume or
 * suspend the one shared video player, and event-bus events restart the refresh or the location
 * step.
 */
package com.seldeno.live.module.home.main.content;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.MixItemDetailList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.RefreshListEvent;
import com.seldeno.baseapplib.common.helpers.dialog.NotificationTipDialogHelper;
import com.seldeno.baseapplib.module.content.dada.adapter.FullContentAdapter;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.baseapplib.module.usercenter.profile.dada.me.DadaUserDetailAct;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LocationUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.recycle_multi.animation.NoAlphaItemAnimator;
import com.seldeno.live.R;
import com.seldeno.live.bean.event.LocationPermissionEvent;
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

public class HomeNearbyFrag extends BaseFragment {

    /**
     * Request code sent with the location permission request in checkPermission.
     */
    public static final int LOCATION_PERMISSION_REQUEST = 99;

    public static HomeNearbyFrag newInstance() {
        Bundle args = new Bundle();
        HomeNearbyFrag fragment = new HomeNearbyFrag();
        fragment.setArguments(args);
        return fragment;
    }

    private FullContentAdapter mFullContentAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycleView;
    private View mEmptyLayout;
    /**
     * Page number of the most recent request, starting at 1; getLoadPageNum changes it before a
     * request is sent, and the callbacks in getData roll it back.
     */
    private int mLoadPageNum = 1;
    /**
     * True while a load-more request is in flight; it is cleared only by loadComplete(false), and
     * refresh requests ignore it.
     */
    private boolean mLoadingMore;
    private ScrollCalculatorHelper mCalculatorHelper;
    /**
     * Last successful location fix, or null when the fix failed; getData then sends 0 for both
     * coordinates.
     */
    private AMapLocation mMapLocation;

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

        // With a vertical LinearLayoutManager, the snap helper settles scrolling on one item at a
        // time, which the prefetch check in onScrolled relies on.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecycleView.setLayoutManager(linearLayoutManager);
        snapHelper.attachToRecyclerView(mRecycleView);
        // The adapter flag is true only for a logged-in male user and is read once here, so
        // logging in later does not change it for this adapter.
        mFullContentAdapter = new FullContentAdapter(UserConfig.isLogin() && UserConfig.getUserInfo().isMale());
        mRecycleView.getItemAnimator().setChangeDuration(0);
        mFullContentAdapter.setShowDistance(true);
        mRecycleView.setAdapter(mFullContentAdapter);

        mFullContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logged-out users go to the gender chooser, which is given the package and main
                // activity class name, instead of the user detail screen.
                if (!UserConfig.isLogin()) {
                    mActivity.startActivity(DadaGenderChooseAct.newIntent(mActivity, mActivity.getPackageName(), BaseApp.getInst().getMainActivityClassName()));
                } else {
                    // The null check covers positions with no backing item.
                    MixItemDetail item = mFullContentAdapter.getItem(position);
                    if (item != null) {
                        startActivity(DadaUserDetailAct.newIntent(mActivity, item.getUser().getUuid()));
                    }
                }
            }
        });

        mFullContentAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                MixItemDetail item = mFullContentAdapter.getItem(position);
                if (item != null) {
                    // The dialog is keyed by the item's uuid, not the user's; returning true
                    // consumes the long press so no click follows it.
                    NotificationTipDialogHelper.showUnLikeDialog(mActivity, item.getUuid());
                }
                return true;
            }
        });

        // The play band spans 180dp above and below the screen center; for example, a 1920px-tall
        // screen at density 3 gives 960 − 540 = 420 and 960 + 540 = 1500.
        int playTop = (int) DensityUtil.getHeightInPx() / 2 - DensityUtil.dip2px(180);
        int playBottom = (int) DensityUtil.getHeightInPx() / 2 + DensityUtil.dip2px(180);
        mCalculatorHelper = new ScrollCalculatorHelper(R.id.video_player, playTop, playBottom);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int firstVisibleItem, lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Forwarded so the helper can choose which row in the play band plays once
                // scrolling changes state.
                mCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                mCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem);
                // Prefetch fires only with more than 20 items and when the single visible item is
                // third from last; with 25 items lastIndex is 22. Repeated onScrolled calls at
                // that spot are absorbed by the mLoadingMore guard.
                int lastIndex = mFullContentAdapter.getData().size() - 3;
                if (mFullContentAdapter.getData().size() > 20 && firstVisibleItem == lastIndex && lastVisibleItem == lastIndex) {
                    getData(false);
                }
            }
        });
        mRecycleView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                // Releases the shared player only when the recycled row owns the current one, so a
                // row leaving the screen does not keep playing.
                NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) ((BaseViewHolder) holder).getView(R.id.video_player);
                if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer())
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();

            }
        });
        mRecycleView.setItemAnimator(new NoAlphaItemAnimator());

        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));
        mRefreshLayout.setEnableHeaderTranslationContent(false);
        mRefreshLayout.setEnableFooterTranslationContent(false);
        mRefreshLayout.setEnableScrollContentWhenLoaded(false);
        mRefreshLayout.setEnableOverScrollBounce(false);
        // Both pull-down and every autoRefresh call in this class reach getData(true).
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData(true);
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData(false);
            }
        });
    }

    /**
     * If the top visible row already holds the current player, it is resumed. Otherwise that
     * position becomes the autoplay index and is rebound so the adapter starts it. The same
     * fallback runs when the row has no laid-out view yet.
     */
    public void playCurrent() {
        if (mFullContentAdapter != null) {
            LinearLayoutManager manager = (LinearLayoutManager) mRecycleView.getLayoutManager();
            if (manager != null) {
                final int firstPosition = manager.findFirstVisibleItemPosition();
                View viewByPosition = manager.findViewByPosition(manager.findFirstVisibleItemPosition());
                if (viewByPosition != null) {
                    NiceVideoPlayer niceVideoPlayer = (NiceVideoPlayer) viewByPosition.findViewById(R.id.video_player);
                    if (niceVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
                        NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
                    } else {
                        mFullContentAdapter.setAutoPlayIndex(firstPosition);
                        mFullContentAdapter.notifyItemChanged(firstPosition);
                    }
                } else {
                    mFullContentAdapter.setAutoPlayIndex(firstPosition);
                    mFullContentAdapter.notifyItemChanged(firstPosition);
                }
            }
        }
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        checkPermission();
    }

    @Override
    public void onDestroy() {
        // Stops the location client in case the fragment is destroyed before a fix arrives.
        super.onDestroy();
        LocationUtil.getInstance().destroyLocation();
    }

    /**
     * A refresh always proceeds, even while a load-more is pending; a load-more is dropped if
     * another is already running.
     */
    protected void getData(final boolean refresh) {
        if (!refresh) {
            if (mLoadingMore) {
                return;
            }
            mLoadingMore = true;
        }
        mEmptyLayout.setVisibility(View.GONE);
        double lng = mMapLocation == null ? 0 : mMapLocation.getLongitude();
        double lat = mMapLocation == null ? 0 : mMapLocation.getLatitude();
        // Captured before getLoadPageNum changes the page. For example, if a refresh from page 3
        // fails while items are shown, the page goes back to 3, so the next load-more asks for
        // page 4.
        final int previousPage = mLoadPageNum;
        DadaApi.getNearByFeedList("near_by", getLoadPageNum(refresh), BaseAppCons.PAGE_SIZE, lat, lng, new BaseCallback<MixItemDetailList>() {
            @Override
            public void onSuccess(MixItemDetailList streamList) {
                loadComplete(refresh);
                // On an empty reply, a load-more rolls the page back. A refresh keeps any items
                // already shown, with their page number, and reveals the empty layout only when
                // the adapter holds nothing.
                if (streamList == null || CommonOtherUtils.isEmpty(streamList.getList())) {
                    if (!refresh) {
                        mLoadPageNum--;
                    } else {
                        if (CommonOtherUtils.isEmpty(mFullContentAdapter.getData())) {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            mLoadPageNum = previousPage;
                        }
                    }
                } else {
                    // A refresh replaces the list; a load-more appends to it.
                    if (refresh) {
                        mFullContentAdapter.setNewData(streamList.getList());
                    } else {
                        mFullContentAdapter.addData(streamList.getList());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Uses the same page bookkeeping as the empty reply, after showing the server
                // message.
                showMsg(msg);
                loadComplete(refresh);
                if (refresh) {
                    if (CommonOtherUtils.isEmpty(mFullContentAdapter.getData())) {
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mLoadPageNum = previousPage;
                    }
                } else {
                    // A failed load-more steps back, for example 4 back to 3, so the next attempt
                    // asks for page 4 again.
                    mLoadPageNum--;
                }
            }
        });
    }

    /**
     * Changes the page before the request is sent: a refresh resets it to 1 and a load-more adds
     * 1.
     */
    private int getLoadPageNum(boolean refresh) {
        if (refresh) {
            mLoadPageNum = 1;
        } else {
            mLoadPageNum++;
        }
        return mLoadPageNum;
    }

    /**
     * Only the load-more branch clears mLoadingMore, which matches the guard in getData.
     */
    private void loadComplete(boolean isRefresh) {
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mLoadingMore = false;
            mRefreshLayout.finishLoadMore();
        }
    }

    private void checkPermission() {
        // Both coarse and fine location must be granted; otherwise both are requested, and this
        // branch starts no fetch itself.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            showMsg("定位中...");
            getLocation();
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        }
    }

    private void getLocation() {
        // Handles one fix and then destroys the client, so at most one callback triggers a
        // refresh. Posting to the layout queues autoRefresh on the view's thread.
        LocationUtil.getInstance().startLocation(mActivity, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogUtil.e(aMapLocation);
                if (aMapLocation != null) {
                    // An error code of 0 means success; the coordinates also go to the adapter for
                    // its distance display. Any other code clears the stored fix.
                    if (aMapLocation.getErrorCode() == 0) {
                        mMapLocation = aMapLocation;
                        if (mFullContentAdapter != null) {
                            mFullContentAdapter.setLat(aMapLocation.getLatitude());
                            mFullContentAdapter.setLongt(aMapLocation.getLongitude());
                        }
                    } else {
                        mMapLocation = null;
                    }
                } else {
                    mMapLocation = null;
                }
                mRefreshLayout.getLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.autoRefresh();
                    }
                });
                LocationUtil.getInstance().destroyLocation();
            }
        });
    }

    /**
     * Reacts only to the "NearbyRecommend" type, and only once views exist. It scrolls to the top
     * and sets autoplay to index 0 so the first item of the new data plays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshListEvent refreshListEvent) {
        if (TextUtils.equals(refreshListEvent.getType(), "NearbyRecommend") && mRefreshLayout != null) {
            mRecycleView.scrollToPosition(0);
            mFullContentAdapter.setAutoPlayIndex(0);
            mRefreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationPermChange(LocationPermissionEvent event) {
        if (event != null) {
            if (event.isPermissionGranted()) {
                getLocation();
            } else {
                showMsg("请开启位置权限，以便更准确的推荐");
                mRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        playCurrent();
        LogUtil.e();
    }

    @Override
    protected void onInVisible() {
        super.onInVisible();
        LogUtil.e();
        // Suspends the shared player so video does not keep playing while the fragment is hidden.
        NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
    }
}
