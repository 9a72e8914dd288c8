/*
 * Collects a nickname, a gender and an uploaded avatar, then submits them to finish login. The
 * avatar takes this path: a tap on the image, a camera and storage permission check, an action
 * sheet to choose camera or gallery, a crop screen, then an upload whose returned URL is kept in
 * mAvatarUrl. The complete button checks all three fields before submitting. A successful save
 * stores the user, starts the IM login, launches the activity named by the extras from newIntent
 * and closes this screen.
 */
package com.seldeno.baseapplib.module.usercenter.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.user.LoginInfo;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.message.im.MessageLoginService;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.ui.ImageCropAct;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditUserInfoAct extends BaseActivity implements View.OnClickListener {

    /**
     * Temporary file shared by the camera capture and its fallback in onActivityResult: the camera
     * is told to write here, and this path is read back when the result Intent is null. Each new
     * photo overwrites it.
     */
    private static final String FILEPATH = DirectoryCons.TEMP_PATH + "avatar_temp.jpg";    //照片路径
    /**
     * Request codes tell onActivityResult and onRequestPermissionsResult which stage a result
     * belongs to. Camera or gallery results lead to a crop request, and a crop result leads to an
     * upload.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CHOOSE_PIC = 2;
    private static final int REQUEST_FOR_CROP = 3;
    private static final int REQUEST_CAMERA_PERMISSIONS = 8;

    private TitleBar mTitleBar;
    private ImageView mIvUserAvatar;
    private LinearLayout mLlTitle;
    private EditText mEtNickName;
    private LinearLayout mLlGender;
    private AppCompatRadioButton mRbMale;
    private AppCompatRadioButton mRbFemale;
    private Button mBtnComplete;
    /**
     * -1 means no gender chosen, and validateProfile blocks submission while it stays -1. The
     * radio listeners set 0 for male and 1 for female, and nothing sets it back to -1.
     */
    private int mGender = -1;
    /**
     * Stays null until an upload succeeds. It is set only in uploadImage's success callback and is
     * required by validateProfile.
     */
    private String mAvatarUrl;

    /**
     * Component launched after a successful save, read in handleArgs from the extras that
     * newIntent writes. Both are null if the starting Intent lacks them.
     */
    private String mPkgName;
    private String mActName;

    /**
     * The extra keys here must match the ones handleArgs reads, or the post-login launch gets null
     * names.
     */
    public static Intent newIntent(Context context, String pkgName, String actName) {
        Intent intent = new Intent(context, EditUserInfoAct.class);
        intent.putExtra("packageName", pkgName);
        intent.putExtra("activityName", actName);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mPkgName = intent.getStringExtra("packageName");
        mActName = intent.getStringExtra("activityName");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_edit_user_info;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTitleBar = findViewById(R.id.title_bar);
        mIvUserAvatar = findViewById(R.id.iv_user_avatar);
        mLlTitle = findViewById(R.id.ll_nick_name);
        mEtNickName = findViewById(R.id.et_nick_name);
        mLlGender = findViewById(R.id.ll_gender);
        mRbMale = findViewById(R.id.rbMale);
        mRbFemale = findViewById(R.id.rbFemale);
        mBtnComplete = findViewById(R.id.btn_complete);

        // The flag picks the title bar style: a dark icon and dark text on a white background, or
        // white text and icon with the layout's own background.
        if (BaseAppCons.IS_SHUANGCHUANG) {
            mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
            mTitleBar.setTitleColor(Color.parseColor("#333333"));
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
        } else {
            mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
            mTitleBar.setTitleColor(getResources().getColor(R.color.util_lib_white));
        }

        // Back in the title bar does not leave directly. It asks first, and confirming finishes
        // the screen without saving anything.
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提示用户确定不完善资料, 退出APP吗?
                confirmExit();
            }
        });

        mTitleBar.setTitle(getString(R.string.text_set_user_info));

        // Only the checked transition updates mGender and unchecking is ignored, so mGender holds
        // whichever button last became checked.
        mRbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGender = 0;
                }
            }
        });

        mRbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGender = 1;
                }
            }
        });

        // Both the avatar and the complete button are routed to this activity's onClick.
        setOnViewClickListener(this, mIvUserAvatar, mBtnComplete);
    }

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
        final int id = view.getId();
        if (id == R.id.iv_user_avatar) {
            List<String> permissionsList = new ArrayList<>();
            // On API 23 and above, only the missing camera and storage permissions are requested,
            // and the sheet opens at once when none are missing. The answer comes back in
            // onRequestPermissionsResult under REQUEST_CAMERA_PERMISSIONS. Below API 23 there are
            // no runtime requests, so the sheet opens directly.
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
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            REQUEST_CAMERA_PERMISSIONS);
                }
            } else {
                showChoose();
            }
        } else if (id == R.id.btn_complete) {
            validateProfile();
        }
    }

    /**
     * The camera option passes FILEPATH and its file Uri as the capture target. The gallery result
     * arrives under REQUEST_CHOOSE_PIC.
     */
    private void showChoose() {
        new ActionSheet.Builder(this)
                .appendMenuItem("拍照", "cam", new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                        IntentsUtil.toCameraActivity(EditUserInfoAct.this, REQUEST_TAKE_PHOTO, FILEPATH, Uri.fromFile(new File(FILEPATH)));
                    }
                })
                .appendMenuItem("相册", "pic", new ActionSheet.GPopupMenuListener() {
                    @Override
                    public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                        IntentsUtil.toImagePickerActivity(EditUserInfoAct.this, REQUEST_CHOOSE_PIC);
                    }
                })
                .show();
    }

    /**
     * Checks run in a fixed order and only the first failure is reported. For example, an empty
     * nickname with no avatar shows only the nickname message. The nickname is trimmed, so a name
     * of only spaces counts as empty.
     */
    private void validateProfile() {
        String nickName = mEtNickName.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            showMsg(getString(R.string.base_edit_username_empty));
        } else if (-1 == mGender) {
            showMsg(getString(R.string.base_edit_gender_empty));
        } else if (TextUtils.isEmpty(mAvatarUrl)) {
            showMsg(getString(R.string.base_edit_avatar_empty));
        } else {
            submitProfile(nickName, mGender, mAvatarUrl);
        }
    }

    /**
     * The progress dialog shown here stays up on success and is hidden by loginSuccess. The
     * failure branches below hide it themselves.
     */
    private void submitProfile(String nickName, int gender, String avatarUrl) {
        showDialog("保存中...");
        Api.editUserInfo("edit_info", avatarUrl, nickName, gender, new BaseCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // A response without a user counts as a failure, because loginSuccess reads
                // getUser() several times.
                if (null == loginInfo || null == loginInfo.getUser()) {
                    showMsg(getString(R.string.base_edit_save_profile_error));
                    hideDialog();
                } else {
                    loginSuccess(loginInfo);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                showMsg(errorMsg);
                hideDialog();
            }
        });
    }

    /**
     * The login flag and user are saved locally before the IM login starts. The IM result is only
     * logged, so the target launch and finish happen right away without waiting for it, and an IM
     * failure does not undo the login.
     */
    private void loginSuccess(LoginInfo loginInfo) {
        showMsg(getString(R.string.base_lib_toast_login_success));
        UserConfig.setLogin(true);
        UserConfig.saveUserInfo(loginInfo.getUser());
        MessageLoginService.login(getApplicationContext(),
                loginInfo.getUser().getUuid(),
                loginInfo.getUser().getUserSig(),
                new MessageLoginService.LoginHandler() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e("login im success");
                    }

                    @Override
                    public void onFail(String s) {
                        LogUtil.e("login im error ---" + s);
                    }
                });
        hideDialog();
        //启动指定的界面
        IntentsUtil.launchAppAct(EditUserInfoAct.this, mPkgName, mActName);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSIONS) {
            // Any denied permission shows an explanation dialog whose confirm does nothing. The
            // user must tap the avatar again to be asked again.
            if (CommonOtherUtils.allGranted(grantResults)) {
                showChoose();
            } else {
                ConfirmDialogHelper.showConfirmDialog(this, "确定", "设置头像需要拍照和存储图片权限，请同意后再试",
                        true, new ConfirmDialogHelper.OnConfirmClickListener() {
                            @Override
                            public void onConfirm() {

                            }
                        });
            }
        } else {
            // Request codes this screen did not issue are passed to the base class unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored at every stage, which leaves the current avatar
        // and mAvatarUrl as they were. Gallery and camera results both feed the crop screen, and
        // only a crop result triggers an upload.
        if (resultCode == RESULT_OK) {
            if (REQUEST_CHOOSE_PIC == requestCode) {  //相册
                String choosedImagePath = IntentsUtil.getChoosedImagePath(this, data);
                startActivityForResult(ImageCropAct.newIntent(this, choosedImagePath), REQUEST_FOR_CROP);
            } else if (REQUEST_TAKE_PHOTO == requestCode) {  //相机
                File pictureFile;
                // When the camera returns data, a helper resolves the picture file from it, with
                // FILEPATH and 60 passed through. When data is null, the photo is taken to be the
                // file written at FILEPATH.
                if (data != null) {
                    pictureFile = IntentsUtil.getTakePictureFile(this, data, new File(FILEPATH), FILEPATH, 60);
                } else {
                    pictureFile = new File(FILEPATH);
                }

                startActivityForResult(ImageCropAct.newIntent(this, pictureFile.getAbsolutePath()),
                        REQUEST_FOR_CROP);
            } else if (REQUEST_FOR_CROP == requestCode) {  //裁剪
                // The crop screen hands back its output as the result's data Uri, and the path of
                // that Uri is what gets uploaded.
                Uri uri = data.getData();

                uploadImage(uri.getPath());
            }
        }
    }

    /**
     * The progress dialog is hidden in both callbacks before any message is shown. Only the first
     * returned URL is used and drawn as a circular avatar. A null or empty list reports a data
     * error and leaves mAvatarUrl unchanged, so validateProfile still blocks submission.
     */
    private void uploadImage(String imagePath) {
        showDialog("图片保存中...");
        LogUtil.e("上传文件的路径 --- " + imagePath);
        Api.uploadImage("upload", imagePath, new BaseCallback<ImageList>() {
            @Override
            public void onSuccess(ImageList imageList) {
                hideDialog();
                if (null == imageList || CommonOtherUtils.isEmpty(imageList.getImages())) {
                    showMsg(getString(R.string.base_edit_upload_avatar_data_error));
                } else {
                    mAvatarUrl = imageList.getImages().get(0);
                    ImageLoadUtil.loadImageCircle(EditUserInfoAct.this, mIvUserAvatar, mAvatarUrl);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                hideDialog();
                showMsg(getString(R.string.base_edit_upload_avatar_error));
            }
        });
    }
}
