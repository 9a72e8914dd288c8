/*
 * Collects a six-digit payment password in a grid view and acts according to mType once the grid
 * is full. Types 0, 1 and any unlisted value start a second copy of this screen with type 2,
 * carrying the first entry. Type 2 compares the new entry with that first entry and, when they
 * match, sends its MD5 digest and the identity certification value to the server. On success the
 * type-2 screen returns submit_result true, and the first screen then finishes with its own result
 * extra. Type 3 only shows a message.
 */
package com.seldeno.baseapplib.module.usercenter.pay.password;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.MD5;
import com.seldeno.commonlib.widget.gridpasswordview.GridPasswordView;

/**
 * describe: 支付密码设置
 **/
public class PayPasswordSettingAct extends BaseTitleActivity implements GridPasswordView.OnPasswordChangedListener {

    // ui
    private TextView mTvTip;
    private GridPasswordView mGridPassword;
    // tools
    private static final int REQUEST_FOR_SUBMIT_PASSWORD = 1;
    /**
     * Set to 1 here, but handleArgs replaces it and falls back to 2 when the intent has no type.
     */
    private int mType = 1;
    /**
     * First entry, carried into the confirmation screen; only type 2 compares against it.
     */
    private String mPassword;
    /**
     * Passed unchanged from the first screen to the confirmation screen and then to the server.
     */
    private String mIdCertification;

    public static Intent newIntent(Context context, int type, String password, String idCertification) {
        Intent intent = new Intent(context, PayPasswordSettingAct.class);
        intent.putExtra("type", type);
        intent.putExtra("password", password);
        intent.putExtra("idCertification", idCertification);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mType = intent.getIntExtra("type", 2);
        mPassword = intent.getStringExtra("password");
        mIdCertification = intent.getStringExtra("idCertification");
    }

    @Override
    protected String getTitleText() {
        // Only type 1 gets the setting title; every other type, including 0, shows the entering
        // title.
        return mType == 1 ? "设置支付密码" : "输入支付密码";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_pay_password_setting;
    }

    @Override
    protected void initViews() {
        mTvTip = findViewById(R.id.tv_tip);
        mGridPassword = findViewById(R.id.grid_password);
        // 开始配置
        initTip();
        mGridPassword.setOnPasswordChangedListener(this);
    }

    private void initTip() {
        String tip = "请设置6位支付密码";
        // Type 1 and unlisted types keep the default text, and type 0 sets the same text again.
        if (mType == 0) {
            tip = "请设置6位支付密码";
        } else if (mType == 2) {
            tip = "请确认6位数支付密码";
        } else if (mType == 3) {
            tip = "请输入支付密码以提现";
        }
        mTvTip.setText(tip);
    }

    @Override
    public void onChanged(String psw) {

    }

    @Override
    public void onMaxLength(String psw) {
        // Work starts only when the grid reaches its maximum length; partial input reaching
        // onChanged is ignored.
        dealThePassword(psw);
    }

    private void dealThePassword(String psw) {
        switch (mType) {
            case 2:
                // A mismatch shows a message and sends nothing to the server.
                if (TextUtils.equals(mPassword, psw)) {
                    submitPayPassword(psw);
                } else {
                    showMsg("两次输入的密码不一致");
                }
                break;
            case 3:
                showMsg("确认提交提现申请");
                break;
            // The default case covers types 0 and 1: the first entry goes to a new confirmation
            // screen that is started for a result.
            default:
                // 进入确认密码页
                startActivityForResult(PayPasswordSettingAct.newIntent(PayPasswordSettingAct.this,
                        2, psw, mIdCertification), REQUEST_FOR_SUBMIT_PASSWORD);
                break;
        }
    }

    private void submitPayPassword(String psw) {
        // Only the MD5 digest is sent; on error the screen stays open so the user can enter the
        // password again.
        Api.postPayPassword("set_psw", MD5.getMd5(psw), mIdCertification, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                InputMethodUtils.hide(PayPasswordSettingAct.this);
                showMsg("密码设置成功");
                // The flag that the first screen's onActivityResult reads.
                setResult(RESULT_OK, new Intent().putExtra("submit_result", true));
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showMsg("密码设置出错了，请重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of confirmation keeps this screen open for
        // a new first entry.
        if (RESULT_OK == resultCode && requestCode == REQUEST_FOR_SUBMIT_PASSWORD) {
            boolean result = data.getBooleanExtra("submit_result", false);
            // 返回结果，通知界面刷新展示
            setResult(RESULT_OK, new Intent().putExtra("result", result));
            finish();
        }
    }
}
