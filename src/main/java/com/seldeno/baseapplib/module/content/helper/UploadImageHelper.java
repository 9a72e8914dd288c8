/*
 * Compresses local images into the cache directory on a background AsyncTask, then uploads the
 * compressed files and reports the outcome through listener callbacks. Each entry point calls
 * onStart synchronously first. It then either reports onError(-1, ...) at once for empty input or
 * starts the task. Compression runs in doInBackground and the upload starts from onPostExecute, so
 * the API sees the files only after every copy is made. A null response, or one without images or
 * a file URL, becomes onError(-1, ...). OnUploadListener is the base callback,
 * OnUploadProgressListener adds progress, and OnUploadAdapter gives empty bodies plus a String
 * success overload that the video upload uses.
 */
package com.seldeno.baseapplib.module.content.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.PicVideo;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述：上传图片
 */
public class UploadImageHelper {


    /**
     * 只是上传单张图片
     */
    public static void uploadImage(final Context context, String imgPath, @NonNull final OnUploadProgressListener onUploadListener) {
        // In this method onStart is called before onError or onSuccess, even when the path is
        // empty.
        onUploadListener.onStart();
        if (TextUtils.isEmpty(imgPath)) {
            onUploadListener.onError(-1, "没有可上传文件");
        } else {
            //压缩上传图片
            final String IMG_SUFFIX = "_commpessed";
            new AsyncTask<String, Void, File>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected File doInBackground(String... params) {
                    String srcImgPath = params[0];
                    // A path without a '.' gets no suffix, because lastIndexOf returns -1 without one.
                    int dotIndex = srcImgPath.lastIndexOf(".");
                    String subfixName = dotIndex >= 0 ? srcImgPath.substring(dotIndex) : "";

                    // For "/sdcard/a.png" the compressed copy is named
                    // "<currentTimeMillis>_commpessed.png" in the cache directory, and that File
                    // is what onPostExecute receives.
                    return ImageUtil.compressFile(srcImgPath, DirHelper.getCacheDir(context), System.currentTimeMillis() + IMG_SUFFIX + subfixName);
                }

                @Override
                protected void onPostExecute(File files) {
                    super.onPostExecute(files);
                    // Runs on the main thread after compression; the single File goes through the
                    // same list-upload call used for several images.
                    Api.uploadImageList("upload", "file", new BaseCallback<ImageList>() {
                        // This is the only entry point that forwards upload progress, which is why
                        // it takes an OnUploadProgressListener.
                        @Override
                        protected void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            if (onUploadListener != null) {
                                onUploadListener.inProgress(progress, total, id);
                            }
                        }

                        @Override
                        public void onSuccess(ImageList imageList) {
                            // A reply with no image list or an empty one is reported as error -1,
                            // so onSuccess only receives an ImageList that has images.
                            if (imageList == null || CommonOtherUtils.isEmpty(imageList.getImages())) {
                                onUploadListener.onError(-1, "返回的数据为空");
                            } else {
                                onUploadListener.onSuccess(imageList);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            onUploadListener.onError(errorCode, message);
                        }
                    }, files);
                }
            }.execute(imgPath);

        }
    }

    /**
     * 上传多张图片
     */
    public static void uploadImage2Add(final Context context, ArrayList<String> pathList, @NonNull final OnUploadListener onUploadListener) {
        onUploadListener.onStart();
        if (CommonOtherUtils.isEmpty(pathList)) {
            onUploadListener.onError(-1, "没有可上传文件");
        } else {
            //压缩上传图片
            final String IMG_SUFFIX = "_commpessed.jpg";
            new AsyncTask<ArrayList<String>, Void, File[]>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected File[] doInBackground(ArrayList<String>... params) {
                    ArrayList<String> pathListAll = params[0];
                    // files[i] is built from pathList.get(i), so the array keeps the caller's
                    // order.
                    File[] files = new File[pathListAll.size()];
                    for (int i = 0; i < pathListAll.size(); i++) {
                        files[i] = ImageUtil.compressFile(pathListAll.get(i), DirHelper.getCacheDir(context), System.currentTimeMillis() + IMG_SUFFIX);
                        LogUtil.e(" --- " + files[i].getAbsolutePath());
                    }
                    return files;
                }

                @Override
                protected void onPostExecute(File[] files) {
                    super.onPostExecute(files);
                    // All compressed files go up in one request; no progress callback is
                    // overridden, so a plain OnUploadListener is enough here.
                    Api.uploadImageList("upload", "file", new BaseCallback<ImageList>() {
                        @Override
                        public void onSuccess(ImageList imageList) {
                            if (imageList == null || CommonOtherUtils.isEmpty(imageList.getImages())) {
                                onUploadListener.onError(-1, "返回的数据为空");
                            } else {
                                onUploadListener.onSuccess(imageList);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            onUploadListener.onError(errorCode, message);
                        }
                    }, files);
                }
            }.execute(pathList);

        }
    }

    /**
     * 上传多张图片，转换成视频
     */
    public static void uploadImage2Video(final Context context, ArrayList<String> pathList, @NonNull final OnUploadAdapter onUploadListener) {
        // The parameter is OnUploadAdapter and not an interface because success is reported
        // through its onSuccess(String) overload, which no interface declares.
        onUploadListener.onStart();
        if (CommonOtherUtils.isEmpty(pathList)) {
            onUploadListener.onError(-1, "没有可上传文件");
        } else {
            //压缩上传图片
            final String IMG_SUFFIX = "_commpessed.jpg";
            new AsyncTask<ArrayList<String>, Void, File[]>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected File[] doInBackground(ArrayList<String>... params) {
                    ArrayList<String> pathListAll = params[0];
                    File[] files = new File[pathListAll.size()];
                    for (int i = 0; i < pathListAll.size(); i++) {
                        files[i] = ImageUtil.compressFile(pathListAll.get(i), DirHelper.getCacheDir(context), System.currentTimeMillis() + IMG_SUFFIX);
                        LogUtil.e(" --- " + files[i].getAbsolutePath());
                    }
                    return files;
                }

                @Override
                protected void onPostExecute(File[] files) {
                    super.onPostExecute(files);
                    //结果是一个视频文件
                    DadaApi.upload2video("upload",new BaseCallback<PicVideo>() {

                        @Override
                        public void onSuccess(PicVideo result) {
                            // Success needs a non-empty file URL in the PicVideo; that URL, not an
                            // ImageList, is passed to onSuccess(String).
                            if (result!=null&&!TextUtils.isEmpty(result.getFileUrl())) {
                                onUploadListener.onSuccess(result.getFileUrl());
                            } else {
                                onUploadListener.onError(-1, "返回的数据为空");
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            onUploadListener.onError(errorCode, message);
                        }
                    }, files);
                }
            }.execute(pathList);

        }
    }

    /**
     * Base callback: onStart first, then onSuccess with the returned images or onError with a code
     * and message.
     */
    public interface OnUploadListener {
        void onStart();

        void onSuccess(ImageList imageList);

        void onError(int errorCode, String message);
    }

    /**
     * Every method has an empty body, so callers override only what they need; onSuccess(String)
     * is an extra overload that only uploadImage2Video calls.
     */
    public static class OnUploadAdapter implements OnUploadProgressListener {

        @Override
        public void inProgress(float progress, long total, int id) {

        }

        @Override
        public void onSuccess(ImageList imageList) {

        }

        public void onSuccess(String fileName) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(int errorCode, String message) {

        }
    }


    /**
     * Adds progress reporting; the values are passed through unchanged from
     * BaseCallback.inProgress.
     */
    public interface OnUploadProgressListener extends OnUploadListener {
        void inProgress(float progress, long total, int id);
    }

}
