/*
 * Builds a streaming RESConfig from caller values and the cameras' sensor orientations, and wraps
 * RESClient calls in static helpers. initResConfig produces the config a client is later given.
 * The streaming helpers tolerate a null client, while the preview helpers pass straight through
 * and need a live one. restartStreaming and destroy are built from stopStreaming and
 * startStreaming rather than calling the client directly.
 */
package me.lake.librestreaming;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

public class RESClientWrapper {


    public static RESConfig initResConfig(Activity activity, int filterMode, int defaultCameraId,String mPublishURL, int width, int height, int bitrate, int fps) {
        //* init param
        RESConfig res = RESConfig.obtain();
        res.setFilterMode(filterMode);
        res.setTargetVideoSize(new Size(width, height));
        res.setBitRate(bitrate);
        res.setVideoFPS(fps);
        res.setRenderingMode(2);
        // This front-facing default is later overwritten by defaultCameraId, so only the last
        // setDefaultCamera call takes effect.
        res.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);

        int frontDirection;
        int backDirection;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // One CameraInfo is reused for both queries, so each orientation must be copied out before
        // the next getCameraInfo call overwrites it.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
        frontDirection = cameraInfo.orientation;
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
        backDirection = cameraInfo.orientation;
        // Only an orientation of exactly 90 takes the first option in each choice; any other
        // value, such as 270, takes the second. Example: in portrait, a front sensor at 90 gives
        // rotation 270 plus a horizontal flip, and a back sensor at 90 gives rotation 90.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            res.setFrontCameraDirectionMode((frontDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90) | (RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL));
            res.setBackCameraDirectionMode((backDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270));
        } else {
            res.setBackCameraDirectionMode((backDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180));
            res.setFrontCameraDirectionMode((frontDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0)|(RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL));
        }

        res.setDefaultCamera(defaultCameraId);
        res.setRtmpAddr(mPublishURL);
        return  res;
    }

    public static void startStreaming(RESClient resClient) {
        if (resClient != null) {
            resClient.startStreaming();
        }
    }
    /**
     * Unlike the streaming helpers there is no null check here or in the other preview helpers, so
     * a null client throws NullPointerException.
     */
    public static void startPreview(RESClient resClient,SurfaceTexture surfaceTexture,int width, int height) {
        resClient.startPreview(surfaceTexture,width,height);
    }

    public static void stopStreaming(RESClient resClient) {
        if (resClient != null) {
            resClient.stopStreaming();
        }
    }

    public static void stopPreview(RESClient resClient,boolean releaseTexture) {
        resClient.stopPreview(releaseTexture);
    }
    public static void updatePreview( RESClient resClient,int visualWidth, int visualHeight) {
        resClient.updatePreview(visualWidth,visualHeight);
    }

    public static void restartStreaming(RESClient resClient) {
        stopStreaming(resClient);
        startStreaming( resClient);
    }


    /**
     * stopStreaming skips a null client, and the NullPointerException from client.destroy() is
     * swallowed by the catch, so destroy(null) does nothing.
     */
    public static void destroy(RESClient client){
        stopStreaming(client);
        try {
            client.destroy();
        }catch (Exception e){}
    }

}
