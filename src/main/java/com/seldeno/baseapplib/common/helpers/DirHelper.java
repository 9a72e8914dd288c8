/*
 * Resolves cache locations, preferring the external cache directory when it exists and falling
 * back to internal storage; getCacheFilePath only builds a path and creates no file.
 */
package com.seldeno.baseapplib.common.helpers;

import android.content.Context;

import com.seldeno.commonlib.util.LogUtil;

import java.io.File;

public class DirHelper {

    public static String getCacheDir(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null && cacheDir.exists()) {
            return cacheDir.getAbsolutePath();
        }
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getCacheFilePath(Context context, String fileName) {
        // Example: cache dir "/c" and "a.jpg" give "/c/a.jpg".
        return getCacheDir(context).concat(File.separator).concat(fileName);
    }

    private static File getPhotoCacheDir(Context context, String cacheName) {
        File cacheDir = context.getCacheDir();
        if (cacheDir != null) {
            File result = new File(cacheDir, cacheName);
            // mkdirs returns false when the directory already exists, so the existence check keeps
            // an existing directory usable.
            if (!result.mkdirs() && (!result.exists() || !result.isDirectory())) {
                // File wasn't able to create a directory, or the result exists but not a directory
                return null;
            }
            return result;
        }
        LogUtil.e("default disk cache dir is null");
        return null;
    }
}
