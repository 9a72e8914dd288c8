/*
 * Second step of a withdrawal from the user's account. It shows the total and withdrawable amounts
 * passed in by the caller and lets the user type a whole-number amount, which is capped at the
 * withdrawable value. It then asks for the payment password in a bottom dialog and sends the
 * amount, the card's uuid and the MD5 of the password to the server. On success it opens the
 * success screen with the same amount, card and day count, posts an AccountChangeEvent and closes.
 * A wrong payment password closes the password dialog and offers either to enter it again or to
 * return to the first step.
 */
package com.seldeno.baseapplib.module.usercenter.pay.cash;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BankCardInfo;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.events.AccountChangeEvent;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.common.helpers.dialog.EditDialogHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.IBaseNetCode;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.MD5;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.SettingItemView;

/**
 * describe: 账户提现申请 第二步
 **/
public class CashApplySecondStepAct extends BaseTitleActivity {

    // ui
    private LinearLayout mLlIdCard;
    private TextView mTvTotalValue;
    private TextView mTvCashDaysDone;
    private EditText mEtApplyNum;
    private TextView mTvCashAvailable;
    private SettingItemView mSivManageBankCard;
    private Button mBtnNextStep;
    /**
     * Total balance, used only for display and passed back to the first step; unlike mAvailableRmb
     * it may carry a fraction.
     */
    private double mTotalRmb;
    /**
     * Upper bound for the typed amount; it is an int, so the input is compared as a whole number.
     */
    private int mAvailableRmb;
    private BankCardInfo mBankInfo;
    /**
     * Expected number of working days until the money arrives, forwarded unchanged to the success
     * screen.
     */
    private int mDay;

    /**
     * The extra keys here must match those read in handleArgs; the card travels as a Serializable.
     */
    public static Intent newIntent(Context context, double totalRmb, int availableRmb, BankCardInfo bankInfo, int day) {
        Intent intent = new Intent(context, CashApplySecondStepAct.class);
        intent.putExtra("totalRmb", totalRmb);
        intent.putExtra("availableRmb", availableRmb);
        intent.putExtra("bankInfo", bankInfo);
        intent.putExtra("day", day);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mTotalRmb = intent.getDoubleExtra("totalRmb", 0D);
        mAvailableRmb = intent.getIntExtra("availableRmb", 0);
        // initViews calls mBankInfo.getType() directly, so a card must be supplied when this
        // screen is launched.
        mBankInfo = (BankCardInfo) intent.getSerializableExtra("bankInfo");
        // Falls back to 7 working days when the extra is missing.
        mDay = intent.getIntExtra("day", 7);
    }

    @Override
    protected String getTitleText() {
        return WordTextCons.getAccountName() + "提现";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_cash_apply_step_two;
    }

