/*
 * Runs a camera preview loop for barcode and QR scanning, which subclasses complete by
 * implementing onScanSuccess. onResume starts a decode thread and opens the back camera once the
 * surface exists. Each preview frame is taken one at a time, decoded off the main thread, and the
 * outcome sent to mMainHandler, which either asks for the next frame or reports the text and
 * schedules a restart. onPause tears down in this order: pending messages, camera, decode thread.
 * mCamera, mDecodeHandler and mHasSurface are the shared state that gates each step.
 */
package com.seldeno.commonlib.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.seldeno.commonlib.R;
import com.seldeno.commonlib.base.BaseAct;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.zpqrcodelib.utils.ScanQrConstant;
import com.seldeno.zpqrcodelib.zxing.ScanListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码界面基类：竖屏预览后置摄像头，逐帧用 zxing 解码，解出内容交给 onScanSuccess。
 * <p>
 * 启动参数 "ScanMode"（ScanQrConstant.REQUEST_SCAN_MODE）选择一维码、二维码或两者（默认两者）。
 * 解出结果后暂停解码，RESTART_DELAY 毫秒后若界面还在就继续扫描。
 * 没有相机权限时先申请，获得后调用 onCameraPermissionReceived。
 */
public abstract class BaseScanAct extends BaseAct implements SurfaceHolder.Callback, ScanListener {

    /**
     * Identifies this activity's camera request in onRequestPermissionsResult; results with other
     * codes only reach super.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 0x101;
    /** 一次识别后再次开始扫描的间隔 */
    private static final long RESTART_DELAY = 2000L;
    /** 预览尺寸的上限，太大的帧解码慢 */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    /**
     * Resource ids reused as Message.what codes; the two handlers only need them to differ.
     */
    private static final int MSG_DECODE = com.seldeno.zpqrcodelib.R.id.decode;
    private static final int MSG_DECODE_SUCCEEDED = com.seldeno.zpqrcodelib.R.id.decode_succeeded;
    private static final int MSG_DECODE_FAILED = com.seldeno.zpqrcodelib.R.id.decode_failed;
    private static final int MSG_RESTART_PREVIEW = com.seldeno.zpqrcodelib.R.id.restart_preview;

    protected TitleBar mTitleBar;
    private SurfaceView mSurfaceView;
    private boolean mHasSurface = false;
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    /**
     * Read from the launch intent in handleArgs; it selects both the hint text and the decode
     * formats.
     */
    private int mScanMode = ScanQrConstant.REQUEST_SCAN_MODE_ALL_MODE;

    /**
     * setHints runs once in initViewsAndEvents; after that the reader is used only inside decode,
     * on the decode thread.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread; this class's scanResult ignores its Bundle argument, so
            // null is passed.
            if (msg.what == MSG_DECODE_SUCCEEDED) {
                scanResult((Result) msg.obj, null);
            } else if (msg.what == MSG_DECODE_FAILED || msg.what == MSG_RESTART_PREVIEW) {
                requestPreviewFrame();
            }
        }
    };

    private ProgressDialog mProgressDialog;

    /**
     * 扫描得到的文字内容。
     */
    protected abstract void onScanSuccess(String raw);

