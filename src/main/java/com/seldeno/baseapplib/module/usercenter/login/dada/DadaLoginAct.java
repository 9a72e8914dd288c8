/*
 * Runs a login screen where a user signs in with a phone number and an SMS code, or through
 * WeChat, QQ or Weibo authorization, and then moves on to the next screen. Button taps reach
 * onClick, which checks the input and starts network calls through Api. Both login paths first
 * call StartRefreshHelper.refreshData and then log in whether that refresh succeeds or fails.
 * Every login result ends in loginSuccess or loginError, and these close the progress dialog
 * opened before the request. The package and activity names and the gender come in through the
 * launch intent, and each later screen receives them again.
 */
package com.seldeno.baseapplib.module.usercenter.login.dada;

import aegis.seldeno.paylib.ConstantKeys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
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
import com.transitionseverywhere.ChangeText;
import com.transitionseverywhere.TransitionManager;

import java.util.HashMap;
import java.util.Locale;

public class DadaLoginAct extends BaseActivity implements View.OnClickListener, TextWatcher {

    private FrameLayout mFlRoot;
    private EditText mEtTel;
    private TextView mBtnSendCode;
    private EditText mEtVerifyCode;
    private Button mBtnLogin;
    private ImageView mIvWechatLogin;
    private TitleBar mTitleBar;
    private String mPkgName;
    private String mActName;
    private int mGender;
    private boolean mCanChangeDomain = false;
    private TextView mTvSwitchGender;
    private CountDownTimer mCountDownTimer;
    private AppCompatCheckedTextView mTvAgreementCheck;
    private TextView mTvAgreementTip;
    private ViewSwitcher mViewSwitcher;
    private View mFlThirdLoginTop;
    private LinearLayout mLlThirdLoginContainer;

    /**
     * Builds the launch intent. The extra keys used here must match the ones handleArgs reads. The
     * can_change_domain flag is not set here, so a caller must add it separately to show the
     * domain editor.
     */
    public static Intent newIntent(Context context, String packageName, String activityName, int gender) {
        Intent data = new Intent(context, DadaLoginAct.class);
        data.putExtra("packageName", packageName);
        data.putExtra("activityName", activityName);
        data.putExtra("gender", gender);
        return data;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mPkgName = intent.getStringExtra("packageName");
        mActName = intent.getStringExtra("activityName");
        // A missing gender defaults to -1. initViews treats any value other than 0 as the second
        // background, so -1 behaves like 1.
        mGender = intent.getIntExtra("gender", -1);
        // Uses OR so the flag can only turn on here. Once true, a later intent without the extra
        // does not turn it off.
        mCanChangeDomain = mCanChangeDomain || intent.getBooleanExtra("can_change_domain", false);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_login_dada;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // Saves a default domain only when none is stored yet, before any view can start a
        // request. A domain the user edited earlier is kept.
        if (TextUtils.isEmpty(AppConfig.getDomain())) {
            AppConfig.saveDomain("http://app.example");
        }
        initTitle();
        initViews();
    }

    private void initViews() {
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.vs_background);
        mFlRoot = (FrameLayout) findViewById(R.id.fl_root);
        mEtTel = (EditText) findViewById(R.id.et_tel);
        mBtnSendCode = (TextView) findViewById(R.id.btn_send_code);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mIvWechatLogin = (ImageView) findViewById(R.id.iv_wexin_login);
        ImageView ivQQLogin = (ImageView) findViewById(R.id.iv_qq_login);
        ImageView ivWeiboLogin = (ImageView) findViewById(R.id.iv_weibo_login);
        mTvAgreementCheck = (AppCompatCheckedTextView) findViewById(R.id.tv_agreement_check);
        mTvAgreementTip = (TextView) findViewById(R.id.tv_agreement_tip);
        mTvSwitchGender = (TextView) findViewById(R.id.tv_switch_gender);
        mFlThirdLoginTop = findViewById(R.id.fl_third_login_top);
        mLlThirdLoginContainer = (LinearLayout) findViewById(R.id.ll_third_login_container);
        TextView tvChangeDomain = (TextView) findViewById(R.id.tv_change_domain);
        // The domain editor stays hidden unless the launch intent set can_change_domain.
        tvChangeDomain.setVisibility(mCanChangeDomain ? View.VISIBLE : View.GONE);

        mFlThirdLoginTop.setVisibility(View.VISIBLE);
        mLlThirdLoginContainer.setVisibility(View.VISIBLE);

        // Login starts disabled. afterTextChanged enables it once both fields reach valid lengths.
        mBtnLogin.setEnabled(false);
        mBtnLogin.setTextColor(getResources().getColor(R.color.util_lib_white_a40));

