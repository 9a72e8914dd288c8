/*
 * Chooses which profile screen to show for the user id passed in the intent and hosts it in
 * R.id.fl_content. An empty id shows a message and closes the screen. The signed-in user's own id
 * (UserConfig.getUid()) gets UserCenterFrag, and any other id gets OtherSpaceInfoFrag with the
 * name and customer-service id passed along.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;

public class OtherSpaceInfoAct extends BaseActivity {

    private String mUserId;
    private String mUserName;
    private String mCustomerServiceId;

    public static Intent newIntent(Context context, String userId, String userName, String customerServiceId) {
        Intent intent = new Intent(context, OtherSpaceInfoAct.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("customerServiceId", customerServiceId);
        return intent;
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_other_space_info;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mUserId = intent.getStringExtra("userId");
        mUserName = intent.getStringExtra("userName");
        mCustomerServiceId = intent.getStringExtra("customerServiceId");
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        if (TextUtils.isEmpty(mUserId)) {
            showMsg("无法查看对方详情");
            finish();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            //如果是自己就显示个人主页
            if (TextUtils.equals(mUserId, UserConfig.getUid())) {
                // commitAllowingStateLoss lets the replace go through even after the activity
                // state has been saved, at the cost of that change not being restored.
                fragmentManager.beginTransaction().replace(R.id.fl_content, UserCenterFrag.newInstance(true)).commitAllowingStateLoss();
            } else
                fragmentManager.beginTransaction().replace(R.id.fl_content, OtherSpaceInfoFrag.newInstance(mUserId, mUserName, mCustomerServiceId)).commitAllowingStateLoss();
        }
    }
}
