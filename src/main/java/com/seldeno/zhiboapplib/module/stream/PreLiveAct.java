/*
 * Drives the screen shown before going live or publishing a recorded video, with the mode taken
 * from the launching intent (0 for a live camera preview, 1 for uploading a local video file). On
 * startup it binds the views, shows or hides optional rows from cached data, requests a location,
 * fills a default cover, title hint and category, and prefetches the category tree. The user then
 * picks a cover image, category, privacy, address, advert, device, trailer and resolution, and
 * each choice is kept in fields that the later steps read. The start button stays disabled until
 * validate sees both a category id and a cover URL. Starting checks for Wi-Fi, uploads the video
 * if needed, creates the stream on the server, then go2stream opens a player or the publishing
 * screen and finishes. The camera is held in mCamera and shared by the lifecycle, surface
 * callbacks and switchCamera, and only in live mode.
 */
package com.seldeno.zhiboapplib.module.stream;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.addapp.pickers.entity.ILevel;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.seldeno.baseapplib.beans.Advert;
import com.seldeno.baseapplib.beans.AvDevice;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.beans.Configs;
import com.seldeno.baseapplib.beans.FileList;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.baseapplib.beans.StreamInfo;
import com.seldeno.baseapplib.beans.Trailer;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.CacheData;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.content.adapter.AdvertAdapter;
import com.seldeno.baseapplib.module.content.adapter.AvDeviceAdapter;
import com.seldeno.baseapplib.module.content.adapter.TrailersAdapter;
import com.seldeno.baseapplib.module.content.address.AddressSelectAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.utils.CameraUtil;
import com.seldeno.baseapplib.utils.CategoryPickTask;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.ui.ImageCropAct;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LocationUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.NetWorkUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.StreamVideoSize;
import com.seldeno.zhiboapplib.common.config.StreamAppConfig;
import com.seldeno.zhiboapplib.common.helpers.PlayerJumpHelper;
import com.seldeno.zhiboapplib.module.player.StreamingPlayerAct;
import com.seldeno.zhiboapplib.module.player.VRPlayerAct;
import com.seldeno.zhiboapplib.module.stream.adapter.VideoSizeAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播前的准备
 */

public class PreLiveAct extends BaseActivity implements View.OnClickListener, TextWatcher, SurfaceHolder.Callback {

    /**
     * Intent extra key for the mode read in handleArgs: 0, the default, means live with a camera
     * preview, and 1 means publishing the video at VIDEO_PATH_KEY.
     */
    private static final String TYPE_KEY = "TYPE";

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    /**
     * Index passed to Camera.open; starts at 1, is cycled by switchCamera, and is handed to
     * CloudStreamAct so the publisher opens the same camera.
     */
    private int mCameraId = 1;
    /**
     * Passed to CloudStreamAct as the orientation flag; this class never changes it.
     */
    private boolean mIsPortrait = true;
    private boolean mIsHardMode = true;

    private static final String VIDEO_PATH_KEY = "VIDEO_PATH";
    private static final String VIDEO_PATH_DURATION = "VIDEO_DURATION";

    /**
     * 0 or 1 as set in handleArgs; most branches below compare against these two values.
     */
    private int mType;
    /**
     * Local file uploaded by uploadVideo; only set in mode 1.
     */
    private String mVideoPath;

    private TextView mTvLocation;
    /**
     * Last successful location fix, or null when locating failed or has not finished yet. Its
     * address field is overwritten with the user's pick or "火星" and then sent whole to
     * createStream.
     */
    private AMapLocation mMapLocation;
    /**
     * When false, check2start replaces the address of mMapLocation with "火星" before creating the
     * stream.
     */
    private boolean mShowLocation = true;

    /**
     * Temporary file the camera app writes to; also used as the photo when the camera result
     * carries no intent data.
     */
    private static final String FILEPATH = DirectoryCons.PIC_SAVE_PATH + "pic_temp.jpg";
    /**
     * Request codes that select a branch in onActivityResult; LOCATION_PERMISSION_REQUEST is
     * matched in onRequestPermissionsResult instead.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x001;
    private static final int REQUEST_CHOOSE_PIC = 0x002;
    private static final int LOCATION_PERMISSION_REQUEST = 0x003;
    private static final int REQUEST_FOR_SECRET = 0x004;
    private static final int REQUEST_FOR_CROP = 0x005;
    private static final int REQUEST_CHOOSE_ADDRESS = 0x006;

    /**
     * Used as the title when the title field is left empty; set in initData, and it also serves as
     * the field's hint.
     */
    private String mDefaultTitle = "";
    /**
     * mSecret, mSalePrice and mContentDesc come back from SecretSettingAct, are passed to it again
     * when it is reopened, and are sent to createStream.
     */
    private String mSecret = "";
    private long mSalePrice;
    private String mContentDesc = "";

