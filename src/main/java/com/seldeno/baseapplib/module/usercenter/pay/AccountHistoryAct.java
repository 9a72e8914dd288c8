/*
 * Screen that hosts the account history list. newIntent builds its launch Intent, and once
 * BaseActivity sets up the views, a new AccountHistoryFrag is placed into the fl_content
 * container.
 */
package com.seldeno.baseapplib.module.usercenter.pay;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;

public class AccountHistoryAct extends BaseActivity {


    public static Intent newIntent(Context context) {
        return new Intent(context, AccountHistoryAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_account_history;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved. replace swaps out any fragment already in the container.
        fragmentManager.beginTransaction().replace(R.id.fl_content, AccountHistoryFrag.newInstance()).commitAllowingStateLoss();
    }
}
