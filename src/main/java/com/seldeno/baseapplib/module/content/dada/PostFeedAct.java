/*
 * Runs the screen where a user finishes a feed post from a captured picture or video before it is
 * sent. Intent extras fill the media path, type, tags and optional background music, and initData
 * then sets up the preview. The same NiceVideoPlayer plays the video, or for a picture plays only
 * the music while staying hidden. A single location fix is requested, and the address and music
 * pickers report back through onActivityResult. All of these results build up in one
 * PostFeedParam, which submitFeed hands to an event and then closes the screen.
 */
package com.seldeno.baseapplib.module.content.dada;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.events.FeedStatusEvent;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.module.content.address.AddressSelectAct;
import com.seldeno.baseapplib.module.content.dada.music.MusicChooseAct;
import com.seldeno.baseapplib.postEntityParams.PostFeedParam;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.LocationUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.playerLib.newsip.NiceVideoPlayer;
import com.seldeno.playerLib.newsip.NiceVideoPlayerManager;
import com.seldeno.playerLib.newsip.SimplePlayerController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every tappable view is routed through onClick, and the location and picker flows report back
 * through the activity callbacks further down.
 */
public class PostFeedAct extends BaseActivity implements View.OnClickListener {


    /**
     * handleArgs overwrites this default with the extra, so a missing extra gives null and
     * initData then takes the video branch.
     */
    private String mFeedType = "PICTURE";
    private EditText mEtContent;
    private TextView mTvAddress;
    private ImageView mIvFeed, mIvDeleteAddress;
    private Button mBtnSubmit;
    private ImageView mIvClose;
    /**
     * The original media path; it is also the fallback local path when mixing in music fails.
     */
    private String mFilePath;
    /**
     * Stays null until a fix with error code 0 arrives, which is why the address click checks it
     * first.
     */
    private AMapLocation mMapLocation;
    /**
     * The placeholder text that is put back whenever the chosen address is cleared.
     */
    private String mAddressStr;
    private ImageView mIvChooseMusic;
    private TextView mTvMusicTitle;
    /**
     * One instance builds up coordinates, position, music id and local path from several
     * callbacks, and is then posted once on submit.
     */
    private PostFeedParam mFeedParam = new PostFeedParam();
    private ArrayList<String> mTagList;
    /**
     * These four music extras are read in handleArgs but never set by newIntent, so they stay null
     * unless the caller adds them to the intent.
     */
    private String backgroundMusicId;
    private String backgroundMusicUrl;
    private String backgroundMusicName;
    private String backgroundMusicCover;

    /**
     * The path travels under the key "uri", and the tag list is sent as a Serializable and cast
     * back in handleArgs.
     */
    public static Intent newIntent(Context context, String feedType, String path, ArrayList<String> tagList) {
        Intent intent = new Intent(context, PostFeedAct.class);
        intent.putExtra("feedType", feedType);
        intent.putExtra("uri", path);
        intent.putExtra("tagList", tagList);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mFeedType = intent.getStringExtra("feedType");
        mFilePath = intent.getStringExtra("uri");
        // Gives null when no list was sent, and that null is later passed unchanged to
        // setLabelIds.
        mTagList = (ArrayList<String>) intent.getSerializableExtra("tagList");
        backgroundMusicId = intent.getStringExtra("backgroundMusicId");
        backgroundMusicUrl = intent.getStringExtra("backgroundMusicUrl");
        backgroundMusicName = intent.getStringExtra("backgroundMusicName");
        backgroundMusicCover = intent.getStringExtra("backgroundMusicCover");

    }

    /**
     * Plays the video preview, and for picture posts plays only the background music while the
     * view stays invisible.
     */
    private NiceVideoPlayer mVideoPlayer;

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_dada_act_post_feed;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mVideoPlayer = (NiceVideoPlayer) findViewById(R.id.video_player);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mIvFeed = (ImageView) findViewById(R.id.iv_image);
        mIvDeleteAddress = (ImageView) findViewById(R.id.iv_delete_address);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvChooseMusic = (ImageView) findViewById(R.id.iv_choose_music);
        mTvMusicTitle = (TextView) findViewById(R.id.tv_music_title);
        // Cached so the clear action and the picker's empty result can restore it.
        mAddressStr = getResources().getString(R.string.text_choose_address_tip);

