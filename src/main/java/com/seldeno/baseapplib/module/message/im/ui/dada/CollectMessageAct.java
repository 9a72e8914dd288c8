/*
 * Hosts the favorites picker: it sets the screen title, places CollectIMListFrag into the
 * container with the user name taken from the launching intent, and ties the shared AudioPlayer's
 * create and destroy calls to its own lifecycle.
 */
package com.seldeno.baseapplib.module.message.im.ui.dada;

import android.content.Context;
import android.content.Intent;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.widget.AudioPlayer;

public class CollectMessageAct extends BaseTitleActivity {

    @Override
    protected String getTitleText() {
        return "收藏";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_frag_container;
    }

    @Override
    protected void initViews() {
        // commitAllowingStateLoss lets the replace go ahead even if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                CollectIMListFrag.newInstance(getIntent().getStringExtra("userName"))).commitAllowingStateLoss();

        AudioPlayer.getInstance(this).onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance(this).onDestroy();
    }

    /**
     * The "userName" extra key must match the one initViews reads.
     */
    public static Intent newIntent(Context context, String userName){
        Intent intent = new Intent(context, CollectMessageAct.class);
        intent.putExtra("userName", userName);
        return intent;
    }
}
