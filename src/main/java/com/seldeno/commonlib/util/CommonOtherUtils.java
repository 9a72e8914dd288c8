/*
 * Stateless static checks and media lookups: emptiness of collections and strings, whether a
 * permission request was fully granted, whether a Context can still show UI, and a picked video's
 * file path and duration. A path from getVideoPath can be passed to getVideoTime, which returns 0
 * instead of throwing when the metadata cannot be read.
 */
package com.seldeno.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Collection;

/**
 * 零散的通用方法：集合判空、字符串判空、Context 是否可用、视频路径与时长
 */
public class CommonOtherUtils {

    private CommonOtherUtils() {
    }

    /**
     * null 或没有元素
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 权限请求结果非空且每一项都已授予时返回 true
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty array counts as denied; without this check the loop would find no denial and
        // return true.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 每个字符串都不为 null 且不为空串时返回 true
     */
    public static boolean allNotEmpty(String... strings) {
        // With no arguments the loop is skipped and the result is true.
        for (String s : strings) {
            if (TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * context 不为 null；是 Activity 时还要求它没有 finishing、没有销毁（4.2 起才能判断销毁）
     */
    public static boolean contextUseful(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            // isDestroyed exists only from API 17, so the SDK check must come first in the &&;
            // older devices rely on isFinishing alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 相册返回的视频 Uri 对应的文件路径；uri 为 null 或查不到时返回 null
     */
    public static String getVideoPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path, so only other schemes query the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // A provider without the DATA column gives index -1, which leaves path null.
                    int index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    if (index >= 0) {
                        path = cursor.getString(index);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 视频时长，单位毫秒；读取失败时返回 0
     */
    public static long getVideoTime(Context context, String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a string of milliseconds; a non-numeric value throws
            // NumberFormatException, which is caught below as a RuntimeException and also gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            LogUtil.e("read video duration failed", e);
            return 0;
        } finally {
            try {
                // Runs on every path, including the returns above.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
