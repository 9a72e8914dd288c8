/*
 * Collects a WeChat payout account (WeChat openID and nickname, plus the user's real name and
 * contact mobile) before the second cash-withdrawal step. handleArgs reads the extras written by
 * newIntent. initViews then fills the fields from the passed BankCardInfo, or from a fresh empty
 * one, and keeps that single object updated as the user types. The "更换微信" title action
 * re-authorizes through LoginApi and writes the new openID and nickname into the same object. On
 * next, check2next validates the object and either forwards it directly or first saves it with
 * Api.bindWeChatCard; the shared mIsNewAuth flag decides which.
 */
package com.seldeno.baseapplib.module.usercenter.pay.bindcard;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BankCardInfo;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.usercenter.login.third.LoginApi;
import com.seldeno.baseapplib.module.usercenter.login.third.OnLoginListener;
import com.seldeno.baseapplib.module.usercenter.pay.cash.CashApplySecondStepAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.widget.TitleBar;

import java.util.HashMap;

/**
 * 绑定微信页面
 *
 */

public class BindWeChatAct extends BaseTitleActivity {
    private Button mBtnNextStep;
    private EditText mEtIdCardUserMobile;
    private EditText mEtRealName;
    private TextView mTvWeChatUserName;

    /**
     * Pass-through values that are only forwarded to CashApplySecondStepAct.
     */
    private int mAvailableRmb;
    private double mTotalRmb;
    /**
     * True when the account must be saved before continuing; edits and re-authorization set it,
     * and nothing in this class clears it.
     */
    private boolean mIsNewAuth;

    /**
     * The account being edited; initViews guarantees it is non-null before any listener can run.
     */
    private BankCardInfo mWeBank;
    private int mDay;

    /**
     * Extra keys here must match the keys read in handleArgs.
     */
    public static Intent newIntent(Context context, double totalRmb, int availableRmb, BankCardInfo wechat, int day, boolean isNewAuth) {
        Intent intent = new Intent(context, BindWeChatAct.class);
        intent.putExtra("bankCardInfo", wechat);
        intent.putExtra("totalRmb", totalRmb);
        intent.putExtra("availableRmb", availableRmb);
        intent.putExtra("day", day);
        intent.putExtra("isNewAuth", isNewAuth);
        return intent;
    }

    @Override
    protected String getTitleText() {
        return "微信提现";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_bind_wechat;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mWeBank = (BankCardInfo) intent.getSerializableExtra("bankCardInfo");
        mTotalRmb = intent.getDoubleExtra("totalRmb", 0);
        mAvailableRmb = intent.getIntExtra("availableRmb", 0);
        // Missing extras fall back to 7 days and to isNewAuth true, so a caller that omits the
        // flag always gets a server save.
        mDay = intent.getIntExtra("day", 7);
        mIsNewAuth = intent.getBooleanExtra("isNewAuth", true);

    }

