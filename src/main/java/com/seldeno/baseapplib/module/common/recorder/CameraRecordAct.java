/*
 * Captures a photo or a video with the android.hardware.Camera API and hands the file either back
 * to the caller or on to PostFeedAct. onResume opens the camera, and onPause tears it down
 * together with any recording and the GL preview. The preview starts only once both the opened
 * camera and the SurfaceTexture delivered through onSurfaceTextureCreated exist, whichever arrives
 * last. Recording unlocks the camera for MediaRecorder, and releaseRecorder locks it again. When a
 * music URL is given, a looping MediaPlayer plays it while the page is resumed, and the recorder
 * leaves out audio.
 */
package com.seldeno.baseapplib.module.common.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.module.common.recorder.filter.camera.FilterFactory;
import com.seldeno.baseapplib.module.common.recorder.gl.CameraRenderer;
import com.seldeno.baseapplib.module.content.dada.PostFeedAct;
import com.seldeno.commonlib.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 拍照 / 录视频。预览用 GLSurfaceView 画相机画面，可选滤镜（滤镜只作用于预览）；照片是相机拍的 JPEG，
 * 视频由 MediaRecorder 直接从相机录。
 * <ul>
 * <li>{@link #TYPE_FEED}：拍照或录视频，完成后去发布动态（PostFeedAct），带着选好的背景音乐</li>
 * <li>{@link #TYPE_PHOTO}：只拍照，照片路径放在结果的 "avatar" 里返回</li>
 * </ul>
 */
public class CameraRecordAct extends BaseActivity implements View.OnClickListener,
        CameraRenderer.OnSurfaceTextureListener {

    /**
     * 发动态：拍照或录视频
     */
    public static final int TYPE_FEED = 0;
    /**
     * 只拍照，结果里 "avatar" 是照片路径
     */
    public static final int TYPE_PHOTO = 1;

    /**
     * Feed type strings passed to PostFeedAct.newIntent to tell a photo post from a video post.
     */
    private static final String FEED_TYPE_PICTURE = "PICTURE";
    private static final String FEED_TYPE_VIDEO = "Normal";

    private int type = TYPE_FEED;
    private String musicId;
    private String musicName;
    private String musicCover;
    private String musicUrl;

    private GLSurfaceView mGlView;
    private CameraRenderer mRenderer;
    private TextView mTvSwitchCamera;
    private TextView mTvFilter;
    private TextView mTvTakePhoto;
    private TextView mTvRecord;

    private Camera mCamera;
    /**
     * -1 means no usable camera, and onResume then skips the camera setup. The value is chosen in
     * initViewsAndEvents and changed only by switchCamera.
     */
    private int mCameraId = -1;
    /**
     * Reused holder for the open camera's facing and sensor orientation. openCamera fills it;
     * switchCamera, the renderer setup and the recorder's orientation hint read it.
     */
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    private Camera.Size mPreviewSize;
    /**
     * Non-null only from onSurfaceTextureCreated until onPause; startPreview does nothing while it
     * is null.
     */
    private SurfaceTexture mSurfaceTexture;

    private MediaRecorder mRecorder;
    private String mVideoPath;
    /**
     * True only between a successful recorder start and stopRecording; while it is set, photos and
     * camera switching are refused.
     */
    private boolean mRecording;

    private MediaPlayer mMusicPlayer;
    /**
     * musicPrepared and mResumed together decide who starts the music: onPrepared starts it if the
     * page is resumed, otherwise onResume does once preparation has finished.
     */
    private boolean musicPrepared;
    private boolean mResumed;

    /**
     * 发动态：拍照或录视频
     */
    public static Intent newIntent(Context context) {
        return newIntent(context, TYPE_FEED);
    }

    /**
     * @param type {@link #TYPE_FEED} 或 {@link #TYPE_PHOTO}
     */
    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, CameraRecordAct.class);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * 带背景音乐拍摄：拍摄时播放这首音乐，发布时作为背景音乐
     */
    public static Intent newIntent(Context context, String musicId, String musicName, String musicCover, String musicUrl) {
        Intent intent = newIntent(context, TYPE_FEED);
        intent.putExtra("musicId", musicId);
        intent.putExtra("musicName", musicName);
        intent.putExtra("musicCover", musicCover);
        intent.putExtra("musicUrl", musicUrl);
        return intent;
    }

    @Override
    protected void beforeCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display from timing out while this page is shown, for example during a long
        // recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.beforeCreate(savedInstanceState);
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        type = intent.getIntExtra("type", TYPE_FEED);
        musicId = intent.getStringExtra("musicId");
        musicName = intent.getStringExtra("musicName");
        musicCover = intent.getStringExtra("musicCover");
        musicUrl = intent.getStringExtra("musicUrl");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_camera_record;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mGlView = findById(R.id.gl_camera_view);
        mTvSwitchCamera = findById(R.id.tv_switch_camera);
        mTvFilter = findById(R.id.tv_filter);
        mTvTakePhoto = findById(R.id.tv_take_photo);
        mTvRecord = findById(R.id.tv_record);
        TextView tvMusicName = findById(R.id.tv_music_name);
        setOnViewClickListener(this, findViewById(R.id.tv_close), mTvSwitchCamera, mTvFilter, mTvTakePhoto, mTvRecord);

        // The GLES 2 context version must be set before setRenderer, and the render mode only
        // after it, or GLSurfaceView fails. With RENDERMODE_WHEN_DIRTY a frame is drawn only when
        // a render is requested.
        mGlView.setEGLContextClientVersion(2);
        mRenderer = new CameraRenderer(mGlView, this);
        mGlView.setRenderer(mRenderer);
        mGlView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // 只拍照时不能录像
        mTvRecord.setVisibility(type == TYPE_PHOTO ? View.GONE : View.VISIBLE);
        if (hasMusic()) {
            tvMusicName.setVisibility(View.VISIBLE);
            tvMusicName.setText(musicName);
            initMusic();
        } else {
            tvMusicName.setVisibility(View.GONE);
        }

        // The back camera is preferred and the front camera is the fallback; findCamera returns
        // the first index with the wanted facing.
        mCameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        if (mCameraId < 0) {
            mCameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // finish does not stop the lifecycle at once, so onResume still runs; its mCameraId check
        // keeps it from opening a camera.
        if (mCameraId < 0) {
            showMsg("没有可用的相机");
            finish();
        }
        // 只有一个摄像头时不能切换
        mTvSwitchCamera.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        if (mCameraId < 0) {
            return;
        }
        mGlView.onResume();
        // Since onPause nulled mSurfaceTexture, the preview here starts only once
        // onSurfaceTextureCreated supplies a texture.
        openCamera();
        if (mMusicPlayer != null && musicPrepared) {
            mMusicPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        // This runs before closeCamera because releaseRecorder relocks mCamera and so needs it
        // still open.
        if (mRecording) {
            // 离开页面就放弃这段录像
            stopRecording(false);
        }
        closeCamera();
        mGlView.onPause();
        // The renderer is torn down with the GL view and the texture reference is dropped, so
        // startPreview never binds a texture from before the pause.
        mRenderer.onDestroy();
        mSurfaceTexture = null;
        if (mMusicPlayer != null && mMusicPlayer.isPlaying()) {
            mMusicPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only here; onPause merely pauses it so that onResume can start it
        // again.
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            finish();
        } else if (id == R.id.tv_switch_camera) {
            switchCamera();
        } else if (id == R.id.tv_filter) {
            showFilterMenu();
        } else if (id == R.id.tv_take_photo) {
            takePhoto();
        } else if (id == R.id.tv_record) {
            // The same button starts and stops a recording; stopping from here keeps the clip.
            if (mRecording) {
                stopRecording(true);
            } else {
                startRecording();
            }
        }
    }

    /**
     * GL 线程：预览的纹理建好了，回到主线程开始预览
     */
    @Override
    public void onSurfaceTextureCreated(final SurfaceTexture surfaceTexture) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both fields are used only on the UI thread, and whichever of texture and camera
                // arrives second actually starts the preview.
                mSurfaceTexture = surfaceTexture;
                startPreview();
            }
        });
    }

    // ---------------------------------- 相机 ----------------------------------

    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    private void openCamera() {
        try {
            // Camera.open throws a RuntimeException when the camera is busy or permission is
            // missing, and the page then closes.
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            LogUtil.e("open camera " + mCameraId + ": " + e);
            showMsg("相机打开失败，请检查相机权限");
            finish();
            return;
        }
        Camera.getCameraInfo(mCameraId, mCameraInfo);
        Camera.Parameters parameters = mCamera.getParameters();
        // When the supported list is null or empty, the camera's current preview size is kept.
        // mPreviewSize later also sets the recorder's video size.
        mPreviewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (mPreviewSize != null) {
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        } else {
            mPreviewSize = parameters.getPreviewSize();
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous video focus is set only where it is supported; otherwise the camera's default
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // 竖屏拍照：照片按相机的角度转正
        parameters.setRotation(mCameraInfo.orientation);
        // Edits to the parameters object take effect only through setParameters.
        mCamera.setParameters(parameters);
        // The renderer is given the sensor orientation and whether this is the front camera.
        mRenderer.setCamera(mCameraInfo.orientation,
                mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Starts drawing at once when a texture already exists, as after switchCamera; after a
        // resume the texture is still null, and onSurfaceTextureCreated starts the preview
        // instead.
        startPreview();
    }

    /**
     * 面积最接近 1280x720 的预览尺寸
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        // Null input gives null, and so does an empty list, since best stays null.
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            // Example, with a target of 921600 pixels: 1920x1080 is off by 1152000, 1280x960 by
            // 307200 and 640x480 by 614400, so 1280x960 wins. The strict comparison keeps the
            // earlier size on a tie.
            if (best == null || Math.abs(size.width * size.height - 1280 * 720)
                    < Math.abs(best.width * best.height - 1280 * 720)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * 相机和预览纹理都有了才开始预览
     */
    private void startPreview() {
        // Called from both openCamera and onSurfaceTextureCreated, so it must tolerate either one
        // being missing.
        if (mCamera == null || mSurfaceTexture == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(mSurfaceTexture);
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e("camera preview: " + e);
            showMsg("相机预览失败");
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The reference is nulled after release so later calls see no camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void switchCamera() {
        if (mRecording || mCamera == null) {
            return;
        }
        // Toggles between back and front; when the device has no camera of the other facing,
        // nothing changes.
        int facing = mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = findCamera(facing);
        if (id < 0) {
            return;
        }
        // The current camera is released before the other one is opened; openCamera then refreshes
        // mCameraInfo and the renderer setup for the new camera.
        closeCamera();
        mCameraId = id;
        openCamera();
    }

    private void showFilterMenu() {
        PopupMenu popupMenu = new PopupMenu(this, mTvFilter);
        popupMenu.getMenuInflater().inflate(R.menu.base_lib_menu_camera_filter, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The menu item id selects the filter through FilterFactory, and the button shows
                // the chosen item's title.
                mRenderer.setFilter(FilterFactory.getFilter(getResources(), item.getItemId()));
                mTvFilter.setText(item.getTitle());
                return true;
            }
        });
        popupMenu.show();
    }

    // ---------------------------------- 拍照 ----------------------------------

    private void takePhoto() {
        if (mCamera == null || mRecording) {
            return;
        }
        // Disabled until the callback runs, so a second takePicture cannot start while one is
        // still in progress.
        mTvTakePhoto.setEnabled(false);
        // Only the JPEG callback is supplied; the camera stops its preview after taking a picture.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                mTvTakePhoto.setEnabled(true);
                // Named by the time in milliseconds, at the cache path that DirHelper gives.
                String path = DirHelper.getCacheFilePath(CameraRecordAct.this,
                        "photo_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                    out.write(data);
                } catch (IOException e) {
                    LogUtil.e("save photo: " + e);
                    showMsg("照片保存失败，请重试");
                    // 拍照后预览停了，接着拍
                    camera.startPreview();
                    return;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // On success the preview is left stopped, because onCaptured finishes this page in
                // both of its branches.
                onCaptured(path, FEED_TYPE_PICTURE);
            }
        });
    }

    // ---------------------------------- 录像 ----------------------------------

    private void startRecording() {
        if (mCamera == null) {
            return;
        }
        mVideoPath = DirHelper.getCacheFilePath(this, "video_" + System.currentTimeMillis() + ".mp4");
        // The camera must be unlocked before MediaRecorder.setCamera can use it; releaseRecorder
        // locks it again on both the failure path and the stop path.
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        try {
            // The setter order follows MediaRecorder's state rules: sources, then output format,
            // then encoders and video settings, then output file, prepare and start.
            mRecorder.setCamera(mCamera);
            // 有背景音乐时不录声音，音乐在发布时作为背景音乐
            if (!hasMusic()) {
                mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            }
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (!hasMusic()) {
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            // The video size equals the chosen preview size, for example 1280x720 if that size was
            // picked.
            mRecorder.setVideoSize(mPreviewSize.width, mPreviewSize.height);
            mRecorder.setVideoFrameRate(30);
            // 3 * 1024 * 1024 = 3145728 bits per second.
            mRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
            // The rotation is written as a hint in the MP4, so players turn the video upright
            // rather than the frames being rotated.
            mRecorder.setOrientationHint(mCameraInfo.orientation);
            mRecorder.setOutputFile(mVideoPath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.e("start recording: " + e);
            // On failure mRecording stays false and the buttons are unchanged; the recorder is
            // released and the camera relocked.
            releaseRecorder();
            showMsg("录制失败，请重试");
            return;
        }
        // The photo, switch and filter buttons are hidden while recording.
        mRecording = true;
        mTvRecord.setText(R.string.base_lib_camera_stop_record);
        setViewVisible(false, mTvTakePhoto, mTvSwitchCamera, mTvFilter);
    }

    /**
     * @param publish 录好的视频拿去用；false 时丢掉
     */
    private void stopRecording(boolean publish) {
        // Cleared first so the flag is already false even if stop throws.
        mRecording = false;
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到画面
            ok = false;
        }
        releaseRecorder();
        mTvRecord.setText(R.string.base_lib_camera_record);
        setViewVisible(true, mTvTakePhoto, mTvFilter);
        // The switch button's visibility is recomputed from the camera count rather than simply
        // shown, matching initViewsAndEvents.
        mTvSwitchCamera.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
        // The file is deleted when stop failed or the clip is being discarded. The too-short
        // message appears only when the user asked to keep the clip, so the stopRecording(false)
        // call from onPause is silent.
        if (!ok || !publish) {
            new File(mVideoPath).delete();
            if (publish) {
                showMsg("录制时间太短了");
            }
            return;
        }
        onCaptured(mVideoPath, FEED_TYPE_VIDEO);
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            // lock takes the camera back from MediaRecorder so the preview, photos and camera
            // switching can use it again.
            mCamera.lock();
        }
    }

    // ---------------------------------- 结果 ----------------------------------

    /**
     * 拍好了：只拍照的返回照片路径，发动态的去发布页
     */
    private void onCaptured(String path, String feedType) {
        // In TYPE_PHOTO the record button is hidden, so the path returned in the avatar extra is
        // always a photo.
        if (type == TYPE_PHOTO) {
            Intent data = new Intent();
            data.putExtra("avatar", path);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // The music extras are added only when a music URL is present; the id, name and cover are
        // passed on as received, possibly null.
        Intent intent = PostFeedAct.newIntent(this, feedType, path, null);
        if (hasMusic()) {
            intent.putExtra("backgroundMusicId", musicId);
            intent.putExtra("backgroundMusicUrl", musicUrl);
            intent.putExtra("backgroundMusicName", musicName);
            intent.putExtra("backgroundMusicCover", musicCover);
        }
        startActivity(intent);
        finish();
    }

    // ---------------------------------- 背景音乐 ----------------------------------

    private boolean hasMusic() {
        // Only the URL decides; null or empty means no music.
        return !TextUtils.isEmpty(musicUrl);
    }

    /**
     * 拍摄页面打开时循环播放背景音乐
     */
    private void initMusic() {
        mMusicPlayer = new MediaPlayer();
        mMusicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMusicPlayer.setLooping(true);
        // Preparation is asynchronous; if it finishes while the page is paused, onResume starts
        // playback later because musicPrepared is set.
        mMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                musicPrepared = true;
                if (mResumed) {
                    mp.start();
                }
            }
        });
        try {
            mMusicPlayer.setDataSource(musicUrl);
            // If setDataSource fails, the player stays unprepared, so it is never started and is
            // only released in onDestroy.
            mMusicPlayer.prepareAsync();
        } catch (IOException e) {
            LogUtil.e("music " + musicUrl + ": " + e);
            showMsg("背景音乐播放失败");
        }
    }
}
