/*
 * Works out where cache files live and turns picked URIs into local paths. getCacheDir chooses the
 * folder once per call, and temp files, named cache paths and copied content all go into the
 * folder it picks. getFilePath returns a path directly for file URIs or a filled _data column.
 * Otherwise it streams the content into that folder under its display name or last path segment.
 */
package com.seldeno.baseapplib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;

import com.seldeno.commonlib.UtilApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IM 用的缓存文件：图片、语音、视频、文件按名字放在缓存目录下
 * （外部存储可写时用外部缓存目录，否则用应用的 files 目录）。
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    public enum FileType {
        IMG,
        AUDIO,
        VIDEO,
        FILE,
    }

    /**
     * The mount check comes first because getExternalCacheDir can still return null. Either null
     * case falls back to the app's internal getFilesDir.
     */
    private static File getCacheDir() {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = UtilApp.sAppContext.getExternalCacheDir();
        }
        return dir != null ? dir : UtilApp.sAppContext.getFilesDir();
    }

    /**
     * 缓存目录下的一个新临时文件，退出时删除；建不了时为 null
     */
    public static File getTempFile(FileType type) {
        try {
            // The enum name becomes the file name prefix, and each of the four names is at least
            // the three characters createTempFile requires. A null suffix makes createTempFile use
            // .tmp, e.g. IMG gives a name like IMG123.tmp.
            File file = File.createTempFile(type.toString(), null, getCacheDir());
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only builds the string: nothing is created, and the name is joined with a plain slash as
     * given.
     */
    public static String getCacheFilePath(String fileName) {
        return getCacheDir().getAbsolutePath() + "/" + fileName;
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    /**
     * 选文件返回的 uri 对应的本地路径。file 直接取路径；content 先查 _data 列，
     * 查不到时把内容复制到缓存目录（用原文件名）再返回复制后的路径。取不到时为 null。
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already carries the path, so no query or copy happens.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // When a provider still exposes the real path in _data, it is returned as is and
                // no copy is made.
                int dataIndex = cursor.getColumnIndex("_data");
                if (dataIndex >= 0 && cursor.getString(dataIndex) != null) {
                    return cursor.getString(dataIndex);
                }
                // Without a path, the display name is kept so the copy can reuse the original file
                // name.
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the code still goes on to copy the content.
            Log.e(TAG, "query file path error: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Falls back to the last URI segment when the query gave no name. new File(name).getName()
        // then strips any directory part, e.g. a/b/c.jpg becomes c.jpg, so the copy lands directly
        // in the cache directory.
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name != null) {
            name = new File(name).getName();
        }
        // FileOutputStream overwrites an existing cache file of the same name.
        String path = getCacheFilePath(name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(path);
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return path;
        } catch (IOException e) {
            Log.e(TAG, "copy file error: " + e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
