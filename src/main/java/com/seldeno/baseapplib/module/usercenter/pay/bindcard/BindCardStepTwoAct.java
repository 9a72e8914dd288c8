/*
 * Second step of adding a bank card. It receives the holder name, card number and opening bank
 * from step one, loads the bank list from the server, and lets the user pick a bank, enter a phone
 * number and SMS code, and accept the agreement. check2bind checks these inputs and calls
 * Api.bindBankCard. A non-null BankCardInfo is returned to step one with bank_result true. The
 * send-code button is disabled by a 60-second countdown, which is started after each send request,
 * reset on error or when it finishes, and cancelled in onDestroy.
 */
package com.seldeno.baseapplib.module.usercenter.pay.bindcard;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.SinglePicker;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BankCardInfo;
import com.seldeno.baseapplib.beans.BankInfo;
import com.seldeno.baseapplib.beans.BankList;
import com.seldeno.baseapplib.beans.SmsCode;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.CountDownTimer;
import com.seldeno.commonlib.widget.SettingItemView;

import java.util.List;
import java.util.Locale;

public class BindCardStepTwoAct extends BaseTitleActivity implements View.OnClickListener {
    private EditText mEtIdCardPhone;
    private EditText mEtVerifyCode;
    private SettingItemView mSivBankCardType;

    private TextView mBtnSendCode;
    private AppCompatCheckedTextView mTvAgreementCheck;
    private TextView mTvAgreementTip;
    private Button mBtnNextStep;

    private String mUserName;
    private String mCardNum;
    private String mOpeningBank;
    /**
     * mBankName and mBankId are both set only by the bank picker. Binding is refused while
     * mBankName is empty.
     */
    private String mBankName ;
    private String mBankId;

    /**
     * Created on the first send and reused for later sends.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Stays null until the bank list request succeeds. Until then the picker shows a message
     * instead of opening.
     */
    private List<BankInfo> mBankInfoList;

    /**
     * These extra keys must match the ones read in handleArgs.
     */
    public static Intent newIntent(Context context,String userName,String cardNum,String openingBank) {
        Intent intent = new Intent(context, BindCardStepTwoAct.class);
        intent.putExtra("userName",userName);
        intent.putExtra("cardNum",cardNum);
        intent.putExtra("openingBank",openingBank);

        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mUserName = intent.getStringExtra("userName");
        mCardNum = intent.getStringExtra("cardNum");
        mOpeningBank = intent.getStringExtra("openingBank");
    }

    @Override
    protected String getTitleText() {
        return "填写银行卡信息";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_bind_card_step_two;
    }

    @Override
    protected void initViews() {
        mSivBankCardType = (SettingItemView) findViewById(R.id.siv_bank_card_type);
        mEtIdCardPhone = (EditText) findViewById(R.id.et_id_card_phone);
        mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
        mBtnSendCode = (TextView) findViewById(R.id.btn_send_code);
        mTvAgreementCheck = (AppCompatCheckedTextView) findViewById(R.id.tv_agreement_check);
        mTvAgreementTip = (TextView) findViewById(R.id.tv_agreement_tip);
        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);

        mSivBankCardType.setOnSettingItemClick(new SettingItemView.OnItemClickListener() {
            @Override
            public void onSettingItemClick(View view) {
                onSelectBankList();
            }
        });

        // One listener serves all four views, and onClick tells them apart by view id.
        setOnViewClickListener(this,mTvAgreementCheck,mTvAgreementTip,mBtnSendCode,mBtnNextStep);

