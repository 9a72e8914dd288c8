/*
 * Hosts UserCenterFrag in the fl_content container of a layout it shares with the other-space
 * page. start and newIntent take only a context, because the page carries no extras.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.content.Context;
import android.content.Intent;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;

/**
 * 个人中心页：单独打开自己的 UserCenterFrag（与 OtherSpaceInfoAct 查看自己时相同，不显示消息入口）。
 */
public class UserCenterActivity extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, UserCenterActivity.class);
    }

    public static void start(Context context) {
        context.startActivity(newIntent(context));
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_other_space_info;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // commitAllowingStateLoss does not throw if the activity state was already saved. The cost
        // is that this transaction can be lost when the state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, UserCenterFrag.newInstance(true)).commitAllowingStateLoss();
    }
}
