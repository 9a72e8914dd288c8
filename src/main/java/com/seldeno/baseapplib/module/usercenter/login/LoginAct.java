/*
 * A login screen that signs the user in with a phone number and SMS code, or through WeChat
 * authorization. Typing in either field re-checks both field lengths to enable the login button.
 * The send-code button checks the phone and domain, requests a code and starts a 60-second
 * countdown. Both login paths refresh start data first and then call the login API whatever the
 * refresh outcome. They meet in loginSuccess or loginError, and a saved domain that passes
 * HttpUtils.checkUrl is needed before any network call.
 */
package com.seldeno.baseapplib.module.usercenter.login;

import aegis.seldeno.paylib.ConstantKeys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.SmsCode;
import com.seldeno.baseapplib.beans.StartData;
import com.seldeno.baseapplib.beans.user.LoginInfo;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.helpers.StartRefreshHelper;
import com.seldeno.baseapplib.common.helpers.dialog.EditDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.module.message.im.ui.customview.DialogActivity;
import com.seldeno.baseapplib.module.usercenter.login.third.LoginApi;
import com.seldeno.baseapplib.module.usercenter.login.third.OnLoginListener;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.HttpUtils;
import com.seldeno.baseapplib.net.IBaseNetCode;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ValidateUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.CountDownTimer;
import com.seldeno.commonlib.widget.TitleBar;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Locale;

/**
 * The activity is its own click listener and text watcher, so onClick branches on view ids and
 * afterTextChanged runs for edits to either input field.
 */