    private EditText mEtTitle;
    private TextView mTvCategory;
    /**
     * Category tree filled by getCategoryData; stays null until the first non-empty response
     * arrives.
     */
    private ProductCategoryList mCategoryInfos;
    /**
     * Names of the levels picked last, passed to CategoryPickTask so the picker opens on the
     * previous selection.
     */
    private String selectLevel1 = "", selectLevel2 = "", selectLevel3 = "";
    private TextView mTvPrivacy;
    private Button mBtnStartStreaming;
    /**
     * Required by validate together with mCoverUrl; starts from the user's default category or a
     * fixed fallback set in initData.
     */
    private String mCategoryId = "";
    private String mCoverUrl = "";
    /**
     * Remote URL of the uploaded video. Once set, a second press of start skips the upload and
     * only retries stream creation.
     */
    private String mVideoUrl = "";
    private ImageView mIvRoomPic;
    private TextView mTvAdvert;
    private String mAdvertId = "";
    /**
     * Cached adverts; initViews may insert a "不参加活动" entry at index 0.
     */
    private List<Advert> advertList;
    /**
     * Defaults to "0" and is replaced by the extra in mode 1.
     */
    private String mVideoDuration = "0";

    private LinearLayout mLlAvList;
    private TextView mTvAvTitle;
    /**
     * Cached devices; initViews may insert a "不使用设备" entry at index 0.
     */
    private List<AvDevice> mAvDeviceList;
    /**
     * Empty unless a device row was picked; go2stream uses it to choose between the device player
     * path and camera publishing.
     */
    private String mAvDeviceId = "";

    private View mViewBelowAvList;
    /**
     * Null until a trailer is picked; sent as is to createStream.
     */
    private String mTrailerId;
    private TextView mTvTrailerTitle;

    private LinearLayout mLlVideoSize;
    private TextView mTvVideoSize;
    /**
     * Resolution handed to CloudStreamAct; loaded from StreamAppConfig in live mode and saved
     * again when the user picks one.
     */
    private StreamVideoSize mVideoSize;

    /**
     * No extras are set, so handleArgs reads mode 0 and the screen prepares a live stream.
     */
    public static Intent newIntent(Context ctx) {
        return new Intent(ctx, PreLiveAct.class);
    }

