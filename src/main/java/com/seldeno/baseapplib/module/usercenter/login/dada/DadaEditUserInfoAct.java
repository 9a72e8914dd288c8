/*
 * Collects a nickname, avatar and birthday, submits them with the gender passed in the launching
 * intent, and on success logs the user in and moves to the next screen. An avatar tap checks
 * runtime permissions, then opens an action sheet for camera or gallery. Either source goes
 * through a 1:1 crop and an upload, and `onActivityResult` chains these steps by request code.
 * Only a successful upload sets `mAvatarUrl`, which `validateProfile` requires before
 * `submitProfile` calls the API. `loginSuccess` saves the user, starts the IM login without
 * waiting for it, and routes male users to the target activity and others to
 * `DadaFemaleActionTipAct`.
 */
package com.seldeno.baseapplib.module.usercenter.login.dada;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.addapp.pickers.wheelpicker.widgets.WheelDatePicker;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.user.LoginInfo;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.common.recorder.CameraRecordAct;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.widget.BottomActionSheet;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.date.DateUtils;
import com.seldeno.commonlib.util.date.TimeUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.norrotia.imagepicker.activity.CropImageActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DadaEditUserInfoAct extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the permission dialog and the three activity results; `onActivityResult`
     * dispatches on the last three, so they must stay distinct.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 8;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CHOOSE_PIC = 2;
    private static final int REQUEST_FOR_CROP = 3;
    private TitleBar mTitleBar;
    private ImageView mIvUserAvatar;
    private ImageView mIvUserAvatarBg;
    private TextView mTvAvatarTip;
    private EditText mEtNickName;
    private TextView mTvBirthday;
    private Button mBtnComplete;

    /**
     * -1 means no gender; only `handleArgs` assigns this field, so if the launching intent carries
     * no gender, `validateProfile` stops at the gender check every time.
     */
    private int mGender = -1;
    private View mLlBirthContainer;
    private WheelDatePicker mWheelDatePicker;
    /**
     * Stays null until an upload returns at least one image URL, and completion is refused while
     * it is empty.
     */
    private String mAvatarUrl;
    /**
     * Package and activity names are passed through unchanged to the screen launched after a
     * successful save.
     */
    private String mPkgName;
    private String mActName;

    /**
     * The extra keys must match the ones `handleArgs` reads.
     */
    public static Intent newIntent(Context context, String pkgName, String actName, int gender) {
        Intent intent = new Intent(context, DadaEditUserInfoAct.class);
        intent.putExtra("packageName", pkgName);
        intent.putExtra("activityName", actName);
        intent.putExtra("gender", gender);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mPkgName = intent.getStringExtra("packageName");
        mActName = intent.getStringExtra("activityName");
        mGender = intent.getIntExtra("gender", -1);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_dada_act_edit_user_info;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mIvUserAvatar = (ImageView) findViewById(R.id.iv_user_avatar);
        mIvUserAvatarBg = (ImageView) findViewById(R.id.iv_user_avatar_bg);
        mTvAvatarTip = (TextView) findViewById(R.id.tv_avatar_tip);
        mEtNickName = (EditText) findViewById(R.id.et_nick_name);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mBtnComplete = (Button) findViewById(R.id.btn_complete);
        mLlBirthContainer = findViewById(R.id.ll_birth_container);
        mWheelDatePicker = (WheelDatePicker) findViewById(R.id.wheel_date_picker);

        // The back arrow goes through `confirmExit` instead of finishing directly.
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        mTitleBar.setTitle(getString(R.string.text_set_user_info));
        mWheelDatePicker.setItemAlignYear(0);
        mWheelDatePicker.setItemAlignMonth(0);
        mWheelDatePicker.setItemAlignDay(0);
        mWheelDatePicker.setCurved(true);
        // Selectable years run from 1949 to the current year.
        mWheelDatePicker.setYearFrame(1949, DateUtils.getCurrentYear());
        mWheelDatePicker.setItemTextColor(getResources().getColor(R.color.util_lib_gray_b4b4b4));
        mWheelDatePicker.setSelectedItemTextColor(getResources().getColor(R.color.util_lib_black_3a3a3a));
        // Converts 16 dp to pixels before applying it as the text size.
        mWheelDatePicker.setItemTextSize(DensityUtil.dip2px(16.0F));
        mWheelDatePicker.setVisibleItemCount(3);
        // Each selection writes the date as yyyy-MM-dd, for example 1995-03-08, into
        // `mTvBirthday`, and `validateProfile` reads that text as the birthday.
        mWheelDatePicker.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WheelDatePicker picker, Date date) {
                mTvBirthday.setText(TimeUtil.formatDateTime(date, "yyyy-MM-dd"));
            }
        });

        // The activity is the listener for these three views, and `onClick` tells them apart by
        // view id.
        setOnViewClickListener(this, mIvUserAvatar, mTvBirthday, mBtnComplete);
    }

    /**
     * Confirming finishes this screen; the negative button has no listener, so it only dismisses
     * the dialog.
     */
    private void confirmExit() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定不完善资料, 退出APP吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // On API 23 and above, only permissions not yet held are requested, and the sheet then
        // opens from `onRequestPermissionsResult`. Below 23, permissions are granted at install
        // time, so the sheet opens at once.
        if (id == R.id.iv_user_avatar) {
            List<String> permissionsList = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(Manifest.permission.CAMERA);
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (CommonOtherUtils.isEmpty(permissionsList)) {
                    showChoose();
                } else {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CAMERA_PERMISSIONS);
                }
            } else {
                showChoose();
            }

        } else if (id == R.id.tv_birthday) {
            // The post defers the year selection until the newly shown container is handled, and
            // every tap resets the wheel to 1995.
            mLlBirthContainer.setVisibility(View.VISIBLE);
            mLlBirthContainer.post(new Runnable() {
                @Override
                public void run() {
                    mWheelDatePicker.setSelectedYear(1995);
                }
            });

        } else if (id == R.id.btn_complete) {
            validateProfile();

        }
    }

    /**
     * Camera results come back under `REQUEST_TAKE_PHOTO` and gallery results under
     * `REQUEST_CHOOSE_PIC`; both go to `onActivityResult`.
     */
    private void showChoose() {
        new BottomActionSheet.Builder(this)
                .appendMenuItem("直接拍照", "cam", true,
                        getResources().getColor(R.color.util_lib_gray_828282), "自带美颜与滤镜",
                        new BottomActionSheet.GPopupMenuListener() {
                            @Override
                            public void onMenuSelected(BottomActionSheet.MenuItem item) {
                                startActivityForResult(CameraRecordAct.newIntent(DadaEditUserInfoAct.this,
                                        CameraRecordAct.TYPE_PHOTO), REQUEST_TAKE_PHOTO);
                            }
                        })
                .appendMenuItem("相册选择", "pic", true,
                        getResources().getColor(R.color.util_lib_gray_828282), "",
                        new BottomActionSheet.GPopupMenuListener() {
                            @Override
                            public void onMenuSelected(BottomActionSheet.MenuItem item) {
                                IntentsUtil.toImagePickerActivity(DadaEditUserInfoAct.this, REQUEST_CHOOSE_PIC);
                            }
                        })
                .show();
    }

    /**
     * Fields are checked in a fixed order: nickname, gender, avatar, birthday. Only the first
     * missing one is reported.
     */
    private void validateProfile() {
        String nickName = mEtNickName.getText().toString().trim();
        String birth = mTvBirthday.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            showMsg(getString(R.string.base_edit_username_empty));
        } else if (-1 == mGender) {
            showMsg(getString(R.string.base_edit_gender_empty));
        } else if (TextUtils.isEmpty(mAvatarUrl)) {
            showMsg(getString(R.string.base_edit_avatar_empty));
        } else if (TextUtils.isEmpty(birth)) {
            showMsg(getString(R.string.base_edit_birth_empty));
        } else {
            submitProfile(nickName, mGender, mAvatarUrl, birth);
        }
    }

    /**
     * The progress dialog opened here is hidden on the error and null-result paths, or inside
     * `loginSuccess` on success.
     */
    private void submitProfile(String nickName, int gender, String avatarUrl, String birthDay) {
        showDialog("保存中...");
        Api.editUserInfo("edit_info", avatarUrl, nickName, gender, birthDay, new BaseCallback<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo resultInfo) {
                // A response without a user is treated like a failed save.
                if (resultInfo == null || resultInfo.getUser() == null) {
                    showMsg(getString(R.string.base_edit_save_profile_error));
                    hideDialog();
                } else {
                    loginSuccess(resultInfo);
                }
            }

            @Override
            public void onError(int code, String msg) {
                showMsg(msg);
                hideDialog();
            }
        });
    }

    /**
     * `UserConfig` is updated before navigation, and the gender branch reads the user back from
     * `UserConfig` rather than from `resultInfo`. The IM login is asynchronous and its callbacks
     * only log, so navigation does not wait for it.
     */
    private void loginSuccess(LoginInfo resultInfo) {
        showMsg(getString(R.string.base_lib_toast_login_success));
        UserConfig.setLogin(true);
        UserConfig.saveUserInfo(resultInfo.getUser());
        MessageLoginService.login(getApplicationContext(), resultInfo.getUser().getUuid(), resultInfo.getUser()
                .getUserSig(), new MessageLoginService.LoginHandler() {
            @Override
            public void onSuccess() {
                LogUtil.e("login im success");
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil.e("login im error ---" + errorMsg);
            }
        });

        hideDialog();
        if (UserConfig.getUserInfo().isMale()) {
            IntentsUtil.launchAppAct(this, mPkgName, mActName, true);
        } else {
            startActivity(DadaFemaleActionTipAct.newIntent(this, mPkgName, mActName));
        }
        // This screen is finished on both branches, so back does not return to the form.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The sheet opens only if every permission in this request was granted.
        if (requestCode == REQUEST_CAMERA_PERMISSIONS) {
            // Every requested permission (CAMERA and/or WRITE_EXTERNAL_STORAGE) must be granted.
            if (CommonOtherUtils.allGranted(grantResults)) {
                showChoose();
            } else {
                // The confirm callback is empty, so the user has to tap the avatar again to retry.
                ConfirmDialogHelper.showConfirmDialog(this, "确定",
                        "设置头像需要拍照和存储图片权限，请同意后再试",
                        true, new ConfirmDialogHelper.OnConfirmClickListener() {
                            @Override
                            public void onConfirm() {
                            }
                        });

            }
        } else {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the current avatar stays as it is.
        if (resultCode == RESULT_OK) {
            if (REQUEST_CHOOSE_PIC == requestCode) {
                String choosedImagePath = IntentsUtil.getChoosedImagePath(this, data);
                // Both sources crop to the same cache file at a 1:1 ratio, so each new crop
                // overwrites the previous one.
                String cacheFilePath = DirHelper.getCacheFilePath(this, "crop_avatar.jpg");
                CropImageActivity.startWithRatio(this, "1:1", choosedImagePath,
                        REQUEST_FOR_CROP, cacheFilePath);

            } else if (REQUEST_TAKE_PHOTO == requestCode) {
                // The camera screen returns the image path in the `avatar` extra, and an empty
                // path stops the flow before cropping.
                String avatar = data.getStringExtra("avatar");
                if (TextUtils.isEmpty(avatar)) {
                    showMsg("头像设置失败，请重试");
                } else {
                    String cacheFilePath = DirHelper.getCacheFilePath(this, "crop_avatar.jpg");
                    CropImageActivity.startWithRatio(this, "1:1", avatar,
                            REQUEST_FOR_CROP, cacheFilePath);
                }

            } else if (REQUEST_FOR_CROP == requestCode) {
                // The crop screen returns the cropped file as the intent data URI, and its path is
                // uploaded.
                Uri uri = data.getData();
                if (uri == null) {
                    showMsg("剪裁出错，请重试");
                } else {
                    uploadImage(uri.getPath());
                }
            }
        }
    }

    /**
     * Hides the progress dialog on both outcomes. On success it keeps only the first returned URL,
     * then shows it as a circular avatar and, with a blur radius of 16, as the background.
     */
    private void uploadImage(String path) {
        showDialog("图片保存中...");
        LogUtil.e("上传文件的路径 --- " + path);
        Api.uploadImage("upload", path, new BaseCallback<ImageList>() {
            @Override
            public void onSuccess(ImageList imageList) {
                hideDialog();
                if (imageList == null || CommonOtherUtils.isEmpty(imageList.getImages())) {
                    showMsg(getString(R.string.base_edit_upload_avatar_data_error));
                    return;
                }
                mAvatarUrl = imageList.getImages().get(0);
                ImageLoadUtil.loadImageCircle(DadaEditUserInfoAct.this, mIvUserAvatar, mAvatarUrl);
                ImageLoadUtil.loadImageWithBlur(DadaEditUserInfoAct.this,
                        mIvUserAvatarBg, mAvatarUrl, 16);
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                showMsg(getString(R.string.base_edit_upload_avatar_error));
            }
        });
    }
}
