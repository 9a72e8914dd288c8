/*
 * Shows the user's V-authentication state and lets them apply for it. Starting the screen queries
 * the apply status for the role code passed in; the result, or a successful apply, goes through
 * refreshUI, which sets the two tip texts and shows or hides the apply button. The apply button
 * sends the role id with a dialog open, and every presenter callback closes that dialog.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.usercenter.profile.contract.VAuthenticateContract;
import com.seldeno.baseapplib.module.usercenter.profile.presenter.VAuthenticatePresenter;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.widget.TitleBar;

public class VAuthenticateAct extends BaseActivity implements VAuthenticateContract.View, View.OnClickListener {
    private VAuthenticatePresenter mPresenter;
    private TitleBar mTitleBar;
    private Button mBtnApply;
    private TextView mTv1;
    private TextView mTv2;
    private String mRoleId;
    private String mRoleCode;

    /**
     * The role id is stored under the key "roseId", and handleArgs must read it back with that
     * same key.
     */
    public static Intent newIntent(Context context, String roleId, String roleCode) {
        Intent intent = new Intent(context, VAuthenticateAct.class);
        intent.putExtra("roseId", roleId);
        intent.putExtra("roleCode", roleCode);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        mRoleId = intent.getStringExtra("roseId");
        mRoleCode = intent.getStringExtra("roleCode");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_v_authenticate;
    }

    @Override
    protected void initViewsAndEvents() {
        mPresenter = new VAuthenticatePresenter(VAuthenticateAct.this);
        findById();
        initData();
        setOnViewClickListener(this, mBtnApply);
        // The status query starts as soon as the views are ready, so refreshUI can run before any
        // tap.
        mPresenter.applyRoleStatus(mRoleCode);
    }

    private void initData() {
        mTitleBar.setTitle(R.string.text_vauth);
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findById() {
        mTitleBar = (TitleBar) findById(R.id.titleBar);
        mBtnApply = (Button) findById(R.id.btnApplu);
        mTv1 = (TextView) findById(R.id.tv1);
        mTv2 = (TextView) findById(R.id.tv2);
    }

    @Override
    public void applyRoleSuc() {
        // A successful apply switches the screen to state 0, the in-progress texts with the button
        // hidden, without querying again.
        refreshUI(0);
    }

    @Override
    public void applyRoleError(int code, String msg) {
        hideDialog();
        showMsg(msg);
    }

    @Override
    public void applyRoleStatusSuc(int status) {
        refreshUI(status);
    }

    /**
     * Only -1 (not applied), 0 (applying) and 1 (authenticated) change the views; any other status
     * just closes the dialog and leaves the layout text as it is.
     */
    private void refreshUI(int status) {
        hideDialog();
        switch (status) {
            case -1://还没申请过
                mBtnApply.setVisibility(View.VISIBLE);
                mTv1.setText(getString(R.string.text_vauth_tip1));
                mTv2.setText(getString(R.string.text_vauth_tip2));
                break;
            case 0://申请中
                mBtnApply.setVisibility(View.GONE);
                mTv1.setText(getString(R.string.text_vauth_tip3));
                mTv2.setText(getString(R.string.text_vauth_tip4));
                break;
            case 1://已经认证
                mBtnApply.setVisibility(View.GONE);
                mTv1.setText(getString(R.string.text_vauth_tip5));
                mTv2.setText(getString(R.string.text_vauth_tip6));
                break;
        }
    }

    @Override
    public void applyRoleStatusError(int code, String msg) {
        hideDialog();
        // A failed status query shows a fixed error string rather than the server message.
        showMsg(getString(R.string.base_apply_vip_error));
    }

    @Override
    public void onClick(View view) {
        if (!DoubleClickUtil.isFastDoubleClick(view)) {
            if (view.getId() == R.id.btnApplu) {
                showDialog("申请中...");
                // Sends the role id received in the intent, with null as the second argument.
                mPresenter.applyRole(mRoleId, null);
            }
        }
    }
}