    /**
     * Mode 1 uses path and duration; for any other type those two extras are ignored by
     * handleArgs.
     */
    public static Intent newIntent(Context ctx, int type, String path, String duration) {
        Intent intent = new Intent(ctx, PreLiveAct.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(VIDEO_PATH_KEY, path);
        intent.putExtra(VIDEO_PATH_DURATION, duration);
        return intent;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_pre_live;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    /**
     * Path and duration are only read in mode 1, so in live mode mVideoDuration keeps "0" and
     * mVideoPath stays null.
     */
    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mType = intent.getIntExtra(TYPE_KEY, 0);
        if (1 == mType) {
            mVideoPath = intent.getStringExtra(VIDEO_PATH_KEY);
            mVideoDuration = intent.getStringExtra(VIDEO_PATH_DURATION);
            LogUtil.e(mVideoPath);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before dispatching on the view id.
        if (DoubleClickUtil.isFastDoubleClick(v)) return;
        int id = v.getId();
        if (id == R.id.iv_room_pic) {
            new ActionSheet.Builder(this)
                    .appendMenuItem("拍照", "cam", new ActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(ActionSheet.MenuItem item) {
                            // The preview holds the camera, so it is released before the camera
                            // app is launched; onResume reopens it on return because mCamera is
                            // then null.
                            releaseCamera();
                            IntentsUtil.toCameraActivity(PreLiveAct.this,
                                    REQUEST_TAKE_PHOTO, FILEPATH, Uri.fromFile(new File(FILEPATH)));
                        }
                    }).appendMenuItem("相册", "pic", new ActionSheet.GPopupMenuListener() {
                @Override
                public void onMenuSelected(ActionSheet.MenuItem item) {
                    IntentsUtil.toImagePickerActivity(PreLiveAct.this, REQUEST_CHOOSE_PIC);
                }
            }).show();

        } else if (id == R.id.btn_start_streaming) {
            // On mobile data the user must confirm first; the negative button only closes the
            // dialog and nothing is started.
            if (!NetWorkUtil.isWIFIConnected(this)) {
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage("当前正在使用移动网络, 继续将会产生流量, 是否继续?")
                        .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                check2start();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            } else {
                check2start();
            }

        } else if (id == R.id.tv_category) {
            getCategories(mTvCategory);
        } else if (id == R.id.tv_privacy) {
            // Current privacy values are passed in so the settings screen opens with them; the
            // result arrives as REQUEST_FOR_SECRET.
            startActivityForResult(SecretSettingAct.newIntent(this, mSecret, mSalePrice, mContentDesc),
                    REQUEST_FOR_SECRET);
        } else if (id == R.id.iv_refresh) {
            switchCamera();
        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_location) {
            // The address picker needs coordinates and a city, so the tap does nothing until a
            // location fix has succeeded.
            if (mMapLocation != null) {
                LogUtil.e(mMapLocation.getLatitude() + " --- " + mMapLocation.getLongitude());
                // mLastPosition, returned by the previous address pick, is sent back so the picker
                // can show that choice.
                startActivityForResult(AddressSelectAct.newIntent(this, mMapLocation.getLatitude(),
                        mMapLocation.getLongitude(), mMapLocation.getCity(), mLastPosition),
                        REQUEST_CHOOSE_ADDRESS);
            }
        } else if (id == R.id.tv_advert) {//活动列表
            getAdverts();
        } else if (id == R.id.tv_av_title) {
            getAvDeviceList();
        } else if (id == R.id.tv_video_size) {
            getVideoSizes();
        } else if (id == R.id.tv_trailer_title) {
            getTrailers();
        }
    }

    /**
     * Shows trailers from StreamAppConfig in a dialog; tapping a row keeps its uuid for
     * createStream and shows its title.
     */
    private void getTrailers() {
        ArrayList<Trailer> trailerList = StreamAppConfig.getTrailerList();
        final TrailersAdapter trailersAdapter = new TrailersAdapter(this, trailerList);
        new AlertDialog.Builder(this).setAdapter(trailersAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mTrailerId = trailersAdapter.getItem(i).getUuid();
                mTvTrailerTitle.setText(trailersAdapter.getItem(i).getTitle());
            }
        }).show();
    }

    /**
     * Lists resolutions from StreamAppConfig; the cast means that call must return an ArrayList
     * for the adapter.
     */
    private void getVideoSizes() {
        List<StreamVideoSize> mVideoSizeList = StreamAppConfig.getVideoSizeList();
        final VideoSizeAdapter videoSizeAdapter = new VideoSizeAdapter(this, (ArrayList<StreamVideoSize>) mVideoSizeList);
        new AlertDialog.Builder(this).setAdapter(videoSizeAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mVideoSize = videoSizeAdapter.getItem(i);
                // Saved so the next visit starts with this size through
                // StreamAppConfig.getVideoSize in initViews.
                StreamAppConfig.saveVideoSize(mVideoSize);
                mTvVideoSize.setText(mVideoSize.getName());
            }
        }).show();
    }

    /**
     * Shows a message when there are no adverts; otherwise the picked row's uuid becomes
     * mAdvertId, including the placeholder row at index 0.
     */
    private void getAdverts() {
        if (CommonOtherUtils.isEmpty(advertList))
            showMsg(getString(R.string.base_create_advert_empty));
        else {
            final AdvertAdapter advertAdapter = new AdvertAdapter(this, (ArrayList<Advert>) advertList);
            new AlertDialog.Builder(this).setAdapter(advertAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Advert advert = advertAdapter.getItem(i);
                    mAdvertId = advert.getUuid();
                    mTvAdvert.setText(advert.getTitle());
                }
            }).show();
        }
    }

    /**
     * Same pattern as getAdverts: the picked device's terminal id goes to mAvDeviceId and its name
     * to the label.
     */
    private void getAvDeviceList() {
        if (CommonOtherUtils.isEmpty(mAvDeviceList)) {
            showMsg(getString(R.string.base_create_device_empty));
        } else {
            final AvDeviceAdapter avDeviceAdapter = new AvDeviceAdapter(this, (ArrayList<AvDevice>) mAvDeviceList);
            new AlertDialog.Builder(this).setAdapter(avDeviceAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    AvDevice item = avDeviceAdapter.getItem(i);
                    mAvDeviceId = item.getTerminalId();
                    mTvAvTitle.setText(item.getName());
                }
            }).show();
        }
    }

    /**
     * Flips whether the address is shown; turning it on starts a new location request, turning it
     * off shows the placeholder text.
     */
    private void toggleLocation() {
        mShowLocation = !mShowLocation;
        if (mShowLocation) getLocation();
        else mTvLocation.setText("火星");
    }

    /**
     * Fetches the category tree with the arguments shown. An empty or null response is only
     * logged, so an earlier good tree in mCategoryInfos is kept; errors are logged too.
     */
    private void getCategoryData() {
        Api.getProductCategoryList("cate", 3, "ContentRoot", true, new BaseCallback<ProductCategoryList>() {
            @Override
            public void onSuccess(ProductCategoryList productCategoryList) {
                if (productCategoryList == null || CommonOtherUtils.isEmpty(productCategoryList.getCategoryList())) {
                    LogUtil.e("数据为空");
                    return;
                }
                mCategoryInfos = productCategoryList;
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.e(code + error);
            }
        });
    }

    /**
     * When the tree is not loaded yet, a new fetch starts and the user is asked to retry, so a
     * later tap opens the picker once the fetch succeeded.
     */
    private void getCategories(final TextView tvCategory) {

        if (mCategoryInfos == null) {
            getCategoryData();
            showMsg("产品分类初始化失败，请重试");
            return;
        }
        CategoryPickTask task = new CategoryPickTask(this, mCategoryInfos);
        task.setCallback(new CategoryPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                showMsg("产品分类初始化失败，请重试");
                getCategoryData();
            }

            @Override
            public void onLevelSelect(ILevel level1, ILevel level2, ILevel level3) {
                selectLevel1 = level1.getSelfName();
                selectLevel2 = level2.getSelfName();
                if (level3 != null) {
                    mCategoryId = level3.getSelfUuid();
                    tvCategory.setText(level3.getSelfName());
                    selectLevel3 = level3.getSelfName();
                } else {
                    mCategoryId = level2.getSelfUuid();
                    tvCategory.setText(level2.getSelfName());
                }
            }
        });
        // The last picked names are passed so the picker opens on that selection.
        task.execute(selectLevel1, selectLevel2, selectLevel3);
    }

    @Override
    protected void initViewsAndEvents() {
        // Views must exist before check2location and initData, because both write to mTvLocation,
        // mEtTitle and the other fields bound in initViews.
        super.initViewsAndEvents();
        setStatusBar(R.color.util_common_preview_stream_bg_a50);
        initViews();
        check2location();
        initData();
    }

    /**
     * The surface is only bound in mode 0, so in mode 1 mSurfaceHolder stays null and the camera
     * code, which also checks mType, never runs.
     */
    private void initViews() {
        if (mType == 0) {
            mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.addCallback(this);
        }

        mTvLocation = (TextView) findViewById(R.id.tv_location);
        TextView tvTitleTip = (TextView) findViewById(R.id.tv_title_tip);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mIvRoomPic = (ImageView) findViewById(R.id.iv_room_pic);
        mBtnStartStreaming = (Button) findViewById(R.id.btn_start_streaming);
        mTvCategory = (TextView) findViewById(R.id.tv_category);
        mTvPrivacy = (TextView) findViewById(R.id.tv_privacy);
        ImageView ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);

        View viewBelowAdvert = findViewById(R.id.view_below_advert);
        View llAdvert = findViewById(R.id.ll_advert);
        mTvAdvert = (TextView) findViewById(R.id.tv_advert);

        mLlAvList = (LinearLayout) findViewById(R.id.ll_av_list);
        mTvAvTitle = (TextView) findViewById(R.id.tv_av_title);
        mViewBelowAvList = findViewById(R.id.view_below_av_list);

        LinearLayout llTrailerList = (LinearLayout) findViewById(R.id.ll_trailer_list);
        mTvTrailerTitle = (TextView) findViewById(R.id.tv_trailer_title);
        View viewBelowTrailer = findViewById(R.id.view_below_trailer_list);

        mLlVideoSize = (LinearLayout) findViewById(R.id.ll_video_size);
        mTvVideoSize = (TextView) findViewById(R.id.tv_video_size);
        View viewBelowVideoSize = findViewById(R.id.view_below_video_size);

        // Disabled until validate finds a category id and a cover URL.
        mBtnStartStreaming.setEnabled(false);

        setOnViewClickListener(this, mIvRoomPic, mBtnStartStreaming,
                mTvCategory, mTvPrivacy, mTvLocation, ivRefresh, ivClose,
                mTvAdvert, mTvAvTitle, mTvVideoSize, mTvTrailerTitle);

        // Each text change in these views runs validate through afterTextChanged.
        addTextWatchListener(this, mEtTitle, mTvCategory, mTvPrivacy);

        if (1 == mType) {
            mBtnStartStreaming.setText("发布");
            tvTitleTip.setText("视频标题");
            mLlVideoSize.setVisibility(View.GONE);
            viewBelowVideoSize.setVisibility(View.GONE);
        } else {
            mBtnStartStreaming.setText("开始直播");
            tvTitleTip.setText("直播标题");

            // The resolution row is shown only when the cached configs allow it, but mVideoSize is
            // loaded in live mode either way, because CloudStreamAct always receives it.
            Configs configs = CacheData.getConfigs();
            if (configs != null && configs.isShowResolution()) {
                mLlVideoSize.setVisibility(View.VISIBLE);
                viewBelowVideoSize.setVisibility(View.VISIBLE);
            } else {
                mLlVideoSize.setVisibility(View.GONE);
                viewBelowVideoSize.setVisibility(View.GONE);
            }
            mVideoSize = StreamAppConfig.getVideoSize();
            mTvVideoSize.setText(mVideoSize.getName());
        }

        User userInfo = UserConfig.getUserInfo();
        advertList = CacheData.getAdvertList();
        mAvDeviceList = CacheData.getDeviceList();

        // The advert row needs a user for whom isYunNv is true and at least one cached advert; the
        // opt-out entry is put first so it is the top row in the dialog.
        if (userInfo != null && userInfo.isYunNv() && !CommonOtherUtils.isEmpty(advertList)) {
            viewBelowAdvert.setVisibility(View.VISIBLE);
            llAdvert.setVisibility(View.VISIBLE);

            // 增加不参与活动的选项
            Advert notHaveActivity = new Advert();
            notHaveActivity.setTitle("不参加活动");
            advertList.add(0, notHaveActivity);
        } else {
            viewBelowAdvert.setVisibility(View.GONE);
            llAdvert.setVisibility(View.GONE);
        }

        // Devices apply only to live mode; in mode 1 the row stays hidden even when devices are
        // cached.
        if (!CommonOtherUtils.isEmpty(mAvDeviceList) && 1 != mType) {
            mViewBelowAvList.setVisibility(View.VISIBLE);
            mLlAvList.setVisibility(View.VISIBLE);

            // 增加不使用设备的选项
            AvDevice avDevice = new AvDevice();
            avDevice.setName("不使用设备");
            mAvDeviceList.add(0, avDevice);
        } else {
            mViewBelowAvList.setVisibility(View.GONE);
            mLlAvList.setVisibility(View.GONE);
        }

        // Visibility is decided from CacheData, while getTrailers reads its rows from
        // StreamAppConfig.
        if (!CommonOtherUtils.isEmpty(CacheData.getTrailerList())) {
            llTrailerList.setVisibility(View.VISIBLE);
            viewBelowTrailer.setVisibility(View.VISIBLE);
        } else {
            llTrailerList.setVisibility(View.GONE);
            viewBelowTrailer.setVisibility(View.GONE);
        }

    }

    /**
     * Without fine location permission it asks for fine and coarse together, and
     * onRequestPermissionsResult continues; with permission it locates at once.
     */
    private void check2location() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, LOCATION_PERMISSION_REQUEST);

        } else {
            getLocation();
        }
    }

    /**
     * A one-shot request: the listener stops location after the first callback, whether it
     * succeeded or not. Error code 0 counts as success; an empty address becomes "火星" in both the
     * stored location and the label.
     */
    private void getLocation() {
        mTvLocation.setText("定位中...");
        LocationUtil.getInstance().startLocation(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    mMapLocation = amapLocation;
                    String address = mMapLocation.getAddress();
                    mMapLocation.setAddress(TextUtils.isEmpty(address) ? "火星" : address);
                    mTvLocation.setText(TextUtils.isEmpty(address) ? "火星" : address);
                } else {
                    mMapLocation = null;
                    mTvLocation.setText("火星");
                }
                LocationUtil.getInstance().stopLocation();
            }
        });
    }

    private void initData() {
        // The cover defaults to the user's avatar URL, so validate can pass without an upload.
        mCoverUrl = UserConfig.getUserInfo().getProfile().getAvatar();
        ImageLoadUtil.loadImage(this, mIvRoomPic, mCoverUrl);
        if (1 == mType) {
            mDefaultTitle = "我上传了一段视频";
            mEtTitle.setHint(mDefaultTitle);
        } else {
            // Live mode builds the hint from the nickname, for example a nickname "Tom" gives
            // "Tom的直播".
            mDefaultTitle = String.format("%s的直播", UserConfig.getUserInfo().getProfile().getNickname());
            mEtTitle.setHint(mDefaultTitle);
        }
        // Puts the cursor at the end of any existing text.
        mEtTitle.setSelection(mEtTitle.length());

        // The saved default category is used only when it has a non-empty name; otherwise the
        // fixed fallback id and the label "其他" are set.
        CategoryList.CategoryInfo defaultCategory = UserConfig.getDefaultCategory();
        if (defaultCategory != null && !TextUtils.isEmpty(defaultCategory.getName())) {
            mCategoryId = defaultCategory.getCategoryId();
            mTvCategory.setText(defaultCategory.getName());
        } else {
            mCategoryId = "c0d37690-8250-4133-b08f-fc328877a589";
            mTvCategory.setText("其他");
        }

        // Prefetches the tree so the first tap on the category opens the picker without the retry
        // message.
        getCategoryData();
    }

