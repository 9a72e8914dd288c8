/*
 * Owns one RESClient and forwards configuration, preview, streaming, camera and filter calls to
 * it. setConfig fills in camera direction modes from the current screen orientation, records
 * whether hard or soft filtering was chosen, and prepares the client. Every forwarding method
 * checks the client for null, because stopPusher destroys it and clears the field, after which
 * every call is a no-op and a new StreamPusher is needed to stream again. pausePusher and
 * resumePusher only stop and start streaming and keep the client.
 */
package me.lake.librestreaming;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.softvideofilter.BaseSoftVideoFilter;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

public class StreamPusher {
    private RESClient mRESClient = null;
    private Context mContext;
    /**
     * Defaults to true, so before setConfig runs only setHardFilter forwards its filter.
     */
    private boolean isHardFilter = true;


    public StreamPusher(Context context) {
        this.mRESClient = new RESClient();
        this.mContext = context;
    }

    public boolean setConfig(RESConfig res) {
        boolean prepared = false;
        // After stopPusher the client is null, so setConfig returns false without preparing
        // anything.
        if(null != mRESClient) {
            if (null == res)//can be null, we create
                res = RESConfig.obtain();

            int frontDirection;
            int backDirection;
            // The same CameraInfo is reused, so the front orientation is read before the back
            // query overwrites it; only a sensor orientation of exactly 90 selects the first
            // option in each choice.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
            frontDirection = cameraInfo.orientation;
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
            backDirection = cameraInfo.orientation;
            // Example: in landscape with both sensors at 90, the back camera gets rotation 0 and
            // the front gets rotation 180 with a horizontal flip.
            if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                res.setFrontCameraDirectionMode((frontDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90) | (RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL));
                res.setBackCameraDirectionMode((backDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270));
            } else {
                res.setBackCameraDirectionMode((backDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180));
                res.setFrontCameraDirectionMode((frontDirection == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0)|(RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL));
            }
            // Remembered so setHardFilter and setSoftFilter can ignore a filter that does not
            // match the prepared filter mode.
            isHardFilter = (res.getFilterMode() == RESConfig.FilterMode.HARD);
            // The prepare result becomes the return value, so false means the client did not
            // accept the config.
            prepared = mRESClient.prepare(res);
        }
        return prepared;
    }

    public RESClient getRESClient() {
        return mRESClient;
    }



    /**
     * set listener to get push state callback.
     * @param connectionListener
     */
    public void setPushListener(RESConnectionListener connectionListener){
        if (mRESClient != null) {
            mRESClient.setConnectionListener(connectionListener);
        }
    }

    //region pusher
    public void startPusher() {
        if (mRESClient != null) {
            mRESClient.startStreaming();
        }
    }

    /**
     * Stops streaming before destroying, then drops the reference; this is the only place the
     * client becomes null.
     */
    public void stopPusher() {
        if (mRESClient != null) {
            mRESClient.stopStreaming();
            mRESClient.destroy();
            mRESClient = null;
        }
    }

    public void pausePusher() {
        if (mRESClient != null) {
            mRESClient.stopStreaming();
        }
    }

    public void resumePusher() {
        if (mRESClient != null) {
            mRESClient.startStreaming();
        }
    }

    /**
     * Goes through pausePusher and startPusher, so this is a plain stop then start of streaming on
     * the same client, with no re-prepare.
     */
    public void restartPusher() {
         pausePusher();
         startPusher();
    }
    //endregion pusher

    public void startCameraPreview(SurfaceTexture surface,int visualWidth, int visualHeight) {
        if (mRESClient != null) {
            mRESClient.startPreview(surface,visualWidth,visualHeight);
        }
    }
    public void updateCameraPreview( int visualWidth, int visualHeight) {
        if (mRESClient != null) {
            mRESClient.updatePreview(visualWidth,visualHeight);
        }
    }
    public void stopCameraPreview(boolean releaseTexture) {
        if (mRESClient != null) {
            mRESClient.stopPreview(releaseTexture);
        }
    }

    public boolean switchCamera() {
        boolean flag = false;
        if (mRESClient != null) {
            try {
                flag = mRESClient.swapCamera();
            } catch (Exception e) {
                flag = false;
                restartPusher();
            }
        }
        return flag;
    }


    public boolean toogleFlashLight() {
        boolean flag = false;
        if (mRESClient != null) {

            flag = mRESClient.toggleFlashLight();

        }
        return flag;
    }



    public void setMute(boolean toBeMuted) {

    }

    public void setHardFilter( BaseHardVideoFilter hardVideoFilter) {
        // Ignored unless the prepared config chose FilterMode.HARD; setSoftFilter below is the
        // mirror for every other mode.
        if (mRESClient != null && isHardFilter) {
            mRESClient.setHardVideoFilter(hardVideoFilter);
        }
    }

    public void setSoftFilter(BaseSoftVideoFilter softVideoFilter){
        if (mRESClient != null && !isHardFilter) {
            mRESClient.setSoftVideoFilter(softVideoFilter);
        }
    }

    public void setZoom(float percent) {
        if(mRESClient != null){
            mRESClient.setZoomByPercent(percent);
        }
    }


    //region screen capture
    public void startScreenCapture() {


    }

    public void stopScreenCapture() {


    }



    //endregion screen capture

    public Size getVideoSize() {
        // Null once stopPusher has destroyed the client.
        Size videoSize = null;
        if (mRESClient != null) {
            videoSize = mRESClient.getVideoSize();
        }
        return videoSize;
    }


}