        // The music icon and the music title are both registered, so tapping either one opens the
        // music picker.
        setOnViewClickListener(this, mTvAddress, mIvDeleteAddress, mBtnSubmit, mIvClose, mIvChooseMusic, mTvMusicTitle);
        // Starts the location request before the preview is set up; the fix arrives later in the
        // listener.
        check2location();
        initData();
        // Shows the preset music cover as a circle, with a drawable placeholder until it loads.
        if (!TextUtils.isEmpty(backgroundMusicCover)) {
            ImageLoadUtil.loadImageCircle(this,
                    mIvChooseMusic,
                    backgroundMusicCover,
                    R.drawable.base_lib_icon_music_choosed);
        }


    }

    private void initData() {
        LogUtil.e("拍照的路径： --- " + mFilePath);

        // Looping keeps the video or music repeating while the user edits the post.
        mVideoPlayer.setLooping(true);
        SimplePlayerController controller = new SimplePlayerController(this);
        // For a picture the image goes to the ImageView, and the player plays the music URL with
        // an empty header map.
        if (TextUtils.equals(mFeedType, "PICTURE")) {

            controller.setPicture(true);

            ImageLoadUtil.loadImage(this, mIvFeed, mFilePath, R.color.util_lib_translucent, false);
            mVideoPlayer.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(backgroundMusicUrl)) {
                mVideoPlayer.setUp(backgroundMusicUrl, new HashMap<String, String>());
                mVideoPlayer.start();
                mTvMusicTitle.setText(backgroundMusicName);
                setTextMarquee(mTvMusicTitle);
                mFeedParam.setBackgroundMusicId(backgroundMusicId);
            }
        } else {
            controller.setPicture(false);
            // For a video the local file is played with null headers. Music is not mixed in at
            // this point; only its title and id are recorded.
            mVideoPlayer.setUp(mFilePath, null);
            mVideoPlayer.start();
            if (!TextUtils.isEmpty(backgroundMusicName)) {
                mTvMusicTitle.setText(backgroundMusicName);
                setTextMarquee(mTvMusicTitle);
                mFeedParam.setBackgroundMusicId(backgroundMusicId);
            }

        }

        // The controller is attached after setPicture, so it is already in the right mode.
        mVideoPlayer.setController(controller);
        // The local path defaults to the untouched original and is replaced only when a music mix
        // succeeds.
        mFeedParam.setLocalPath(mFilePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The lifecycle hooks act only when the manager singleton is currently tracking this
        // player, so a player owned by another screen is left alone.
        if (mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
            NiceVideoPlayerManager.instance().resumeNiceVideoPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
            NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayer == NiceVideoPlayerManager.instance().getCurrentNiceVideoPlayer()) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }

        // Stops the location client even if no fix ever arrived.
        LocationUtil.getInstance().destroyLocation();
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too quickly after a previous one are ignored.
        if (!DoubleClickUtil.isFastDoubleClick(v)) {
            int viewId = v.getId();
            if (viewId == R.id.iv_close) {
                finish();

            } else if (viewId == R.id.tv_address) {
                // If permission is missing, a request is made and a grant leads to getLocation;
                // the user has to tap again to open the picker.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},

                            LOCATION_PERMISSION_REQUEST);

                } else {
                    LogUtil.e(mMapLocation);
                    // There is no usable fix yet, so a message is shown and another one-shot
                    // location request starts.
                    if (mMapLocation == null) {
                        showMsg("当前位置获取失败，请重试");
                        getLocation();
                    } else {
                        // Passes the index the picker last returned, starting at 0, along with the
                        // coordinates and city of the fix.
                        startActivityForResult(AddressSelectAct.newIntent(this, mMapLocation.getLatitude(),
                                mMapLocation.getLongitude(), mMapLocation.getCity(), mLastPosition), REQUEST_CHOOSE_ADDRESS);
                    }
                }

            } else if (viewId == R.id.iv_delete_address) {
                // Clearing shows the placeholder again, hides the delete icon with GONE and sends
                // an empty position.
                mTvAddress.setText(mAddressStr);
                mIvDeleteAddress.setVisibility(View.GONE);
                mFeedParam.setPosition("");

            } else if (viewId == R.id.btn_submit) {
                submitFeed();

            } else if (viewId == R.id.iv_choose_music || viewId == R.id.tv_music_title) {
                startActivityForResult(MusicChooseAct.newIntent(
                        this,
                        true
                ), REQUEST_CHOOSE_MUSIC);
            }
        }
    }

    /**
     * The title is trimmed but not otherwise checked. The event carries the shared param object,
     * and RESULT_OK is set just before the screen finishes.
     */
    private void submitFeed() {
        String title = mEtContent.getText().toString().trim();
        mFeedParam.setType(mFeedType);
        mFeedParam.setTitle(title);

        mFeedParam.setLabelIds(mTagList);

        EventHelper.post(new FeedStatusEvent(mFeedParam));
        setResult(Activity.RESULT_OK);
        finish();
    }


    private static final int REQUEST_CHOOSE_ADDRESS = 2;

    /**
     * Follows the same permission path as the address click, but without any message; a grant is
     * handled in onRequestPermissionsResult.
     */
    private void check2location() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        } else {
            getLocation();
        }
    }

    /**
     * One-shot: stopLocation runs after every callback, success or failure, so each call can store
     * at most one fix.
     */
    private void getLocation() {
        LocationUtil.getInstance().startLocation(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a successful callback result is stored. Latitude and
                // longitude are only filled when the error code is 0.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    mMapLocation = aMapLocation;
                    // A null or empty address becomes "", so later code reading the address never
                    // gets null.
                    mMapLocation.setAddress(TextUtils.isEmpty(mMapLocation.getAddress()) ? "" : mMapLocation.getAddress());
                    // Coordinates are stored as text, for example 31.23 becomes "31.23".
                    mFeedParam.setLatitude(String.valueOf(mMapLocation.getLatitude()));
                    mFeedParam.setLongitude(String.valueOf(mMapLocation.getLongitude()));
                }
                LocationUtil.getInstance().stopLocation();
            }
        });
    }

    /**
     * The position index returned by the address picker, sent back to it the next time it opens.
     */
    private int mLastPosition = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the previous address or music stays in place.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CHOOSE_ADDRESS == requestCode) {
                String result = data.getStringExtra("result");
                // Defaults to 0 if the picker returns no position.
                mLastPosition = data.getIntExtra("position", 0);
                // An empty result, or the fixed string compared here, counts as no address: the
                // placeholder returns, the delete icon becomes INVISIBLE, and the position is set
                // to "".
                if (TextUtils.isEmpty(result) || TextUtils.equals("火星", result)) {
                    mMapLocation.setAddress("");
                    mTvAddress.setText(mAddressStr);
                    mIvDeleteAddress.setVisibility(View.INVISIBLE);
                    mFeedParam.setPosition("");
                } else {
                    mMapLocation.setAddress(result);
                    mTvAddress.setText(result);
                    mIvDeleteAddress.setVisibility(View.VISIBLE);

                    mFeedParam.setPosition(result);
                }

            } else if (REQUEST_CHOOSE_MUSIC == requestCode) {
                // The id and title are updated even when the returned URL is empty.
                mFeedParam.setBackgroundMusicId(data.getStringExtra("musicId"));
                final String musicName = data.getStringExtra("musicName");
                mTvMusicTitle.setText(musicName);
                setTextMarquee(mTvMusicTitle);
                final String musicUrl = data.getStringExtra("musicUrl");
                backgroundMusicCover = data.getStringExtra("musicCover");
                // With an empty URL the code only logs; the cover and playback stay unchanged.
                if (TextUtils.isEmpty(musicUrl)) {
                    LogUtil.e(musicUrl + " --- " + musicName);
                } else {
                    ImageLoadUtil.loadImageCircle(this,
                            mIvChooseMusic,
                            backgroundMusicCover,
                            R.drawable.base_lib_icon_music_choosed);

                    // Mixing runs only for the type "Normal"; any other type, PICTURE included,
                    // plays the music URL directly.
                    if (TextUtils.equals(mFeedType, "Normal")) {
                        String musicLocalPath = data.getStringExtra("musicLocalPath");
                        // The output name is fixed inside the "feed" cache directory, so each mix
                        // overwrites the previous output.
                        final String path = DirHelper.getCacheFilePath(this, "feed") + "output.mp4";
                        // Mix the chosen music into the video, then play the merged file
                        EpEditor.music(mFilePath, musicLocalPath, path, 0f, 1.0f, new OnEditorListener() {

                            @Override
                            public void onSuccess() {
                                // This callback may run off the UI thread, so only the path is set
                                // here and player calls are posted to the UI thread.
                                mFeedParam.setLocalPath(path);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVideoPlayer.restart(path);
                                        hideDialog();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                // If mixing fails, the post keeps the original file and the player
                                // restarts on it.
                                mFeedParam.setLocalPath(mFilePath);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mVideoPlayer.restart(mFilePath);
                                        hideDialog();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(float v) {
                                // Each progress update asks for the dialog again, and success or
                                // failure hides it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showDialog("合成中。。。");
                                    }
                                });

                            }
                        });
                    } else {
                        // The player switches to the music URL, replacing whatever it was playing
                        // before.
                        mVideoPlayer.setUp(musicUrl, new HashMap<String, String>());
                        mVideoPlayer.start();
                    }
                }
            }
        }
    }

    /**
     * The marquee scrolls only when the view is single-line and selected; a null view is skipped.
     */
    private void setTextMarquee(TextView v) {
        if (v != null) {
            v.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            v.setSingleLine(true);
            v.setSelected(true);
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
        }
    }

    /**
     * The request code passed to requestPermissions; the grant callback ignores any other
     * code.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    /**
     * The music picker's request code, checked in onActivityResult.
     */
    private static final int REQUEST_CHOOSE_MUSIC = 3;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (LOCATION_PERMISSION_REQUEST == requestCode) {
            // Only the first result is checked, which is fine location because it comes first in
            // the request array; a denial does nothing.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            }

        }
    }
}
