/*
 * Hosts the address picker. It reads coordinates, a city and the previously chosen row index from
 * its launching intent. It then places an AddressSelectFrag built from those same values into
 * fl_content. The fragment sets this activity's result and finishes it, so callers get "result"
 * and "position" back only when they started it for a result.
 */
package com.seldeno.baseapplib.module.content.address;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;

/**
 * 地址选择界面
 */

public class AddressSelectAct extends BaseActivity {

    private double latitude;
    private double longitude;
    private String mCity = "北京";
    private int lastPosition;

    /**
     * The extra keys written here must match the ones handleArgs reads; the returned intent is not
     * started here.
     */
    public static Intent newIntent(Context pContext, double latitude, double longitude, String city, int position) {
        Intent intent = new Intent(pContext, AddressSelectAct.class);

        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("city", city);
        intent.putExtra("lastPosition", position);
        return intent;
    }

    @Override
    protected void handleArgs(Intent pIntent) {
        super.handleArgs(pIntent);
        latitude = pIntent.getDoubleExtra("latitude", 0);
        longitude = pIntent.getDoubleExtra("longitude", 0);
        // A missing extra makes this null and replaces the default; the fragment's getString with
        // a default turns that null back into "北京".
        mCity = pIntent.getStringExtra("city");
        lastPosition = pIntent.getIntExtra("lastPosition", 0);
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_account_history;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        FragmentManager fm = getSupportFragmentManager();
        // replace swaps out any fragment already in fl_content. commitAllowingStateLoss does not
        // throw if the activity state was already saved, though the transaction can then be lost
        // on restore.
        fm.beginTransaction().replace(R.id.fl_content,
                AddressSelectFrag.newInstance(latitude, longitude, mCity, lastPosition)).commitAllowingStateLoss();
    }
}
