/*
 * Hosts NearbyContainerFrag in a single frame and turns a granted location permission into an
 * event that other code can listen for.
 */
package com.seldeno.live.module.nearby;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.live.R;
import com.seldeno.live.bean.event.LocationPermissionEvent;

/**
 * 发现页("Discover")：单独打开的附近/关注动态 NearbyContainerFrag。
 * 附近列表向本 Activity 申请定位权限(请求码 2)，授予后发 LocationPermissionEvent 让列表重新加载
 */
public class FeedMainAct extends BaseActivity {

    private static final int LOCATION_PERMISSION_REQUEST = 0x02;

    public static Intent newIntent(Context context) {
        return new Intent(context, FeedMainAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_framelayout;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // The page is attached with replace each time initViewsAndEvents runs, so the frame holds
        // one copy.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, NearbyContainerFrag.newInstance()).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this request code is handled here; other results go to the base class alone.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Starts true only when there is at least one result, so an empty array from an
            // interrupted request counts as denied, and any single denial clears it. For example,
            // {GRANTED, DENIED} posts nothing.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                EventHelper.post(new LocationPermissionEvent());
            }
        }
    }
}
