/*
 * Hosts TaoLuListFrag in its container, plus an upload button that opens a capture screen for the
 * same peer. The identify, nickname and avatar extras given to newIntent are forwarded unchanged
 * to ScrollViewCaptureAct when the button is tapped.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.module.common.ScrollViewCaptureAct;

public class DadaTaoluAct extends BaseTitleActivity{

    /**
     * The extras are read back only in the upload click handler, and any that are missing arrive
     * there as null.
     */
    public static Intent newIntent(Context context, String identify, String nickname, String avatar) {
        Intent intent = new Intent(context, DadaTaoluAct.class);
        intent.putExtra("identify", identify);
        intent.putExtra("nickname", nickname);
        intent.putExtra("avatar", avatar);
        return intent;
    }

    @Override
    protected String getTitleText() {
        return "撩小哥哥的套路(小仙女专用)";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_dada_act_tao_lu;
    }

    @Override
    protected void initViews() {
        // commitAllowingStateLoss lets the swap run even after state is saved, at the cost of
        // possibly losing it on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, TaoLuListFrag.newInstance())
                .commitAllowingStateLoss();

        findById(R.id.tv_upload_tao_lu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ScrollViewCaptureAct.newIntent(DadaTaoluAct.this,
                        getIntent().getStringExtra("identify"),
                        getIntent().getStringExtra("nickname"),
                        getIntent().getStringExtra("avatar")));
            }
        });
    }
}
