/*
 * Cashier login form with account and password fields and a login button. A click checks both
 * fields are non-empty, shows a loading dialog, refreshes start data, and only then sends the
 * trimmed account and the MD5 of the trimmed password to the cashier login call. A returned user
 * with cashier permission is saved with token and login flag, the cashier main screen opens and
 * the host activity finishes. A user without that permission gets a centered toast and stays on
 * the form, and each error hides the dialog and shows the server message.
 */
package com.seldeno.live.module.cashier.user.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.seldeno.baseapplib.beans.StartData;
import com.seldeno.baseapplib.beans.user.LoginInfo;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.StartRefreshHelper;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.MD5;
import com.seldeno.commonlib.util.TextValidateUtils;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.live.R;
import com.seldeno.live.module.cashier.order.CashierMainActivity;

public class LoginFragment extends BaseFragment {

    private FrameLayout mFlFragmentContainer;
    private EditText mEtUserAccount;
    private EditText mEtPassword;
    private Button mBtnLogin;


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_login_large;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();

        mFlFragmentContainer = findById(R.id.fl_fragment_container);
        mEtUserAccount = findById(R.id.et_user_account);
        // The password field is the view with id et_id_card_num in this layout.
        mEtPassword = findById(R.id.et_id_card_num);
        mBtnLogin = findById(R.id.btn_login);

        // Gaining focus forces the soft keyboard open for that field, in both fields.
        mEtUserAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodUtils.showInputMethodForce(mEtUserAccount);
                }
            }
        });
        mEtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodUtils.showInputMethodForce(mEtPassword);
                }
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate2login();
            }
        });
    }

    /**
     * 验证登录
     */
    private void validate2login() {

        // Checks run in order, so with both fields empty only the account message shows.
        if (TextValidateUtils.isEmpty(mEtUserAccount)) {
            showMsg("请输入账号");
        } else if (TextValidateUtils.isEmpty(mEtPassword)) {
            showMsg("请输入密码");
        } else {
            showDialog("加载中...");
            // The login request waits for the start data refresh to succeed; a failed refresh ends
            // the attempt with its message.
            StartRefreshHelper.refreshData(new CallBack<StartData>() {
                @Override
                public void onSuccess(StartData startData) {

                    // The raw password is never sent: it is trimmed and then hashed with MD5,
                    // while the account is only trimmed.
                    Api.cashierPasswordLogin("login",mEtUserAccount.getText().toString().trim(), MD5.getMd5(mEtPassword.getText().toString().trim()), new BaseCallback<com.seldeno.baseapplib.beans.user.LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            // The dialog is hidden before the permission check, so both outcomes
                            // leave it closed.
                            hideDialog();
                            if (!loginInfo.getUser().hasCashierPermission()) {
                                ToastUtil.showShort(Gravity.CENTER, "你没有任何收银权限，请联系店长");

                            } else {
                                // The user is saved before the token and the login flag, and only
                                // then does the main screen start and the login activity finish.
                                UserConfig.saveUserInfo(loginInfo.getUser());
                                UserConfig.setToken(loginInfo.getUser().getToken());
                                UserConfig.setLogin(true);

                                startActivity(CashierMainActivity.newIntent(mActivity));
                                mActivity.finish();

                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            hideDialog();
                            showMsg(msg);
                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    // Refresh errors are handled the same way as login errors: hide the dialog,
                    // show the message.
                    hideDialog();
                    showMsg(msg);

                }
            });
        }
    }
}
