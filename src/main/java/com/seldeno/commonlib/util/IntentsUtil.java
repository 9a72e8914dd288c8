/*
 * Builds and starts Intents for common navigation: explicit activities by package and class name,
 * viewers for links and the app market, gallery and camera, and apk installation. Launches from a
 * plain Context, except installApk, go through start, which adds FLAG_ACTIVITY_NEW_TASK when the
 * Context is not an Activity. Picker and camera results arrive in the caller's onActivityResult,
 * where getChoosedImagePath and getTakePictureFile turn them into paths and files; the latter
 * falls back on the former.
 */
package com.seldeno.commonlib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 常用的页面跳转：按类名启动页面、相册、相机、应用市场、安装 apk 等
 */
public class IntentsUtil {

    private IntentsUtil() {
    }

    /**
     * 按包名和类名创建显式 Intent
     */
    public static Intent createComIntent(String pkgName, String actName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkgName, actName));
        return intent;
    }

    /**
     * 按包名和类名启动页面
     */
    public static void launchAppAct(Context context, String pkgName, String actName) {
        launchAppAct(context, pkgName, actName, (Bundle) null);
    }

    /**
     * 按包名和类名启动页面，bundle 作为 extras 传入（可为 null）
     */
    public static void launchAppAct(Context context, String pkgName, String actName, Bundle bundle) {
        Intent intent = createComIntent(pkgName, actName);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent);
    }

    /**
     * 按包名和类名启动页面
     *
     * @param clearTask true 时清空当前任务栈，新页面成为唯一的页面
     */
    public static void launchAppAct(Context context, String pkgName, String actName, boolean clearTask) {
        Intent intent = createComIntent(pkgName, actName);
        // CLEAR_TASK works only together with NEW_TASK; the pair finishes every activity in the
        // target task before the new one starts.
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        start(context, intent);
    }

    /**
     * 交给系统打开链接（如 tel:、应用自定义协议）；没有能打开的应用时提示
     */
    public static void openWebSite(Context context, String url) {
        // start throws ActivityNotFoundException when no app handles the Uri; here it becomes a
        // toast instead of a crash.
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort("没有可以打开该链接的应用");
        }
    }

    /**
     * 从相册选择视频，结果在 onActivityResult 的 data.getData() 中
     */
    public static void toVideoPickerActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选择图片，用 getChoosedImagePath 取得结果路径
     */
    public static void toImagePickerActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册返回的图片路径；取不到时返回 null
     */
    public static String getChoosedImagePath(Context context, Intent data) {
        // A cancelled picker may return a null Intent, so it is checked before reading the Uri.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 打开相机拍照，照片写到 outputUri
     *
     * @param filePath outputUri 对应的文件路径，先建好它所在的目录
     */
    public static void toCameraActivity(Activity activity, int requestCode, String filePath, Uri outputUri) {
        // Only outputUri reaches the camera; filePath is used here just to create its parent
        // directory before launch.
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full-size image to that Uri instead of
        // returning a thumbnail in the "data" extra.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照结果对应的文件。相机已写入 pictureFile 时直接返回它；
     * 只返回了缩略图时按 quality 压成 jpg 存到 savePath；返回了图片 Uri 时取它的路径。
     */
    public static File getTakePictureFile(Context context, Intent data, File pictureFile, String savePath, int quality) {
        // The cases are tried in order: a non-empty pictureFile means the camera wrote the full
        // image; otherwise a Bitmap in the "data" extra is saved; otherwise the result Uri is
        // resolved like a gallery pick. From the second case on, data must not be null.
        if (pictureFile.exists() && pictureFile.length() > 0) {
            return pictureFile;
        }
        Bundle extras = data.getExtras();
        Object thumbnail = extras == null ? null : extras.get("data");
        if (thumbnail instanceof Bitmap) {
            File file = new File(savePath);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (IOException e) {
                LogUtil.e("save picture failed", e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // The file is returned after an IOException too, so it may be missing or empty.
            return file;
        }
        String path = getChoosedImagePath(context, data);
        // When no path is found, pictureFile is returned even though it is empty or absent.
        return path != null ? new File(path) : pictureFile;
    }

    /**
     * 打开应用市场中本应用的详情页
     */
    public static void toAppMarketPage(Context context) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort("未找到应用市场");
        }
    }

    /**
     * 安装 apk。7.0 及以上通过 FileProvider（authority 为 包名 + ".fileprovider"）授权读取。
     */
    public static void installApk(Context context, File apkFile, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 a file Uri handed to another app throws FileUriExposedException, so a
        // FileProvider content Uri with a temporary read grant is used instead; getUriForFile
        // throws IllegalArgumentException unless a provider with that authority covers apkFile's
        // directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, pkgName + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is set here because this method calls startActivity directly rather than going
        // through start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 不是 Activity 的 context 启动页面需要 NEW_TASK
     */
    private static void start(Context context, Intent intent) {
        // A non-Activity Context such as the application throws AndroidRuntimeException without
        // NEW_TASK; the flag is added to the caller's Intent object itself.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
