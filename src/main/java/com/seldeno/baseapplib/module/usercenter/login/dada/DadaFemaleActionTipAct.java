/*
 * Shows a full-screen choice of four options after registration. Tapping any option logs which one
 * was chosen, launches the target activity named by the package and activity extras, and finishes.
 * The back key does nothing, so picking an option is the only way forward.
 */
package com.seldeno.baseapplib.module.usercenter.login.dada;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.util.IntentsUtil;

public class DadaFemaleActionTipAct extends BaseActivity {
    private String mPkgName;
    private String mActName;


    public static Intent newIntent(Context context, String pkgName, String actName) {
        Intent intent = new Intent(context, DadaFemaleActionTipAct.class);
        intent.putExtra("packageName", pkgName);
        intent.putExtra("activityName", actName);
        return intent;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_dada_layout_view_type_choose;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mPkgName = intent.getStringExtra("packageName");
        mActName = intent.getStringExtra("activityName");
    }

    /**
     * The fullscreen flag is set before `super.beforeCreate`, ahead of the rest of the creation
     * work.
     */
    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.beforeCreate(savedInstanceState);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        final ImageView ivLook = (ImageView) findViewById(R.id.iv_look);
        final ImageView ivChat = (ImageView) findViewById(R.id.iv_chat);
        final ImageView ivMeet = (ImageView) findViewById(R.id.iv_meet);
        final ImageView ivAll = (ImageView) findViewById(R.id.iv_all);

        // The order is log the choice, launch the target activity, then finish.
        final View.OnClickListener listener = v -> {
            saveAction(v.getId());
            IntentsUtil.launchAppAct(this, mPkgName, mActName);
            finish();
        };

        setOnViewClickListener(listener, ivLook, ivChat, ivMeet, ivAll);
    }

    /**
     * An unmatched id leaves the label empty, and that empty label is still sent under the
     * `UserIdea` category.
     */
    private void saveAction(int vId) {
        String log = "";
        if (vId == R.id.iv_look) {
            log = "Look";
        } else if (vId == R.id.iv_chat) {
            log = "DateWith";
        } else if (vId == R.id.iv_meet) {
            log = "Chat";
        } else if (vId == R.id.iv_all) {
            log = "All";
        }
        DadaApi.userSaveActionLog(log, "UserIdea");
    }

    /**
     * An empty body consumes the back press without calling super.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
