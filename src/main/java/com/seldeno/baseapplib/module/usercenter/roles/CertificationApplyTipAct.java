/*
 * Shows a tip page before a role application, with one of two variants chosen by the title extra.
 * Tapping the tip opens a web page, and the next-step button either submits the application at
 * once or sends the user to the certification form. If the stored user info reports an ID on file,
 * post2apply submits only a role code and a reason. On success it opens the form screen in its
 * in-review state and closes this page.
 */
package com.seldeno.baseapplib.module.usercenter.roles;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.UserRoleApply;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.StringUtil;

import org.json.JSONObject;

/**
 * 成为卖家
 */
public class CertificationApplyTipAct extends BaseTitleActivity {

    private TextView mTvTip;
    private Button mBtnNextStep;

    private String mTitle;

    public static Intent newIntent(Context context, String title) {
        Intent intent = new Intent(context, CertificationApplyTipAct.class);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mTitle = intent.getStringExtra("title");
    }

    @Override
    protected String getTitleText() {
        // A null title falls back to the default text, but the variant checks below still treat
        // null as the non-learning case.
        return mTitle != null ? mTitle : "成为卖家";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_tip_certification;
    }

    @Override
    protected void initViews() {

        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mBtnNextStep = (Button) findViewById(R.id.btn_next_step);
        // Only an exact title match selects the learning-account text and link; every other title
        // gets the seller variant. The tap handler is set on the whole tip view.
        if (TextUtils.equals(mTitle, "申请学习号")) {
            StringUtil.colorString(mTvTip, "申请学习号完全免费，只需要进行实名认证即可；申请到正式开通预计1~3个工作日。了解更多请看", "申请学习号必看。", "", R.color.util_common_bottom_tab_text_color);
            mTvTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(WebViewActivity.newIntent(CertificationApplyTipAct.this, "申请学习号必看", Api.H5_MULTICONTENT_APPLY_AGGREMENT));
                }
            });
        } else {
            StringUtil.colorString(mTvTip, "申请成为卖家完全免费；申请到正式开通预计1~3个工作日。了解更多请看", "申请成为卖家必看。", "", R.color.util_common_bottom_tab_text_color);
            mTvTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(WebViewActivity.newIntent(CertificationApplyTipAct.this, "卖家必看", Api.H5_MERCHANT_APPLY_AGGREMENT));
                }
            });
        }

        mBtnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserConfig.getUserInfo().isIdExist()) {//如果 有身份信息，则去提交申请
                    post2apply();
                } else {//去认证页面
                    if (TextUtils.equals(mTitle, "申请学习号")) {
                        // The seller branch uses the overload that sends "" as the title, so that
                        // form submits role code "0012". The finish call then removes this page
                        // from the back stack.
                        startActivity(CertificationApplyAct.newIntent(CertificationApplyTipAct.this, false, mTitle));
                    } else {
                        startActivity(CertificationApplyAct.newIntent(CertificationApplyTipAct.this, false));
                    }
                    finish();
                }
            }
        });
    }

    private void post2apply() {
        showDialog("提交中...");
        // No data list is attached here, unlike the form screen, because the identity details are
        // taken as already on file.
        UserRoleApply userRoleApply = new UserRoleApply();
        if (TextUtils.equals(mTitle, "申请学习号")) {
            userRoleApply.setRoleCode("0019");
            userRoleApply.setReason("学习号申请认证");
        } else {
            userRoleApply.setRoleCode("0012");
            userRoleApply.setReason("商家申请认证");
        }
        Api.applyRole("apply_role", userRoleApply, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideDialog();
                if (TextUtils.equals(mTitle, "申请学习号")) {
                    showMsg("学习号审核已提交");
                } else {
                    showMsg("卖家申请已提交");
                }
                // Passing true opens the form in its in-review state. On error the user stays on
                // this page and sees the server's message.
                startActivity(CertificationApplyAct.newIntent(CertificationApplyTipAct.this, true, mTitle));
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(msg);
            }
        });
    }
}
