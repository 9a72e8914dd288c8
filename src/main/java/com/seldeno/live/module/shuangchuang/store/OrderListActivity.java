/*
 * Hosts the order list by placing a new `OrderListFragment` into the frame container of a shared
 * single-container layout; the fragment supplies its own title bar, paging and navigation.
 */
package com.seldeno.live.module.shuangchuang.store;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.live.R;

public class OrderListActivity extends BaseActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_framelayout;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // `replace` puts exactly one list fragment into the container each time views are
        // initialised.
        fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, OrderListFragment.newInstance()).commit();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, OrderListActivity.class);
    }
}
