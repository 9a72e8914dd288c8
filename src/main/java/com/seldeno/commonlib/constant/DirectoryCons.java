/*
 * Directory path constants, each ending in a separator so that file names can be appended
 * directly.
 */
package com.seldeno.commonlib.constant;

import android.os.Environment;

import com.seldeno.commonlib.R;
import com.seldeno.commonlib.UtilApp;

import java.io.File;

/**
 * 文件路劲
 */
public class DirectoryCons {
    /**
     * Static fields are computed once, when the class is first loaded, and they read
     * UtilApp.sAppContext, so UtilApp.init must have run before then or class initialization
     * fails.
     */
    public static final String ROOT_PATH = UtilApp.sAppContext.getFilesDir() + File.separator; // 应用程序资源目录

    /**
     * 临时文件路径
     */
    public static final String TEMP_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + UtilApp.sAppContext.getString(R.string.util_lib_app_root_dir_name) + File.separator;

    /**
     * 图片保存文件路径
     */
    public static final String PIC_SAVE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator +
            UtilApp.sAppContext.getString(R.string.util_lib_app_root_dir_name) + File.separator;

    /**
     * 手机相册的图片路径
     */
    public static final String SYSTEM_PIC_SAVE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator;
}
