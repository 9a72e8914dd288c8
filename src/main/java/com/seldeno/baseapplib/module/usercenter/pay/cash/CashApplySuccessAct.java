/*
 * Shows the result of a submitted withdrawal: the expected arrival time, the receiving account,
 * the amount and the time the screen was built. All values come from the launch intent and are
 * written once by initData, called from initViews. The finish button only closes the screen.
 */
package com.seldeno.baseapplib.module.usercenter.pay.cash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BankCardInfo;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.widget.SettingItemView;

/**
 * describe: 提现详情
 **/
public class CashApplySuccessAct extends BaseTitleActivity {

    // tools
    private String mCashValue;
    private BankCardInfo mBankCardInfo;
    /**
     * Falls back to 5 when the extra is missing.
     */
    private int mDay;
    // ui
    private LinearLayout mLlCenter;
    private TextView mCashTip;
    private SettingItemView mSivBankcard;
    private SettingItemView mSivCashNum;
    private SettingItemView mSivCashDealTime;
    private Button mBtnFinish;

    /**
     * The keys cash, bankInfo and day must match handleArgs; the amount is passed as a String, not
     * a number.
     */
    public static Intent newIntent(Context context, String cashValue, BankCardInfo bankCardInfo, int day) {
        Intent intent = new Intent(context, CashApplySuccessAct.class);
        intent.putExtra("cash", cashValue);
        intent.putExtra("bankInfo", bankCardInfo);
        intent.putExtra("day", day);
        return intent;
    }

    @Override
    protected String getTitleText() {
        return "提现详情";
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mCashValue = intent.getStringExtra("cash");
        mBankCardInfo = (BankCardInfo) intent.getSerializableExtra("bankInfo");
        mDay = intent.getIntExtra("day", 5);
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_cash_apply_detail;
    }

    @Override
    protected void initViews() {
        mLlCenter = findViewById(R.id.ll_center);
        mCashTip = findViewById(R.id.tv_cash_tip);
        mSivBankcard = findViewById(R.id.siv_bankcard);
        mSivCashNum = findViewById(R.id.siv_cash_num);
        mSivCashDealTime = findViewById(R.id.siv_cash_deal_time);
        mBtnFinish = findViewById(R.id.btn_finish);
        initData();
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Formats an int through %s, e.g. mDay 3 gives 预计3个工作日到账.
        mCashTip.setText(String.format("预计%s个工作日到账", mDay));
        // Card and amount are optional; when either is missing, its row is left unset.
        if (mBankCardInfo != null) {
            // A WeChat account shows the nickname held in the bank-name field; a card shows its
            // bank name plus its last four digits.
            if (TextUtils.equals(mBankCardInfo.getType(), "WeChat")) {
                mSivBankcard.setLeftText("到账微信");
                mSivBankcard.setRightText("昵称： " + mBankCardInfo.getBank_name());
            } else {
                mSivBankcard.setLeftText("到账银行卡");
                mSivBankcard.setRightText(mBankCardInfo.getBank_name() + " 尾号： " + StringUtil.getBankCardLast4(mBankCardInfo.getBank_card()));
            }
        }
        if (mCashValue != null) {
            mSivCashNum.setRightText("¥" + mCashValue);
        }
        // The processing time is the moment this screen is built, not a time from the server;
        // DateUtils.stampToDate formats the current epoch milliseconds.
        mSivCashDealTime.setRightText(DateUtils.stampToDate(System.currentTimeMillis()));
    }


}
