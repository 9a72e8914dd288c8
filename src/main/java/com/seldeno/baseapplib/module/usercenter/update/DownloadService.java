/*
 * Downloads an APK from a URL into a directory on a background worker and reports progress in one
 * notification. It checks that the file has this app's package name and signatures before handing
 * it to the installer. startService packs the arguments into extras, and onHandleIntent reads them
 * back. A flag in BaseApp is set there and cleared in onDestroy, so a request that arrives while
 * the flag is set is dropped. setUpNotification creates the builder that the progress and error
 * methods later modify, so it must run before startDownload.
 */
package com.seldeno.baseapplib.module.usercenter.update;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.util.IntentsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 版本更新通知类（下载apk）
 */

public class DownloadService extends IntentService {

    // 通知栏消息id
    private static final int NOTIFY_ID = 0;
    // 更新文件名
    private static final String SAVE_FILE_NAME = "update.apk";

    /**
     * Percent of bytes read relative to the reported content length, recomputed after every read.
     */
    private int mProgress;
    /**
     * Loop exit flag, reset at the start of each download and set once the end of the stream has
     * been handled.
     */
    private boolean mCanceled;
    /**
     * Obtained in onCreate, which runs before any intent is handled.
     */
    private NotificationManager mNotificationManager;
    /**
     * Created by setUpNotification and reused by updateNotification and updateNotificationError,
     * so the notification keeps its icon and ticker.
     */
    private NotificationCompat.Builder mNotification;

    /**
     * 启动下载通知
     */
    public static void startService(Context context, String url, String savePath, int iconRes, String ticker, String contentText) {
        // The extra keys must match the ones read in onHandleIntent.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("path", savePath);
        intent.putExtra("icon", iconRes);
        intent.putExtra("ticker", ticker);
        intent.putExtra("content", contentText);
        context.startService(intent);
    }

    /**
     * IntentService needs a worker thread name, and it processes queued intents one at a time on
     * that thread.
     */
    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onDestroy() {
        // Clearing the flag lets a later startService call download again.
        BaseApp.getInst().setStartDownService(false);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // While the BaseApp flag is set, the intent is ignored.
        if (!BaseApp.getInst().isStartDownService()) {
            BaseApp.getInst().setStartDownService(true);
            String url = intent.getStringExtra("url");
            String path = intent.getStringExtra("path");
            // Falls back to the loading drawable when the caller passed no icon.
            int iconRes = intent.getIntExtra("icon", R.drawable.util_lib_ic_loading);
            String ticker = intent.getStringExtra("ticker");
            String contentText = intent.getStringExtra("content");
            // The notification must exist before the download, because the progress updates modify
            // mNotification.
            setUpNotification(ticker, contentText, iconRes);
            startDownload(url, path);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void startDownload(final String url, final String savePath) {
        mCanceled = false;
        try {
            File apkFile;
            // The path is joined by plain concatenation, so savePath needs a trailing separator:
            // "/sdcard/app/" gives "/sdcard/app/update.apk".
            String apkFilePath = savePath + SAVE_FILE_NAME;
            File file = new File(apkFilePath);
            // Removes the file left by an earlier download, so a fresh stream is written.
            if (file.exists()) {
                file.delete();
            }
            file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            URL downloadUrl = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) downloadUrl.openConnection();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                httpConnection.connect();
                // Used as the denominator when computing percent progress.
                int length = httpConnection.getContentLength();

                is = httpConnection.getInputStream();
                apkFile = new File(apkFilePath);
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                int curr = 0;
                do {
                    int numRead = is.read(buffer);
                    count += numRead;
                    // For example, 51200 bytes read of 102400 gives 50.
                    mProgress = (int) (((float) count / length) * 100);
                    // Refreshes the notification only when the percent has risen by at least one
                    // point since the last refresh, which caps it at roughly 100 notify calls. For
                    // example, after 50 the next refresh happens at 51.
                    if (mProgress >= curr + 1) {
                        updateNotification(mProgress);
                        curr = mProgress;
                    }
                    // read returns -1 at the end of the stream. At that point the progress
                    // notification is removed and the install check runs instead of another write.
                    if (numRead <= 0) {
                        mNotificationManager.cancel(NOTIFY_ID);
                        installApk(new File(apkFilePath));
                        mCanceled = true;
                        break;
                    }
                    fos.write(buffer, 0, numRead);
                } while (!mCanceled);
            } finally {
                // The nested finally makes sure disconnect still runs if closing either stream
                // throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } finally {
                    httpConnection.disconnect();
                }
            }
        } catch (IOException e) {
            // Any IOException from the URL, the connection or the file turns the notification into
            // the failure message.
            e.printStackTrace();
            updateNotificationError();
        }
    }

    private void setUpNotification(String ticker, String contentText, int iconRes) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // The same drawable resource is decoded for the large icon.
        builder.setSmallIcon(iconRes)// small icon
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), iconRes))// large icon
                .setTicker(ticker)
                .setOngoing(false)
                .setContentTitle(ticker)
                .setContentText(contentText);
        mNotification = builder;
        mNotificationManager.notify(NOTIFY_ID, mNotification.build());
    }

    private void updateNotification(int progress) {
        // Below 100 it shows a determinate bar out of 100. At 100 it swaps in the completion title
        // and removes the bar with setProgress(0, 0, false).
        if (progress < 100) {
            mNotification.setProgress(100, progress, false);
        } else {
            mNotification.setContentTitle("下载完成")
                    .setContentText("")
                    .setProgress(0, 0, false)
                    .setOngoing(false);
        }
        mNotificationManager.notify(NOTIFY_ID, mNotification.build());
    }

    private void updateNotificationError() {
        // The error state replaces the title and text and removes the bar. It is shown for both
        // I/O failures and a rejected APK.
        mNotification.setContentTitle("下载失败")
                .setContentText("请稍后重试")
                .setProgress(0, 0, false)
                .setOngoing(false);
        mNotificationManager.notify(NOTIFY_ID, mNotification.build());
    }

    /**
     * Nothing happens if the file is missing. A file that fails the signature check is deleted,
     * and the error notification is shown.
     */
    private void installApk(File apkFile) {
        if (apkFile.exists()) {
            if (isSignedLikeThisApp(apkFile)) {
                IntentsUtil.installApk(this, apkFile, getPackageName());
            } else {
                apkFile.delete();
                updateNotificationError();
            }
        }
    }

    /**
     * Returns false if the archive can't be parsed, declares a different package name, or carries
     * no signatures.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two signature arrays element by element in order, so the
            // count and the order must both match.
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package can't be looked up, the archive is rejected.
            return false;
        }
    }

}
