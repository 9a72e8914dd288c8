/*
 * Shared player constants: image-loading options for pictures and time-format patterns.
 */
package com.seldeno.playerLib.constants;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class VideoConfig {

    /**
     * Images are cached in memory and on disk, EXIF orientation is applied, and RGB_565 stores 2
     * bytes per pixel instead of 4.
     */
    public final static DisplayImageOptions PIC_IMG_OPTIONS = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(true)
            .build();
    public static final String PATTERN_MS = "mm:ss";

    public static final String PATTERN_HMS = "HH:mm:ss";

    public static final String PATTERN_24_HS = "HH:mm";
    public static final String AD_IMG ="http://img.example/test/ad.jpg";
}
