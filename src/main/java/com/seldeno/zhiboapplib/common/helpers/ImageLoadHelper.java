/*
 * Static wrappers over the Universal-Image-Loader singleton. Both loadImage overloads end in a
 * single displayImage call, and pause and resume act on the same global instance.
 */
package com.seldeno.zhiboapplib.common.helpers;

import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Description:经 Universal-Image-Loader 加载图片（ImageLoader 须先在 Application 里 init）
 */
public class ImageLoadHelper {

    public static void loadImage(ImageView imageView, String uri, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /**
     * content:// 与 file:// 形式的 Uri 原样交给 ImageLoader
     */
    public static void loadImage(ImageView imageView, Uri uri, DisplayImageOptions options) {
        // A null Uri becomes a null string here rather than throwing.
        loadImage(imageView, uri == null ? null : uri.toString(), options);
    }

    /**
     * 暂停加载（如列表快速滑动时）
     */
    public static void pause() {
        // Global: this pauses loads for every view in the app until resume is called.
        ImageLoader.getInstance().pause();
    }

    public static void resume() {
        ImageLoader.getInstance().resume();
    }
}
