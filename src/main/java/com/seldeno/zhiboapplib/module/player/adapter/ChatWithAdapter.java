/*
 * Binds each sub-room entry into one row that either publishes the local camera through a
 * RESClient or plays a remote stream in a PLVideoView. A row is the local one when the entry's
 * user id equals UserConfig.getUid(). The RESClient and the video player are stored on the
 * SubRoomInfo, so binding the row again reuses them instead of rebuilding them. Hanging up goes to
 * mStreamListener when one is set, and otherwise to closeStream, which calls ZhiBoApi. stopStream
 * and startStream pause and resume local publishing and announce each change with a group message,
 * while releaseAll stops every entry and empties the list.
 */
package com.seldeno.zhiboapplib.module.player.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.common.config.UmengConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.widget.recycle_easy.adapter.EasyRecyclerViewAdapter;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.SubRoomInfo;
import com.seldeno.zhiboapplib.common.events.ChildCameraErrorEvent;
import com.seldeno.zhiboapplib.widget.AspectTextureView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import me.lake.librestreaming.RESClientWrapper;
import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;

import org.json.JSONObject;

public class ChatWithAdapter extends EasyRecyclerViewAdapter<SubRoomInfo> {

    /**
     * Decides whether every row shows the hang-up button and which type and id closeStream sends;
     * setCastor can change it later.
     */
    private boolean mIsCastor;
    private final Context mContext;
    private final boolean mIsVR;

    public ChatWithAdapter(Context context, boolean isCastor, boolean isVR) {
        this.mContext = context;
        this.mIsCastor = isCastor;
        this.mIsVR = isVR;
    }

    /**
     * Only rows bound after this call and later closeStream requests see the new value, because
     * the adapter is not notified.
     */
    public void setCastor(boolean castor) {
        this.mIsCastor = castor;
    }

    @Override
    public int[] getItemLayouts() {
        // One layout only; getRecycleViewItemType returns 0 for every position, which is the index
        // of this layout.
        return new int[]{R.layout.zhibo_lib_item_video_player};
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, final int position) {
        final SubRoomInfo roomInfo = getItem(position);
        final View mLoadingView = viewHolder.findViewById(R.id.LoadingView);
        final TextView loadingTip = viewHolder.findViewById(R.id.tv_loading_tip);
        final View stopPlay = viewHolder.findViewById(R.id.iv_stop_play);
        final AspectTextureView streamView = viewHolder.findViewById(R.id.atv_preview);
        final PLVideoView mVideoView = viewHolder.findViewById(R.id.videoView);

        LogUtil.e(roomInfo.getUserId() + " --id 对比-- " + UserConfig.getUid());
        // The hang-up button appears on every row for the castor, and for anyone else only on
        // their own row.
        if (mIsCastor || TextUtils.equals(roomInfo.getUserId(), UserConfig.getUid())) {
            stopPlay.setVisibility(View.VISIBLE);
            stopPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(v.getContext())
                            .setMessage("是否挂断?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // A set listener replaces the closeStream request on this
                                    // path; the entry is still stopped and removed below either
                                    // way.
                                    final String uuid = roomInfo.getUuid();
                                    if (mStreamListener != null) {
                                        mStreamListener.onCloseStream(uuid);
                                    } else {
                                        closeStream(uuid, roomInfo.getParentId());
                                    }

                                    // stopPlay runs before removeItem, while the adapter still
                                    // holds the entry.
                                    roomInfo.stopPlay();
                                    removeItem(roomInfo);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            });
        } else {
            stopPlay.setVisibility(View.GONE);
        }

        // Own row: the camera preview goes into streamView, and the player view and loading view
        // are hidden.
        if (TextUtils.equals(roomInfo.getUserId(), UserConfig.getUid())) {
            mLoadingView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
            streamView.setVisibility(View.VISIBLE);
            // releaseAll sets this flag back to false.
            UserConfig.setHandle(true);
            // Guard so that binding a recycled row again does not create a second RESClient for
            // the same entry.
            if (roomInfo.getRESClient() == null) {
                initResClient(mContext, roomInfo, streamView, position);
            }
        } else {
            streamView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            // Player setup runs only while getTextureView() is null for this entry; later binds
            // skip straight to the start check below.
            if (roomInfo.getTextureView() == null) {
                roomInfo.setVideoPlayer(mVideoView);
                mLoadingView.setVisibility(View.VISIBLE);
                mVideoView.setBufferingIndicator(mLoadingView);

                //Option 参数设置
                AVOptions options = new AVOptions();
                // Values are in milliseconds: 10 * 1000 gives a 10 s timeout and 20 * 1000 gives a
                // 20 s frame timeout.
                options.setInteger("timeout", 10 * 1000);
                options.setInteger("get-av-frame-timeout", 20 * 1000);
                options.setInteger("live-streaming", 1);

                // 1 -> hw codec enable, 0 -> disable [recommended]
                options.setInteger("mediacodec", 0);

                // whether start play automatically after prepared
                options.setInteger("start-on-prepared", 0);

                // With start-on-prepared set to 0, playback begins only through the explicit
                // start() call further down.
                mVideoView.setAVOptions(options);

                mVideoView.setDisplayAspectRatio(2);

                // When the remote stream ends, its entry is stopped and its row removed.
                mVideoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(PLMediaPlayer plMediaPlayer) {
                        roomInfo.stopPlay();
                        removeItem(roomInfo);
                    }
                });


