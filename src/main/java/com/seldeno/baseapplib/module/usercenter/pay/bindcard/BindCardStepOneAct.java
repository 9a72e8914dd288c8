/*
 * First step of adding a bank card. It collects the holder name, card number and opening bank, and
 * check2next checks them in that order before opening step two for a result. When step two returns
 * RESULT_OK with data, this screen passes the bind flag and card info on to its own caller under
 * new keys and finishes, so the caller only ever hears from this activity.
 */
package com.seldeno.baseapplib.module.usercenter.pay.bindcard;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BankCardInfo;
import com.seldeno.baseapplib.common.BaseTitleActivity;

public class BindCardStepOneAct extends BaseTitleActivity {

    /**
     * Request code used to recognize step two's result in onActivityResult.
     */
    private static final int REQUEST_FOR_BANK_CARD_SET = 99;

    private EditText mEtIdCardUser;
    private EditText mEtIdCardNum;
    private EditText mEtIdCardOpenBank;
    private Button mBtnNextStep;

    public static Intent   newIntent(Context context){
        return new Intent(context,BindCardStepOneAct.class);
    }

    @Override
    protected String getTitleText() {
        return "添加银行卡";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_bind_card_step_one;
    }

    @Override
    protected void initViews() {
        mEtIdCardUser = (EditText) findViewById(R.id.et_id_card_user);
        mEtIdCardNum = (EditText) findViewById(R.id.et_id_card_num);
        mEtIdCardOpenBank = (EditText) findViewById(R.id.et_id_card_openBank);
        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);

        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check2next();
            }
        });
    }

    /**
     * Values are trimmed first, so text made only of spaces counts as empty. The first empty field
     * shows its message and stops the checks. Only when all three are filled does step two start,
     * with the trimmed values.
     */
    private void check2next() {
        String userName = mEtIdCardUser.getText().toString().trim();
        String cardNum = mEtIdCardNum.getText().toString().trim();
        String openBank = mEtIdCardOpenBank.getText().toString().trim();
        if (TextUtils.isEmpty(userName)){
            showMsg("请输入持卡人姓名");
        }else if (TextUtils.isEmpty(cardNum)){
            showMsg("请输入银行卡卡号");
        }else if (TextUtils.isEmpty(openBank)){
            showMsg("请输入开户行信息");
        }else {
            startActivityForResult(BindCardStepTwoAct.newIntent(this,userName,cardNum,openBank),REQUEST_FOR_BANK_CARD_SET);

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If step two is cancelled or returns no data, this screen stays open and sets no result.
        if (RESULT_OK == resultCode && null != data) {
            if (requestCode == REQUEST_FOR_BANK_CARD_SET) {
                // Defaults to false if step two left the extra out.
                boolean hasBankcardSet = data.getBooleanExtra("bank_result", false);
                BankCardInfo bankInfo = (BankCardInfo) data.getSerializableExtra("bank_set_info");
                // Keys are renamed here: the caller must read "result" and "bank_info", not the
                // keys step two uses.
                setResult(RESULT_OK, new Intent().putExtra("result", hasBankcardSet).putExtra("bank_info", bankInfo));

                finish();

            }
        }
    }
}