        // The bank list is requested once, when the views are set up. Its error callback does
        // nothing, so after a failure mBankInfoList stays null.
        getBankList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_code){
            sendVerifyCode();
        }else if (v.getId() == R.id.tv_agreement_check){
            // The checked state is flipped by hand on each click, and check2bind reads it.
            mTvAgreementCheck.setChecked(!mTvAgreementCheck.isChecked());
        }else if (v.getId() == R.id.tv_agreement_tip){
            startActivity(WebViewActivity.newIntent(this,"用户服务协议",Api.H5_USER_AGREEMENT));
        }else if (v.getId() == R.id.btn_next_step){
            check2bind();
        }
    }

    private void getBankList() {

        Api.getBankList("bank_list",new BaseCallback<BankList>() {
            @Override
            public void onSuccess(BankList bankList) {
                if (bankList != null){
                    mBankInfoList = bankList.getList();
                }
            }

            @Override
            public void onError(int errCode, String errorMessage) {

            }
        });
    }

    private void sendVerifyCode() {
        String phone = mEtIdCardPhone.getText().toString().trim();
        // The only check is that the trimmed text has exactly 11 characters. For example, a
        // 10-digit number is rejected, and no SMS request is sent.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showMsg("请输入正确的手机号码");
            return;
        }

        Api.sendVerifyCode("send_sms_code","BANKCARD", phone, new BaseCallback<SmsCode>() {
            @Override
            public void onSuccess(SmsCode verifyCode) {

                // get focus to input verification code manually
                mEtIdCardPhone.clearFocus();
                mEtVerifyCode.requestFocus();

                showMsg(getString(R.string.base_send_sms_code_success));
            }

            @Override
            public void onError(int errCode, String errorMessage) {
                showMsg(errorMessage);
                resetSendBtn();
            }
        });
        // The countdown starts as soon as the request is sent, before any reply. The error
        // callback stops it and restores the button.
        startTick();
    }



    /**
     * Checks run in order: phone, code, chosen bank, opening bank, then agreement. The first
     * failure shows its message and returns before any dialog or request. The opening bank was
     * already checked as non-empty in step one.
     */
    private void check2bind() {
        String phone = mEtIdCardPhone.getText().toString().trim();
        String verifyCode = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            showMsg("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showMsg( "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(mBankName)) {
            showMsg("请选择银行卡所属银行");
            return;
        }
        if (TextUtils.isEmpty(mOpeningBank)) {
            showMsg("请输入开户行");
            return;
        }
        if (!mTvAgreementCheck.isChecked()) {
            showMsg( getString(R.string.base_agreement_not_checked));
            return;
        }

        // The dialog is hidden in both callbacks, so it is dismissed whether the bind succeeds or
        // fails.
        showDialog("保存中...");
        Api.bindBankCard("bind_bank",mUserName,mCardNum,mBankName,mBankId,mOpeningBank,phone,verifyCode,new BaseCallback<BankCardInfo>() {
                    @Override
                    public void onSuccess(BankCardInfo bankCardInfo) {
                        hideDialog();
                        setDataResult(bankCardInfo);
                    }

                    @Override
                    public void onError(int errCode, String errorMessage) {
                        hideDialog();
                        showMsg(errorMessage);
                    }
                });
    }

    private void setDataResult(BankCardInfo bankCardInfo) {
        // A null card info sets no result and leaves this screen open without a message.
        if (bankCardInfo != null) {
            Intent data = new Intent();
            data.putExtra("bank_result",true);
            data.putExtra("bank_set_info",bankCardInfo);
            setResult(RESULT_OK, data);
            finish();
        }

    }

    private void startTick() {
        if (mCountDownTimer == null) {
            // 60 seconds in total, ticking each second. The label shows whole seconds by integer
            // division, so 59500 ms left shows "59 (s)".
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
        }
        // The button stays disabled until resetSendBtn runs, either from onFinish or from a send
        // error.
        mBtnSendCode.setEnabled(false);
        mCountDownTimer.start();
    }

    private void resetSendBtn() {
        if (mCountDownTimer != null) {
            // Cancelling here stops later ticks from overwriting the restored label when an error
            // arrives mid-countdown.
            mCountDownTimer.cancel();
        }
        mBtnSendCode.setEnabled(true);
        mBtnSendCode.setText(getString(R.string.base_lib_text_send_verify_code));
    }

    private void onSelectBankList() {

        if (CommonOtherUtils.isEmpty(mBankInfoList)) {
            showMsg("没有可选择银行， 请稍后再试");
            return;
        }

        // Names are copied in list order for the picker, and the chosen name is matched back to
        // its uuid in onItemPicked.
        String[] bankArr = new String[mBankInfoList.size()];
        for (int i = 0; i < mBankInfoList.size(); i++) {
            bankArr[i] = mBankInfoList.get(i).getName();
        }
        SinglePicker<String> picker = new SinglePicker<>(this, bankArr);
        picker.setCanLoop(false);//禁用循环
        picker.setTopHeight(50);
        picker.setTitleText("请选择");
        picker.setItemWidth(200);
        picker.setOnItemPickListener(new OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // Stores the picked name in mBankName and shows it on the row in the same
                // expression.
                mSivBankCardType.setRightText(mBankName = item);
                // The loop does not stop at the first match, so if two banks share a name, the
                // last one's uuid is kept.
                for (BankInfo bankInfo : mBankInfoList) {
                    if (TextUtils.equals(bankInfo.getName(), item)) {
                        mBankId = bankInfo.getUuid();
                    }
                }
            }
        });
        picker.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled on destroy so no more ticks update the button after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
