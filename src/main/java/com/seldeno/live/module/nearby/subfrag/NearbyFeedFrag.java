/*
 * Shows streams near the device: a refresh first checks location permissions, takes one location
 * fix, and then searches with the fix's coordinates, while a load-more searches straight away with
 * the last stored fix. Whenever permission is missing or denied, the list ends in ERROR with a tip
 * view whose button opens this app's system settings page. Returning from that page, a permission
 * result, a LocationPermissionEvent, or the page becoming visible each restart the refresh path. A
 * header above the rows shows the fix's place name or a fallback text, and the fix is kept in
 * mMapLocation, replaced only by a successful one.
 */
package com.seldeno.live.module.nearby.subfrag;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.StreamList;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LocationUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.live.R;
import com.seldeno.live.api.AppApi;
import com.seldeno.live.bean.event.LocationPermissionEvent;
import com.seldeno.live.module.home.adapter.StreamSubFeedAdapter;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyFeedFrag extends BaseRecycleFragment {
    /**
     * Request codes that tie the permission result and the settings return back to this fragment.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 0x02;
    private static final int LOCATION_SETTING_REQUEST = 0x06;
    private StreamSubFeedAdapter mRecycleAdapter;
    private TextView mTvLocation;
    /**
     * Last successful fix; it stays null until one arrives, and a failed fix later does not clear
     * it.
     */
    private AMapLocation mMapLocation;

    public static NearbyFeedFrag newInstance() {
        Bundle args = new Bundle();
        NearbyFeedFrag fragment = new NearbyFeedFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        setBottomDivider(false);
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        recycleView.setHasFixedSize(true);
        mRecycleAdapter = new StreamSubFeedAdapter();
        recycleView.setAdapter(mRecycleAdapter);
        // The header is added once here, and mTvLocation is bound as a side effect of building it.
        mRecycleAdapter.addHeaderView(getLocationView());
        mRecycleAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                jump(mRecycleAdapter.getItem(position));
            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    private View getLocationView() {
        View layoutLocation = View.inflate(mActivity, R.layout.base_lib_location_view_text, null);
        mTvLocation = (TextView) layoutLocation.findViewById(R.id.tv_location);
        return layoutLocation;
    }

    private void jump(StreamInfo item) {
        PlayerJumpHelper.jump2Player(mActivity, item, PlayerJumpHelper.getShareUrl(item));
    }

    private void checkPermission() {
        // Both coarse and fine must be granted to go straight to locating; if either is missing,
        // both are requested.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            getLocation();
        } else {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
            // The tip is shown at once, without waiting for the user's answer;
            // onRequestPermissionsResult then either restarts the refresh or keeps the tip.
            setErrorView(getLocationTipView());
            loadComplete(ERROR);
        }
    }

    private void getLocation() {
        LocationUtil.getInstance().startLocation(mActivity, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogUtil.e(aMapLocation);
                if (aMapLocation != null) {
                    // An error code of 0 is the success case; only then is the fix stored and the
                    // search started as a refresh that clears the list.
                    if (aMapLocation.getErrorCode() == 0) {
                        mMapLocation = aMapLocation;
                        if (mTvLocation != null) {
                            // The fallback text is used only when all three parts are empty. A
                            // failed fix or a null location also ends the load with EMPTY,
                            // without searching.
                            String address = mMapLocation.getCity() + mMapLocation.getDistrict() + mMapLocation.getStreet();
                            mTvLocation.setText(TextUtils.isEmpty(address)?"火星":address);
                        }
                        refreshData(true);
                    } else {
                        if (mTvLocation != null) {
                            mTvLocation.setText("火星");
                        }
                        loadComplete(EMPTY);
                    }
                } else {
                    loadComplete(EMPTY);
                    if (mTvLocation != null) {
                        mTvLocation.setText("火星");
                    }
                }
                // The locator is torn down after every callback, so each refresh gets at most one
                // fix and a new refresh starts a new one.
                LocationUtil.getInstance().destroyLocation();
            }
        });
    }

    @Override
    protected void getData(boolean refresh) {
        // Only a refresh goes through permissions and locating; the search for that page runs from
        // the location callback.
        if (refresh) {
            checkPermission();
        } else {
            refreshData(false);
        }
    }

    private void refreshData(boolean refresh) {
        if (refresh) {
            mRecycleAdapter.clearData();
        }
        // Without any fix, longitude and latitude are both sent as 0.
        AppApi.searchStream("near_by", "", mMapLocation == null ? 0 : mMapLocation.getLongitude(), mMapLocation == null ? 0 : mMapLocation.getLatitude(),
                getLoadPageNum(), 0, new BaseCallback<StreamList>() {
                    @Override
                    public void onSuccess(StreamList streamList) {
                        if (streamList == null || CommonOtherUtils.isEmpty(streamList.getList())) {
                            loadComplete(EMPTY);
                        } else {
                            mRecycleAdapter.addData(streamList.getList());
                            loadComplete(SUCCESS);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loadComplete(ERROR);
                    }
                });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Every time the page becomes visible it reloads from the top, including a new location
        // fix, but only while mActivity is set.
        if (mActivity != null) {
            showLoading();
            getData(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stops a locator that is still running when the fragment goes away before a fix
        // arrives.
        LocationUtil.getInstance().destroyLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Only the first result is read, the one for ACCESS_FINE_LOCATION as ordered in
            // checkPermission; getData(true) then runs checkPermission again, which tests both
            // permissions.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //允许申请定位权限
                showLoading();
                getData(true);
            } else {
                //拒绝定位权限
                setErrorView(getLocationTipView());
                loadComplete(ERROR);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any return from the settings page retries, since
        // permissions may have changed there.
        if (requestCode == LOCATION_SETTING_REQUEST) {
            showLoading();
            getData(true);
        }
    }

    private View getLocationTipView() {
        View layout = View.inflate(mActivity, R.layout.layout_location_perm_denied, null);
        TextView tvGoTo = (TextView) layout.findViewById(R.id.tv_go_to_set);
        tvGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent locationIntent = new Intent();
                locationIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package",
                        mActivity.getPackageName(), null);
                locationIntent.setData(uri);
                // Started for a result under LOCATION_SETTING_REQUEST so that onActivityResult
                // retries when the user returns.
                startActivityForResult(locationIntent, LOCATION_SETTING_REQUEST);
            }
        });
        return layout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationPermChange(LocationPermissionEvent event) {
        // Any non-null event restarts the refresh, whatever its contents.
        if (event != null) {
            showLoading();
            getData(true);
        }
    }
}
