/*
 * Lets the user publish one item: three buttons choose a category, the image button opens a
 * camera-or-gallery sheet, and the picked image is cropped and then uploaded through the
 * presenter. Upload success stores the image URL and shows it. The save action sends the user id,
 * category, trimmed description and that URL to the presenter. A successful publish returns the
 * category to the caller and closes the screen. The fields mType, mImgUrl and mUserId carry state
 * between these callbacks.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.usercenter.profile.contract.SkillContract;
import com.seldeno.baseapplib.module.usercenter.profile.presenter.SkillPresenter;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.ui.ImageCropAct;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.TitleBar;

import java.io.File;

public class SkillAct extends BaseActivity implements View.OnClickListener, SkillContract.View {
    private TitleBar mTitleBar;
    private Button mBtnProduct;
    private Button mBtnSkill;
    private Button mBtnWorks;
    private ImageView mIvAddPic;
    private EditText mEtDesc;

    private SkillPresenter mPresenter;
    /**
     * Time of the last accepted save tap; it starts at 0, so the first tap always passes the 200
     * ms check.
     */
    private long mStartTime;

    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CHOOSE_PIC = 2;
    private static final int REQUEST_FOR_CROP = 3;
    /**
     * The camera is told to write here; the name is fixed, so each new photo overwrites the
     * previous one.
     */
    private static final String FILEPATH = DirectoryCons.PIC_SAVE_PATH + "avatar_temp.jpg";
    /**
     * Category sent on publish: 0, 1 or 2 as set by the three buttons in onClick, and 0 if the
     * user never taps one.
     */
    private int mType;
    /**
     * Stays empty until an upload succeeds; the save action refuses to publish while it is empty.
     */
    private String mImgUrl = "";
    private String mUserId = "";

    /**
     * The "userId" key must match the one read in handleArgs.
     */
    public static Intent newIntent(Context context, String userId) {
        Intent intent = new Intent(context, SkillAct.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    @Override
    protected void handleArgs(Intent args) {
        mUserId = args.getStringExtra("userId");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_skill;
    }

    @Override
    protected void initViewsAndEvents() {
        // The presenter exists before any view callback can fire, and findById runs before
        // initData because initData configures mTitleBar.
        mPresenter = new SkillPresenter(this);
        findById();
        initData();
        setOnViewClickListener(this, mBtnProduct, mBtnSkill, mBtnWorks, mIvAddPic);
    }

    private void initData() {
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setTitle(getString(R.string.text_add_monopoly_content));
        mTitleBar.addAction(new TitleBar.TextAction(getString(R.string.text_save)) {
            @Override
            public void performAction(View view) {
                // ignore repeated taps within 200 ms
                if (System.currentTimeMillis() - mStartTime >= 200) {
                    // The timestamp is updated before the image check, so a rejected tap also
                    // starts a new window: taps at 1000, 1150 and 1250 ms give one accepted, one
                    // ignored, one accepted.
                    mStartTime = System.currentTimeMillis();
                    if (TextUtils.isEmpty(mImgUrl)) {
                        ToastUtil.showShort(getString(R.string.text_please_add_pic));
                        return;
                    }
                    // Only the image is required; the description may be empty after trimming.
                    mPresenter.publishContent(mUserId, mType, mEtDesc.getText().toString().trim(), mImgUrl);
                }
            }
        });
    }

    private void findById() {
        mTitleBar = (TitleBar) findById(R.id.titleBar);
        mBtnProduct = (Button) findById(R.id.btnProduct);
        mBtnSkill = (Button) findById(R.id.btnSkill);
        mBtnWorks = (Button) findById(R.id.btnWorks);
        mIvAddPic = (ImageView) findById(R.id.ivAddPic);
        mEtDesc = (EditText) findById(R.id.etDesc);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button sets mType, highlights itself and greys the other two, so exactly one button
        // looks selected once any has been tapped.
        if (id == R.id.btnProduct) {
            mType = 0;
            mBtnProduct.setBackgroundColor(ContextCompat.getColor(this, R.color.util_common_skill_text_title_color));
            mBtnSkill.setBackgroundColor(ContextCompat.getColor(this, R.color.util_lib_gray_e1e1e1));
            mBtnWorks.setBackgroundColor(ContextCompat.getColor(this, R.color.util_lib_gray_e1e1e1));
        } else if (id == R.id.btnSkill) {
            mType = 1;
            mBtnProduct.setBackgroundColor(ContextCompat.getColor(this, R.color.util_lib_gray_e1e1e1));
            mBtnSkill.setBackgroundColor(ContextCompat.getColor(this, R.color.util_common_skill_text_title_color));
            mBtnWorks.setBackgroundColor(ContextCompat.getColor(this, R.color.util_lib_gray_e1e1e1));
        } else if (id == R.id.btnWorks) {
            mType = 2;
            mBtnProduct.setBackgroundColor(ContextCompat.getColor(this, R.color.util_lib_gray_e1e1e1));
            mBtnSkill.setBackgroundColor(ContextCompat.getColor(this, R.color.util_lib_gray_e1e1e1));
            mBtnWorks.setBackgroundColor(ContextCompat.getColor(this, R.color.util_common_skill_text_title_color));
        } else if (id == R.id.ivAddPic) {
            showPhotographDialog();
        }
    }

    private void showPhotographDialog() {
        ActionSheet.Builder builder = new ActionSheet.Builder(this);
        // The camera entry uses request 1 and FILEPATH; the gallery entry uses request 2.
        builder.appendMenuItem("拍照", "cam", new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                IntentsUtil.toCameraActivity(SkillAct.this, REQUEST_TAKE_PHOTO, FILEPATH, Uri.fromFile(new File(FILEPATH)));
            }
        }).appendMenuItem("相册", "pic", new ActionSheet.GPopupMenuListener() {
            @Override
            public void onMenuSelected(ActionSheet.MenuItem menuItem) {
                IntentsUtil.toImagePickerActivity(SkillAct.this, REQUEST_CHOOSE_PIC);
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera or crop leaves the current image
        // and mImgUrl unchanged.
        if (resultCode == RESULT_OK) {
            // Both the gallery and camera results lead to the crop screen under request 3; only
            // the cropped result is uploaded.
            if (REQUEST_CHOOSE_PIC == requestCode) {
                String path = IntentsUtil.getChoosedImagePath(this, data);
                startActivityForResult(ImageCropAct.newIntent(this, path), REQUEST_FOR_CROP);
            } else if (REQUEST_TAKE_PHOTO == requestCode) {
                File choosedImg;
                // With no result data, the photo is taken from FILEPATH, where the camera was
                // asked to save it.
                if (data != null) {
                    choosedImg = IntentsUtil.getTakePictureFile(this, data, new File(FILEPATH), FILEPATH, 60);
                } else {
                    choosedImg = new File(FILEPATH);
                }
                String filePath = choosedImg.getAbsolutePath();
                startActivityForResult(ImageCropAct.newIntent(this, filePath), REQUEST_FOR_CROP);
            } else if (REQUEST_FOR_CROP == requestCode) {
                // The path of the cropped image's URI is what gets uploaded.
                Uri uri = data.getData();
                mPresenter.uploadImage(uri.getPath());
            }
        }
    }

    @Override
    public void showSavingDialog() {
        showDialog("图片保存中...");
    }

    @Override
    public void hideSavingDialog() {
        hideDialog();
    }

    @Override
    public void uploadImageSuc(ImageList list) {
        // Only the first returned URL is used; it replaces any earlier image, so choosing again
        // overrides the previous upload.
        mImgUrl = list.getImages().get(0);
        ImageLoadUtil.loadImage(this, mIvAddPic, mImgUrl);
    }

    @Override
    public void uploadError(int code, String msg) {
        // The error code and server message are not shown; the user sees one fixed upload-failure
        // text.
        showMsg(getString(R.string.base_edit_upload_avatar_error));
    }

    @Override
    public void publishContentSuc() {
        ToastUtil.showShort("发布成功");
        Intent intent = new Intent();
        // The caller reads the published category under "type".
        intent.putExtra("type", mType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void publishContentError(int code, String msg) {
        // The screen stays open after a failed publish, so the user can tap save again.
        ToastUtil.showShort(msg);
    }
}