//**************************************************************直播***********************************************************************

    private void check2start() {

        if (mMapLocation != null && !mShowLocation) {
            mMapLocation.setAddress("火星");
        }
        String title = mEtTitle.getText().toString();
        if (1 == mType) {
            if (TextUtils.isEmpty(mVideoUrl)) {
                uploadVideo(mVideoPath, title);
            } else {
                createStream(title, mVideoDuration, mVideoUrl);
            }
        } else {
            createStream(title, "", "");
        }
    }

    /**
     * An empty playbackUri means live, and only then is the creation dialog shown. An empty title
     * falls back to mDefaultTitle. In onError, a "Canceled" message or code 0 is treated as a user
     * cancel and gets a shorter message than other failures.
     */
    private void createStream(final String title, String duration, final String playbackUri) {
        if (TextUtils.isEmpty(playbackUri))
            showDialog("直播创建中...");
        ZhiBoApi.createStream("create", TextUtils.isEmpty(title) ? mDefaultTitle : title, mCategoryId, mAdvertId,
                mCoverUrl, mSalePrice, mSecret, mContentDesc, duration, playbackUri, mAvDeviceId, mTrailerId, mMapLocation,
                new BaseCallback<StreamInfo>() {
                    @Override
                    public void onSuccess(StreamInfo result) {
                        go2stream(result, playbackUri, mAvDeviceId);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        hideDialog();
                        if (TextUtils.equals("Canceled", message) || errorCode == 0) {
                            showMsg(TextUtils.isEmpty(playbackUri) ? "创建失败" : "已取消发布");
                        } else {
                            showMsg(TextUtils.isEmpty(playbackUri)
                                    ? getString(R.string.base_create_stream_error) : getString(R.string.base_create_video_error));
                        }
                    }
                });
    }

    /**
     * A null result shows an error and the screen stays open. Otherwise there are three paths: a
     * recorded video opens a player on playbackUri; live with a device opens a player on the play
     * URI; live without a device saves the stream and opens the VR player or CloudStreamAct with
     * the publish URI. Every non-null path ends in finish.
     */
    private void go2stream(StreamInfo stream, String playbackUri, String avDeviceId) {
        hideDialog();
        if (stream == null) {
            showMsg(TextUtils.isEmpty(playbackUri)
                    ? getString(R.string.base_create_stream_error) : getString(R.string.base_create_video_error));
        } else {
            if (!TextUtils.isEmpty(playbackUri)) {
                // The recorded video is marked as not live before its share URL and player intent
                // are built.
                stream.setIsOnline(0);
                if (stream.isVR()) {
                    Intent intent = VRPlayerAct.newIntent(PreLiveAct.this, playbackUri, false, stream.getUuid(),
                            stream.getUser().getUuid(), stream.isSecret() ? PlayerJumpHelper.getSharePrivateUrl(stream) :
                                    PlayerJumpHelper.getShareUrl(stream), mSecret);
                    startActivity(intent.putExtra("title", stream.getTitle()));
                } else {
                    Intent intent = StreamingPlayerAct.newIntent(PreLiveAct.this, playbackUri, false, stream.getUuid(),
                            stream.getUser().getUuid(), stream.isSecret() ? PlayerJumpHelper.getSharePrivateUrl(stream) :
                                    PlayerJumpHelper.getShareUrl(stream), mSecret);
                    startActivity(intent.putExtra("title", stream.getTitle()));
                }
            } else {
                // The camera is released before the next screen starts, so the publisher can open
                // the same camera.
                releaseCamera();
                if (!TextUtils.isEmpty(avDeviceId)) {
                    if (stream.isVR()) {
                        Intent intent = VRPlayerAct.newIntent(PreLiveAct.this, stream.getPlayUri(), stream.getUuid(),
                                stream.getUser().getUuid(), stream.isSecret() ? PlayerJumpHelper.getSharePrivateUrl(stream) :
                                        PlayerJumpHelper.getShareUrl(stream), true);
                        startActivity(intent.putExtra("title", stream.getTitle()));
                    } else {
                        Intent intent = StreamingPlayerAct.newIntent(PreLiveAct.this, stream.getPlayUri(), true, stream.getUuid(),
                                stream.getUser().getUuid(), stream.isSecret() ? PlayerJumpHelper.getSharePrivateUrl(stream) :
                                        PlayerJumpHelper.getShareUrl(stream), mSecret);
                        startActivity(intent.putExtra("title", stream.getTitle()));
                    }


                } else {
                    // Only the camera publishing path saves the stream through StreamAppConfig.
                    StreamAppConfig.saveStream(stream);
                    if (stream.isVR()) {
                        Intent intent = VRPlayerAct.newIntent(PreLiveAct.this, stream.getPlayUri(), stream.getUuid(),
                                stream.getUser().getUuid(), stream.isSecret() ? PlayerJumpHelper.getSharePrivateUrl(stream) :
                                        PlayerJumpHelper.getShareUrl(stream), true);
                        startActivity(intent.putExtra("title", stream.getTitle()));
                    } else {
                        // The publisher gets the orientation flag, the camera index that was last
                        // previewed and the chosen resolution.
                        Intent intent = CloudStreamAct.newIntent(PreLiveAct.this, mIsPortrait, mCameraId,
                                stream.getPublishUri(), stream.getUuid(), stream.isSecret() ? PlayerJumpHelper.getSharePrivateUrl(stream) :
                                        PlayerJumpHelper.getShareUrl(stream), mSecret);
                        startActivity(intent.putExtra("title", stream.getTitle()).putExtra("video_size", mVideoSize));
                    }
                }
            }
            finish();
        }
    }

