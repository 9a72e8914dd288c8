/*
 * Hosts the message list screen and picks which fragment fills R.id.content from build flags. With
 * IS_IM_DADA the header back icon is hidden and DadaMessageFrag is shown. Otherwise the icon is
 * visible and finishes the activity on tap, it uses the black back drawable when IS_SHUANGCHUANG
 * is set, and MessageFrag is created by class name. Callers launch the screen through newIntent.
 */
package com.seldeno.baseapplib.module.message.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.module.message.im.ui.MessageFrag;
import com.seldeno.baseapplib.module.message.im.ui.dada.DadaMessageFrag;

public class MessageCenterAct extends BaseActivity {

    /**
     * Plain explicit intent with no extras, since onCreate reads only the static flags.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MessageCenterAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView ivHeadLeft = (ImageView) findViewById(R.id.iv_head_left);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (BaseAppCons.IS_IM_DADA) {
            ivHeadLeft.setVisibility(View.GONE);
            // replace removes whatever fragment is already in R.id.content, so when onCreate runs
            // again after recreation the container holds only this new instance instead of a
            // stacked copy.
            fragmentManager.beginTransaction().replace(R.id.content, DadaMessageFrag.newInstance()).commit();
        } else {
            ivHeadLeft.setVisibility(View.VISIBLE);
            if(BaseAppCons.IS_SHUANGCHUANG){
                // Only the drawable changes in this branch; the click handler below is attached
                // whatever the icon looks like.
                ivHeadLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_black));
            }
            ivHeadLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            fragmentManager.beginTransaction().replace(R.id.content, Fragment.instantiate(this, MessageFrag.class.getName())).commit();
        }
    }


}
