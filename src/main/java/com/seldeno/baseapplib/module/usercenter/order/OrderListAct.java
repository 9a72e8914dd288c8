/*
 * Activity whose only behavior here is supplying its layout to BaseActivity.
 */
package com.seldeno.baseapplib.module.usercenter.order;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;

public class OrderListAct extends BaseActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_tab_in_title_game;
    }
}
