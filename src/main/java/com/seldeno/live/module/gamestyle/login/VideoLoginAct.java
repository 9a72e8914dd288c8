/*
 * Shows a full-screen login screen with a looping bundled video behind three login buttons.
 * beforeCreate sets the window flags, initViewsAndEvents binds the views and starts the player
 * asynchronously, and the lifecycle callbacks resume, background and release that same player.
 * Only the phone button opens LoginAct; the other two show a notice. When LoginAct returns
 * RESULT_OK under this screen's request code, the screen finishes itself.
 */
package com.seldeno.live.module.gamestyle.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.usercenter.login.LoginAct;
import com.seldeno.live.R;
import com.seldeno.live.MainAct;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;

public class VideoLoginAct extends BaseActivity implements View.OnClickListener {

    /**
     * Player view assigned once in initViewsAndEvents and shared by onResume, onPause and
     * onDestroy, which check it for null because it is only set after the views are bound.
     */
    private KSYTextureView mVideoView;
    private LinearLayout mLlThirdLoginContainer;
    private ImageView mIvWexinLogin;
    private ImageView mIvPhoneLogin;
    private ImageView mIvQqLogin;

    @Override
    protected int getLayoutResID() {
        return R.layout.act_video_login;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        // Android requires requestWindowFeature before the content view is set, so the title bar
        // is dropped in this hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mVideoView = (KSYTextureView) findViewById(R.id.videoView);
        mLlThirdLoginContainer = (LinearLayout) findViewById(R.id.ll_third_login_container);
        mIvWexinLogin = (ImageView) findViewById(R.id.iv_wexin_login);
        mIvPhoneLogin = (ImageView) findViewById(R.id.iv_phone_login);
        mIvQqLogin = (ImageView) findViewById(R.id.iv_qq_login);

        // initPlayer reads mVideoView, so it must run after the lookups above.
        initPlayer();
        setOnViewClickListener(this, mIvWexinLogin, mIvPhoneLogin, mIvQqLogin);
    }

    /**
     * Points the player at the raw resource through an android.resource URI, turns on looping and
     * calls prepareAsync; playback starts in onPrepared, once preparation has finished. If
     * setDataSource throws IOException, the rest of the setup is skipped and the screen shows no
     * video while the buttons still work.
     */
    private void initPlayer() {
        try {
            // background video bundled as a raw resource, looped behind the login buttons
            String videoSource = "android.resource://" + getPackageName() + "/" + R.raw.login_video;
            mVideoView.setDataSource(VideoLoginAct.this,
                    Uri.parse(videoSource));
            mVideoView.setLooping(true);
            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    mVideoView.setVideoScalingMode(0);
                    mVideoView.start();
                }
            });
            mVideoView.prepareAsync();
        } catch (IOException ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            // Brings the player back to the foreground and restarts the playback that onPause
            // moved to the background.
            mVideoView.runInForeground();
            mVideoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            // Moves the player to the background when the activity leaves the foreground; onResume
            // undoes this.
            mVideoView.runInBackground(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            try {
                // Any exception from release is only printed, so onDestroy still completes.
                mVideoView.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches by view id; the WeChat and QQ buttons only show a not-yet-available message.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_wexin_login){
            showMsg("暂未开通");
        } else if(v.getId() == R.id.iv_phone_login){
            // LoginAct receives this package name and MainAct's canonical class name, and the
            // request code lets onActivityResult recognise its answer.
            startActivityForResult(LoginAct.newIntent(this, getPackageName(), MainAct.class.getCanonicalName()), REQUEST_LOGIN_SUCCESS);
        } else if(v.getId() == R.id.iv_qq_login){
            showMsg("暂未开通");
        }
    }

    /**
     * Request code that ties LoginAct's result to this screen; onActivityResult finishes only when
     * both this code and RESULT_OK match.
     */
    private static final int REQUEST_LOGIN_SUCCESS = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode && REQUEST_LOGIN_SUCCESS == requestCode){
            finish();
        }
    }
}
