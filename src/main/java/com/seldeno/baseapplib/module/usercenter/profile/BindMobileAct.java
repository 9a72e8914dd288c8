/*
 * Lets the user bind a mobile number by sending a verification code and then confirming the number
 * with the code. Button clicks pass the trimmed field text to BindMobilePresenter, and results
 * come back through the BindMobileContract.View callbacks below. Those callbacks drive the
 * countdown on the send button, toasts, the progress dialog and the final result. Edits in either
 * field re-run afterTextChanged, which gates the confirm button on the input lengths. On success,
 * the stored user's mobile is updated and the number is returned to the caller before the screen
 * closes.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BindMobileInfo;
import com.seldeno.baseapplib.beans.SmsCode;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.module.usercenter.profile.contract.BindMobileContract;
import com.seldeno.baseapplib.module.usercenter.profile.presenter.BindMobilePresenter;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.TitleBar;

public class BindMobileAct extends BaseActivity implements BindMobileContract.View , View.OnClickListener, TextWatcher {
    /**
     * Created in initViewsAndEvents with this activity as its view, so it must exist before any
     * click reaches onClick.
     */
    private BindMobilePresenter mPresenter;

    private TitleBar mTitleBar;
    private EditText mEtPhoneNumber;
    private Button mBtnSendVerifCode;
    private EditText mEtWriteVerifCode;
    private Button mBtnConfirm;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_bound_phone;
    }

    @Override
    protected void initViewsAndEvents() {
        mPresenter = new BindMobilePresenter(this);

        // initView must run first, because initData uses mTitleBar, which findById assigns;
        // reversing the two calls would dereference a null title bar.
        initView();
        initData();
    }

    private void initData() {
        mTitleBar.setTitle(getString(R.string.text_bind_mobile));

        // This flag picks a white title bar with dark text and a black back icon; otherwise only
        // the default back icon is set.
        if (BaseAppCons.IS_SHUANGCHUANG){
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            mTitleBar.setTitleColor(Color.parseColor("#333333"));
            mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
        }else {
            mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        }

        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        findById();

        // Both buttons share onClick, and both fields share this watcher, so afterTextChanged runs
        // after an edit in either field.
        setOnViewClickListener(this, mBtnSendVerifCode, mBtnConfirm);
        addTextWatchListener(this, mEtPhoneNumber, mEtWriteVerifCode);
    }

    private void findById() {
        mTitleBar = (TitleBar) findById(R.id.titleBar);
        mEtPhoneNumber = (EditText) findById(R.id.etPhoneNumber);
        mBtnSendVerifCode = (Button) findById(R.id.btnSendVerifCode);
        mEtWriteVerifCode = (EditText) findById(R.id.etWriteVerifCode);
        mBtnConfirm = (Button) findById(R.id.btnConfirm);

        // Confirm starts disabled and dimmed, the same state afterTextChanged sets while the
        // lengths don't match.
        mBtnConfirm.setEnabled(false);
        mBtnConfirm.setTextColor(getResources().getColor(R.color.util_lib_white_a40));
    }


    @Override
    public void bindMobileSuc(BindMobileInfo bind) {
        hideDialog();
        InputMethodUtils.hide(this);

        // The stored user is updated with the number currently in the field, so later reads from
        // UserConfig see the new mobile.
        User user = UserConfig.getUserInfo();
        user.setMobile(mEtPhoneNumber.getText().toString().trim());
        UserConfig.saveUserInfo(user);

        showMsg(getString(R.string.base_bind_telephone_success));

        // The caller receives the trimmed number under the "mobile" extra with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("mobile", mEtPhoneNumber.getText().toString().trim());
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void bindMobileError(int code, String msg) {
        // Closes the dialog that onClick opened before the bind request.
        hideDialog();
        showMsg(msg);
    }

    @Override
    public void sendVerifCodeSuc(SmsCode smsCode) {
        mEtWriteVerifCode.requestFocus();
        ToastUtil.showShort(R.string.text_send_verifcode_suc);
    }

    @Override
    public void sendVerifCodeError(int code, String msg) {
        showMsg(msg);
    }

    @Override
    public void verifCodeLastTime(long secondUntilFinished) {
        // Each countdown tick blocks clicks on the send button and shows the remaining seconds;
        // verifCodeEndTime restores clicks and the original label.
        mBtnSendVerifCode.setClickable(false);
        mBtnSendVerifCode.setText(String.format(getString(R.string.text_verifCodeTime), secondUntilFinished));
    }

    @Override
    public void verifCodeEndTime() {
        mBtnSendVerifCode.setClickable(true);
        mBtnSendVerifCode.setText(getString(R.string.text_sendVerifCode));
    }

    @Override
    public void phoneNumberIncorrect() {
        ToastUtil.showShort(getString(R.string.text_phoneNumberIncorrect));
    }

    @Override
    public void phoneNumberEmpty() {
        ToastUtil.showShort(getString(R.string.text_pleaseWritePhoneNumber));
    }

    @Override
    public void verifCodeEmpty() {
        ToastUtil.showShort(getString(R.string.text_pleaseWriteVerifCode));
    }

    @Override
    public void onClick(View v) {
        // library R.id values are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.btnSendVerifCode) {
            mPresenter.sendVerifCode(mEtPhoneNumber.getText().toString().trim());
        } else if (id == R.id.btnConfirm) {
            // The dialog stays up until bindMobileSuc or bindMobileError hides it.
            showDialog("绑定中...");
            mPresenter.bindMobile(mEtPhoneNumber.getText().toString().trim(), mEtWriteVerifCode.getText().toString().trim());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only lengths are checked here. For example, an 11-character phone with a 5-character
        // code leaves confirm disabled, and typing the sixth code character enables it and turns
        // its text yellow.
        if ((11 == mEtPhoneNumber.length()) && (6 == mEtWriteVerifCode.length())) {
            mBtnConfirm.setEnabled(true);
            mBtnConfirm.setTextColor(getResources().getColor(R.color.util_lib_color_yellow_f5e928));
        } else {
            mBtnConfirm.setEnabled(false);
            mBtnConfirm.setTextColor(getResources().getColor(R.color.util_lib_white_a40));
        }
    }

}
