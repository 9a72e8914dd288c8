/*
 * Wraps a TIMMessage whose first element is a video element. The path-based constructor prepares
 * that element for sending: a first-frame thumbnail is written as a PNG into the cache and
 * recorded as the snapshot, along with the video path and duration. A message that is still
 * sending shows that local snapshot. A sent or received message goes through showRemote, which
 * uses or downloads the snapshot and the video into the cache, keyed by their uuids. Tapping plays
 * the cached file in FeedPreviewAct, or shows a downloading toast if the file is not there yet.
 */
package com.seldeno.baseapplib.beans.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.common.FeedPreviewAct;
import com.seldeno.baseapplib.module.message.im.adapters.ChatAdapter;
import com.seldeno.baseapplib.utils.FileUtil;
import com.seldeno.baseapplib.utils.MediaUtil;
import com.seldeno.commonlib.UtilApp;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * IM聊天的小视频消息实体类：气泡里是视频截图，点开先下载到缓存再全屏播放。
 */
public class VideoMessage extends Message {

    private static final String TAG = "VideoMessage";

    /**
     * 用于展示已有的视频消息
     */
    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 用于构造一条视频消息：截取第一帧存到缓存目录作为截图，时长按秒
     * @param videoPath 视频文件路径
     */
    public VideoMessage(String videoPath) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        // The snapshot file is named after the video file's name, e.g. clip.mp4 gives
        // snap_clip.mp4.png in the cache directory.
        String snapshotPath = FileUtil.getCacheFilePath("snap_" + new File(videoPath).getName() + ".png");
        TIMSnapshot snapshot = new TIMSnapshot();
        snapshot.setType("PNG");
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        // When no thumbnail can be made, no file is written and width and height stay unset, yet
        // the path is still recorded. The Sending view then decodes nothing and shows no image.
        if (bitmap != null) {
            saveBitmap(bitmap, snapshotPath);
            snapshot.setWidth(bitmap.getWidth());
            snapshot.setHeight(bitmap.getHeight());
        }
        elem.setSnapshotPath(snapshotPath);
        TIMVideo video = new TIMVideo();
        video.setType("MP4");
        // Divided by 1000 to store seconds, e.g. a reading of 15000 gives 15.
        video.setDuaration(MediaUtil.getInstance().getDuration(videoPath) / 1000);
        elem.setSnapshotInfo(snapshot);
        elem.setVideoInfo(video);
        message.addElement(elem);
    }

    /**
     * 发送中显示本地截图；发送成功后截图和视频按 uuid 下载到缓存，点击时视频已在缓存就播放
     */
    @Override
    public void showMessage(final ChatAdapter.ViewHolder viewHolder, final Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        // Assumes the first element is the video element; any other element type makes this cast
        // throw.
        final TIMVideoElem e = (TIMVideoElem) message.getElement(0);
        // Only Sending and SendSucc draw content; any other status shows just the send status.
        switch (message.status()) {
            case Sending:
                showSnapshot(getBubbleView(viewHolder), BitmapFactory.decodeFile(e.getSnapshotPath()));
                break;
            case SendSucc:
                showRemote(getBubbleView(viewHolder), context);
                break;
        }
        showStatus(viewHolder);
    }

    @Override
    public void showMessage(BaseViewHolder baseViewHolder, Context context, RelativeLayout messageContainer) {
        clearView(messageContainer);
        showRemote(messageContainer, context);
    }

    private void showRemote(final RelativeLayout container, final Context context) {
        TIMVideoElem e = (TIMVideoElem) message.getElement(0);
        final TIMSnapshot snapshot = e.getSnapshotInfo();
        // The snapshot is cached under its uuid, so it is downloaded once and later binds decode
        // it from disk.
        final String snapshotPath = FileUtil.getCacheFilePath(snapshot.getUuid());
        if (FileUtil.isCacheFileExist(snapshot.getUuid())) {
            showSnapshot(container, BitmapFactory.decodeFile(snapshotPath));
        } else {
            // On success the image is added to the container captured here; a failure is only
            // logged and leaves the bubble without an image.
            snapshot.getImage(snapshotPath, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "get snapshot failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess() {
                    showSnapshot(container, BitmapFactory.decodeFile(snapshotPath));
                }
            });
        }
        final String fileName = e.getVideoInfo().getUuid();
        // The video is prefetched in the background. Success needs no action, because the click
        // handler checks the cache when tapped.
        if (!FileUtil.isCacheFileExist(fileName)) {
            e.getVideoInfo().getVideo(FileUtil.getCacheFilePath(fileName), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "get video failed. code: " + code + " errmsg: " + desc);
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a tap during the download shows the downloading toast
                // and a later tap plays the file.
                if (FileUtil.isCacheFileExist(fileName)) {
                    context.startActivity(FeedPreviewAct.newIntent(context, FeedPreviewAct.MODE_VIDEO, FileUtil.getCacheFilePath(fileName)));
                } else {
                    ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.chat_video_downloading));
                }
            }
        });
    }

    private void showSnapshot(RelativeLayout container, Bitmap bitmap) {
        // A null bitmap, from a missing or undecodable file, adds nothing rather than an empty
        // view.
        if (bitmap == null) return;
        ImageView imageView = new ImageView(UtilApp.sAppContext);
        // A fixed 100x150dp box with center crop, so portrait and landscape snapshots fill the
        // same area.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(100), DensityUtil.dip2px(150)));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        container.addView(imageView);
    }

    private static void saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the encoder ignores the quality value of 100. A failure is only
            // logged, and the stream is closed in finally either way.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "save snapshot failed: " + e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public String getSummary() {
        String summary = getRevokeSummary();
        // A revoke summary takes priority; otherwise a fixed video summary string is used.
        if (summary == null)
            summary = UtilApp.sAppContext.getString(R.string.summary_video);
        return summary;
    }

    @Override
    public void save() {

    }

    /**
     * 视频不能收藏，只提示
     */
    @Override
    public void favor(String nickname) {
        ToastUtil.showShort(Gravity.CENTER, UtilApp.sAppContext.getString(R.string.chat_favor_not_support));
    }

    @Override
    public boolean canSave() {
        return false;
    }
}
