/*
 * Lets the user pick who can see a stream: public, paid with a price, or private with a password,
 * and returns the choice to the caller. The fields mSecretStr, mSalePrice and mContentDesc hold
 * the chosen state. Row clicks and edit dialogs change that state, and toggleCheck repaints the
 * three checked views from it, with a non-empty password taking priority over a positive price.
 * Both the back key and the title bar's back button run validate2set. It either sets RESULT_OK
 * with the extras "secret", "salePrice" and "saleDesc" and finishes, or shows a message and keeps
 * the screen open.
 */
package com.seldeno.zhiboapplib.module.stream;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.helpers.dialog.EditDialogHelper;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.TextWatcher;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.zhiboapplib.R;

public class SecretSettingAct extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;

    private TextView mEtContentDesc;
    private LinearLayout mLlPublic;
    private AppCompatCheckedTextView mTvPublic;
    private LinearLayout mLlPrice;
    private AppCompatCheckedTextView mTvPrice;
    private LinearLayout mLlPrivacy;
    private AppCompatCheckedTextView mTvPrivate;

    /**
     * Password and description come from the caller; mContentDesc is later kept in step with the
     * description field.
     */
    private String mSecretStr, mContentDesc;
    /**
     * Price from the caller, 0 when absent; any value above 0 means the paid option is chosen.
     */
    private long mSalePrice;

    /**
     * Builds the launch intent; the extra names match the ones read in handleArgs.
     */
    public static Intent newIntent(Context context, String select, long salePrice, String saleDesc) {
        Intent intent = new Intent(context, SecretSettingAct.class);
        intent.putExtra("select", select);
        intent.putExtra("salePrice", salePrice);
        intent.putExtra("saleDesc", saleDesc);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mSecretStr = intent.getStringExtra("select");
        mContentDesc = intent.getStringExtra("saleDesc");
        mSalePrice = intent.getLongExtra("salePrice", 0);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_setting_secrect;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mEtContentDesc = (TextView) findById(R.id.et_article_tip);
        mLlPublic = (LinearLayout) findViewById(R.id.ll_public);
        mTvPublic = (AppCompatCheckedTextView) findViewById(R.id.tv_public);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mTvPrice = (AppCompatCheckedTextView) findViewById(R.id.tv_price);
        mLlPrivacy = (LinearLayout) findViewById(R.id.ll_privacy);
        mTvPrivate = (AppCompatCheckedTextView) findViewById(R.id.tv_private);
        initTitleBar();
        setOnViewClickListener(this, mLlPrivacy, mLlPublic, mLlPrice);
        // toggleCheck runs before the labels are filled because its branches clear the labels of
        // options that are not chosen. For example, with salePrice 20 and no password it clears
        // the private label, and then the price label is set to show 20.
        toggleCheck(mSalePrice, mSecretStr);
        if (!TextUtils.isEmpty(mSecretStr)) {
            mTvPrivate.setText(mSecretStr);
        } else if (mSalePrice > 0) {
            mTvPrice.setText(String.format("%s 绿币", mSalePrice));
        }
        if (!TextUtils.isEmpty(mContentDesc)) {
            mEtContentDesc.setText(mContentDesc);
        }
        // Stores the trimmed text on every edit, so a description of only spaces counts as empty
        // when validate2set checks it.
        mEtContentDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mContentDesc = mEtContentDesc.getText().toString().trim();
            }
        });
    }

    /**
     * Colors and the back icon depend on the BaseAppCons.IS_SHUANGCHUANG flag; the title and
     * back-click handling are the same in both branches.
     */
    private void initTitleBar() {
        if (BaseAppCons.IS_SHUANGCHUANG) {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            mTitleBar.setTitleColor(Color.parseColor("#333333"));
            mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
        } else {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_common_title_bg));
            mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
            mTitleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
        }
        mTitleBar.setTitle("选择可见范围");
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate2set();
            }
        });
    }

    /**
     * Decides whether leaving is allowed. Private mode needs non-empty password text and returns
     * it; otherwise a free stream, or a paid one with a description, returns an empty secret. For
     * example, salePrice 50 with an empty description shows a message and the screen stays open,
     * while salePrice 0 returns at once.
     */
    private void validate2set() {
        if (mTvPrivate.isChecked()) {
            String secret = mTvPrivate.getText().toString().trim();
            if (TextUtils.isEmpty(secret)) {
                showMsg(getString(R.string.base_edit_stream_password_empty));
            } else {
                setData(secret);
            }
        } else if (mSalePrice <= 0 || !TextUtils.isEmpty(mContentDesc)) {
            setData("");
        } else {
            showMsg("付费视频，请填写简介");
        }
    }

    /**
     * Returns the current price and description along with the secret; validate2set passes an
     * empty secret for the public and paid cases.
     */
    private void setData(String secret) {
        Intent intent = new Intent();
        intent.putExtra("secret", secret);
        intent.putExtra("salePrice", mSalePrice);
        intent.putExtra("saleDesc", mContentDesc);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_privacy) {
            showPswEdit();
        } else if (id == R.id.ll_public) {
            // Choosing public clears both password and price, so toggleCheck falls into its public
            // branch.
            mSalePrice = 0;
            mSecretStr = "";
            toggleCheck(mSalePrice, mSecretStr);
        } else if (id == R.id.ll_price) {
            showPriceEdit();
        }
    }

    /**
     * Keeps exactly one of the three views checked. A non-empty secret wins even when salePrice is
     * positive, then a positive price, else public. Labels of options that are not chosen are
     * cleared.
     */
    private void toggleCheck(long salePrice, String secretStr) {
        if (!TextUtils.isEmpty(secretStr)) {
            mTvPrice.setText("");
            mTvPublic.setChecked(false);
            mTvPrivate.setChecked(true);
            mTvPrice.setChecked(false);
        } else if (salePrice > 0) {
            mTvPrivate.setText("");
            mTvPublic.setChecked(false);
            mTvPrivate.setChecked(false);
            mTvPrice.setChecked(true);
        } else {
            mTvPrice.setText("");
            mTvPrivate.setText("");
            mTvPublic.setChecked(true);
            mTvPrivate.setChecked(false);
            mTvPrice.setChecked(false);
        }
    }

    /**
     * The dialog is prefilled with the current password. Cancelling repaints from the unchanged
     * state.
     */
    private void showPswEdit() {
        EditDialogHelper.showEditDialog(this,
                "密码设置", "请输入密码", mSecretStr, new EditDialogHelper.OnEditDialogListener() {
                    @Override
                    public void onCancelled() {
                        toggleCheck(mSalePrice, mSecretStr);
                    }

                    @Override
                    public void onConfirmed(String content, BottomDialog dialog) {
                        // Only input of exactly six characters is accepted; anything else shows an
                        // error and leaves the dialog open. On success the price is reset to 0, so
                        // the password alone decides the mode.
                        if (content.length() != 6) {
                            showMsg(getString(R.string.base_edit_stream_password_error));
                        } else {
                            dialog.dismiss();
                            mTvPrivate.setText(mSecretStr = content);
                            toggleCheck(mSalePrice = 0, mSecretStr);
                        }
                    }
                });
    }

    private void showPriceEdit() {
        EditDialogHelper.showEditDialog(this,
                "收费金额(绿币)", "请输入收费金额", mSalePrice <= 0 ? "" : String.valueOf(mSalePrice),
                new EditDialogHelper.OnEditDialogListener() {
                    @Override
                    public void onCancelled() {
                        toggleCheck(mSalePrice, mSecretStr);
                    }

                    @Override
                    public void onConfirmed(String content, BottomDialog dialog) {
                        // Input that parses to 0 or less is rejected and the dialog stays open.
                        // For input "30" the price becomes 30, the label shows 30, and the
                        // password is cleared so toggleCheck picks the paid branch.
                        if (StringUtil.str2long(content) <= 0) {
                            showMsg(getString(R.string.base_edit_stream_price_error));
                        } else {
                            mSalePrice = StringUtil.str2long(content);
                            mTvPrice.setText(String.format("%s 绿币", content));
                            dialog.dismiss();
                            toggleCheck(mSalePrice, mSecretStr = "");
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish; it goes through the same validation as the title bar
        // button, so an invalid state keeps the screen open.
        validate2set();
    }
}
