/*
 * Dialog-styled Activity for publishing a task (type 0) or a bid (any other type) tied to a stream
 * ID. onCreate reads the extras, labels the views for the type, and asks the server for the
 * account balance. The balance field is clamped to that fetched balance while the user types.
 * Confirm validates the input, asks for confirmation, then submits and closes on success.
 * Returning from the account screen with RESULT_OK replaces the stored balance.
 */
package com.seldeno.baseapplib.module.usercenter.games;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.usercenter.profile.AccountAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.util.ToastUtil;

import org.json.JSONObject;

public class InteractionDialogAct extends Activity implements View.OnClickListener {
    private FrameLayout mFlTitle;
    private TextView mTvTitle;
    private TextView mTvMyInteraction;
    private TextView mTvRuleDetail;
    private FrameLayout mFlContent;
    private EditText mEtInteractionContent;
    private TextView mTvCountTip;
    private EditText mEtBalance;
    private TextView mTvAvailableBalance;
    private TextView mTvToAccount;
    private LinearLayout mLlUserAction;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * 0 selects task wording and the "BonusTask" submit type; every other value selects bid
     * wording and "Bid".
     */
    private int mType = 0;
    /**
     * Overwritten in onCreate by the "streamId" extra, which is null when the intent has none.
     */
    private String mStreamId = "";
    /**
     * An empty string means the balance is unknown; the amount clamp in the text watcher is
     * skipped while it stays empty.
     */
    private String totalBalance = "";
    /**
     * Matched in onActivityResult to pick out the account screen's reply.
     */
    private static final int REQUEST_FOR_ACCOUNT = 0x01;

