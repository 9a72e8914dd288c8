/*
 * Tests the two scan paths. The first feeds a real camera frame: it fires the preview surface's
 * callbacks by hand so the activity gets its camera, reads the preview size, and pushes a drawn QR
 * frame that the activity decodes and opens in WebViewActivity. The second calls scanResult with
 * results already decoded. On the stream scanner, plain text starts nothing, and a "Stream&" code
 * fetches the stream and starts CommonStreamAct with its uuid and publish address. The general
 * scanner in all-codes mode shows other text in a toast.
 */
package com.seldeno.live.module.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.usercenter.tools.CommonScanAct;
import com.seldeno.live.R;
import com.seldeno.testsupport.ServerRule;
import com.seldeno.zhiboapplib.module.stream.tool.CommonStreamAct;
import com.seldeno.zpqrcodelib.utils.ScanQrConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The scanner decodes a QR code seen by the camera and opens the web page it names; the
 * stream scanner turns a stream code into the go-live screen with the stream from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void cameraFrameWithQrCodeOpensItsWebPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CommonScanAct scan = Robolectric.buildActivity(CommonScanAct.class,
                CommonScanAct.newIntent(RuntimeEnvironment.getApplication(), ScanQrConstant.REQUEST_SCAN_MODE_QRCODE_MODE)).setup().get();
        SurfaceView preview = scan.findViewById(R.id.sv_scan_preview);
        SurfaceHolder holder = preview.getHolder();
        // The callbacks are copied into a new list, so a callback that changes the holder's list
        // does not disturb this loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            // mCamera is read only after surfaceCreated has run on every callback.
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        // The frame is built at the camera's own preview size, so its width and height match what
        // the decoder reads.
        Camera.Size size = camera.getParameters().getPreviewSize();

        // invokePreviewCallback hands the bytes to the preview callback the activity registered.
        shadowOf(camera).invokePreviewCallback(qrFrame("https://h5.example/shop?id=7", size.width, size.height));
        // Decoding finishes asynchronously, so the test waits for the started activity.
        ServerRule.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);

        Intent web = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The URL is looked for anywhere in the extras' text, not under a particular key.
        assertTrue(web.getExtras().toString(), web.getExtras().toString().contains("https://h5.example/shop?id=7"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void streamCodeStartsStreamingAndOtherTextStaysOnScanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        server.answer("stream/get", "{\"uuid\":\"s-9\",\"title\":\"直播\",\"isSecret\":0,\"publishUri\":\"rtmp://push.example/live/s-9\","
                + "\"user\":{\"uuid\":\"u-9\",\"profile\":{\"nickname\":\"主播\"}}}");
        StreamScanAct scan = Robolectric.buildActivity(StreamScanAct.class,
                StreamScanAct.newIntent(RuntimeEnvironment.getApplication(), ScanQrConstant.REQUEST_SCAN_MODE_QRCODE_MODE)).setup().get();

        // Plain text on the stream scanner neither starts an activity nor finishes the scanner.
        scan.scanResult(new Result("hello", null, null, BarcodeFormat.QR_CODE), null);
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());

        // The "Stream&" prefix leads to stream/get with uuid s-9.
        scan.scanResult(new Result("Stream&s-9", null, null, BarcodeFormat.QR_CODE), null);
        ServerRule.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertTrue(server.last("stream/get").query.contains("uuid=s-9"));
        Intent live = shadowOf(scan).getNextStartedActivity();
        assertEquals(CommonStreamAct.class.getName(), live.getComponent().getClassName());
        // The uuid and publishUri from the answer are passed under CommonStreamAct's UUID and
        // RTMP_ADDR keys.
        assertEquals("s-9", live.getStringExtra(CommonStreamAct.UUID));
        assertEquals("rtmp://push.example/live/s-9", live.getStringExtra(CommonStreamAct.RTMP_ADDR));
        assertTrue(scan.isFinishing());

        CommonScanAct common = Robolectric.buildActivity(CommonScanAct.class,
                CommonScanAct.newIntent(RuntimeEnvironment.getApplication(), ScanQrConstant.REQUEST_SCAN_MODE_ALL_MODE)).setup().get();
        // In all-codes mode this text stays on the scanner and is shown in a toast prefixed with
        // "扫描结果：".
        common.scanResult(new Result("会员卡 123", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("扫描结果：会员卡 123", ShadowToast.getTextOfLatestToast());
        assertFalse(common.isFinishing());
    }

    /** A grey camera frame (luminance plane first, as NV21) with the QR code in its middle. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side; for a 640x480 preview that is 480 * 3
        // / 4 = 360, leaving margins of 140 left and right and 60 top and bottom.
        int side = Math.min(width, height) * 3 / 4;
        // The matrix is side by side, with true for each dark module.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width * height luminance bytes plus half as many chroma bytes: 640 * 480 * 3
        // / 2 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte, chroma included, starts at 200 for a uniform background; only the luminance
        // plane is then drawn on.
        java.util.Arrays.fill(frame, (byte) 200);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // The luminance index is row-major, (top + y) * width + left + x; dark modules get
                // 20 and light ones 230.
                frame[(top + y) * width + left + x] = qr.get(x, y) ? (byte) 20 : (byte) 230;
            }
        }
        return frame;
    }
}
