/*
 * Measures and empties directory trees. getCacheSize sums file lengths recursively through
 * getFolderSize and formats the byte count with getFormatSize. The clean methods walk a root with
 * deleteFilesByDirectory, removing everything beneath it but keeping the root.
 */
package com.seldeno.commonlib.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清除
 */
public class DataCleanUtil {

    private DataCleanUtil() {
    }

    /**
     * Size of everything under the directory, formatted like "0.0B", "12.34KB" or "1.5MB".
     */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 清除内部缓存和外部缓存
     */
    public static void cleanApplicationData(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
        deleteFilesByDirectory(context.getExternalCacheDir());
    }

    /**
     * 清除自定义路径下的文件，目录本身保留
     */
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return;
        }
        // listFiles returns null when the directory cannot be read, and then nothing is deleted.
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            // Children go first because File.delete fails on a non-empty directory; failed deletes
            // are not reported, so such files stay.
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File item : files) {
                size += getFolderSize(item);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Divides by 1024 until the value drops below 1 at the next unit: 500 bytes prints the raw
        // double as "500.0B", and 1536 bytes gives 1.5 KB, printed as "1.50KB".
        if (kiloByte < 1) {
            return size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // GB is the largest unit, so 1.5 TB prints as "1536.00GB".
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