    public static Intent newIntent(Context context, int type, String streamId) {
        Intent intent = new Intent(context, InteractionDialogAct.class);
        intent.putExtra("type", type);
        intent.putExtra("streamId", streamId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog window do not close it; only Cancel, Confirm success or Back
        // do.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.base_lib_act_dialog_interaction);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.util_lib_black_alpha20)));
        // Read before initViewsAndEvents, which chooses all labels from mType.
        mType = getIntent().getIntExtra("type", 0);
        mStreamId = getIntent().getStringExtra("streamId");
        initViewsAndEvents();
    }

    private void initViewsAndEvents() {
        mFlTitle = (FrameLayout) findViewById(R.id.fl_title);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMyInteraction = (TextView) findViewById(R.id.tv_my_interaction);
        mTvRuleDetail = (TextView) findViewById(R.id.tv_rule_detail);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mEtInteractionContent = (EditText) findViewById(R.id.et_interaction_content);
        mTvCountTip = (TextView) findViewById(R.id.tv_count_tip);
        mEtBalance = (EditText) findViewById(R.id.et_balance);
        mTvAvailableBalance = (TextView) findViewById(R.id.tv_available_balance);
        mTvToAccount = (TextView) findViewById(R.id.tv_to_account);
        mLlUserAction = (LinearLayout) findViewById(R.id.llUserAction);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        if (0 == mType) {
            mTvTitle.setText("任务");
            mTvMyInteraction.setText("我的任务");
            mEtInteractionContent.setHint("任务描述 (不超过50个字)");
            mEtBalance.setHint("输入任务金额 (" + WordTextCons.getAccountName() + ")");
            mTvRuleDetail.setText("任务规则说明");
            mTvConfirm.setText("发布");
        } else {
            mTvTitle.setText("投标");
            mTvMyInteraction.setText("我的投标");
            mEtInteractionContent.setHint("投标描述 (不超过50个字)");
            mEtBalance.setHint("输入投标金额 (" + WordTextCons.getAccountName() + ")");
            mTvRuleDetail.setText("投标规则说明");
            mTvConfirm.setText("竞标");
        }
        // All five views share onClick, which dispatches on the view ID.
        setOnViewClickListener(this, mTvMyInteraction, mTvRuleDetail, mTvToAccount, mTvCancel, mTvConfirm);
        mEtBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Example: totalBalance "100" and the user types "150": input 150 > total 100, so
                // the field is reset to "100", the cursor goes to the end, and a toast is shown.
                int total = StringUtil.str2int(totalBalance);
                int input = StringUtil.str2int(mEtBalance.getText().toString().trim());
                if(!TextUtils.isEmpty(totalBalance) && input > total) {
                    // setText fires afterTextChanged again, but then input equals total, so the
                    // second pass changes nothing and no loop forms.
                    mEtBalance.setText(totalBalance);
                    mEtBalance.setSelection(mEtBalance.length());
                    ToastUtil.showShort("金额超出最大余额, 请充值");
                }
            }
        });
        // Called after the watcher is attached; until the reply arrives totalBalance is empty, so
        // any amount can be typed.
        getBalance();
    }

    private void getBalance() {
        Api.getBalance("balance", new BaseCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data) {
                // A null body or an error clears totalBalance, which turns the clamp off rather
                // than keeping an old value.
                if (data != null) {
                    totalBalance = data.balance;
                    mTvAvailableBalance.setText(String.format("余额: %s%s", totalBalance, WordTextCons.getAccountName()));
                } else {
                    totalBalance = "";
                }
            }

            @Override
            public void onError(int code, String msg) {
                totalBalance = "";
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_my_interaction) {
            // Opens the list screen for the same type on its first page.
            startActivity(InteractionTabInTitleAct.newIntent(this, mType));
        } else if (id == R.id.tv_rule_detail) {
            // Both the page title and the H5 address are chosen by mType.
            startActivity(WebViewActivity.newIntent(this,
                    mType == 0 ? "任务规则说明" : "投标规则说明",
                    Api.getInteractionH5(mType)));
        } else if (id == R.id.tv_to_account) {
            // The reply is handled in onActivityResult under REQUEST_FOR_ACCOUNT.
            startActivityForResult(AccountAct.newIntent(this), REQUEST_FOR_ACCOUNT);
        } else if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_confirm) {
            validate2submit();
        }
    }

    private void validate2submit() {
        // Final so the confirm listener below can pass these values to realSubmit.
        final String content = mEtInteractionContent.getText().toString().trim();
        final String balance = mEtBalance.getText().toString().trim();
        final String submitType = mType == 0 ? "BonusTask" : "Bid";
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShort(mType == 0 ? "任务描述不能为空" : "投标标的物不能为空");
            return;
        }
        // Empty text or a negative number is rejected; "0" passes, since the check is strictly
        // less than zero.
        if (TextUtils.isEmpty(balance) || StringUtil.str2int(balance) < 0) {
            ToastUtil.showShort(mType == 0 ? "任务金额不能小于0" : "竞标金额不能小于0");
            return;
        }
        String msg = mType == 0 ?
                "此次任务将消耗 " + balance + " " + WordTextCons.getAccountName() + ", 是否继续?" :
                "此次竞标将消耗 " + balance + " " + WordTextCons.getAccountName() + ", 是否继续?";
        // Only onRight leads to submission; onLeft does nothing, so the form stays open for edits.
        ConfirmDialogHelper.showConfirmDelDialog(this, "继续", "取消", msg, new ConfirmDialogHelper.OnConfirmDialogListener() {
            @Override
            public void onLeft() {
            }

            @Override
            public void onRight() {
                realSubmit(content, balance, submitType);
            }
        });
    }

    private void realSubmit(String content, String balance, String submitType) {
        // The progress dialog is hidden in both callbacks, so it never stays up after the request
        // ends.
        showDialog("提交中...");
        Api.submitInteraction("submit", submitType, content, balance, mStreamId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                hideDialog();
                // On success the activity closes before the toast; the toast still shows because
                // it is not tied to this window.
                finish();
                ToastUtil.showShort("提交成功");
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                // Shows the server's error text and leaves the form filled in so the user can
                // retry.
                ToastUtil.showShort(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the account request with a non-null intent updates the balance; the
        // new value also becomes the clamp limit.
        if (RESULT_OK == resultCode) {
            if (REQUEST_FOR_ACCOUNT == requestCode) {
                if (null != data) {
                    String balance = data.getStringExtra("balance");
                    totalBalance = balance;
                    mTvAvailableBalance.setText(String.format("余额: %s%s", totalBalance, WordTextCons.getAccountName()));
                }
            }
        }
    }

    /**
     * Assigns one listener to every view given; the varargs array can be empty.
     */
    private void setOnViewClickListener(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Created lazily on first use and then reused for each submission.
     */
    private ProgressDialog mDialog;

    private void showDialog(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setIndeterminate(true);
        mDialog.setMessage(message);
        mDialog.show();
    }

    private void hideDialog() {
        // Guards against dismissing a dialog that was never created or is already gone.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
