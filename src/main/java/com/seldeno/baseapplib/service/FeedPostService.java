/*
 * Runs in the background to upload a feed's local media and then publish the feed. An app-wide
 * upload flag lets only one feed post run at a time. "Normal" feeds upload a video, then grab a
 * frame, upload it as the cover, and post. "PICTURE" feeds upload the image and use its first URL
 * as the cover. FeedStatusEvent reports each stage: 1 at start, 2 for progress, 4 on failure, and
 * a StreamInfo on success.
 */
package com.seldeno.baseapplib.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.beans.FileList;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.events.FeedStatusEvent;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.module.content.helper.UploadImageHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.postEntityParams.PostFeedParam;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DataCleanUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageUtil;

import java.io.IOException;

public class FeedPostService extends IntentService {

    /**
     * Set in onHandleIntent; the later callbacks fill in its cover, playback URI and position
     * before postFeed sends it.
     */
    private PostFeedParam mFeedParam;

    /**
     * The param must be Serializable, because onHandleIntent reads it back with
     * getSerializableExtra under the same "postFeedParam" key.
     */
    public static void startService(Context context, PostFeedParam param) {
        Intent intent = new Intent(context, FeedPostService.class);
        intent.putExtra("postFeedParam", param);
        context.startService(intent);
    }

    public FeedPostService() {
        super("FeedPostService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // While another upload holds the flag, the intent is dropped and no event is posted.
        if (!BaseApp.getInst().isFeedUpload()) {
            BaseApp.getInst().setFeedUpload(true);
            mFeedParam = (PostFeedParam) intent.getSerializableExtra("postFeedParam");
            // A missing param or an empty local path reports status 4 but does not cache the feed,
            // unlike failFeed.
            if (mFeedParam == null || TextUtils.isEmpty(mFeedParam.getLocalPath())) {
                EventHelper.post(new FeedStatusEvent(4));
                BaseApp.getInst().setFeedUpload(false);
                stopSelf();
            } else {
                startPost();
            }
        }
    }

    private void startPost() {
        EventHelper.post(new FeedStatusEvent(1));
        // Type strings are compared case-sensitively; any other type only clears the flag, with no
        // further event.
        if (TextUtils.equals(mFeedParam.getType(), "Normal")) {
            uploadVideo();
        } else if (TextUtils.equals(mFeedParam.getType(), "PICTURE")) {
            uploadImage();
        } else {
            BaseApp.getInst().setFeedUpload(false);
        }
    }

    private void uploadImage() {
        UploadImageHelper.uploadImage(getBaseContext(), mFeedParam.getLocalPath(), new UploadImageHelper.OnUploadProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void inProgress(float progress, long total, int id) {
                FeedStatusEvent event = new FeedStatusEvent(2);
                // Progress is treated as a fraction and held at 98 until the post finishes, for
                // example 0.995 gives 99, which becomes 98.
                int percent = (int) (progress * 100);
                if (percent > 98) {
                    percent = 98;
                }
                event.setProgress(percent);
                EventHelper.post(event);
            }

            @Override
            public void onSuccess(ImageList imageList) {
                if (imageList == null || CommonOtherUtils.isEmpty(imageList.getImages())) {
                    failFeed();
                    stopSelf();
                } else {
                    // The first returned image URL becomes the cover.
                    mFeedParam.setCover(imageList.getImages().get(0));
                    postFeed();
                }
            }

            @Override
            public void onError(int code, String msg) {
                failFeed();
                stopSelf();
            }
        });
    }

    private void uploadVideo() {
        Api.uploadVideo("video", mFeedParam.getLocalPath(), new BaseCallback<FileList>() {
            @Override
            protected void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                FeedStatusEvent event = new FeedStatusEvent(2);
                int percent = (int) (progress * 100);
                if (percent > 98) {
                    percent = 98;
                }
                event.setProgress(percent);
                EventHelper.post(event);
            }

            @Override
            public void onSuccess(FileList fileList) {
                if (fileList == null || CommonOtherUtils.isEmpty(fileList.getFiles())) {
                    failFeed();
                } else {
                    // The first uploaded file becomes the playback URI.
                    mFeedParam.setPlaybackUri(fileList.getFiles().get(0));
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(mFeedParam.getLocalPath());
                    // Takes the sync frame nearest time 0 and falls back to the exact nearest
                    // frame; if both fail, the feed is posted with an empty cover.
                    Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (bitmap == null) {
                        Bitmap preBitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                        // The retriever is released before the slower save and upload work.
                        releaseRetriever(retriever);
                        if (preBitmap != null) {
                            // Both frame paths write the same tempCover.jpg in the cache dir,
                            // which is removed after a successful post.
                            String cover = ImageUtil.saveToFile(preBitmap, DirHelper.getCacheDir(getBaseContext()), "tempCover.jpg");
                            uploadCover(cover);
                        } else {
                            mFeedParam.setCover("");
                            postFeed();
                        }
                    } else {
                        releaseRetriever(retriever);
                        String cover = ImageUtil.saveToFile(bitmap, DirHelper.getCacheDir(getBaseContext()), "tempCover.jpg");
                        uploadCover(cover);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                failFeed();
            }
        });
    }

    /**
     * Posts status 4 and caches the failed feed; a later successful post clears the cache. The
     * upload flag is cleared here and on success, where each upload ends, not in onDestroy, since
     * uploads outlive onHandleIntent.
     */
    private void failFeed() {
        EventHelper.post(new FeedStatusEvent(4));
        CacheData.saveErrorFeed(mFeedParam);
        BaseApp.getInst().setFeedUpload(false);
    }

    /**
     * release() declares IOException in SDK 35; a failed release leaves nothing to undo.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
    }

    private void uploadCover(String cover) {
        UploadImageHelper.uploadImage(getBaseContext(), cover, new UploadImageHelper.OnUploadAdapter() {
            @Override
            public void onError(int code, String msg) {
                // A failed cover upload does not fail the feed; it posts with an empty cover.
                mFeedParam.setCover("");
                postFeed();
            }

            @Override
            public void onSuccess(ImageList imageList) {
                if (imageList == null || CommonOtherUtils.isEmpty(imageList.getImages())) {
                    mFeedParam.setCover("");
                    postFeed();
                } else {
                    mFeedParam.setCover(imageList.getImages().get(0));
                    postFeed();
                }
            }
        });
    }

    private void postFeed() {
        // Fills in a default position when none is given.
        if (TextUtils.isEmpty(mFeedParam.getPosition())) {
            mFeedParam.setPosition("中华人民共和国");
        }
        Api.postFeed("feed", mFeedParam, new BaseCallback<StreamInfo>() {
            @Override
            public void onSuccess(StreamInfo res) {
                // Clears the cache dir, including the temporary cover frame.
                DataCleanUtil.cleanCustomCache(DirHelper.getCacheDir(getBaseContext()));
                EventHelper.post(new FeedStatusEvent(res));
                CacheData.clearErrorFeed();
                // Clearing the flag lets the next queued intent start a new post.
                BaseApp.getInst().setFeedUpload(false);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtil.e(msg + " --- " + code);

                failFeed();
                stopSelf();
            }
        });
    }
}