//****************************************************************活动回传****************************************************************

    private int mLastPosition = 0;

    /**
     * Only RESULT_OK is handled. Both photo sources go through the cropper, and the crop result is
     * uploaded as the cover; the other codes carry privacy and address choices.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_PIC:
                    String path = IntentsUtil.getChoosedImagePath(PreLiveAct.this, data);
                    startActivityForResult(ImageCropAct.newIntent(this, path), REQUEST_FOR_CROP);
                    break;
                case REQUEST_TAKE_PHOTO:
                    File filenew;
                    // With no intent data the camera is assumed to have written straight to
                    // FILEPATH, and that file is cropped as it is.
                    if (data != null)
                        filenew = IntentsUtil.getTakePictureFile(PreLiveAct.this, data, new File(FILEPATH), FILEPATH, 60);
                    else filenew = new File(FILEPATH);
                    startActivityForResult(ImageCropAct.newIntent(this, filenew.getAbsolutePath()), REQUEST_FOR_CROP);
                    break;
                case REQUEST_FOR_SECRET:
                    // The label shows price before password before public: for example salePrice
                    // 50 shows "50绿币" even when a secret is also set.
                    if (data == null) return;
                    mSecret = data.getStringExtra("secret");
                    mSalePrice = data.getLongExtra("salePrice", 0);
                    mContentDesc = data.getStringExtra("saleDesc");
                    if (mSalePrice > 0) {
                        mTvPrivacy.setText(String.format("%s绿币", mSalePrice));
                    } else if (!TextUtils.isEmpty(mSecret)) {
                        mTvPrivacy.setText(mSecret);
                    } else {
                        mTvPrivacy.setText("公开");
                    }
                    break;
                case REQUEST_FOR_CROP:
                    final Uri croppedImageUri = data.getData();
                    if (croppedImageUri == null)
                        showMsg("图片剪裁失败，请重试");
                    else
                        uploadImage(croppedImageUri.getPath());
                    break;

                case REQUEST_CHOOSE_ADDRESS:
                    String res = data.getStringExtra("result");
                    // An empty result resets both the stored address and the label to "火星".
                    mLastPosition = data.getIntExtra("position", 0);
                    if (TextUtils.isEmpty(res)) {
                        mMapLocation.setAddress("火星");
                        mTvLocation.setText("火星");
                    } else {
                        mMapLocation.setAddress(res);
                        mTvLocation.setText(res);
                    }
                    break;
            }
        }
    }

    /**
     * The dialog's cancel button cancels every request tagged "upload" or "create", which covers
     * both this upload and the stream creation that follows it.
     */
    private void uploadVideo(final String path, final String title) {

        showDialog("视频上传中...", false, "取消上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Api.cancelAll("upload", "create");
            }
        });
        LogUtil.e("上传文件的路径 --- " + path);
        Api.uploadVideo("upload", path, new BaseCallback<FileList>() {
            @Override
            protected void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // progress is a fraction; for example 0.456 times 100 is 45.6, cast to 45, shown
                // as "45%".
                showDialog("视频上传中..." + (int) (progress * 100) + "%");
            }

            @Override
            public void onSuccess(FileList result) {
                // The first returned URL is kept in mVideoUrl, so a failed creation can be retried
                // later without uploading again.
                mVideoUrl = result.getFiles().get(0);
                // 创建直播
                createStream(title, mVideoDuration, mVideoUrl);
            }

            @Override
            public void onError(int errorCode, String message) {
                hideDialog();
                LogUtil.e(errorCode + " --- " + message);
                // A "Canceled" message or code 0 is reported as a user cancel, the same rule
                // createStream uses.
                if(TextUtils.equals("Canceled", message) || errorCode == 0){
                    showMsg(getString(R.string.base_cancel_video_upload));
                }else {
                    showMsg(getString(R.string.base_upload_video_error));
                }
            }
        });
    }

    /**
     * The first returned URL replaces the cover. An empty result keeps the previous cover, and
     * validate runs in both cases so the button reflects the current fields.
     */
    private void uploadImage(String path) {
        showDialog("图片保存中...");
        LogUtil.e("上传文件的路径 --- " + path);
        Api.uploadImage("upload", path, new BaseCallback<ImageList>() {
            @Override
            public void onSuccess(ImageList result) {
                hideDialog();
                if (result == null || CommonOtherUtils.isEmpty(result.getImages())) {
                    showMsg(getString(R.string.base_upload_stream_cover_data_error));
                } else {
                    mCoverUrl = result.getImages().get(0);
                    ImageLoadUtil.loadImage(PreLiveAct.this, mIvRoomPic, mCoverUrl);
                }
                validate();
            }

            @Override
            public void onError(int errorCode, String message) {
                hideDialog();
                showMsg(getString(R.string.base_upload_stream_cover_error));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Only the first result, the fine location request, decides whether locating starts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                mTvLocation.setText("无法定位,请手动选择");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * validate does not read the text itself; each edit only triggers a new check of the required
     * fields.
     */
    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    /**
     * The title is not required because createStream falls back to mDefaultTitle; only the
     * category id and cover URL must be non-empty.
     */
    private void validate() {
        if (CommonOtherUtils.allNotEmpty(mCategoryId, mCoverUrl)) {
            mBtnStartStreaming.setEnabled(true);
        } else {
            mBtnStartStreaming.setEnabled(false);
        }
    }

//**************************************************************相机*************************************************************************

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened only in live mode and only when none is held, which covers both the
        // first start and the return from the camera app; preview starts right away if the holder
        // exists.
        if (mCamera == null && mType == 0) {
            mCamera = getCamera(mCameraId);
            if (mSurfaceHolder != null) {
                startPreview(mCamera, mSurfaceHolder);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the camera and tears down the shared location helper used by getLocation.
        super.onDestroy();
        releaseCamera();
        LocationUtil.getInstance().destroyLocation();
    }

    @Override
    protected String[] getShouldCancelledTags() {
        // "create" is the tag used for stream creation requests.
        return new String[]{"create"};
    }

    /**
     * Cycles the camera index modulo the number of cameras: with two cameras 1 becomes 0 and 0
     * becomes 1; with one camera, 1 becomes 0.
     */
    public void switchCamera() {
        if (mType == 0) {
            releaseCamera();
            mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
            mCamera = getCamera(mCameraId);
            if (mSurfaceHolder != null) {
                startPreview(mCamera, mSurfaceHolder);
            }
        }
    }

    /**
     * Sets continuous video focus when supported, sets the preview and picture sizes chosen by
     * CameraUtil from the supported lists, and stretches the surface to the full screen size.
     */
    private void setupCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        // 选择合适的预览尺寸
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();

        // 预览图片的设置获取 满足全屏效果
        Camera.Size previewSize = CameraUtil.getInstance().getPropPreviewSize(sizeList, 1000);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // 拍照图片的尺寸设置获取
        List<Camera.Size> sizeListPic = parameters.getSupportedPictureSizes();
        Camera.Size pictureSize = CameraUtil.getInstance().getPropPictureSize(sizeListPic, 1000);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        // Parameters only take effect once written back to the camera, so this must come after all
        // the setters above.
        camera.setParameters(parameters);

        // 预览界面铺满全屏
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) DensityUtil.getWidthInPx(), (int)DensityUtil.getHeightInPx());
        mSurfaceView.setLayoutParams(params);
    }

    /**
     * Returns null when Camera.open throws, for example when the camera is in use or permission is
     * denied; startPreview handles the null.
     */
    private Camera getCamera(int id) {
        Camera camera = null;
        try {
            camera = Camera.open(id);
        } catch (Exception e) {
        }

        return camera;
    }

    /**
     * A null camera shows a permission message and closes the screen. Otherwise the steps run in
     * order: parameters, display surface, orientation for the current camera index, then start.
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        if(camera == null){
            showMsg("请检查并开启相机权限");
            finish();
        }else {
            try {
                setupCamera(camera);
                camera.setPreviewDisplay(holder);
                CameraUtil.getInstance().setCameraDisplayOrientation(this, mCameraId, camera);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing in mode 1 or when no camera is held. Setting mCamera to null is what lets
     * onResume and switchCamera open a camera again.
     */
    private void releaseCamera() {
        if (mCamera != null && mType == 0) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Starts the preview on the new surface with the camera that onResume opened.
        startPreview(mCamera, holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview is stopped before restarting so that setupCamera and the orientation are
        // applied again for the changed surface.
        if (mCamera != null) mCamera.stopPreview();
        startPreview(mCamera, holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // The camera is released with the surface, and onResume opens it again when the screen
        // comes back.
        releaseCamera();
    }
}
