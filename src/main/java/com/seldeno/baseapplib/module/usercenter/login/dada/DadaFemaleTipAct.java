/*
 * Explains the female sign-up path and offers to turn on notifications as soon as it opens. Its
 * button opens `DadaLoginAct` with gender 1, then returns `RESULT_OK` with `should_finish` set to
 * true, so the calling gender screen also closes.
 */
package com.seldeno.baseapplib.module.usercenter.login.dada;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.config.PushConfig;
import com.seldeno.baseapplib.common.helpers.dialog.NotificationTipDialogHelper;

public class DadaFemaleTipAct extends BaseTitleActivity {

    private String mPkgName;
    private String mActName;

    public static Intent newIntent(Context context, String pkgName, String actName) {
        Intent intent = new Intent(context, DadaFemaleTipAct.class);
        intent.putExtra("packageName", pkgName);
        intent.putExtra("activityName", actName);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mPkgName = intent.getStringExtra("packageName");
        mActName = intent.getStringExtra("activityName");
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.dada_login_title_text);
    }

    @Override
    protected int getContentResId() {
        return R.layout.dada_act_female_tip;
    }

    @Override
    protected void initViews() {
        // The button with id `btn_complete` acts as the next-step button.
        final Button btnNext = (Button) findById(R.id.btn_complete);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DadaLoginAct.newIntent(DadaFemaleTipAct.this, mPkgName, mActName, 1));
                Intent intent = new Intent();
                // `DadaGenderChooseAct.onActivityResult` reads `should_finish` and finishes itself
                // when it is true.
                intent.putExtra("should_finish", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Posting delays the dialog until the button's message queue runs, after the views are
        // attached.
        btnNext.post(new Runnable() {
            @Override
            public void run() {
                NotificationTipDialogHelper.showTip(DadaFemaleTipAct.this, new NotificationTipDialogHelper.OnOpenStartListener() {
                    @Override
                    public void onStartOpen() {
                        // Push is turned on only when the user chooses to open notifications from
                        // the tip; otherwise the setting is left as it is.
                        PushConfig.setPushOn(true);
                        showMsg("已开启消息通知");
                    }
                });
            }
        });
    }
}
