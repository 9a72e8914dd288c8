/*
 * Wraps Glide requests for common image-loading cases: each static method builds one request from
 * a URL or drawable resource, chooses caching, placeholder, animation and transformations, and
 * hands the result to an ImageView or a callback. Most view loaders first pass the context through
 * contextUseful and silently do nothing when it returns false. The listener interfaces carry
 * results out of the custom targets. No state is kept between calls; Glide owns caching and ties
 * each request to the given context.
 */
package com.seldeno.commonlib.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.seldeno.commonlib.R;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;

public class ImageLoadUtil {

    /**
     * Requests the source file into Glide's disk cache with a 1920 by 1080 target size, without
     * any view; get() on the returned FutureTarget blocks until the File is ready. The
     * contextUseful guard is skipped here.
     */
    public static FutureTarget<File> downloadOnly(Context context, String picUrl) {
        return Glide.with(context).load(picUrl).downloadOnly(1920, 1080);
    }

    public static void loadImageFitCenter(Context context, ImageView imageView, String url) {
        // DiskCacheStrategy.ALL keeps both the source and the fitted result, so a repeat load of
        // the same URL at the same size can skip decoding.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(imageView);
    }

    public static void loadImageWithErrorResId(Context context, ImageView imageView, String url, @DrawableRes int resId) {
        // A flat gray color shows while loading, and the caller's drawable appears only if the
        // load fails.
        Glide.with(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.color.util_lib_gray_f4f4f4)
                .error(resId)
                .crossFade()
                .into(imageView);
    }

    /**
     * The shorter URL overloads delegate here. dontAnimate swaps the image in without a fade, and
     * transform false calls dontTransform so Glide adds no scaling of its own. A placeholderId of
     * 0 or less means no placeholder. The builder calls modify the same builder, so their return
     * values can be ignored.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholderId, boolean transform) {
        if (contextUseful(context)) {
            DrawableRequestBuilder<String> builder = Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate();
            if (!transform) {
                builder.dontTransform();
            }
            if (placeholderId > 0) {
                builder.placeholder(placeholderId);
            }
            builder.into(imageView);
        }
    }

    public static void loadImageWithListener(Context context, ImageView imageView, String url,
                                             final OnLoadResourceListener loadResourceListener) {
        if (contextUseful(context)) {
            DrawableRequestBuilder<String> builder = Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.dontTransform();
            builder.placeholder(R.color.util_lib_gray_f4f4f4);
            // Subclassing the target keeps Glide's normal display: super.onResourceReady sets the
            // drawable and runs any animation, and only then is the listener told. A null listener
            // is allowed.
            builder.into(new GlideDrawableImageViewTarget(imageView) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    if (loadResourceListener != null) {
                        loadResourceListener.onResourceReady(resource);
                    }
                }
            });
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url, boolean transform) {
        loadImage(context, imageView, url, R.drawable.ic_load_pic_error, transform);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, R.drawable.ic_load_pic_error, true);
    }

    /**
     * Loads a drawable resource through Glide to get the gray placeholder, crossfade and caching
     * of URL loads; loadImageNoAnim differs only in dontAnimate.
     */
    public static void loadImage(Context context, ImageView imageView, int resId) {
        if (contextUseful(context)) {
            Glide.with(context)
                    .load(resId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.util_lib_gray_f4f4f4)
                    .crossFade()
                    .into(imageView);
        }
    }

    public static void loadImageNoAnim(Context context, ImageView imageView, int resId) {
        if (contextUseful(context)) {
            Glide.with(context)
                    .load(resId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.util_lib_gray_f4f4f4)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Transformations run in order: CenterCrop fills the bounds first, then the corners of the
     * cropped bitmap are rounded by radius with a 0 margin, so they fall on the visible edges. No
     * disk cache strategy is set, so Glide's default applies.
     */
    public static void loadImageWithRadius(Context context, ImageView imageView, String url, int radius) {
        if (contextUseful(context)) {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, radius, 0))
                    .placeholder(R.color.util_lib_gray_f4f4f4)
                    .crossFade()
                    .into(imageView);

        }
    }

