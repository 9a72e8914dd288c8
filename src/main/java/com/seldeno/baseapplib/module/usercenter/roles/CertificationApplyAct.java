/*
 * Collects a real name, an ID card number and three photos (card front, card back, handheld card),
 * then submits them as a role application. Tapping a photo view checks camera and storage
 * permissions on API 23 and later, then opens a cropping image picker. onActivityResult maps the
 * picker's request code to a slot index, and uploadImage sends the file. onImgUploadSuccess stores
 * the returned URL in that slot's field and shows it. The title bar's submit action runs
 * check2post, which needs all five values before it calls applyRole. toggleAppying switches
 * between the form and the in-review text, first from the intent flag and again after a successful
 * submit.
 */
package com.seldeno.baseapplib.module.usercenter.roles;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.UserRoleApply;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.TitleBar;
import com.norrotia.imagepicker.SImagePicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 实名认证-申请
 */
public class CertificationApplyAct extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes 1 to 3 tie a picker result to its photo slot; onActivityResult turns them into
     * the slot indexes 0, 1 and 2 used by uploadImage.
     */
    private final static int REQUEST_CODE_IMAGE_CROP_FRONT = 1;//请求标识位，身份证正面
    private final static int REQUEST_CODE_IMAGE_CROP_BACK = 2;//请求标识位，身份证反面
    private final static int REQUEST_CODE_IMAGE_CROP_FACE_FRONT = 3;//请求标识位，手持身份证
    /**
     * Kept apart from the picker codes so onRequestPermissionsResult can tell this request from
     * others handled by the superclass.
     */
    private final static int REQUEST_CAMERA_PERMISSIONS = 4;//请求权限标识

    private TitleBar mTitleBar;
    private ScrollView mViewApply;
    private EditText mEtRealName;//姓名
    private EditText mEtIdCardNum;//身份证号
    private ImageView mIvIdCardFront;//身份证正面
    private ImageView mIvIdCardBack;//身份证反面
    private ImageView mIvFaceFront;//手持身份证
    private TextView mTvApplying;//认证中

    /**
     * Server URLs of the uploaded photos. Each stays null until its upload succeeds, and
     * check2post refuses to submit while any of them is empty.
     */
    private String mIdCardFrontUrl;
    private String mIdCardBackUrl;
    private String mFaceFrontUrl;

    /**
     * Taken from the intent; true hides the form and shows the in-review text with no submit
     * action.
     */
    private boolean mIsApplying = false;
    /**
     * Only an exact match with "申请学习号" selects role code "0019"; any other value, including null
     * or "", selects "0012".
     */
    private String mTitle;

    public static Intent newIntent(Context context, boolean isApplying) {
        // Passes "" as the title, so a form opened this way submits with role code "0012".
        return newIntent(context, isApplying, "");
    }

    public static Intent newIntent(Context context, boolean isApplying, String title
    ) {
        Intent intent = new Intent(context, CertificationApplyAct.class);
        intent.putExtra("isApplying", isApplying);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // Defaults to false when the extra is absent, so the form is shown.
        mIsApplying = intent.getBooleanExtra("isApplying", false);
        mTitle = intent.getStringExtra("title");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_certification_apply;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mViewApply = (ScrollView) findViewById(R.id.scroll_view);
        mEtRealName = (EditText) findViewById(R.id.et_real_name);
        mEtIdCardNum = (EditText) findViewById(R.id.et_id_card_num);
        mIvIdCardFront = (ImageView) findViewById(R.id.iv_id_card_front);
        mIvIdCardBack = (ImageView) findViewById(R.id.iv_id_card_back);
        mIvFaceFront = (ImageView) findViewById(R.id.iv_face_front);
        mTvApplying = (TextView) findViewById(R.id.tv_applying);

        // The views above must be looked up first, because all three init steps use them.
        initTitle();
        initEvents();
        initData();
    }

    private void initTitle() {
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_common_title_bg));
        mTitleBar.setTitle("实名认证");
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEvents() {
        // Routes clicks on the three photo views to onClick below; the text fields take no click
        // handling.
        setOnViewClickListener(this, mIvFaceFront, mIvIdCardFront, mIvIdCardBack);
    }

    private void initData() {
        toggleAppying(mIsApplying);
    }

    /**
     * Created once in toggleAppying and then reused, so removeAction gets the same instance that
     * addAction added.
     */
    private TitleBar.TextAction mTextAction;

    @Override
    public void onClick(View v) {
        // Only permissions not yet granted are collected. If the list ends up empty, the click
        // goes straight to dealClick; otherwise the missing ones are requested.
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (CommonOtherUtils.isEmpty(permissionsList)) {
                dealClick(v);
            } else {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CAMERA_PERMISSIONS);
            }
        } else {
            // Below API 23 permissions are granted at install time, so the picker opens with no
            // runtime check.
            dealClick(v);
        }

    }

    private void dealClick(View v) {
        // The three branches differ only in the crop file name and the request code. Separate file
        // names keep one slot's crop from overwriting another's in the cache directory.
        if (v.getId() == R.id.iv_id_card_front) {
            SImagePicker.from(this)
                    .rowCount(3)
                    .showCamera(true)
                    .cropFilePath(DirHelper.getCacheFilePath(this, "crop_card_front.jpg"))
                    .cropWHRatio("3:2")
                    .pickMode(SImagePicker.MODE_AVATAR)
                    .forResult(REQUEST_CODE_IMAGE_CROP_FRONT);
        } else if (v.getId() == R.id.iv_id_card_back) {
            SImagePicker.from(this)
                    .rowCount(3)
                    .showCamera(true)
                    .cropFilePath(DirHelper.getCacheFilePath(this, "crop_card_back.jpg"))
                    .cropWHRatio("3:2")
                    .pickMode(SImagePicker.MODE_AVATAR)
                    .forResult(REQUEST_CODE_IMAGE_CROP_BACK);
        } else if (v.getId() == R.id.iv_face_front) {
            SImagePicker.from(this)
                    .rowCount(3)
                    .showCamera(true)
                    .cropFilePath(DirHelper.getCacheFilePath(this, "crop_face_front.jpg"))
                    .cropWHRatio("3:2")
                    .pickMode(SImagePicker.MODE_AVATAR)
                    .forResult(REQUEST_CODE_IMAGE_CROP_FACE_FRONT);
        }
    }

    /**
     * Checks run in field order and stop at the first gap. For example, with a name and number but
     * no back photo, only the back-photo message is shown.
     */
    private void check2post() {
        String realName = mEtRealName.getText().toString();
        String idCardNum = mEtIdCardNum.getText().toString();

        if (TextUtils.isEmpty(realName)) {
            showMsg("请输入真实姓名");
        } else if (TextUtils.isEmpty(idCardNum)) {
            showMsg("请输入身份证号码");
        } else if (TextUtils.isEmpty(mIdCardFrontUrl)) {
            showMsg("请上传身份证正面图");
        } else if (TextUtils.isEmpty(mIdCardBackUrl)) {
            showMsg("请上传身份证背面图");
        } else if (TextUtils.isEmpty(mFaceFrontUrl)) {
            showMsg("请上传手持身份证图");
        } else {
            // The dialog is hidden in both callbacks, so every outcome of the request closes it.
            showDialog("提交中...");
            UserRoleApply userRoleApply = new UserRoleApply();
            // Same title rule as the field above: the learning-account title gets code "0019",
            // anything else gets "0012".
            if (TextUtils.equals(mTitle, "申请学习号")) {
                userRoleApply.setRoleCode("0019");
                userRoleApply.setReason("学习号申请认证");
            } else {
                userRoleApply.setRoleCode("0012");
                userRoleApply.setReason("商家认证");
            }
            // Five entries: the three photo URLs typed "IMG" under keys IDP, IDB and IDT, then the
            // name and number typed "TEXT".
            List<UserRoleApply.DataBean> dataBeanList = new ArrayList<>();
            dataBeanList.add(new UserRoleApply.DataBean("IMG", "IDP", mIdCardFrontUrl));
            dataBeanList.add(new UserRoleApply.DataBean("IMG", "IDB", mIdCardBackUrl));
            dataBeanList.add(new UserRoleApply.DataBean("IMG", "IDT", mFaceFrontUrl));
            dataBeanList.add(new UserRoleApply.DataBean("TEXT", "IDNAME", realName));
            dataBeanList.add(new UserRoleApply.DataBean("TEXT", "IDCODE", idCardNum));
            userRoleApply.setData(dataBeanList);
            Api.applyRole("apply_role", userRoleApply, new BaseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    hideDialog();
                    showMsg("实名认证已提交");
                    // On success the form is hidden and the submit action removed, so the same
                    // data cannot be posted twice from this screen.
                    toggleAppying(true);
                }

                @Override
                public void onError(int code, String msg) {
                    hideDialog();
                    showMsg(msg);
                }
            });

        }
    }

    private void toggleAppying(boolean isApplying) {
        // Built lazily so that every later call adds or removes this one instance.
        if (mTextAction == null) {
            mTextAction = new TitleBar.TextAction("提交") {
                @Override
                public void performAction(View view) {
                    check2post();
                }
            };
        }
        if (isApplying) {
            mViewApply.setVisibility(View.GONE);
            mTvApplying.setVisibility(View.VISIBLE);
            mTitleBar.removeAction(mTextAction);
        } else {
            mViewApply.setVisibility(View.VISIBLE);
            mTvApplying.setVisibility(View.GONE);
            mTitleBar.addAction(mTextAction);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSIONS:
                // Every requested permission must be granted. Granting shows a toast but does not
                // reopen the picker.
                if (CommonOtherUtils.allGranted(grantResults)) {
                    ToastUtil.showShort("权限已获取，请选择图片上传");
                } else {
                    //权限被拒绝，弹框提示
                    ConfirmDialogHelper.showConfirmDialog(this, "确定", "上传图片需要拍照和存储图片权限，请同意后重试", true, new ConfirmDialogHelper.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null intent is ignored with no message.
        if (RESULT_OK == resultCode && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
            // A successful result with an empty or missing path list still counts as an error.
            if (CommonOtherUtils.isEmpty(pathList)) {
                showMsg("出错啦， 请重试");
            } else {
                if (requestCode == REQUEST_CODE_IMAGE_CROP_FRONT) {
                    // Only the first selected path is used, because each slot holds a single
                    // photo.
                    uploadImage(pathList.get(0), 0);
                } else if (requestCode == REQUEST_CODE_IMAGE_CROP_BACK) {
                    uploadImage(pathList.get(0), 1);
                } else if (requestCode == REQUEST_CODE_IMAGE_CROP_FACE_FRONT) {
                    uploadImage(pathList.get(0), 2);
                }
            }
        }
    }

    /**
     * @param imgType 0 身份证正面 1 背面 2 手持
     */
    private void uploadImage(String path, final int imgType) {
        // The dialog stays up until one of the callbacks hides it.
        showDialog("图片保存中...");
        LogUtil.e("上传文件的路径 --- " + path);
        Api.uploadImage("upload", path, new BaseCallback<ImageList>() {
            @Override
            public void onSuccess(ImageList imageList) {
                hideDialog();
                // A null body or an empty image list is treated as a failed upload. Otherwise only
                // the first URL is kept.
                if (imageList == null || CommonOtherUtils.isEmpty(imageList.getImages())) {
                    showMsg("上传失败，请重试");
                } else {
                    String url = imageList.getImages().get(0);
                    onImgUploadSuccess(url, imgType);
                }
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                // The server's code and message are replaced with the same generic retry text used
                // for an empty result.
                showMsg("上传失败，请重试");
            }
        });
    }

    /**
     * @param imgType 0 身份证正面 1 背面 2 手持
     */
    private void onImgUploadSuccess(String picUrl, int imgType) {
        // The index picks both the URL field and the view that shows it. Any index other than 0 to
        // 2 changes nothing.
        switch (imgType) {
            case 0:
                mIdCardFrontUrl = picUrl;
                // Loading the stored URL back into the tapped view shows the uploaded image in
                // place of the placeholder.
                ImageLoadUtil.loadImage(this, mIvIdCardFront, picUrl);
                break;
            case 1:
                mIdCardBackUrl = picUrl;
                ImageLoadUtil.loadImage(this, mIvIdCardBack, picUrl);
                break;
            case 2:
                mFaceFrontUrl = picUrl;
                ImageLoadUtil.loadImage(this, mIvFaceFront, picUrl);
                break;
        }
    }
}