    @Override
    protected void initViews() {
        mLlIdCard = findViewById(R.id.ll_id_card);
        mTvTotalValue = findViewById(R.id.tv_total_value);
        mTvCashDaysDone = findViewById(R.id.tv_cash_done_days);
        mEtApplyNum = findViewById(R.id.et_apply_num);
        mTvCashAvailable = findViewById(R.id.tv_cash_available);
        mSivManageBankCard = findViewById(R.id.siv_manage_bankcard);
        mBtnNextStep = findViewById(R.id.btn_next_step);
        // 配置
        mTvTotalValue.setText(String.valueOf(mTotalRmb));
        // Shows the label followed by the available amount drawn in red.
        StringUtil.colorString(mTvCashAvailable, "可提现金额（¥）: ",
                String.valueOf(mAvailableRmb), "",
                R.color.util_lib_color_red_f43939);
        // 银行卡展示
        if (TextUtils.equals(mBankInfo.getType(), "WeChat")) {
            // For a WeChat account the bank-name field holds the nickname and the opening-bank
            // field gives the left label; a card shows its last four digits and its bank name
            // instead.
            mSivManageBankCard.setRightText("昵称： " + mBankInfo.getBank_name());
            mSivManageBankCard.setLeftText(mBankInfo.getOpeningBank());
        } else {
            mSivManageBankCard.setRightText("尾号： " + StringUtil.getBankCardLast4(mBankInfo.getBank_card()));
            mSivManageBankCard.setLeftText(mBankInfo.getBank_name());
        }
        // Built by concatenation, e.g. mDay 3 gives 预计3个工作日到账.
        mTvCashDaysDone.setText("预计" + mDay +  "个工作日到账");

        mEtApplyNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Empty input is left alone so the user can clear the field.
                if (!TextUtils.isEmpty(mEtApplyNum.getText().toString().trim())) {
                    int num = StringUtil.str2int(mEtApplyNum.getText().toString().trim());
                    // Clamps the input: with mAvailableRmb 500, typing 600 rewrites the field to
                    // 500, moves the cursor to the end and shows a warning. setText fires this
                    // watcher again, but 500 is not greater than 500, so the second pass changes
                    // nothing.
                    if (num > mAvailableRmb) {
                        mEtApplyNum.setText(String.valueOf(mAvailableRmb));
                        mEtApplyNum.setSelection(mEtApplyNum.length());
                        showMsg("请不要超过最大可提现金额");
                    }
                }
            }
        });
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPswEdit();
            }
        });
    }

    /**
     * The trimmed text is captured here as a final value, so the amount submitted is what the
     * field held when the button was pressed, even if the field changes while the dialog is open.
     */
    private void showPswEdit() {
        final String num = mEtApplyNum.getText().toString().trim();
        // Any amount that parses to zero or less stops here with a prompt, and no password dialog
        // appears.
        if (StringUtil.str2int(num) <= 0) {
            showMsg("请输入提现金额");
        } else {
            EditDialogHelper.showPswInputDialog(CashApplySecondStepAct.this, new EditDialogHelper.OnPasswordListener() {
                @Override
                public void onSubmitPassword(BottomDialog dialog, String content) {
                    // The dialog is passed along so the request callbacks can close it.
                    submitCashApply(dialog, num, content);
                }
            });
        }
    }

    /**
     * Sends the apply action with the amount string, the card's uuid and the MD5 digest of the
     * entered password. A progress dialog covers the request until a callback runs.
     */
    private void submitCashApply(final BottomDialog dialog, final String num, String content) {
        showDialog("提交申请中...");
        Api.submitApplyCash("apply", num, mBankInfo.getUuid(), MD5.getMd5(content), new BaseCallback<Object>() {
            @Override
            public void onSuccess(Object object) {
                // Both the progress dialog and the password dialog are closed before leaving this
                // screen.
                hideDialog();
                dialog.dismiss();
                // The amount goes on as the trimmed string, so the success screen shows it exactly
                // as it was typed.
                startActivity(CashApplySuccessAct.newIntent(CashApplySecondStepAct.this, num, mBankInfo, mDay));
                // 刷新金额
                EventHelper.post(new AccountChangeEvent());
                // Removes this step, so it no longer sits behind the success screen.
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideDialog();
                // 出现支付密码不正确的错误
                if (errorCode == IBaseNetCode.TRADE_PASSWORD_ERROR) {
                    // Only a wrong payment password closes the password dialog and replaces it
                    // with a choice dialog; for any other error the password dialog stays open.
                    dialog.dismiss();
                    ConfirmDialogHelper.showConfirmDelDialog(CashApplySecondStepAct.this, "重试", "忘记密码",
                            "支付密码错误", new ConfirmDialogHelper.OnConfirmDialogListener() {
                                @Override
                                public void onLeft() {
                                    // Opens the first step with type 2 and the same amounts.
                                    resetTradePassword();
                                }

                                @Override
                                public void onRight() {
                                    // Checks the amount again and opens a new password dialog.
                                    showPswEdit();
                                }
                            });
                }
                // Runs for every error, including the wrong-password case, so the server message
                // is always shown.
                showMsg(errorMessage);
            }
        });
    }

    /**
     * Starts the first step again with type 2, the total and the available amount; this screen
     * stays open beneath it.
     */
    private void resetTradePassword() {
        startActivity(CashApplyFirstStepAct.newIntent(this, 2, mTotalRmb, mAvailableRmb));
    }
}