    /**
     * Rounding happens at display time, not in Glide: a center-cropped Bitmap is decoded, and
     * setResource wraps it in a RoundedBitmapDrawable with radius as the corner radius in pixels.
     * The cached bitmap therefore stays square, and one URL can be shown with different radii.
     */
    public static void loadImageRadius(final Context context, final ImageView imageView, String url, final int radius) {
        if (contextUseful(context)) {
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.util_lib_gray_f4f4f4)
                    .error(R.color.util_lib_gray_f4f4f4)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(radius);
                            circularBitmapDrawable.setAntiAlias(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }

    /**
     * thumbnail(0.1f) also loads a copy at a tenth of the target size, shown first while the full
     * blurred image loads.
     */
    public static void loadImageWithBlur(Context context, ImageView imageView, String url, int radius) {
        if (contextUseful(context)) {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new BlurTransformation(context, radius, 3))
                    .thumbnail(0.1f)
                    .crossFade()
                    .into(imageView);

        }
    }

    public static void loadImageCircle(Context context, ImageView imageView, String url) {
        loadImageCircle(context, imageView, url, R.drawable.util_lib_ic_loading);
    }

    public static void loadImageCircle(Context context, ImageView imageView, String url, int placeHolder) {
        if (contextUseful(context)) {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .placeholder(placeHolder)
                    .crossFade()
                    .into(imageView);
        }
    }

    /**
     * Pixelation runs before the circle crop, so the blocks are computed on the whole image and
     * then cut to a circle.
     */
    public static void loadImageCircleWithPix(Context context, ImageView imageView, int placeHolder, String url, float pixel) {
        if (contextUseful(context)) {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new PixelationFilterTransformation(context, pixel), new CropCircleTransformation(context))
                    .placeholder(placeHolder)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public static void loadImageWithPix(Context context, ImageView imageView, int placeHolder, String url, float pixel) {
        if (contextUseful(context)) {
            Glide.with(context)
                    .load(url)
                    .bitmapTransform(new PixelationFilterTransformation(context, pixel))
                    .placeholder(placeHolder)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Any non-Activity context passes. Activity.isDestroyed only exists from JELLY_BEAN_MR1, so
     * older devices accept an Activity unchecked. Example: a destroyed Activity on API 21 gives
     * false, and the caller skips the load instead of giving Glide a dead Activity.
     */
    private static boolean contextUseful(Context context) {
        return context != null && (!(context instanceof Activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) context).isDestroyed());
    }

    public interface OnLoadResourceListener {
        void onResourceReady(GlideDrawable resource);
    }

    public interface OnDrawableGetListener {
        void onGetDrawable(Drawable drawable);
    }

    public interface OnBitmpaGetListener {
        void onGetBitmap(Bitmap bitmap);
    }

    /**
     * Sends the drawable to the listener instead of a view; a SimpleTarget built without a size
     * asks Glide for the original dimensions. No contextUseful check is made.
     */
    public static void loadDrawable(Context context, String url, final OnDrawableGetListener listener) {
        SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (listener != null) {
                    listener.onGetDrawable(drawable);
                }
            }
        };
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }

    /**
     * The width and height given to the target are the size Glide loads for, instead of the
     * original size.
     */
    public static void loadDrawable(Context context, String url, int width, int height, final OnDrawableGetListener listener) {
        SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>(width, height) {
            @Override
            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (listener != null) {
                    listener.onGetDrawable(drawable);
                }
            }
        };
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }

    /**
     * asBitmap makes Glide decode a static Bitmap, so for an animated GIF source the listener gets
     * the first frame.
     */
    public static void loadBitmap(Context context, String url, final OnBitmpaGetListener listener) {
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (listener != null) {
                    listener.onGetBitmap(resource);
                }
            }
        };
        Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }

    public interface OnDownloadListener {
        void onDone(File f);
    }
}
