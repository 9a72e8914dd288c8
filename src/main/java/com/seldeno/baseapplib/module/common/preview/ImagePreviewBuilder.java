/*
 * Collects preview options through chained setters, and startActivity turns them into intent
 * extras for CommonPreviewActivity. The exit listener is not an extra: it is handed over through
 * the activity's static sExitListener field, so only the most recently started preview has one.
 * The pairView's screen rectangle is measured when startActivity runs, not when setPairView is
 * called.
 */
package com.seldeno.baseapplib.module.common.preview;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.seldeno.commonlib.widget.preview.ImagePreviewExitListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开 {@link CommonPreviewActivity} 的构建器：图片列表、从第几张开始、预览模式（图片 / 视频 / 带封面的音乐）、
 * 是否全屏；给了 pairView 就从它的位置放大进入，退出时缩回 exit listener 给的那个 View。
 */
public class ImagePreviewBuilder {

    private final AppCompatActivity activity;
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Defaults: first image, image mode, full screen.
     */
    private int initPosition = 0;
    private int previewMode = CommonPreviewActivity.MODE_IMAGE;
    private boolean fullScreen = true;
    private String playUri;
    private View pairView;
    private ImagePreviewExitListener exitListener;

    private ImagePreviewBuilder(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static ImagePreviewBuilder from(AppCompatActivity activity) {
        return new ImagePreviewBuilder(activity);
    }

    public ImagePreviewBuilder setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        return this;
    }

    /**
     * @param previewMode {@link CommonPreviewActivity#MODE_IMAGE}、{@link CommonPreviewActivity#MODE_VIDEO}、
     *                    {@link CommonPreviewActivity#MODE_MUSIC_WITH_COVER}
     */
    public ImagePreviewBuilder setPreviewMode(int previewMode) {
        this.previewMode = previewMode;
        return this;
    }

    public ImagePreviewBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /**
     * 图片地址；视频和音乐模式下第一张是封面
     */
    public ImagePreviewBuilder setImageUrlArray(List<String> imageUrls) {
        // Copies the list so later changes by the caller do not reach the intent; null becomes an
        // empty list.
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : new ArrayList<>(imageUrls);
        return this;
    }

    /**
     * 视频或音乐的地址
     */
    public ImagePreviewBuilder setPlayUri(String playUri) {
        this.playUri = playUri;
        return this;
    }

    /**
     * 被点击的缩略图，预览从它的位置放大进入
     */
    public ImagePreviewBuilder setPairView(View pairView) {
        this.pairView = pairView;
        return this;
    }

    public ImagePreviewBuilder setImagePreviewExitListener(ImagePreviewExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    public void startActivity() {
        // newImageIntent already puts MODE_IMAGE and clears sExitListener; the previewMode extra
        // below overwrites the mode.
        Intent intent = CommonPreviewActivity.newImageIntent(activity, imageUrls, fullScreen);
        intent.putExtra("position", initPosition);
        intent.putExtra("previewMode", previewMode);
        intent.putExtra("playUri", playUri);
        if (pairView != null) {
            intent.putExtra("pairRect", CommonPreviewActivity.screenRect(pairView));
        }
        // Must come after newImageIntent, which nulls this field; in the other order the listener
        // would be lost. A null listener makes exit finish without the shrink.
        CommonPreviewActivity.sExitListener = exitListener;
        activity.startActivity(intent);
        if (pairView != null) {
            // 用放大动画代替窗口动画
            activity.overridePendingTransition(0, 0);
        }
    }
}
