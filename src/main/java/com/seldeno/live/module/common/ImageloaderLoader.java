/*
 * Adapts the image picker's ImageLoader interface to the app's ImageLoadHelper. All four bindImage
 * overloads ignore the requested width and height and load the Uri or string with the launcher
 * icon as placeholder. Pausing and resuming act on ImageLoadHelper as a whole, whatever context is
 * passed, and clearMemoryCache does nothing.
 */
package com.seldeno.live.module.common;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.seldeno.live.R;
import com.seldeno.zhiboapplib.common.config.DisplayImageOptConfig;
import com.seldeno.zhiboapplib.common.helpers.ImageLoadHelper;
import com.norrotia.imagepicker.ImageLoader;

public class ImageloaderLoader implements ImageLoader {
    @Override
    public void bindImage(ImageView imageView, Uri uri, int width, int height) {
        ImageLoadHelper.loadImage(imageView, uri, DisplayImageOptConfig.optWithPlaceHolder(R.mipmap.ic_launcher));
    }

    @Override
    public void bindImage(ImageView imageView, String uri, int width, int height) {
        ImageLoadHelper.loadImage(imageView, uri, DisplayImageOptConfig.optWithPlaceHolder(R.mipmap.ic_launcher));
    }

    @Override
    public void bindImage(ImageView imageView, Uri uri) {
        ImageLoadHelper.loadImage(imageView, uri, DisplayImageOptConfig.optWithPlaceHolder(R.mipmap.ic_launcher));
    }

    @Override
    public void bindImage(ImageView imageView, String uri) {
        ImageLoadHelper.loadImage(imageView, uri, DisplayImageOptConfig.optWithPlaceHolder(R.mipmap.ic_launcher));
    }

    @Override
    public void clearMemoryCache(Context context) {
    }

    @Override
    public ImageView createImageView(Context context) {
        // Thumbnails are center-cropped to fill the view, while createFakeImageView returns an
        // ImageView with default scaling.
        ImageView img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return img;
    }

    @Override
    public ImageView createFakeImageView(Context context) {
        return new ImageView(context);
    }

    @Override
    public void pauseRequests(Context context) {
        ImageLoadHelper.pause();
    }

    @Override
    public void resumeRequests(Context context) {
        ImageLoadHelper.resume();
    }
}