                // Any error code reloads the same play URI, restarts playback with a reconnecting
                // tip and reports the code; returning true marks the error as handled.
                mVideoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                        loadingTip.setText("重连中...");
                        mLoadingView.setVisibility(View.VISIBLE);
                        mVideoView.setVideoPath(roomInfo.getPlayUri());
                        mVideoView.start();
                        UmengConfig.reportPlayStreamError(roomInfo.getUuid(), true, errorCode, "连线播放超时");
                        return true;
                    }
                });

                mVideoView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
                        // rendering started, hide the loading view
                        if (what == PLMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mLoadingView.setVisibility(View.GONE);
                        }
                        // Returning false leaves all other info events to the player's default
                        // handling.
                        return false;
                    }
                });

                // These calls put the video surface above the window's own surface, so it draws in
                // front of the other views.
                mVideoView.getSurfaceView().setZOrderOnTop(true);
                mVideoView.getSurfaceView().setZOrderMediaOverlay(true);
                mVideoView.setVideoPath(roomInfo.getPlayUri());
            }
            // This runs on every bind, so a row that is bound again resumes playback if it had
            // stopped.
            if (!mVideoView.isPlaying()) {
                mVideoView.start();
            }
        }
    }

    @Override
    public int getRecycleViewItemType(int position) {
        return 0;
    }

    /**
     * Clears the handle flag and stops each entry; an exception from one entry is caught so the
     * remaining entries are still stopped. Only then is the list cleared and the view refreshed.
     */
    public void releaseAll() {
        UserConfig.setHandle(false);
        for (int i = 0; i < getItemCount(); i++) {
            try {
                getItem(i).stopPlay();
            } catch (Exception e) {

            }

        }
        clear();
        notifyDataSetChanged();
    }

    /**
     * Stops every entry whose uuid matches, but leaves it in the list; the caller must remove the
     * row if needed.
     */
    public void releaseItem(SubRoomInfo subRoomInfo) {
        for (int i = 0; i < getItemCount(); i++) {
            SubRoomInfo item = getItem(i);
            if (TextUtils.equals(subRoomInfo.getUuid(), item.getUuid())) {

                item.stopPlay();
            }

        }
    }

    /**
     * 切断连线
     *
     * @param streamId 流id 主播时,子直播间id,副播时,自身id
     */
    private void closeStream(final String streamId, final String parentId) {
        // The castor sends type "3" with the sub-room's own id, and anyone else sends type "2"
        // with the parent id. For example, a non-castor hanging up entry ("a", parent "p") sends
        // ("close", "2", "p").
        LogUtil.e("是否是主播 : ---" + mIsCastor);
        ZhiBoApi.closeStream("close", mIsCastor ? "3" : "2",
                mIsCastor ? streamId : parentId, new BaseCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        LogUtil.e("关闭直播请求成功");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil.e(msg);
                    }
                });
    }

    /**
     * 停止推流
     */
    public void stopStream(String groupId) {
        // For each of the user's own entries that has a RESClient, publishing stops and a
        // "viewer_hook" group message carries the entry's uuid. Entries without a client are
        // skipped silently.
        for (int i = 0; i < getItemCount(); i++) {
            SubRoomInfo roomInfo = getItem(i);
            if (TextUtils.equals(UserConfig.getUid(), roomInfo.getUserId())) {
                final RESClient resClient = roomInfo.getRESClient();
                if (resClient != null) {
                    RESClientWrapper.stopStreaming(resClient);
                    ZhiBoApi.sendGroupMessage("viewer_hook",
                            groupId,
                            roomInfo.getUuid(),
                            "ViewerHookPhone",
                            null);
                }
            }
        }
    }


    /**
     * 恢复推流
     */
    public void startStream(String groupId) {
        // Mirror of stopStream: publishing resumes and "viewer_hung_up" is sent for each of the
        // user's own entries that has a client.
        for (int i = 0; i < getItemCount(); i++) {
            SubRoomInfo roomInfo = getItem(i);
            if (TextUtils.equals(UserConfig.getUid(), roomInfo.getUserId())) {
                final RESClient resClient = roomInfo.getRESClient();
                if (resClient != null) {
                    RESClientWrapper.startStreaming(resClient);
                    ZhiBoApi.sendGroupMessage("viewer_hung_up",
                            groupId,
                            roomInfo.getUuid(),
                            "ViewerHungUpPhone",
                            null);
                }
            }
        }
    }


    private void initResClient(final Context context, final SubRoomInfo roomInfo,
                               final AspectTextureView textureView,
                               final int position) {

        // Encoder setup: 640x360 output at 512 kbps and 24 fps, using the front camera by default
        // and hardware filtering.
        final RESClient mRESClient = new RESClient();
        //预览配置
        RESConfig resConfig = RESConfig.obtain();
        resConfig.setFilterMode(RESConfig.FilterMode.HARD);
        resConfig.setTargetVideoSize(new Size(640, 360));
        resConfig.setBitRate(512 * 1000);
        resConfig.setVideoFPS(24);
        resConfig.setRenderingMode(2);
        resConfig.setDefaultCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        // One CameraInfo object is reused; the front sensor orientation is read out before the
        // back camera's info overwrites it.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
        int front = cameraInfo.orientation;
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
        int back = cameraInfo.orientation;
        // direction modes depend on the screen orientation and the sensor orientation
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            resConfig.setFrontCameraDirectionMode((front == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90) | RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL);
            resConfig.setBackCameraDirectionMode(back == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_90 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_270);
        } else {
            resConfig.setBackCameraDirectionMode(back == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180);
            resConfig.setFrontCameraDirectionMode((front == 90 ? RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_180 : RESConfig.DirectionMode.FLAG_DIRECTION_ROATATION_0) | RESConfig.DirectionMode.FLAG_DIRECTION_FLIP_HORIZONTAL);
        }

        resConfig.setRtmpAddr(roomInfo.getPublishUri());
        // If prepare fails, the client is destroyed, the row removed, a ChildCameraErrorEvent
        // posted, the stream closed on the server and the failure reported. Only a prepared client
        // is saved on the entry.
        if (!mRESClient.prepare(resConfig)) {
            mRESClient.destroy();
            removeItem(roomInfo);
            EventHelper.post(new ChildCameraErrorEvent());
            closeStream(roomInfo.getUuid(), roomInfo.getParentId());
            UmengConfig.reportStreamingError(roomInfo.getUuid(), "连线推流: 相机可能被占用, 或其他问题导致的初始化失败");
        } else {
            /**保存参数**/
            roomInfo.setRESClient(mRESClient);

            /** 连接回调设置 **/
            mRESClient.setConnectionListener(new RESConnectionListener() {
                @Override
                public void onOpenConnectionResult(int result) {
                    //0 success others failed
                    LogUtil.e(result == 0 ? "连线 success" : "连线 failed");
                    // A non-zero result opens a dialog that cannot be cancelled; confirming it
                    // stops the entry, removes the row and closes the stream on the server.
                    if (result != 0) {
                        //连接失败
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("提示")
                                .setMessage("连线可能遇到了些问题, 请稍后重试")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //通知接口
                                        roomInfo.stopPlay();
                                        removeItem(roomInfo);
                                        closeStream(roomInfo.getUuid(), roomInfo.getParentId());
                                    }
                                })
                                .show();
                    }
                }

                @Override
                public void onWriteError(int error) {
                    // Only error code 9 triggers a restart and a report; every other code is
                    // ignored.
                    if (9 == error) {//推流异常
                        RESClientWrapper.restartStreaming(mRESClient);
                        UmengConfig.reportStreamingError(roomInfo.getUuid(), "连线: 推流异常或主播网络不稳定", "未知", "未知");
                    }
                }

                @Override
                public void onCloseConnectionResult(int result) {
                    //do nothing
                }
            });

            /** 预览参数设置 **/
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                // Preview starts when the surface becomes available, which can happen after
                // startStreaming at the end of this method has already begun publishing.
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    //预览
                    RESClientWrapper.startPreview(mRESClient, surfaceTexture, width, height);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    RESClientWrapper.updatePreview(mRESClient, width, height);
                }

                // Returning true lets the TextureView release the SurfaceTexture once the preview
                // is stopped.
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    RESClientWrapper.stopPreview(mRESClient, true);
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            });
            // The aspect ratio comes from the client's actual video size; for 640x360 it is 640 /
            // 360 ≈ 1.78.
            final Size s = mRESClient.getVideoSize();
            textureView.setAspectRatio(AspectTextureView.MODE_OUTSIDE, (double) s.getWidth() / s.getHeight());
            // Publishing starts right after prepare, independent of whether the preview surface
            // exists yet.
            RESClientWrapper.startStreaming(mRESClient);
        }
    }


    /**
     * Optional hook, used only by the hang-up button; the prepare-failure and connection-failure
     * paths still call closeStream directly.
     */
    private OnCloseSubStreamListener mStreamListener;

    public void setStreamListener(OnCloseSubStreamListener streamListener) {
        mStreamListener = streamListener;
    }

    /**
     * Receives the uuid of the entry being hung up; the entry is stopped and removed right after
     * the callback returns.
     */
    public interface OnCloseSubStreamListener {
        void onCloseStream(String streamId);
    }
}
