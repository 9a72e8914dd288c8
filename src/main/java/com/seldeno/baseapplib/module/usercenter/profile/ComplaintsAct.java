/*
 * Provides the complaints layout to BaseActivity; initViewsAndEvents is empty, so this screen sets
 * up no views or listeners of its own.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.usercenter.profile.contract.ComplaintsContract;

public class ComplaintsAct extends BaseActivity implements ComplaintsContract.View {

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_complaints;
    }

    @Override
    protected void initViewsAndEvents() {

    }
}
