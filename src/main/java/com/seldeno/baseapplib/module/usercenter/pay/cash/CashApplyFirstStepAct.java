/*
 * Identity-verification step of the withdrawal flow, collecting an ID-card number and, for any
 * type other than 1, a phone number and SMS code. Type 1 hides the phone and code rows and posts
 * the ID number for card binding, returning RESULT_OK with "result" true to the caller. Other
 * types validate identity, receive a token and open PayPasswordSettingAct for a result; a true
 * "result" from it finishes this screen too. The send-code button drives a 60-second countdown
 * whose single timer is shared by sendVerifyCode, resetSendBtn and onDestroy.
 */
package com.seldeno.baseapplib.module.usercenter.pay.cash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.SmsCode;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.module.usercenter.pay.password.PayPasswordSettingAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.widget.CountDownTimer;

import java.util.Locale;

/**
 * 申请提现页面--第一步--完善身份证页面
 * mType: 1--绑定银行卡; 其他--验证身份后设置支付密码
 *
 */

public class CashApplyFirstStepAct extends BaseTitleActivity {
    private EditText mEtIdCardNum;

    private Button mBtnNextStep;
    private EditText mEtIdCardPhone;
    private EditText mEtVerifyCode;
    private TextView mBtnSendCode;
    private CountDownTimer mCountDownTimer;

    /**
     * 1 selects card binding and any other value selects verify-then-set-password; handleArgs
     * defaults it to 1.
     */
    private int mType;

    private double mTotalRmb;
    private int mAvailableRmb;

    private LinearLayout mLlIdCard;
    private LinearLayout mLlPhone;
    private View mViewBelowLlPhone;
    private LinearLayout mLlSmsCode;

    /**
     * Request code matched in onActivityResult to recognise the password screen's reply.
     */
    private static final int REQUEST_FOR_PASSWORD_CHANGE = 1;

    public static Intent newIntent(Context context, int type, double totalRmb, int availableRmb) {
        Intent intent = new Intent(context, CashApplyFirstStepAct.class);
        intent.putExtra("type", type);
        intent.putExtra("totalRmb", totalRmb);
        intent.putExtra("availableRmb", availableRmb);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mType = intent.getIntExtra("type", 1);
        mTotalRmb = intent.getDoubleExtra("totalRmb", 0);
        mAvailableRmb = intent.getIntExtra("availableRmb", 0);
    }

    @Override
    protected String getTitleText() {
        return "身份验证";
    }


    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_cash_apply_step_one;
    }

    @Override
    protected void initViews() {
        mLlIdCard = (LinearLayout) findViewById(R.id.ll_id_card);
        mEtIdCardNum = (EditText) findViewById(R.id.et_id_card_num);

        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);

        mLlPhone = (LinearLayout) findViewById(R.id.ll_phone);
        mViewBelowLlPhone = findViewById(R.id.view_below_ll_phone);
        mLlSmsCode = (LinearLayout) findViewById(R.id.ll_sms_code);
        mEtIdCardPhone = (EditText) findViewById(R.id.et_id_card_phone);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mBtnSendCode = (TextView) findViewById(R.id.btn_send_code);
        // The send-code listener is attached only when the phone and code rows are shown.
        if (mType == 1) {
            // 绑定银行卡步骤
            setViewVisible(false, mLlPhone, mViewBelowLlPhone, mLlSmsCode);
        } else {
            setViewVisible(true, mLlPhone, mViewBelowLlPhone, mLlSmsCode);
            mBtnSendCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendVerifyCode();
                }
            });
        }

        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitIDCardNum();
            }
        });
    }


    /**
     * Only the ID number is checked here; phone and code are passed as read, so in type 1 the
     * hidden fields normally go out empty.
     */
    private void submitIDCardNum() {
        String idCardNum = mEtIdCardNum.getText().toString().trim();
        String idCardPhone = mEtIdCardPhone.getText().toString().trim();
        String vertifyCode = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNum)) {
            showMsg("请输入身份证号码");
        } else {
            if (mType == 1) {
                bindBankCard(idCardNum, idCardPhone, vertifyCode);
            } else {
                validateIdCard(idCardNum, idCardPhone, vertifyCode);
            }
        }
    }


    private void bindBankCard(String idCardNum, String idCardPhone, String smsCode) {
        // On error a fixed message replaces the server's, and the screen stays open for another
        // try.
        Api.postIDCardInfo("bind_card", idCardNum, idCardPhone, smsCode, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                showMsg("身份信息提交成功");
                setResult(RESULT_OK, new Intent().putExtra("result", true));
                CashApplyFirstStepAct.this.finish();

            }

            @Override
            public void onError(int code, String msg) {
                showMsg("身份信息提交失败，请重试");
            }
        });
    }


    private void validateIdCard(String idCardNum, String idCardPhone, String smsCode) {
        Api.validateIDCardInfo("validate", idCardNum, idCardPhone, smsCode, new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object token) {
                // Only a String token opens the password screen, in mode 1 with an empty second
                // argument; instanceof already rejects null.
                if (token != null && token instanceof String) {
                    startActivityForResult(PayPasswordSettingAct.newIntent(CashApplyFirstStepAct.this,
                            1, "", token.toString()),
                            REQUEST_FOR_PASSWORD_CHANGE);
                } else {
                    showMsg("出了点小问题，请稍后再试");
                }
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
            }
        });
    }

    private void sendVerifyCode() {
        String phoneNum = mEtIdCardPhone.getText().toString().trim();
        // Requires exactly 11 characters after trimming; a 10-character entry shows the error and
        // sends nothing.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            Api.sendVerifyCode("send_sms_code", "TRADEPASSWORD", phoneNum, new BaseCallback<SmsCode>() {
                @Override
                public void onSuccess(SmsCode data) {
                    // 验证码发送成功
                    mEtIdCardPhone.clearFocus();
                    mEtVerifyCode.requestFocus();
                    showMsg(getString(R.string.base_send_sms_code_success));
                }

                @Override
                public void onError(int code, String msg) {
                    showMsg(getString(R.string.base_send_sms_code_failed));
                    resetSendBtn();
                }
            });
            // The countdown starts as soon as the request is issued, not on success; onError
            // resets the button if sending fails.
            startTick();
        } else {
            showMsg("请输入正确的手机号码");
        }
    }

    private void startTick() {
        // The timer is created once and reused; each start restarts the 60 s countdown with 1 s
        // ticks.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, e.g. 59400 ms left shows "59 (s)"; a fixed
                    // locale keeps the digits ASCII.
                    mBtnSendCode.setText(String.format(Locale.CHINA, "%d (s)",
                            millisUntilFinished / 1000));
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
        // Called on send failure and when the countdown ends; it stops the timer, re-enables the
        // button and restores its label.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mBtnSendCode.setEnabled(true);
        mBtnSendCode.setText(getString(R.string.base_lib_text_send_verify_code));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from updating views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the password screen's reply with RESULT_OK, data and "result" true closes this
        // screen; any other reply leaves it open.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_FOR_PASSWORD_CHANGE) {
                boolean result = data.getBooleanExtra("result", false);
                if (result) {
                    CashApplyFirstStepAct.this.finish();
                }
            }
        }
    }
}