    @Override
    protected void initViews() {

        mTvWeChatUserName = (TextView) findViewById(R.id.et_id_card_user);
        mEtRealName = (EditText) findViewById(R.id.et_id_real_name);
        mEtIdCardUserMobile = (EditText) findViewById(R.id.et_id_user_mobile);
        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check2next();
            }
        });

        if (mTitleBar != null) {
            mTitleBar.addAction(new TitleBar.TextAction("更换微信") {
                @Override
                public void performAction(View view) {
                    // The left (cancel) button does nothing; only confirming starts weChatAuth.
                    ConfirmDialogHelper.showConfirmDelDialog(BindWeChatAct.this, "继续切换", "取消", "确定需要提现到其他微信账号吗？", new ConfirmDialogHelper.OnConfirmDialogListener() {
                        @Override
                        public void onLeft() {

                        }

                        @Override
                        public void onRight() {
                            weChatAuth();
                        }
                    });
                }
            });
        }

        // bank_name holds the WeChat nickname, the same field weChatAuth writes on
        // re-authorization.
        if (mWeBank != null) {
            if (TextUtils.isEmpty(mWeBank.getBank_name())) {
                mTvWeChatUserName.setText("未获取到微信昵称");
            } else {
                mTvWeChatUserName.setText(mWeBank.getBank_name());
            }

            if (!TextUtils.isEmpty(mWeBank.getName())) {
                mEtRealName.setText(mWeBank.getName());
                // Puts the cursor at the end so typing appends to the prefilled name.
                mEtRealName.setSelection(mEtRealName.length());
            }

            if (!TextUtils.isEmpty(mWeBank.getPhone())) {
                mEtIdCardUserMobile.setText(mWeBank.getPhone());
            }

        } else {
            // An empty object lets the watchers and check2next use mWeBank without null checks;
            // its empty bank_card makes check2next ask for re-authorization.
            mWeBank = new BankCardInfo();
            mTvWeChatUserName.setText("未获取到微信昵称");
        }

        // Watchers are added after the prefill above, so prefilled text does not mark the account
        // as new; any later edit does, and the trimmed value is copied into mWeBank.
        mEtRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mIsNewAuth = true;
                mWeBank.setName(mEtRealName.getText().toString().trim());
            }
        });


        mEtIdCardUserMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mIsNewAuth = true;
                mWeBank.setPhone(mEtIdCardUserMobile.getText().toString().trim());
            }
        });
    }


    private void check2next() {

        // Checks run in order openID, then name, then phone, and only the first missing one is
        // reported.
        if (TextUtils.isEmpty(mWeBank.getBank_card())) {
            showMsg("请重新微信授权");
        } else if (TextUtils.isEmpty(mWeBank.getName())) {
            showMsg("请输入真实姓名");
        } else if (TextUtils.isEmpty(mWeBank.getPhone())) {
            showMsg("请输入联系人手机");
        } else {
            // With no change since arrival, the existing mWeBank is forwarded without a server
            // call and this screen closes.
            if (!mIsNewAuth) {
                startActivity(CashApplySecondStepAct.newIntent(BindWeChatAct.this, mTotalRmb, mAvailableRmb, mWeBank, mDay));
                BindWeChatAct.this.finish();
            } else {
                showDialog("保存中...");
                // Saves the account; the server-returned info, not mWeBank, is what gets forwarded
                // and returned to the caller.
                Api.bindWeChatCard("bind", mWeBank, new BaseCallback<BankCardInfo>() {
                    @Override
                    public void onSuccess(BankCardInfo result) {
                        //移除微信授权账号
                        Platform weChatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                        // Drops the stored WeChat authorization, so a later weChatAuth does not
                        // start with it.
                        weChatPlatform.removeAccount(true);
                        hideDialog();


                        startActivity(CashApplySecondStepAct.newIntent(BindWeChatAct.this, mTotalRmb, mAvailableRmb, result, mDay));

                        Intent intent = new Intent();
                        intent.putExtra("bank_info", result);

                        // The caller receives the saved account under "bank_info" with RESULT_OK.
                        BindWeChatAct.this.setResult(RESULT_OK, intent);
                        BindWeChatAct.this.finish();


                    }

                    @Override
                    public void onError(int code, String msg) {
                        // mIsNewAuth stays true on failure, so pressing next again retries the
                        // save.
                        hideDialog();
                        showMsg(msg);
                    }
                });
            }
        }

    }

    /**
     * Removes any stored WeChat authorization, then starts a LoginApi login; the outcome arrives
     * asynchronously through the listener.
     */
    private void weChatAuth() {

        LoginApi loginApi = new LoginApi();
        loginApi.setPlatform(Wechat.NAME);

        //移除微信授权账号
        Platform weChatPlatform = ShareSDK.getPlatform(Wechat.NAME);
        weChatPlatform.removeAccount(true);

        loginApi.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platformName, HashMap<String, Object> userInfo) {
                Platform thirdPlatform = ShareSDK.getPlatform(platformName);

                // The openID is stored as bank_card and the nickname as bank_name; setting
                // mIsNewAuth forces the next step to save them.
                String openID = thirdPlatform.getDb().getUserId();
                String wechatName = thirdPlatform.getDb().getUserName();
                mWeBank.setBank_card(openID);
                mWeBank.setBank_name(wechatName);
                mIsNewAuth = true;
                mTvWeChatUserName.setText(mWeBank.getBank_name());
                return true;
            }

            @Override
            public boolean onRegister(String platformName, HashMap<String, Object> userInfo) {
                // Returns true without copying anything into mWeBank.
                hideDialog();
                return true;
            }

            @Override
            public void onError(String error) {
                // On failure mWeBank keeps the previous openID and nickname.
                showMsg(error);
            }
        });

        loginApi.login(BindWeChatAct.this);
    }
}
