/*
 * Hosts the cashier login screen: the activity uses a generic fragment-container layout and, once
 * its views are set up, places a new LoginFragment in it. newIntent builds the launch intent for
 * callers.
 */
package com.seldeno.live.module.cashier.user;

import android.content.Context;
import android.content.Intent;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.user.fragment.LoginFragment;

public class CashierLoginActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, CashierLoginActivity.class);
    }

    @Override
    protected int getLayoutResID() {
        // 收银登录页
        return R.layout.base_lib_fragment_container;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // commitAllowingStateLoss lets the replace proceed even after the activity's state has
        // been saved, at the cost of this transaction not being kept in that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, LoginFragment.newInstance()).commitAllowingStateLoss();
    }
}
