/*
 * Shared Universal Image Loader display settings: ready-made option sets for plain, rounded and
 * uncached images, plus a factory that applies one placeholder to the loading, empty-URI and
 * failure states.
 */
package com.seldeno.zhiboapplib.common.config;

import com.seldeno.zhiboapplib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayImageOptConfig {

    /**
     * The gray color resource shows while loading, for an empty URI and on failure. EXACTLY
     * decodes the image down to exactly the target size, and both memory and disk caching are on.
     */
    public static final DisplayImageOptions PIC_IMG_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.util_lib_gray_f4f4f4).showImageForEmptyUri(R.color.util_lib_gray_f4f4f4)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageOnFail(R.color.util_lib_gray_f4f4f4).cacheInMemory(true)
            .cacheOnDisk(true).build(); // 图片的缓存策略

    /**
     * Builds a fresh option set on every call, so each placeholder resource gets its own instance;
     * scaling and caching match PIC_IMG_OPTIONS.
     */
    public static DisplayImageOptions optWithPlaceHolder(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId).imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(resId)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }


    /**
     * RoundedBitmapDisplayer(20) draws the bitmap with a 20-pixel corner radius, and EXIF
     * orientation is honored.
     */
    public static DisplayImageOptions radiu_20_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.util_lib_gray_f4f4f4).showImageForEmptyUri(R.color.util_lib_gray_f4f4f4)
            .considerExifParams(true)
            .showImageOnFail(R.color.util_lib_gray_f4f4f4).cacheInMemory(true)
            .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20)).build();

    /**
     * Caches in neither memory nor disk and sets no empty-URI placeholder.
     */
    public static DisplayImageOptions noCache = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).showImageForEmptyUri(null)
            .build();

}
