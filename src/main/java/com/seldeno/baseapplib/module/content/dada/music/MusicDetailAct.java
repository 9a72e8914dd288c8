/*
 * Full-screen host for the music detail screen. It hands the music id from its Intent to a
 * MusicDetailFrag in its container and starts the audio player when views are set up. It stops
 * playback whenever it pauses, and it releases the player before running its own teardown.
 */
package com.seldeno.baseapplib.module.content.dada.music;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.widget.AudioPlayer;

public class MusicDetailAct extends BaseActivity {

    public static Intent newIntent(Context context, String musicId) {
        Intent intent = new Intent(context, MusicDetailAct.class);
        intent.putExtra("musicId", musicId);
        return intent;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        // setFlags with this mask turns on FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN.
        // The layout flags let content extend under the system bars, which suits the fragment's
        // immersive title bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_frag_container;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        AudioPlayer.getInstance(this).onCreate();
        // commitAllowingStateLoss lets the fragment be placed even if state has already been
        // saved, without throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, MusicDetailFrag.newInstance(getIntent().getStringExtra("musicId"))).commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The fragment starts playback as soon as details load, so stopping on pause silences it
        // whenever this screen is covered or left, including when the recorder opens.
        AudioPlayer.getInstance(this).processStopRequest();
    }

    @Override
    protected void onDestroy() {
        AudioPlayer.getInstance(this).onDestroy();
        super.onDestroy();
    }
}