        // This activity is the single click listener for all these views, so onClick tells them
        // apart by view id.
        setOnViewClickListener(this, mBtnSendCode, mBtnLogin, mIvWechatLogin, mTvAgreementTip, ivQQLogin, ivWeiboLogin, mTvAgreementCheck, mTvSwitchGender, tvChangeDomain);
        addTextWatchListener(this, mEtTel, mEtVerifyCode);

        // Child 0 of the switcher is the background for gender 0. toggleGenderTip later reads
        // getDisplayedChild() to decide which way to switch, so these two must stay in sync.
        if (mGender == 0) {
            mViewSwitcher.setDisplayedChild(0);
            mTvSwitchGender.setText("点错了，其实我是女生");
        } else {
            mViewSwitcher.setDisplayedChild(1);
            mTvSwitchGender.setText("点错了，其实我是男生");
        }
        mTitleBar.setTitle(getString(R.string.dada_login_title_text));
    }

    private void initTitle() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back_yellow);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.btn_login) {
            // login
            validate2login(mEtTel.getText().toString().trim(), mEtVerifyCode.getText().toString().trim());
        } else if (viewId == R.id.iv_wexin_login) {
            // third_auth_wexin
            thirdAuth(Wechat.NAME);
        } else if (viewId == R.id.iv_qq_login) {
            // third_auth_qq
            thirdAuth(QQ.NAME);
        } else if (viewId == R.id.iv_weibo_login) {
            // third_auth_weibo
            thirdAuth(SinaWeibo.NAME);
        } else if (viewId == R.id.btn_send_code) {
            // send_verify_code
            validate2sendSmsCode(mEtTel.getText().toString().trim());
        } else if (viewId == R.id.tv_agreement_check) {
            // check/uncheck agreement
            mTvAgreementCheck.setChecked(!mTvAgreementCheck.isChecked());
        } else if (viewId == R.id.tv_switch_gender) {
            // switch gender
            toggleGenderTip();
        } else if(viewId == R.id.tv_agreement_tip) {
            startActivity(WebViewActivity.newIntent(this, "用户协议", Api.getAgreeMentH5Url()));
        } else if (viewId == R.id.tv_change_domain) {
            // The dialog prefills the current domain. onCancelled does nothing on purpose, so
            // cancelling keeps the stored domain.
            EditDialogHelper.showEditDialog(this, "修改域名", "请输入http:// 或 https://开头的域名", AppConfig.getDomain(), new EditDialogHelper.OnEditDialogListener() {
                @Override
                public void onCancelled() {

                }

                @Override
                public void onConfirmed(String content, BottomDialog dialog) {
                    // Empty input shows a message and leaves the dialog open, because dismiss is
                    // only called in the other branch.
                    if (TextUtils.isEmpty(content)) {
                        showMsg("请输入具体的域名地址");
                    } else {
                        // Cached data is cleared before the new domain is saved. All spaces are
                        // removed, not just trimmed, so input with spaces inside ends up as one
                        // unbroken string.
                        CacheData.clearAll();
                        String domain = content.replaceAll(" ", "");
                        AppConfig.saveDomain(domain);
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private void toggleGenderTip() {
        // From child 0 this leaves the screen. It opens the tip screen, passes should_finish back
        // to the caller and finishes. From child 1 it stays and animates back to child 0 with the
        // matching title and label.
        if (mViewSwitcher.getDisplayedChild() == 0) {
            startActivity(DadaFemaleTipAct.newIntent(this, mPkgName, mActName));
            InputMethodUtils.hide(this);
            Intent data = new Intent();
            data.putExtra("should_finish", true);
            setResult(Activity.RESULT_OK, data);
            finish();
            // Returns right away so nothing below runs on an activity that is already finishing.
            return;
        } else {
            mTitleBar.setTitle(getString(R.string.app_name));
            mViewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.util_lib_dialog_right_in));
            mViewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.util_lib_dialog_left_out));
            mViewSwitcher.setDisplayedChild(0);
            // Starts a delayed transition on the root before the text changes, so the new label
            // animates out and in rather than jumping.
            TransitionManager.beginDelayedTransition(mFlRoot, new ChangeText().setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN));
            mTvSwitchGender.setText("点错了，其实我是女生");
        }
    }

    private void validate2sendSmsCode(String phoneNum) {
        if (!ValidateUtil.validatePhoneNum(phoneNum)) {
            showMsg(getString(R.string.base_lib_toast_phone_num_error));
        } else {
            sendSmsCode(phoneNum);
        }
    }

    private void sendSmsCode(String phoneNum) {
        // Stops before any request if the stored domain (possibly edited by the user) does not
        // pass HttpUtils.checkUrl. In that case the countdown never starts.
        if (!HttpUtils.checkUrl(AppConfig.getDomain())) {
            showMsg("URL不合法，请检查URL");
            return;
        }
        Api.sendVerifyCode("send_sms_code", true, phoneNum, new BaseCallback<SmsCode>() {
            @Override
            public void onSuccess(SmsCode smsCode) {
                mEtTel.clearFocus();
                mEtVerifyCode.requestFocus();
                showMsg(getString(R.string.base_send_sms_code_success));
            }

            @Override
            public void onError(int errCode, String msg) {
                // errCode -1 shows the server's own message, and any other code shows a generic
                // failure. Either way the countdown is cancelled so the user can resend at once.
                if (-1 == errCode) {
                    showMsg(msg);
                } else {
                    showMsg(getString(R.string.base_send_sms_code_failed));
                }
                resetSendBtn();
            }
        });

        // The countdown starts as soon as the request is sent, without waiting for a reply. A
        // later onError undoes it through resetSendBtn.
        startTick();
    }

    private void startTick() {
        // The timer is built once and then restarted on each send. This keeps a single instance
        // that resetSendBtn and onDestroy can cancel.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    mBtnSendCode.setTextColor(getResources().getColor(R.color.util_lib_white));
                    // The label shows whole seconds left. For example, 59000 ms becomes "59 (s)"
                    // and 1500 ms becomes "1 (s)".
                    mBtnSendCode.setText(String.format(Locale.CHINA, "%d (s)", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    resetSendBtn();
                }
            };
        }
        mBtnSendCode.setEnabled(false);
        mCountDownTimer.start();
    }

    private void resetSendBtn() {
        // The timer can be null here when the first send fails before startTick runs. This check
        // makes reset work in that case too.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mBtnSendCode.setTextColor(getResources().getColor(R.color.util_lib_black_383c38));
        mBtnSendCode.setEnabled(true);
        mBtnSendCode.setText(getString(R.string.base_lib_text_send_verify_code));
    }

    /**
     * Checks run in order: phone format, a non-empty code, then agreement consent. Only the first
     * failing check shows a message.
     */
    private void validate2login(final String phoneNum, final String verifyCode) {
        if (!ValidateUtil.validatePhoneNum(phoneNum)) {
            showMsg(getString(R.string.base_lib_toast_phone_num_error));
        } else if (TextUtils.isEmpty(verifyCode)) {
            showMsg(getString(R.string.base_lib_toast_sms_code_error));
        } else if (!mTvAgreementCheck.isChecked()) {
            showMsg(getString(R.string.base_agreement_not_checked));
        } else {
            if (!HttpUtils.checkUrl(AppConfig.getDomain())) {
                showMsg("URL不合法，请检查URL");
                return;
            }
            // The progress dialog opened here is closed only by loginSuccess or loginError, which
            // every path through login reaches.
            showDialog("登录中");
            // The start data is refreshed first. Both callbacks go on to login, so a failed
            // refresh never blocks signing in.
            StartRefreshHelper.refreshData(new CallBack<StartData>() {
                @Override
                public void onSuccess(StartData data) {
                    login(phoneNum, verifyCode);
                }

                @Override
                public void onError(int code, String msg) {
                    login(phoneNum, verifyCode);
                }
            });
        }
    }

    private void login(String phoneNum, String verifyCode) {
        Api.login("login", phoneNum, verifyCode, new BaseCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                DadaLoginAct.this.loginSuccess(loginInfo);
            }

            @Override
            public void onError(int errCode, String msg) {
                DadaLoginAct.this.loginError(errCode, msg);
            }
        });
    }

    private void thirdAuth(final String platform) {
        // Third-party login also needs agreement consent, checked before any SDK call.
        if (!mTvAgreementCheck.isChecked()) {
            showMsg(getString(R.string.base_agreement_not_checked));
            return;
        }

        // For every platform, not only WeChat, authorization stops here unless the WeChat app is
        // installed.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, ConstantKeys.WxPay.APP_ID);
        boolean isWXAppInstalled = wxApi.isWXAppInstalled();
        if (!isWXAppInstalled) {
            showMsg(getString(R.string.base_send_wexin_not_installed));
            return;
        }

        showDialog("授权登录中...");
        LoginApi api = new LoginApi();
        api.setPlatform(platform);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(final String platName, HashMap<String, Object> res) {
                StartRefreshHelper.refreshData(new CallBack<StartData>() {
                    @Override
                    public void onSuccess(StartData data) {
                        thirdLogin(ShareSDK.getPlatform(platName));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        thirdLogin(ShareSDK.getPlatform(platName));
                    }
                });
                // The dialog stays open here, because thirdLogin's callbacks close it through
                // loginSuccess or loginError.
                return true;
            }

            @Override
            public boolean onRegister(String platName, HashMap<String, Object> res) {
                // The register callback only closes the dialog and starts no login request.
                hideDialog();
                return true;
            }

            @Override
            public void onError(String errorMsg) {
                // SDK errors go through loginError with code -1, so the message is shown and the
                // dialog closed.
                DadaLoginAct.this.loginError(-1, errorMsg);
            }
        });
        api.login(this);
    }

    private void thirdLogin(Platform platform) {

        String loginType;
        // Maps the platform to the server's login type. Any platform that is neither WeChat nor QQ
        // is sent as weibo.
        if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
            loginType = "weixin";
        } else if (TextUtils.equals(platform.getName(), QQ.NAME)) {
            loginType = "qq";
        } else {
            loginType = "weibo";
        }
        // Prefixing with "" turns the stored user id into a string, whatever its type. Icon and
        // name come from the platform's stored data, and gender comes from this screen.
        Api.login3third("3rdLogin", "" + platform.getDb().getUserId(), loginType, platform.getDb().getUserIcon(), platform.getDb().getUserName(), getUserGender(platform), new BaseCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                DadaLoginAct.this.loginSuccess(loginInfo);
            }

            @Override
            public void onError(int errCode, String msg) {
                DadaLoginAct.this.loginError(errCode, msg);
            }
        });
    }

    /**
     * Ignores the platform and returns the gender passed to this screen as text, so 0 becomes "0"
     * and a missing gender becomes "-1".
     */
    private String getUserGender(Platform platform) {
        return String.valueOf(mGender);
    }

    private void loginError(int errCode, String msg) {
        showMsg(msg);
        hideDialog();
        // A disabled account sets a flag in UserConfig and also opens a dialog activity that gets
        // this app's package and main activity class name.
        if (errCode == IBaseNetCode.USER_DISABLE) {
            UserConfig.setDisableDialogShow(true);
            startActivity(DialogActivity.newIntent(this, "UserDisable", getPackageName(), BaseApp.getInst().getMainActivityClassName()));
        }
    }

    private void loginSuccess(final LoginInfo loginInfo) {
        hideDialog();
        // A null result counts as a failure. A message is shown and the screen stays open, because
        // finish is only reached in the else branch.
        if (loginInfo == null) {
            showMsg(getString(R.string.base_account_error));
        } else {
            UserConfig.saveUserInfo(loginInfo.getUser(), true);
            InputMethodUtils.hide(this);
            Intent data = new Intent();
            data.putExtra("should_finish", true);
            // The result is set before any next screen starts, so the caller receives
            // should_finish on every non-null login.
            setResult(Activity.RESULT_OK, data);

            // Users whose profile is filled in and who are not on their first login go straight
            // into the app. Everyone else goes to the profile editor, which gets the gender from
            // this screen.
            if (!UserConfig.profileEmpty(loginInfo.getUser()) && loginInfo.getFirsttime() != 1) {
                showMsg(getString(R.string.base_lib_toast_login_success));
                UserConfig.setLogin(true);
                if (UserConfig.getUserInfo().isMale()) {
                    IntentsUtil.launchAppAct(this, mPkgName, mActName, true);
                } else {
                    Intent femaleIntent = DadaFemaleActionTipAct.newIntent(this, mPkgName, mActName);
                    // NEW_TASK with CLEAR_TASK removes the current task's activities, so back from
                    // the female tip screen does not return to the login flow.
                    femaleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(femaleIntent);
                }
                // 登陆IM
                MessageLoginService.login(getApplicationContext(), loginInfo.getUser().getUuid(), loginInfo.getUser().getUserSig(), new MessageLoginService.LoginHandler() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e("login im success");
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtil.e("login im error ---" + msg);
                    }
                });
            } else {
                // Only this branch receives the gender, so the profile editor starts with the
                // gender picked on this screen.
                startActivity(DadaEditUserInfoAct.newIntent(this, mPkgName, mActName, mGender));
            }

            // Both branches finish the login screen after starting the next one.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no ticks reach views after destruction, and clears the field so it
        // is not reused.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected String[] getShouldCancelledTags() {
        // These are the tags that login and thirdLogin pass to Api. The send_sms_code tag is not
        // in this list.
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
        // Login is enabled only for an 11-character phone field together with a code of 4 or 6
        // characters. For example, 11 and 5 keep it disabled. This method runs for edits to either
        // field and checks both every time.
        if (11 == mEtTel.length() && (4 == mEtVerifyCode.length() || 6 == mEtVerifyCode.length())) {
            mBtnLogin.setEnabled(true);
            mBtnLogin.setTextColor(getResources().getColor(R.color.util_lib_color_yellow_ffce3a));
        } else {
            mBtnLogin.setEnabled(false);
            mBtnLogin.setTextColor(getResources().getColor(R.color.util_lib_white_a40));
        }
    }
}
