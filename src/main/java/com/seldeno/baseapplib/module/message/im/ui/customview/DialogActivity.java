/*
 * Shows a prompt whose text depends on the messageType extra, and ends the login session whichever
 * button is chosen. OK posts a LogoutEvent asking the user to sign in again. Cancel exits the app,
 * either through an event or by launching the component named in the extras. Back presses and
 * outside touches do nothing, so the two buttons are the only way out.
 */
package com.seldeno.baseapplib.module.message.im.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.im.FriendshipInfo;
import com.seldeno.baseapplib.beans.im.GroupInfo;
import com.seldeno.baseapplib.beans.im.MsgUserInfo;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.ExitAppEvent;
import com.seldeno.baseapplib.common.events.LogoutEvent;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;

public class DialogActivity extends Activity implements View.OnClickListener {
    private TextView mTvTip;
    private String mMessageType = "UserDisable";
    private String mPkgName;
    private String mActName;

    /**
     * Packs the three extras that onCreate reads back. pkgName and actName are used only by the
     * cancel path when BaseAppCons.IS_LVSHANG is false.
     */
    public static Intent newIntent(Context context, String messageType, String pkgName, String actName) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra("messageType", messageType);
        intent.putExtra("packageName", pkgName);
        intent.putExtra("activityName", actName);
        LogUtil.e(" --- " + actName);
        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);
        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mMessageType = getIntent().getStringExtra("messageType");
        mPkgName = getIntent().getStringExtra("packageName");
        mActName = getIntent().getStringExtra("activityName");

        // Any other type, including a missing extra that leaves mMessageType null, shows the
        // logout text.
        mTvTip.setText(TextUtils.equals(mMessageType, "UserDisable") ? getString(R.string.kick_user_disable) : getString(R.string.kick_logout));
        setFinishOnTouchOutside(false);
    }

    /**
     * Left empty so the back key cannot dismiss the prompt.
     */
    @Override public void onBackPressed() {

    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            startLogin();
        } else if (v.getId() == R.id.btnCancel) {
            logout();
        }
    }

    private void startLogin() {
        resetLoginStatus();
        EventHelper.post(new LogoutEvent("UserReLogin"));
        finish();
    }

    private void logout() {
        resetLoginStatus();
        if (BaseAppCons.IS_LVSHANG) {
            EventHelper.post(new ExitAppEvent("EXIT_APP"));
        } else {
            Intent intent = IntentsUtil.createComIntent(mPkgName, mActName);
            intent.putExtra("EXIT_APP", true);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Used by both buttons. It clears the dialog flag and stored user data, starts the IM logout,
     * whose callbacks only log, and clears the cached user id, friendship and group data without
     * waiting for the logout result.
     */
    private void resetLoginStatus() {
        UserConfig.setDisableDialogShow(false);
        UserConfig.logoutClearData();
        MessageLoginService.Logout(this, new MessageLoginService.LoginHandler() {
            @Override public void onSuccess() {
                LogUtil.e("im logout success");
            }

            @Override public void onFail(String msg) {
                LogUtil.e(msg);
            }
        });
        MsgUserInfo.getInstance().setId(null);
        FriendshipInfo.getInstance().clear();
        GroupInfo.getInstance().clear();
    }
}
