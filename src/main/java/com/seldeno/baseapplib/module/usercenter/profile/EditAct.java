/*
 * Runs a profile editing screen, driven by what it does. Current avatar, nickname, gender, age,
 * birthday and three URLs arrive as intent extras and are shown. Each can be changed: the nickname
 * and URLs through NickNameAct, gender through a dialog, birthday through a date picker, and the
 * avatar through camera or gallery, then crop, then upload by EditPresenter. Edits stay local
 * until back is pressed. onBackPressed compares the current values with the snapshot taken in
 * handleArgs and either closes at once or saves through the presenter. The presenter's callbacks
 * then close the page. The IS_IM_DADA and IS_SHUANGCHUANG flags switch layout and behaviour
 * variants.
 */
package com.seldeno.baseapplib.module.usercenter.profile;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.events.UpdateUserInfoEvent;
import com.seldeno.baseapplib.common.helpers.DirHelper;
import com.seldeno.baseapplib.common.helpers.dialog.ConfirmDialogHelper;
import com.seldeno.baseapplib.module.common.recorder.CameraRecordAct;
import com.seldeno.baseapplib.module.usercenter.profile.contract.EditContract;
import com.seldeno.baseapplib.module.usercenter.profile.presenter.EditPresenter;
import com.seldeno.baseapplib.widget.BottomActionSheet;
import com.seldeno.commonlib.constant.DirectoryCons;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.ui.ImageCropAct;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DialogUtil;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.ActionSheet;
import com.seldeno.commonlib.widget.TitleBar;
import com.norrotia.imagepicker.activity.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EditAct extends BaseActivity implements View.OnClickListener, EditContract.View {

    //相机相关请求码
    private static final int REQUEST_TAKE_PHOTO = 1; // 拍照
    private static final int REQUEST_CHOOSE_PIC = 2; // 从相册选择
    /**
     * One fixed file is used for every non-dada camera shot. The camera is told to write here, and
     * the same path is the fallback in onActivityResult when the camera returns no data.
     */
    private static final String FILEPATH = DirectoryCons.PIC_SAVE_PATH + "avatar_temp.jpg"; // 头像临时路径
    private static final int REQUEST_FOR_CROP = 3; // 去往裁剪
    private static final int REQUEST_NICKNAME = 4; // 设置昵称
    /**
     * This code is used with requestPermissions, not startActivityForResult, so its answer arrives
     * in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS = 8; // 申请相机和存储权限

    //常量
    private static final String SPLICE_SYMBOL = "-";  // 拼接字符

    private EditPresenter mPresenter;
    private TitleBar mTitleBar;
    private TextView mTvNickName;
    private TextView mNickName;
    private TextView mTvGender;
    private TextView mGender;
    private TextView mTvAge;
    private ImageView mIvAvaTar;
    private TextView mTvHeadPortrait;
    private TextView mAge;
    private String mAvaTarStr;
    private String mNickNameStr;
    private int mGenderInt;
    private int mAgeInt;
    /**
     * The mTemp fields keep the values received in handleArgs and are never changed afterwards.
     * onBackPressed compares against them to decide whether anything needs saving.
     */
    private String mTempAvaTarStr;
    private String mTempNickNameStr;
    private int mTempGenderInt;
    private int mTempAgeInt;
    private String mBirthday;
    private String mTempBirthday;
    private RelativeLayout mRlBindShop;
    private TextView mTvShopUrl;
    /**
     * mShopUrl, mHomeUrl and mHouseUrl hold the original URLs, and no temp copies exist for them.
     * The edited values live only in the row TextViews and are read from there when saving.
     */
    private String mShopUrl;
    private RelativeLayout mRlHomeUrl;
    private TextView mTvHomeUrl;
    private String mHomeUrl;
    private TextView mTvHouseUrl;
    private RelativeLayout mRlHouseUrl;
    /**
     * The request codes 1 to 8 are all distinct, so onActivityResult can route each result by
     * requestCode alone.
     */
    private static final int REQUEST_SHOP_URL = 5;
    private static final int REQUEST_HOME_URL = 6;
    private static final int REQUEST_HOUSE_URL = 7;
    private String mHouseUrl;
    /**
     * mIsYunNv is only set by the second newIntent overload. It decides whether the three URL rows
     * are shown.
     */
    private boolean mIsYunNv = false;

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_edit_profile;
    }

    // 创建编辑资料页面的intent
    public static Intent newIntent(Context context, String avatar, String nickName, String birthdate, int gender, int age) {
        // This overload puts no isYunNv or URL extras, so handleArgs reads false and nulls, and
        // the URL rows stay hidden.
        Intent intent = new Intent(context, EditAct.class);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickName", nickName);
        intent.putExtra("gender", gender);
        intent.putExtra("age",age);
        intent.putExtra("birthdate",birthdate);
        return intent;
    }
    // 创建编辑资料页面的intent
    public static Intent newIntent(Context context, boolean isYunNv, String avatar, String nickName, String birthdate, int gender, int age,
                                   String shopUrl, String homeUrl, String houseUrl) {
        Intent intent = new Intent(context, EditAct.class);
        intent.putExtra("isYunNv", isYunNv);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickName", nickName);
        intent.putExtra("gender", gender);
        intent.putExtra("age",age);
        intent.putExtra("birthdate",birthdate);
        intent.putExtra("shopUrl", shopUrl);
        intent.putExtra("homeUrl", homeUrl);
        // The house URL travels under the key "horseUrl". handleArgs reads that same key, so both
        // places must change together.
        intent.putExtra("horseUrl", houseUrl);
        return intent;
    }
    // 处理页面参数
    @Override
    protected void handleArgs(Intent intent) {
        // Each chained assignment fills the working field and its snapshot from one read. Missing
        // gender and age default to 0, which initData shows as male and as age 0.
        mAvaTarStr = mTempAvaTarStr = intent.getStringExtra("avatar");
        mNickNameStr = mTempNickNameStr = intent.getStringExtra("nickName");
        mGenderInt = mTempGenderInt = intent.getIntExtra("gender",0);
        mAgeInt = mTempAgeInt = intent.getIntExtra("age",0);
        mBirthday = mTempBirthday = intent.getStringExtra("birthdate");
        mShopUrl = intent.getStringExtra("shopUrl");
        mHomeUrl = intent.getStringExtra("homeUrl");
        mHouseUrl = intent.getStringExtra("horseUrl");
        mIsYunNv = intent.getBooleanExtra("isYunNv",false);
    }

    // 初始化view和事件
    @Override
    protected void initViewsAndEvents() {
        // The order matters. Views must be found before initData writes to them, and mIsYunNv,
        // already set by handleArgs, is read inside findById to decide row visibility.
        mPresenter = new EditPresenter(this);
        findById();
        initData();
        setOnViewClickListener(this,mTvNickName,mTvGender,mTvAge,mTvHeadPortrait,mRlBindShop,mRlHomeUrl,mRlHouseUrl);
    }

    private void initData() {
        // The IS_SHUANGCHUANG variant gets a black back icon, dark title text and a white bar.
        // Other builds only swap the back icon.
        if (BaseAppCons.IS_SHUANGCHUANG) {
            mTitleBar.setLeftImageResource(R.drawable.icon_back_black);
            mTitleBar.setTitleColor(Color.parseColor("#333333"));
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
        } else {
            mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        }
        mTitleBar.setTitle(R.string.text_edit_data);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mNickName.setText(mNickNameStr);
        // Gender 0 is shown as male, and every other value as female.
        mGender.setText(mGenderInt == 0 ? getString(R.string.text_male) : getString(R.string.text_female));
        mAge.setText(String.format(getString(R.string.text_age2),mAgeInt));
        mAge.setText(mAgeInt == 0 ? String.format(getString(R.string.text_age2),0) : String.format(getString(R.string.text_age2),mAgeInt));
        // The URL TextViews may receive null here. TextView shows null as empty text, so their
        // text later reads back as "".
        mTvShopUrl.setText(mShopUrl);
        mTvHomeUrl.setText(mHomeUrl);
        mTvHouseUrl.setText(mHouseUrl);
        // The avatar is shown as a circle from the current avatar string. uploadImageSuc reloads
        // it the same way after a new upload.
        ImageLoadUtil.loadImageCircle(this, mIvAvaTar, mAvaTarStr);
    }

    private void findById() {
        mTitleBar = (TitleBar) findById(R.id.titleBar);
        mTvNickName = (TextView) findById(R.id.tvNickName);
        mNickName = (TextView) findById(R.id.nickName);
        mTvGender = (TextView) findById(R.id.tvGender);
        mGender = (TextView) findById(R.id.gender);
        mTvAge = (TextView) findById(R.id.tvAge);
        mIvAvaTar = (ImageView) findById(R.id.ivAvaTar);
        mTvHeadPortrait = (TextView) findById(R.id.headPortrait);
        mAge = (TextView) findById(R.id.age);

        //性别和年龄行的箭头
        View ivRightArrow2 = findById(R.id.ivRightArrow2);
        View ivRightArrow3 = findById(R.id.ivRightArrow3);
        // The dada variant hides the arrows on the gender and age rows, matching onClick, which
        // ignores taps on those rows there.
        if (BaseAppCons.IS_IM_DADA) {
            //dada版本不显示箭头
            ivRightArrow2.setVisibility(View.GONE);
            ivRightArrow3.setVisibility(View.GONE);
        }
        mRlBindShop = (RelativeLayout) findViewById(R.id.rl_bind_shop);
        mTvShopUrl = (TextView) findViewById(R.id.tv_shop_account);

        mRlHomeUrl = (RelativeLayout) findViewById(R.id.rl_home_url);
        mTvHomeUrl = (TextView) findViewById(R.id.tv_home_url);

        mRlHouseUrl = (RelativeLayout) findViewById(R.id.rl_horse_url);
        mTvHouseUrl = (TextView) findViewById(R.id.tv_horse_url);

        View line5 = findById(R.id.line5);
        View line6 = findById(R.id.line6);

        // The condition passed to setViewVisible is true only for a YunNv launch that is not the
        // IS_SHUANGCHUANG variant. It applies to the three URL rows and the two lines around them.
        setViewVisible(mIsYunNv && !BaseAppCons.IS_SHUANGCHUANG, mRlBindShop, mRlHomeUrl, mRlHouseUrl, line5, line6);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The nickname editor gets the trimmed nickname currently displayed, not the original. Its
        // result comes back under REQUEST_NICKNAME.
        if (id == R.id.tvNickName) {
            //昵称
            startActivityForResult(NickNameAct.newIntent(this, mAvaTarStr, mNickName.getText().toString().trim(), mGenderInt,mBirthday), REQUEST_NICKNAME);
        } else if (id == R.id.tvGender) {
            //dada版本无法修改性别
            if (!BaseAppCons.IS_IM_DADA) {
                showGenderDialog();
            }
        } else if (id == R.id.tvAge) {
            //dada版本无法修改年龄
            if (!BaseAppCons.IS_IM_DADA) {
                showAgeDialog();
            }
        } else if (id == R.id.headPortrait) {
            List<String> permissionsList = new ArrayList<>();
            // From Android M on, camera and storage permissions are checked at runtime. On older
            // versions they are granted at install, so the sheet opens directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(Manifest.permission.CAMERA);
                }
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // The sheet opens only if no permission is missing. Otherwise only the missing
                // ones are requested, and onRequestPermissionsResult reopens the sheet when all
                // are granted.
                if (CommonOtherUtils.isEmpty(permissionsList)) {
                    showPhotographDialog();
                } else {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CAMERA_PERMISSIONS);
                }
            } else {
                showPhotographDialog();
            }
        } else if (id == R.id.rl_bind_shop) {
            //我的店铺
            startActivityForResult(NickNameAct.newIntent(this,"我的店铺",mTvShopUrl.getText().toString().trim()), REQUEST_SHOP_URL);
        } else if (id == R.id.rl_home_url) {
            //主页地址
            startActivityForResult(NickNameAct.newIntent(this,getString(R.string.text_castor_home),mTvHomeUrl.getText().toString().trim()), REQUEST_HOME_URL);
        } else if (id == R.id.rl_horse_url) {
            //会场地址
            startActivityForResult(NickNameAct.newIntent(this,getString(R.string.text_castor_meeting),mTvHouseUrl.getText().toString().trim()), REQUEST_HOUSE_URL);
        }
    }

    // 时间对话框
    private void showAgeDialog() {
        // The picker result is used only through the listener, so a cancelled picker changes
        // nothing.
        DialogUtil.getDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                // cal.set keeps the current time of day. calcAge compares only year, month and
                // day, so the time has no effect.
                cal.set(year, month, dayOfMonth);
                int tempAgeInt = calcAge(cal.getTime());
                // calcAge returns a negative value only for a date after today. In that case the
                // birthday and the age label are left unchanged.
                if(tempAgeInt < 0){
                    ToastUtil.showShort("不能大于当前时间");
                }else{
                    // DatePicker months start at 0, so 1 is added for storage. For example, month
                    // index 2 and day 5 give year + "-3-5", with no zero padding.
                    mBirthday = year + SPLICE_SYMBOL + (month + 1) + SPLICE_SYMBOL + dayOfMonth;
                    mAgeInt = tempAgeInt;
                    mAge.setText(String.format(getString(R.string.text_age2), mAgeInt));
                }
            }
        }).show();
    }
    // 通过日期计算年龄
    public static int calcAge(Date birthDay) {

        // A single Calendar is read first for today and then reused for the birth date. The three
        // "now" values must be taken before setTime overwrites it.
        Calendar cal = Calendar.getInstance();
        //今日
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        //出生日期
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // The year difference is the age once this year's birthday has passed. The branches below
        // subtract one when it has not yet come.
        int age = yearNow - yearBirth; //计算整岁数
        // For example, with a year difference of 30, the same month, today's day 10 and birth day
        // 20, the inner check subtracts one and the result is 29. An earlier current month
        // subtracts one through the else branch.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;//当前日期在生日之前，年龄减一
                }
            } else {
                age--;//当前月份在生日之前，年龄减一
            }
        }
        return age;
    }

    // 显示拍照对话框
    private void showPhotographDialog() {
        //dada版本使用底部菜单
        if (BaseAppCons.IS_IM_DADA) {
            // The dada menu takes photos with CameraRecordAct, whose result carries the file path
            // in an "avatar" extra. The other menu below calls IntentsUtil.toCameraActivity with
            // FILEPATH instead.
            new BottomActionSheet.Builder(this)
                    .appendMenuItem("直接拍照", "cam", true, getResources().getColor(R.color.util_lib_gray_828282), "自带美颜与滤镜", new BottomActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(BottomActionSheet.MenuItem item) {
                            startActivityForResult(CameraRecordAct.newIntent(EditAct.this, CameraRecordAct.TYPE_PHOTO), REQUEST_TAKE_PHOTO);
                        }
                    })
                    .appendMenuItem("相册选择", "pic", true, getResources().getColor(R.color.util_lib_gray_828282), "", new BottomActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(BottomActionSheet.MenuItem item) {
                            IntentsUtil.toImagePickerActivity(EditAct.this, REQUEST_CHOOSE_PIC);
                        }
                    })
                    .show();
        } else {
            new ActionSheet.Builder(this)
                    .appendMenuItem("拍照", "cam", new ActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(ActionSheet.MenuItem item) {
                            // The photo target is FILEPATH, given both as a path and as a file
                            // Uri. onActivityResult reads the same file back.
                            IntentsUtil.toCameraActivity(EditAct.this, REQUEST_TAKE_PHOTO, FILEPATH, Uri.fromFile(new File(FILEPATH)));
                        }
                    })
                    .appendMenuItem("相册", "pic", new ActionSheet.GPopupMenuListener() {
                        @Override
                        public void onMenuSelected(ActionSheet.MenuItem item) {
                            IntentsUtil.toImagePickerActivity(EditAct.this, REQUEST_CHOOSE_PIC);

                        }
                    })
                    .show();
        }
    }

    // 显示性别对话框
    private void showGenderDialog() {
        // 初始化控件
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The layout is inflated against a throwaway FrameLayout with attachToRoot false, so its
        // layout params are resolved without attaching it to any parent.
        final View view = LayoutInflater.from(this).inflate(R.layout.base_lib_dialog_edit_gender, new FrameLayout(this), false);
        // The dialog can't be dismissed with back or an outside touch. It closes only when one of
        // the two options is picked.
        builder.setCancelable(false);
        builder.setView(view);
        // builder.show() returns the dialog it displays. The option listeners capture this
        // reference to close it.
        final AlertDialog dialog = builder.show();
        // 选择男性
        TextView male = (TextView) view.findViewById(R.id.tvMale);
        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the field and its label change here. The new gender is sent to the server
                // only from onBackPressed.
                mGenderInt = 0;
                mGender.setText(getString(R.string.text_male));
                dialog.dismiss();
            }
        });
        // 选择女性
        TextView female = (TextView) view.findViewById(R.id.tvFemale);
        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGenderInt = 1;
                mGender.setText(getString(R.string.text_female));
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The age is read back from its label by taking the characters before the first "岁". For
        // example, "25岁" gives 25. An empty label gives 0.
        mAgeInt = !TextUtils.isEmpty(mAge.getText().toString().trim()) ?
                Integer.parseInt(mAge.getText()
                    .toString()
                    .trim()
                    .substring(0,mAge.getText().toString()
                            .trim()
                            .indexOf("岁")))
                : 0;
        String newShopUrl = mTvShopUrl.getText().toString().trim();
        String newHomeUrl = mTvHomeUrl.getText().toString().trim();
        String newHouseUrl = mTvHouseUrl.getText().toString().trim();

        // Nulls are turned into "" because a row set from null text reads back as "". Without
        // this, TextUtils.equals(null, "") is false and an unchanged URL would count as an edit.
        if (mShopUrl == null) {
            mShopUrl = "";
        }
        if (mHomeUrl == null) {
            mHomeUrl = "";
        }
        if (mHouseUrl == null) {
            mHouseUrl = "";
        }

        // Every field is checked, the scalars and avatar against their snapshots and the nickname
        // and URLs against the displayed text. One difference is enough to send a save.
        if (mAgeInt == mTempAgeInt && TextUtils.equals(mAvaTarStr, mTempAvaTarStr) && mGenderInt == mTempGenderInt && TextUtils.equals(mNickName.getText().toString().trim(), mTempNickNameStr)
            && TextUtils.equals(mShopUrl, newShopUrl) && TextUtils.equals(mHomeUrl, newHomeUrl) && TextUtils.equals(mHouseUrl, newHouseUrl)
            && TextUtils.equals(mBirthday, mTempBirthday)){
            // The page closes directly only when nothing differs, so no request is sent.
            super.onBackPressed();
        }else{
            //设置保存的dialog
            showDialog("保存中...");
            // The page does not close here. It waits for editProfileSuc or editProfileError, both
            // of which hide the dialog shown above and finish.
            mPresenter.editProfile(mNickName.getText().toString().trim(), mAvaTarStr, mGenderInt, mBirthday,newShopUrl, newHomeUrl, newHouseUrl);
        }
    }

    @Override
    public void editProfileSuc(User editProfileInfo) {
        // The dada variant only posts an update event. Other builds store the returned user
        // locally, skipping a null response.
        if (BaseAppCons.IS_IM_DADA) {
            //dada版本通知刷新用户信息
            EventHelper.post(new UpdateUserInfoEvent());
        } else {
            if (editProfileInfo != null) {
                UserConfig.saveUserInfo(editProfileInfo);
            }
        }
        hideDialog();
        finish();
    }

    @Override
    public void editProfileError(int code, String msg) {
        hideDialog();
        // On failure, the error is shown and the page closes without keeping the edits.
        showMsg(msg);
        finish();
    }

    @Override
    public void showSavingDialog() {
        // The presenter calls this around the avatar upload, and hideSavingDialog ends it.
        showDialog("图片保存中...");
    }

    @Override
    public void hideSavingDialog() {
        hideDialog();
    }

    @Override
    public void uploadImageSuc(ImageList imageList) {
        // The first returned image URL becomes the avatar. It is saved to the profile only on the
        // next back press.
        mAvaTarStr = imageList.getImages().get(0);
        ImageLoadUtil.loadImageCircle(this, mIvAvaTar, mAvaTarStr);
    }

    @Override
    public void uploadError(int code, String msg) {
        // After a failed upload, a fixed message is shown and mAvaTarStr keeps its previous value.
        showMsg(getString(R.string.base_edit_upload_avatar_error));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When all requested permissions are granted, the photo sheet opens. Otherwise a notice
        // asks the user to grant them and try again.
        if (requestCode == REQUEST_CAMERA_PERMISSIONS) {
            if (CommonOtherUtils.allGranted(grantResults)) {
                showPhotographDialog();
            } else {
                ConfirmDialogHelper.showConfirmDialog(this, "确定", "设置头像需要拍照和存储图片权限，请同意后重试", true, new ConfirmDialogHelper.OnConfirmClickListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
            }
        } else {
            // Request codes other than the camera one go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped before any branch, so the branches below read
        // data only for RESULT_OK.
        if (resultCode != Activity.RESULT_OK) return;
        // A gallery pick goes to cropping. Dada builds crop at a 1:1 ratio into a cache file, and
        // others use ImageCropAct. Both answer under REQUEST_FOR_CROP.
        if(REQUEST_CHOOSE_PIC == requestCode){
            String choosedImagePath = IntentsUtil.getChoosedImagePath(EditAct.this, data);
            if (BaseAppCons.IS_IM_DADA) {
                //dada版本按1:1比例裁剪
                String avatarFilePath = DirHelper.getCacheFilePath(this, "crop_avatar.jpg");
                CropImageActivity.startWithRatio(this, "1:1", choosedImagePath, REQUEST_FOR_CROP, avatarFilePath);
            } else {
                startActivityForResult(ImageCropAct.newIntent(this, choosedImagePath), REQUEST_FOR_CROP);
            }
        }else if(REQUEST_TAKE_PHOTO == requestCode){
            // A dada camera result carries the file path in the "avatar" extra. An empty path
            // shows an error and stops the flow.
            if (BaseAppCons.IS_IM_DADA) {
                // 获得拍照后的头像地址
                String avatar = data.getStringExtra("avatar");
                if (TextUtils.isEmpty(avatar)) {
                    showMsg("头像设置失败，请重试");
                } else {
                    //去裁剪
                    String avatarFilePath = DirHelper.getCacheFilePath(this, "crop_avatar.jpg");
                    CropImageActivity.startWithRatio(this, "1:1", avatar, REQUEST_FOR_CROP, avatarFilePath);
                }
            } else {
                File pictureFile;
                // When the camera returns no intent, the photo is read straight from FILEPATH,
                // where it was told to write.
                if (data != null) {
                    pictureFile = IntentsUtil.getTakePictureFile(EditAct.this, data, new File(FILEPATH), FILEPATH, 60);
                } else {
                    pictureFile = new File(FILEPATH);
                }
                // The absolute path of the photo file goes to ImageCropAct, and its result comes
                // back under REQUEST_FOR_CROP.
                startActivityForResult(ImageCropAct.newIntent(EditAct.this, pictureFile.getAbsolutePath()), REQUEST_FOR_CROP);
            }
        }else if(REQUEST_FOR_CROP == requestCode) {
            // The cropped image is expected as the result's data Uri. With no Uri an error is
            // shown, otherwise its path is uploaded and uploadImageSuc updates the avatar.
            Uri uri = data.getData();
            if (uri == null) {
                showMsg("头像设置失败，请重试");
            } else {
                //上传头像
                mPresenter.uploadImage(uri.getPath());
            }
        }else if(REQUEST_NICKNAME == requestCode){
            // The nickname result is shown in its label. onBackPressed later compares this text
            // with the original.
            String nickName = data.getStringExtra("nickName");
            mNickName.setText(nickName);
        }else if (REQUEST_SHOP_URL == requestCode) {
            // The URL editors all return their text under "key", and each result only updates its
            // row. onBackPressed later reads the rows to build the save request.
            String shopUrl = data.getStringExtra("key");
            mTvShopUrl.setText(shopUrl);
        }else if (REQUEST_HOME_URL == requestCode) {
            String homeUrl = data.getStringExtra("key");
            mTvHomeUrl.setText(homeUrl);
        }else if (REQUEST_HOUSE_URL == requestCode) {
            String houseUrl = data.getStringExtra("key");
            mTvHouseUrl.setText(houseUrl);

        }
    }
}
