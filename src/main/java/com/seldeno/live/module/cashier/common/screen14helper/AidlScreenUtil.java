/*
 * Drives the customer-facing second display through a DSKernel: one shared instance is reached
 * through getInstance, and init must run first to create the kernel and register the connection
 * callback. Most display paths upload a file with sendFile or sendFiles, then in the success
 * callback send a command carrying the returned task id so the display knows which file to show.
 * Image and video task ids are remembered under the MD5 of the file path, so a file the kernel
 * still holds is shown again without another upload. Text goes out as a single show-text packet,
 * and a cache-clearing command is limited to once per fifteen days unless forced.
 */
package com.seldeno.live.module.cashier.common.screen14helper;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;

import com.seldeno.baseapplib.common.utils.CacheSpUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.MD5;
import com.seldeno.commonlib.util.SpUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.ValidateUtil;
import com.seldeno.live.module.cashier.common.cache.CashierCacheUtil;
import com.seldeno.live.module.cashier.common.screen14helper.data.DataModel;
import com.seldeno.live.module.cashier.common.screen14helper.data.UPacketFactory;
import com.tencent.open.utils.Global;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sunmi.ds.DSKernel;
import sunmi.ds.callback.ICheckFileCallback;
import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.callback.ISendFilesCallback;
import sunmi.ds.data.DataPacket;

public class AidlScreenUtil {

    /**
     * Stays null until init runs; sendText and clearCache return early while it is null, but the
     * other senders call it directly, so init must come before them.
     */
    private DSKernel mDSKernel;
    /**
     * Kept so destroy can remove the same connection callback that init registered.
     */
    private IConnectionCallback mCallback;
    /**
     * Holds the value returned by sendFile in sendImg2DSD; it is written only there.
     */
    private long taskId;

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class.
     */
    private static final class HOLDER {
        public static final AidlScreenUtil INSTANCE = new AidlScreenUtil();
    }

    /**
     * Preference key holding the path of the image last shown as the welcome image; it is set
     * after a cached or fresh image is shown.
     */
    public static final String BANNER_KEY = "banner_single";

    /**
     * Key in CashierCacheUtil for the millisecond timestamp of the last cache clear, read and
     * written by clearCache.
     */
    private static final String CLEAR_CACHE_KEY = "SCREEN_CACHE";

    private AidlScreenUtil() {

    }

    public static AidlScreenUtil getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Each call creates a new kernel and registers the callback on it.
     */
    public void init(Context context, IConnectionCallback callback) {
        mDSKernel = DSKernel.newInstance();
        mCallback = callback;
        //初始化
        mDSKernel.init(context, callback);
    }

    public DSKernel getDSKernel() {
        return mDSKernel;
    }

    /**
     * Unregisters the callback and stores false under "sub_screen_connected"; the kernel reference
     * is kept, and nothing happens if init never ran.
     */
    public void destroy() {
        if (null != mDSKernel) {
            if (null != mCallback) {
                mDSKernel.removeConnCallback(mCallback);
            }
            SpUtil.getInstance().setBoolean("sub_screen_connected", false);
        }
    }

    /**
     * A JSONException is only printed, so the packet is still sent with whatever keys were added;
     * no send callback is passed.
     */
    public void sendText(String title, String content) {
        if (null == mDSKernel) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DataPacket packet = UPacketFactory.buildShowText(DSKernel.getDSDPackageName(), json.toString(), null);
        mDSKernel.sendData(packet);
    }

    /**
     * Picks the upload path by file type; an empty path or one matching neither image nor video
     * does nothing.
     */
    public void sendFile(String filePath) {
        LogUtil.e(filePath);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        if (ValidateUtil.isImageUrl(filePath)) {
            LogUtil.e(filePath + " is image");
            sendImage(filePath);
        } else if (ValidateUtil.isVideoUrl(filePath)) {
            LogUtil.e(filePath + " is video");
            send2playVideo(filePath);
        }
    }

    /**
     * Returns quietly if the local file is missing; a failed existence check does nothing, so no
     * upload is attempted in that case.
     */
    public void sendImage(@NonNull final String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        // The key is the MD5 of the path, so the same path maps to the same stored id across calls
        // and runs.
        final long storedImageTaskId = SpUtil.getInstance().getLong(MD5.getMd5(filePath));
        mDSKernel.checkFileExist(storedImageTaskId, new ICheckFileCallback() {
            @Override
            public void onCheckFail() {

            }

            @Override
            public void onResult(boolean isExist) {
                if (isExist) {
                    showImg(storedImageTaskId);
                    SpUtil.getInstance().setKey(BANNER_KEY, filePath);
                } else {
                    sendImg(filePath);
                }
            }
        });


    }