public class LoginAct extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Package and activity class name launched after a successful login; they are also forwarded
     * to EditUserInfoAct when the profile is empty, and are null if the extras are absent.
     */
    private String mPkgName;
    private String mActName;

    private TitleBar mTitleBar;

    private EditText mEtTel;
    private TextView mBtnSendCode;
    private EditText mEtVerifyCode;
    private Button mBtnLogin;
    private ImageView mIvWechatLogin;
    private AppCompatCheckedTextView mTvAgreementCheck;
    private TextView mTvAgreementTip;
    private FrameLayout mFlThirdLoginTop;
    private LinearLayout mLlThirdLoginContainer;

    /**
     * Created lazily on the first send, reused for later sends, and cancelled and nulled in
     * onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    private boolean mCanChangeDomain = false;

    /**
     * The intent built here never sets can_change_domain, so the domain editor stays hidden unless
     * a caller adds that extra itself.
     */
    public static Intent newIntent(Context context, String pkgName, String actName) {
        Intent intent = new Intent(context, LoginAct.class);
        intent.putExtra("packageName", pkgName);
        intent.putExtra("activityName", actName);
        return intent;
    }

    @Override
    protected void handleArgs(Intent bundle) {
        super.handleArgs(bundle);
        mPkgName = bundle.getStringExtra("packageName");
        mActName = bundle.getStringExtra("activityName");
        // The OR means a true value already held is never reset to false by a later intent without
        // the extra.
        mCanChangeDomain = mCanChangeDomain || bundle.getBooleanExtra("can_change_domain", false);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_login_main;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // Seeds a default domain when none is saved, so the checkUrl calls before sending a code
        // or logging in have a value to check.
        if (TextUtils.isEmpty(AppConfig.getDomain()))
            AppConfig.saveDomain("http://login-service.example");
        initTitle();
        initViews();
    }

    private void initViews() {
        mEtTel = findViewById(R.id.et_tel);
        mBtnSendCode = findViewById(R.id.btn_send_code);
        mEtVerifyCode = findViewById(R.id.et_verify_code);
        mBtnLogin = findViewById(R.id.btn_login);
        mIvWechatLogin = findViewById(R.id.iv_wexin_login);
        mTvAgreementCheck = findViewById(R.id.tv_agreement_check);
        mTvAgreementTip = findViewById(R.id.tv_agreement_tip);
        mFlThirdLoginTop = findViewById(R.id.fl_third_login_top);
        mLlThirdLoginContainer = findViewById(R.id.ll_third_login_container);

        TextView tvChangeDomain = findViewById(R.id.tv_change_domain);
        tvChangeDomain.setVisibility(mCanChangeDomain ? View.VISIBLE : View.GONE);

        mFlThirdLoginTop.setVisibility(View.VISIBLE);
        mLlThirdLoginContainer.setVisibility(View.VISIBLE);
        // The button starts disabled and greyed, with the same color afterTextChanged uses for its
        // disabled state, until both fields reach their required lengths.
        mBtnLogin.setEnabled(false);
        mBtnLogin.setTextColor(getResources().getColor(R.color.util_lib_white_a40));

        // One listener for all six views; the domain view is registered even when it is hidden.
        setOnViewClickListener(this, mBtnSendCode, mBtnLogin, mIvWechatLogin, mTvAgreementTip, mTvAgreementCheck, tvChangeDomain);
        addTextWatchListener(this, mEtTel, mEtVerifyCode);
    }

    private void initTitle() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle("登录");
        // This flag picks a white title bar with dark title and back icon; otherwise only the
        // title color and icon are set, over the layout's background.
        if (BaseAppCons.IS_SHUANGCHUANG) {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            mTitleBar.setTitleColor(Color.parseColor("#333333"));
            mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
        } else {
            mTitleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
            mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        }
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_login) { //登陆
            validate2login(mEtTel.getText().toString().trim(), mEtVerifyCode.getText().toString().trim());
        } else if (viewId == R.id.iv_wexin_login) { //微信登录
            thirdAuth(Wechat.NAME);
        } else if (viewId == R.id.btn_send_code) { //发送验证码
            validate2sendSmsCode(mEtTel.getText().toString().trim());
        } else if (viewId == R.id.tv_agreement_check) { //协议选中
            // The agreement box is toggled by hand here; both phone login and WeChat login refuse
            // to proceed while it is unchecked.
            mTvAgreementCheck.setChecked(!mTvAgreementCheck.isChecked());
        } else if (viewId == R.id.tv_agreement_tip) { //协议
            startActivity(WebViewActivity.newIntent(this, "用户服务协议", Api.H5_USER_AGREEMENT));
        } else if (viewId == R.id.tv_change_domain) { //修改域名
            EditDialogHelper.showEditDialog(this, "修改域名",
                    "请输入http:// 或 https://开头的域名", AppConfig.getDomain(), new EditDialogHelper.OnEditDialogListener() {

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onConfirmed(String content, BottomDialog dialog) {
                            // Empty input shows a message and leaves the dialog open; only a
                            // non-empty entry dismisses it.
                            if (TextUtils.isEmpty(content)) {
                                showMsg("请输入具体的域名地址");
                            } else {
                                CacheData.clearAll();
                                AppConfig.saveDomain(content.replaceAll(" ", ""));
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }

    private void validate2sendSmsCode(String phone) {
        if (!ValidateUtil.validatePhoneNum(phone)) {
            showMsg(getString(R.string.base_lib_toast_phone_num_error));
        } else {
            sendSmsCode(phone);
        }
    }

    /**
     * The countdown starts right after the request is issued, not when it succeeds, so the button
     * is disabled while the request is pending; an error calls resetSendBtn, which cancels the
     * countdown and re-enables it.
     */
    private void sendSmsCode(String phone) {
        if (!HttpUtils.checkUrl(AppConfig.getDomain())) {
            showMsg("URL不合法，请检查URL");
        } else {
            Api.sendVerifyCode("send_sms_code", true, phone, new BaseCallback<SmsCode>() {

                @Override
                public void onSuccess(SmsCode response) {
                    mEtTel.clearFocus();
                    mEtVerifyCode.requestFocus();
                    showMsg(getString(R.string.base_send_sms_code_success));
                }

                @Override
                public void onError(int errorCode, String msg) {
                    // An error code of -1 shows the returned message as is; any other code shows
                    // the generic failure text.
                    if (-1 == errorCode)
                        showMsg(msg);
                    else
                        showMsg(getString(R.string.base_send_sms_code_failed));
                    resetSendBtn();
                }
            });
            startTick();
        }
    }

    /**
     * Runs 60000 ms with 1000 ms ticks; the label shows whole seconds by integer division, so
     * 59500 ms left displays as "59 (s)".
     */
    private void startTick() {
        if (mCountDownTimer == null)
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    mBtnSendCode.setText(String.format(Locale.CHINA, "%d (s)", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    resetSendBtn();
                }
            };
        mBtnSendCode.setEnabled(false);
        mCountDownTimer.start();
    }

    /**
     * Shared by the countdown's onFinish and the send error path; cancelling first stops later
     * ticks from overwriting the restored label.
     */
    private void resetSendBtn() {
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        mBtnSendCode.setEnabled(true);
        mBtnSendCode.setText(getString(R.string.base_lib_text_send_verify_code));
    }

    /**
     * Checks run in order (phone format, non-empty code, agreement, domain URL), and the first
     * failure shows its message and stops. Only emptiness is checked for the code here, while the
     * button itself needs exactly 6 characters.
     */
    private void validate2login(final String phone, final String verifyCode) {
        if (!ValidateUtil.validatePhoneNum(phone)) {
            showMsg(getString(R.string.base_lib_toast_phone_num_error));

        } else if (TextUtils.isEmpty(verifyCode)) {
            showMsg(getString(R.string.base_lib_toast_sms_code_error));

        } else if (!mTvAgreementCheck.isChecked()) {
            showMsg(getString(R.string.base_agreement_not_checked));

        } else if (!HttpUtils.checkUrl(AppConfig.getDomain())) {
            showMsg("URL不合法，请检查URL");

        } else {
            // The progress dialog shown here is hidden in loginSuccess or loginError, which every
            // login outcome reaches.
            showDialog("登录中");
            // Both callbacks go on to login, so a failed start-data refresh never blocks signing
            // in.
            StartRefreshHelper.refreshData(new CallBack<StartData>() {

                @Override
                public void onSuccess(StartData response) {
                    login(phone, verifyCode);
                }

                @Override
                public void onError(int code, String error) {
                    login(phone, verifyCode);
                }
            });
        }
    }

    private void login(String phone, String verifyCode) {
        // The "login" tag matches one of the tags returned by getShouldCancelledTags.
        Api.login("login", phone, verifyCode, new BaseCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo response) {
                loginSuccess(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                loginError(errorCode, msg);
            }
        });
    }

    /**
     * Apart from the agreement check, this always checks that WeChat is installed, whatever
     * thirdName is; onClick only passes Wechat.NAME.
     */
    private void thirdAuth(String thirdName) {
        if (!mTvAgreementCheck.isChecked()) {
            showMsg(getString(R.string.base_agreement_not_checked));
        } else {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, ConstantKeys.WxPay.APP_ID);
            if (!wxApi.isWXAppInstalled()) {
                showMsg(getString(R.string.base_send_wexin_not_installed));
            } else {
                showDialog("授权登录中...");
                LoginApi apiUtil = new LoginApi();
                apiUtil.setPlatform(thirdName);
                apiUtil.setOnLoginListener(new OnLoginListener() {

                    @Override
                    public boolean onLogin(final String platformName, final HashMap<String, Object> res) {
                        StartRefreshHelper.refreshData(new CallBack<StartData>() {

                            @Override
                            public void onSuccess(StartData response) {
                                thirdLogin(ShareSDK.getPlatform(platformName));
                            }

                            @Override
                            public void onError(int code, String msg) {
                                thirdLogin(ShareSDK.getPlatform(platformName));
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onRegister(String platformName, HashMap<String, Object> res) {
                        hideDialog();
                        return true;
                    }

                    @Override
                    public void onError(String msg) {
                        // Authorization errors pass -1 as the code, so they can never trigger the
                        // disabled-account dialog in loginError.
                        loginError(-1, msg);
                    }

                });
                apiUtil.login(this);
            }
        }
    }

    /**
     * Maps the platform name to the server id: Wechat gives "weixin", QQ gives "qq", and any other
     * name falls back to "weibo". The user id is joined with "" so a null id is sent as the text
     * "null".
     */
    private void thirdLogin(Platform platform) {
        String platId;
        if (TextUtils.equals(platform.getName(), Wechat.NAME))
            platId = "weixin";
        else if (TextUtils.equals(platform.getName(), QQ.NAME))
            platId = "qq";
        else
            platId = "weibo";
        Api.login3third("3rdLogin", platform.getDb().getUserId() + "",
                platId, platform.getDb().getUserIcon(), platform.getDb().getUserName(),
                getUserGender(platform), new BaseCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo response) {
                        loginSuccess(response);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        loginError(errorCode, msg);
                    }
                });
    }

    private String getUserGender(Platform platform) {
        // Only "m" maps to "0"; every other value, including null or empty, maps to "1".
        return TextUtils.equals("m", platform.getDb().getUserGender()) ? "0" : "1";
    }

    /**
     * The message and dialog hiding happen for every error; only USER_DISABLE also sets the
     * disable flag and opens DialogActivity with this package and the main activity class name.
     */
    private void loginError(int errorCode, String msg) {
        showMsg(msg);
        hideDialog();
        if (errorCode == IBaseNetCode.USER_DISABLE) { //账号禁用了提示活动
            UserConfig.setDisableDialogShow(true);
            startActivity(DialogActivity.newIntent(this, "UserDisable",
                    getPackageName(), BaseApp.getInst().getMainActivityClassName()));
        }
    }

    /**
     * A null response shows an error and returns without finishing, so the user can retry.
     * Otherwise the user is saved, the keyboard hidden and RESULT_OK set. An empty profile opens
     * EditUserInfoAct without marking the user logged in; a complete profile marks login, launches
     * the target activity and starts the IM login. Both non-null branches end in finish.
     */
    private void loginSuccess(LoginInfo response) {
        hideDialog();
        if (response == null) {
            showMsg(getString(R.string.base_account_error));
            return;
        }
        //保存用户信息
        UserConfig.saveUserInfo(response.getUser(), true);
        InputMethodUtils.hide(this);
        setResult(RESULT_OK);
        if (UserConfig.profileEmpty(response.getUser())) {
            startActivity(EditUserInfoAct.newIntent(this, mPkgName, mActName));
        } else {
            showMsg(getString(R.string.base_lib_toast_login_success));
            UserConfig.setLogin(true);
            LogUtil.e("启动的主页: --- " + mActName);
            IntentsUtil.launchAppAct(this, mPkgName, mActName);
            // The application context is used because this activity finishes right after; the IM
            // result only goes to the log and does not affect the login already recorded.
            MessageLoginService.login(getApplicationContext(), response.getUser().getUuid(), response.getUser().getUserSig(), new MessageLoginService.LoginHandler() {

                @Override
                public void onSuccess() {
                    LogUtil.e("login im success");
                }

                @Override
                public void onFail(String message) {
                    LogUtil.e("login im error ---" + message);
                }
            });
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the send button after the activity is gone; nulling
        // lets a new timer be built if startTick runs again.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected String[] getShouldCancelledTags() {
        // These tags match the ones passed to Api.login and Api.login3third.
        return new String[]{"login", "3rdLogin"};
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only lengths are checked, on each edit of either field: an 11-character phone and a
        // 6-character code enable the button, and a 10-character phone disables it again. Phone
        // format is checked only when the button is clicked.
        if (11 == mEtTel.length() && 6 == mEtVerifyCode.length()) {
            mBtnLogin.setEnabled(true);
            mBtnLogin.setTextColor(getResources().getColor(R.color.util_lib_color_yellow_f5e928));
        } else {
            mBtnLogin.setEnabled(false);
            mBtnLogin.setTextColor(getResources().getColor(R.color.util_lib_white_a40));
        }
    }
}
