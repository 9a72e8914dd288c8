/*
 * Declares the image-loading operations the picker uses: binding a Uri or string source to an
 * ImageView, optionally at a given size, creating image views, and clearing the memory cache and
 * pausing or resuming requests.
 */
package com.norrotia.imagepicker;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void bindImage(ImageView imageView, Uri uri);

    void bindImage(ImageView imageView, Uri uri, int width, int height);

    void bindImage(ImageView imageView, String uri);

    void bindImage(ImageView imageView, String uri, int width, int height);

    ImageView createImageView(Context context);

    ImageView createFakeImageView(Context context);

    void clearMemoryCache(Context context);

    void pauseRequests(Context context);

    void resumeRequests(Context context);
}
