/*
 * Hosts HomeFrag.newInstance(2) in the fl_content container of act_stream_playback, the same
 * layout ForeNoticeAct uses; replace swaps in a new fragment instance each time initViewsAndEvents
 * runs.
 */
package com.seldeno.live.module.home.subs;

import android.content.Context;
import android.content.Intent;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.live.R;
import com.seldeno.live.module.home.main.HomeFrag;

/**
 * 直播回放
 */
public class StreamPlaybackAct extends BaseActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, StreamPlaybackAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_stream_playback;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, HomeFrag.newInstance(2)).commit();
    }
}
