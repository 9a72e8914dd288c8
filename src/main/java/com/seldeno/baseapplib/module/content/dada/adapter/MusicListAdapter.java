/*
 * Lists Music entries with cover, title, singer, mm:ss duration and uploader. The entry matching
 * the shared AudioPlayer's current track is marked with a pause icon while it plays. Clicks on the
 * use button go through the base adapter's child-click mechanism, so the host decides what
 * selecting a track does.
 */
package com.seldeno.baseapplib.module.content.dada.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Music;
import com.seldeno.baseapplib.widget.AudioPlayer;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

public class MusicListAdapter extends BaseRecyclerAdapter<Music> {


    public MusicListAdapter() {
        super(R.layout.item_music_choose_list, null);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Music music) {
        ImageView ivCover = baseViewHolder.getView(R.id.iv_cover);
        ImageView ivPlay = baseViewHolder.getView(R.id.iv_play);
        TextView tvUse = baseViewHolder.getView(R.id.tv_select_use);
        TextView tvMusicTitle = baseViewHolder.getView(R.id.tv_music_title);
        TextView tvMusicSinger = baseViewHolder.getView(R.id.tv_music_singer);
        TextView tvMusicDuration = baseViewHolder.getView(R.id.tv_music_duration);
        TextView tvMusicOwner = baseViewHolder.getView(R.id.tv_music_owner);

        // The pause icon needs both a uuid match and an active player, so a paused current track
        // shows play. Player state is read only at bind time, so icons change only when rows are
        // rebound.
        if(TextUtils.equals(music.getUuid(), AudioPlayer.getInstance(mContext).getCurrentPlayId()) && AudioPlayer.getInstance(mContext).isPlaying()) {
            ivPlay.setImageResource(R.drawable.base_lib_icon_music_pause);
        } else {
            ivPlay.setImageResource(R.drawable.base_lib_icon_music_play);
        }

        ImageLoadUtil.loadImage(mContext, ivCover, music.getCover());
        tvMusicTitle.setText(music.getShowName());
        tvMusicSinger.setText(music.getSinger());
        tvMusicDuration.setText(TimeUtil.formatTimeMinutes(music.getDuration(),"mm:ss"));
        tvMusicOwner.setText(String.format("上传人： %s", music.getCreator()));

        // Registers the use button for child clicks, so the host's child-click listener receives
        // it along with the row position.
        baseViewHolder.addOnClickListener(R.id.tv_select_use);
    }
}