    /**
     * 设置标题栏，默认左侧“返回”结束界面。
     */
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setLeftText(getString(R.string.util_lib_back));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 申请到相机权限后调用。默认什么也不做：权限对话框关闭后 onResume 会打开相机。
     */
    protected void onCameraPermissionReceived() {
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.util_lib_act_scan;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mScanMode = intent.getIntExtra(ScanQrConstant.REQUEST_SCAN_MODE, ScanQrConstant.REQUEST_SCAN_MODE_ALL_MODE);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTitleBar = findById(R.id.title_bar_scan);
        mSurfaceView = findById(R.id.sv_scan_preview);
        TextView hint = findById(R.id.tv_scan_hint);

        mTitleBar.setTitle(getString(R.string.util_lib_scan_title));
        initTitleBar(mTitleBar);
        // Only the pure barcode mode gets the barcode hint; the QR mode and the combined mode
        // share the QR hint.
        if (mScanMode == ScanQrConstant.REQUEST_SCAN_MODE_BARCODE_MODE) {
            hint.setText(R.string.util_lib_scan_hint_barcode);
        } else {
            hint.setText(R.string.util_lib_scan_hint_qrcode);
        }
        mReader.setHints(buildHints(mScanMode));

        // Nothing opens the camera here: openCamera returns silently without permission, and the
        // camera is tried again on the next onResume.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Barcode mode yields the nine one-dimensional formats, QR mode yields only QR_CODE, and any
     * other value yields all ten. The UTF-8 character-set hint applies to every mode.
     */
    private Map<DecodeHintType, Object> buildHints(int scanMode) {
        List<BarcodeFormat> formats = new ArrayList<>();
        if (scanMode != ScanQrConstant.REQUEST_SCAN_MODE_QRCODE_MODE) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        if (scanMode != ScanQrConstant.REQUEST_SCAN_MODE_BARCODE_MODE) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onCameraPermissionReceived();
            } else {
                showMsg(getString(R.string.util_lib_scan_no_permission));
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is created each time, because onPause quits the previous one and a quit
        // looper cannot be restarted.
        mDecodeThread = new HandlerThread("scan-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        SurfaceHolder holder = mSurfaceView.getHolder();
        // A surface that survived the pause lets the camera open at once; otherwise surfaceCreated
        // opens it when the surface appears.
        if (mHasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Drops a pending restart or decode result, so none of them asks for frames after the
        // camera is released.
        mMainHandler.removeCallbacksAndMessages(null);
        closeCamera();
        if (mDecodeThread != null) {
            mDecodeThread.quit();
            mDecodeThread = null;
            mDecodeHandler = null;
        }
        // While a surface exists, the callback stays registered so surfaceDestroyed can clear
        // mHasSurface. Without one, the callback is removed so the next onResume does not add it
        // twice.
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is released in onPause, not here.
        mHasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        // If the camera is already open or permission is not yet granted, there is nothing to do
        // and no error is shown.
        if (mCamera != null || !hasCameraPermission()) {
            return;
        }
        try {
            // Camera.open() takes the first back-facing camera and returns null when there is
            // none.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new IOException("no back-facing camera");
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            // Picks the largest supported size within MAX_PREVIEW_PIXELS. From 1280x720 (921,600
            // pixels), 1920x1080 (2,073,600) and 3840x2160 (8,294,400), it takes 1920x1080. If
            // every size is larger, the camera's default size stays.
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                int pixels = size.width * size.height;
                if (pixels <= MAX_PREVIEW_PIXELS && (best == null || pixels > best.width * best.height)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            mCamera.setParameters(parameters);
            // Read back after setParameters, because decode needs the size the camera actually
            // uses as each frame's width and height.
            mPreviewSize = mCamera.getParameters().getPreviewSize();
            // 竖屏显示，后置摄像头的画面要转 90 度
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Starts the frame-by-frame decode loop.
            requestPreviewFrame();
        } catch (Exception e) {
            // Any failure during setup releases a half-opened camera before the error is reported.
            closeCamera();
            scanError(e);
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Clears the pending one-shot callback, so this camera delivers no further frame once
            // it is stopped.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 取下一帧预览交给解码线程。
     */
    private void requestPreviewFrame() {
        // Skipped while paused or before the camera opens; this is also what ends the loop after
        // onPause.
        if (mCamera == null || mDecodeHandler == null) {
            return;
        }
        // Copied into locals so the callback keeps the handler and size from this request, even if
        // onPause clears or replaces the fields before the frame arrives.
        final Handler decodeHandler = mDecodeHandler;
        final Camera.Size size = mPreviewSize;
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Width and height travel in arg1 and arg2, and the frame bytes in obj.
                decodeHandler.obtainMessage(MSG_DECODE, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /**
     * 在解码线程执行：把横向的 YUV 帧的亮度部分转成竖向后解码，结果发回主线程。
     */
    private void decode(byte[] data, int width, int height) {
        // Only the first width*height bytes, the Y plane, are read. Source pixel (x, y) lands in
        // row x, column height-1-y of an image that is height pixels wide. For a 4x2 frame, (0,0)
        // goes to index 1 and (3,1) goes to index 6.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are swapped to match the rotated buffer, and the crop covers the whole
        // frame.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        Result result = null;
        try {
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有可识别的码
        } finally {
            // Reset after every frame, found or not, so no state from this frame carries into the
            // next decodeWithState.
            mReader.reset();
        }
        if (result != null) {
            mMainHandler.obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            mMainHandler.sendEmptyMessage(MSG_DECODE_FAILED);
        }
    }

    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        onScanSuccess(rawResult.getText());
        // onScanSuccess may finish the activity, so only a screen still in use schedules the
        // restart; onPause cancels that restart if the screen goes away first.
        if (!isFinishing()) {
            mMainHandler.sendEmptyMessageDelayed(MSG_RESTART_PREVIEW, RESTART_DELAY);
        }
    }

    @Override
    public void scanError(Exception e) {
        // Only shows a message: mCamera stays null, so no frames are requested until the next
        // onResume tries again.
        showMsg(getString(R.string.util_lib_scan_camera_error));
    }

    /**
     * 显示不可取消的加载对话框，已显示时只更新文字。
     */
    public void showDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(msg);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hideDialog() {
        // Called from onDestroy so the dialog is dismissed along with its activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
