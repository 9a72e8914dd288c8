/*
 * Hosts a new ForeNoticeFrag in the fl_content container of the act_stream_playback layout; the
 * fragment supplies the title bar and the trailer list, so this one transaction is all the
 * activity does.
 */
package com.seldeno.live.module.home.subs;

import android.content.Context;
import android.content.Intent;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.live.R;

public class ForeNoticeAct extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, ForeNoticeAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_stream_playback;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, ForeNoticeFrag.newInstance()).commit();
    }
}