    /**
     * On success it shows the image, stores the new task id under the path hash and records the
     * path as the banner; on failure nothing is stored, so any earlier id stays.
     */
    private void sendImg(final String filePath) {
        mDSKernel.sendFile(DSKernel.getDSDPackageName(), filePath, new ISendCallback() {
            @Override
            public void onSendSuccess(long taskID) {
                showImg(taskID);
                SpUtil.getInstance().putLong(MD5.getMd5(filePath), taskID);
                SpUtil.getInstance().setKey(BANNER_KEY, filePath);
            }

            @Override
            public void onSendFail(int errorCode, String errorMsg) {
            }

            @Override
            public void onSendProcess(long totalSize, long currPo) {
            }
        });
    }

    /**
     * Welcome-image command pointing the display at the file uploaded under taskID.
     */
    private void showImg(long taskID) {
        String json = UPacketFactory.createJson(DataModel.SHOW_IMG_WELCOME, "欢迎图");
        mDSKernel.sendCMD(DSKernel.getDSDPackageName(), json, taskID, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 图片轮播
    ///////////////////////////////////////////////////////////////////////////
    public void sendImgRoll(List<String> imgList) {

        // All images go in one batch with a rotation_time of 5000 in the config JSON; the display
        // command is sent only from onAllSendSuccess, and the per-file callbacks do nothing.
        JSONObject jsonRoll = new JSONObject();
        try {
            jsonRoll.put("rotation_time", 5000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDSKernel.sendFiles(DSKernel.getDSDPackageName(), jsonRoll.toString(), imgList, new ISendFilesCallback() {
            @Override
            public void onAllSendSuccess(long taskID) {
                show(taskID);
            }

            @Override
            public void onSendSuccess(String filePath, long taskID) {
            }

            @Override
            public void onSendFaile(int status, String filePath) {
            }

            @Override
            public void onSendFileFaile(String filePath, int status, String error) {
            }

            @Override
            public void onSendProcess(String filePath, long totalSize, long currPo) {
            }
        });
    }

    /**
     * IMAGES command with an empty payload, tied to the batch task id.
     */
    private void show(long taskID) {
        String json = UPacketFactory.createJson(DataModel.IMAGES, "");
        mDSKernel.sendCMD(DSKernel.getDSDPackageName(), json, taskID, null);
    }

     /**
      * The caller supplies the whole command JSON, which is sent unchanged against the uploaded
      * file's task id; a missing file gives a toast instead of an upload.
      */
     public void sendImg2DSD(String json, String imagePath) {
        File file = new File(imagePath);
        if (!file.exists()) {
            ToastUtil.showShort(Gravity.CENTER, "文件不存在");
            return;
        }
        taskId = mDSKernel.sendFile(DSKernel.getDSDPackageName(), imagePath, new ISendCallback() {
            @Override
            public void onSendFail(int errorCode, String errorMsg) {
                ToastUtil.showShort(Gravity.CENTER, "发送失败： " + errorMsg);
            }

            @Override
            public void onSendProcess(long total, long process) {

            }

            @Override
            public void onSendSuccess(long taskID) {
                showImgListCMD(taskID, json);
            }
        });
    }


    private void showImgListCMD(long taskId, String json) {
        mDSKernel.sendCMD(DSKernel.getDSDPackageName(), json, taskId, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 二维码 + 金额
    ///////////////////////////////////////////////////////////////////////////
    // 发送 == 双屏 == 二维码弹框
    public void sendQrcodeAndPrice(String price, String picPath) {
        // Title and price travel with the picture in one sendFile call, then a QRCODE command
        // shows them; for example price "12.50" becomes content "￥ 12.50".
        JSONObject json = new JSONObject();
        try {
            json.put("title", "微信付款：");
            json.put("content", "￥ " + price);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDSKernel.sendFile(DSKernel.getDSDPackageName(), json.toString(), picPath, new ISendCallback() {
            @Override
            public void onSendSuccess(long taskID) {
                String json = UPacketFactory.createJson(DataModel.QRCODE, "");
                mDSKernel.sendCMD(DSKernel.getDSDPackageName(), json, taskID, null);
            }

            @Override
            public void onSendFail(int reason, String msg) {
            }

            @Override
            public void onSendProcess(long count, long progress) {
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 发送二维码和价格
    ///////////////////////////////////////////////////////////////////////////
    public void sendQrCode(String title, String sumPrice, String memberPrice, String url) {
        // Content is two lines; for example sumPrice "30" and memberPrice "25" give "零售价：
        // ¥30\n会员价： ¥25", and the title gets ": " appended.
        JSONObject json = new JSONObject();
        try {
            json.put("title", title + ": ");
            json.put("content", "零售价：  ¥" + sumPrice + "\n会员价： ¥" + memberPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDSKernel.sendFile(DSKernel.getDSDPackageName(), json.toString(), url, new ISendCallback() {
            @Override
            public void onSendSuccess(long taskID) {
                String json = UPacketFactory.createJson(DataModel.QRCODE, "");
                mDSKernel.sendCMD(DSKernel.getDSDPackageName(), json, taskID, null);
            }

            @Override
            public void onSendFail(int reason, String msg) {
            }

            @Override
            public void onSendProcess(long count, long progress) {
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 播放视频
    ///////////////////////////////////////////////////////////////////////////
    public void send2playVideo(String filePath) {
        // Only emptiness is checked here, not whether the file exists; video task ids live in
        // CacheSpUtil, a separate store from the image ids in SpUtil.
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showShort(Gravity.CENTER, "视频文件不存在");
            return;
        }

        final long storedVideoTaskId = CacheSpUtil.getInstance().getLong(MD5.getMd5(filePath));
        LogUtil.e("已存储的id: --- " + storedVideoTaskId);
        // A stored id of 0 skips the kernel check and uploads directly; a nonzero id that the
        // kernel no longer holds also leads to an upload.
        if (0 != storedVideoTaskId) {
            mDSKernel.checkFileExist(storedVideoTaskId, new ICheckFileCallback() {
                @Override
                public void onCheckFail() {
                }

                @Override
                public void onResult(boolean isExist) {
                    if (isExist) {
                        playVideo(storedVideoTaskId);
                    } else {
                        sendAndPlay(filePath);
                    }
                }
            });
        } else {
            sendAndPlay(filePath);
        }
    }

    /**
     * The new task id is stored before playback starts, so the next call for this path can reuse
     * the file.
     */
    private void sendAndPlay(final String filePath) {
        mDSKernel.sendFile(DSKernel.getDSDPackageName(), filePath, new ISendCallback() {
            @Override
            public void onSendSuccess(long taskID) {
                CacheSpUtil.getInstance().putLong(MD5.getMd5(filePath), taskID);
                LogUtil.e("send --- success");
                playVideo(taskID);
            }

            @Override
            public void onSendFail(int errorCode, String errorMsg) {
                LogUtil.e("send --- failed");
            }

            @Override
            public void onSendProcess(long totalSize, long currPo) {
            }
        });
    }

    /**
     * VIDEO command with an empty payload, played from the file under taskID.
     */
    private void playVideo(long taskID) {
        String json = UPacketFactory.createJson(DataModel.VIDEO, "");
        mDSKernel.sendCMD(DSKernel.getDSDPackageName(), json, taskID, null);
    }

    ///////////////////////////////////////////////////////////////////////////
    // clear screen cache
    ///////////////////////////////////////////////////////////////////////////
    public void clearCache(boolean isForce) {
        // With no kernel nothing is sent and the stored timestamp is left unchanged.
        if (null == mDSKernel) {
            return;
        }

        long currCacheTime = System.currentTimeMillis();
        // A forced clear always sends the command and resets the timestamp.
        if (isForce) {
            realClearCache();
            CashierCacheUtil.getInstance().putLong(CLEAR_CACHE_KEY, currCacheTime);
        } else {
            // The limit 360 * 60 * 60 * 1000 is 1,296,000,000 ms, or 15 days; a clear 10 days ago
            // is skipped and one 16 days ago triggers a new clear. The timestamp is saved right
            // after the command is queued, not on its success callback.
            long preCacheTime = CashierCacheUtil.getInstance().getLong(CLEAR_CACHE_KEY);
            LogUtil.e((currCacheTime - preCacheTime) + " --- " + preCacheTime);
            // half month
            if ((currCacheTime - preCacheTime < 360 * 60 * 60 * 1000L)) {
                LogUtil.e("--- 上次清理时间较短，无需清理");
            } else {
                realClearCache();
                CashierCacheUtil.getInstance().putLong(CLEAR_CACHE_KEY, currCacheTime);
            }
        }
    }

    /**
     * Removes the folder at external storage + "/HCService/" + the app package name with dots
     * turned into underscores (for example "com.example.app" becomes "com_example_app"); the
     * callback only logs the outcome.
     */
    private void realClearCache() {
        DataPacket packet = UPacketFactory.remove_folders(DSKernel.getDSDPackageName(),
                Environment.getExternalStorageDirectory().getAbsolutePath() +
                        "/HCService/" + Global.getPackageName().replace(".", "_"),
                new ISendCallback() {
                    @Override
                    public void onSendSuccess(long taskID) {
                        LogUtil.e(taskID + " --- 清理副屏缓存成功");
                    }

                    @Override
                    public void onSendFail(int errorCode, String errorMsg) {
                        LogUtil.e(errorCode + " --- " + errorMsg);
                    }

                    @Override
                    public void onSendProcess(long totle, long process) {
                    }
                }
        );
        mDSKernel.sendCMD(packet);
    }

}
