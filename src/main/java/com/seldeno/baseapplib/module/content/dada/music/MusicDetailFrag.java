/*
 * Loads one track's details by id, fills in the cover, blurred background, title, singer, duration
 * and usage count, and starts playing the track at once. The record button downloads the track
 * into the cache directory and, once the download succeeds, opens the camera recorder with the
 * track's id, name, cover and url. refreshUI stores the url, name and cover that the button needs,
 * so these are set only after the detail request succeeds. A failed request or an empty response
 * shows a message and closes the activity.
 */
package com.seldeno.baseapplib.module.content.dada.music;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Music;
import com.seldeno.baseapplib.beans.MusicInfo;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.module.common.recorder.CameraRecordAct;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.baseapplib.net.HttpUtils;
import com.seldeno.baseapplib.widget.AudioPlayer;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.CircleImageView;
import com.seldeno.commonlib.widget.TitleBar;

import java.io.File;

public class MusicDetailFrag extends BaseFragment {
    private String mMusicId;
    /**
     * The name, cover and url are filled by refreshUI; with mMusicId from the arguments, they are
     * what the camera recorder receives.
     */
    private String mMusicName;
    private String mMusicCover;
    private String mMusicUrl;

    private TitleBar titleBar;
    private CircleImageView civMusicCover;
    private TextView tvMusicTitle;
    private TextView tvMusicSinger;
    private TextView tvMusicDuration;
    private TextView tvMusicUsed;
    private TextView tvButtonTip;
    private FrameLayout flStartRecord;

    private ImageView ivUserAvatarBg;

    public static MusicDetailFrag newInstance(String musicId) {
        Bundle args = new Bundle();
        args.putString("musicId", musicId);

        MusicDetailFrag fragment = new MusicDetailFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_frag_musice_frag;
    }

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mMusicId = args.getString("musicId");
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        ivUserAvatarBg = (ImageView) findById(R.id.iv_user_avatar_bg);
        titleBar = (TitleBar) findById(R.id.title_bar);
        civMusicCover = (CircleImageView) findById(R.id.civ_music_cover);
        tvMusicTitle = (TextView) findById(R.id.tv_music_title);
        tvMusicSinger = (TextView) findById(R.id.tv_music_singer);
        tvMusicDuration = (TextView) findById(R.id.tv_music_duration);
        tvMusicUsed = (TextView) findById(R.id.tv_music_used);
        tvButtonTip = (TextView) findById(R.id.tv_button_tip);
        flStartRecord = (FrameLayout) findById(R.id.fl_start_record);

        // The title bar is immersive because the host activity lays out full screen under the
        // system bars.
        titleBar.setImmersive(true);
        titleBar.setTitle("背景音乐");
        titleBar.setTitleColor(ContextCompat.getColor(mActivity, R.color.util_lib_color_yellow_ffce3a));
        titleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        flStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAndSet(mMusicUrl);
            }
        });

        initData();
    }

    private void initData() {
        DadaApi.getMusicDetail("music_detail", mMusicId, new BaseCallback<MusicInfo>() {

            @Override
            public void onSuccess(MusicInfo music) {
                // A null response, or one with no nested music, is handled the same way as a
                // network failure.
                if (music == null || music.getMusic() == null) {
                    onMusicError();
                } else {
                    refreshUI(music.getMusic());
                }
            }

            @Override
            public void onError(int code, String msg) {
                onMusicError();
            }
        });
    }

    private void refreshUI(Music music) {
        mMusicUrl = music.getMusicUrl();
        mMusicCover = music.getCover();
        ImageLoadUtil.loadImageWithBlur(mActivity, ivUserAvatarBg, music.getCover(), 5);
        ImageLoadUtil.loadImage(mActivity, civMusicCover, music.getCover(), false);
        // The title shows getShowName, and that same value is stored as the name passed to the
        // recorder.
        tvMusicTitle.setText(mMusicName = music.getShowName());
        tvMusicSinger.setText(music.getSinger());
        tvMusicDuration.setText(TimeUtil.formatTimeMinutes(music.getDuration(), "mm:ss"));
        tvMusicUsed.setText(String.format("%s 人使用过", music.getUsedTimes()));
        // Status 1 disables the record button, strips the tip's drawables and replaces its text
        // with a notice. Any other status enables the button.
        if (music.getStatus() == 1) {
            flStartRecord.setEnabled(false);
            tvButtonTip.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvButtonTip.setText("音乐已下架");
        } else {
            flStartRecord.setEnabled(true);
        }
        // The track plays as soon as details load; the host activity stops it in onPause.
        AudioPlayer.getInstance(mActivity).processPlayRequest(music.getUuid(), music.getMusicUrl());
    }

    private void onMusicError() {
        showMsg("获取音乐信息出错");
        mActivity.finish();
    }

    private void downloadAndSet(String musicUrl) {
        HttpUtils.downLoadFile(mActivity, musicUrl, DirHelper.getCacheDir(mActivity), new BaseCallback<File>() {

            @Override
            protected void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // As in the chooser, progress 300 of total 1200 gives 300*100/1200 = 25, shown as
                // "25%".
                int process = (int) (progress * 100 / total);
                showDialog(process + "%    加载中...");
            }

            @Override
            public void onSuccess(File file) {
                hideDialog();
                // The download may finish after the activity is gone, so the recorder starts only
                // while the context is still usable. It receives the track's url, not the
                // downloaded file's path.
                if (CommonOtherUtils.contextUseful(mActivity)) {
                    startActivity(CameraRecordAct.newIntent(mActivity, mMusicId, mMusicName, mMusicCover, mMusicUrl));
                }
            }

            @Override
            public void onError(int code, String msg) {
                showMsg("加载失败了，请稍后重试，或换首音乐吧");
                hideDialog();
            }
        });
    }
}
