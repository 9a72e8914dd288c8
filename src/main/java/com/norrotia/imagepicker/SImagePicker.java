package com.norrotia.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.norrotia.imagepicker.activity.PhotoPickerActivity;

/**
 * 图片选择入口，链式设置后 forResult 打开选择页。
 * 选择结果在 onActivityResult 的 "EXTRA_RESULT_SELECTION"（ArrayList&lt;String&gt; 路径）里。
 */
public class SImagePicker {

    /** 多选图片 */
    public static final int MODE_IMAGE = 1;
    /** 单选一张并按比例裁剪，结果是裁剪后的文件 */
    public static final int MODE_AVATAR = 2;

    private final Activity activity;
    private final Fragment fragment;

    private int maxCount = 1;
    private int rowCount = 4;
    private boolean showCamera;
    private int pickMode = MODE_IMAGE;
    private String cropFilePath;
    private String cropWHRatio = "1:1";

    private SImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static SImagePicker from(Activity activity) {
        return new SImagePicker(activity, null);
    }

    public static SImagePicker from(Fragment fragment) {
        return new SImagePicker(null, fragment);
    }

    /** 最多选几张（多选模式） */
    public SImagePicker maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** 每行几张 */
    public SImagePicker rowCount(int rowCount) {
        this.rowCount = rowCount;
        return this;
    }

    /** 第一格是否是拍照 */
    public SImagePicker showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** MODE_IMAGE 或 MODE_AVATAR */
    public SImagePicker pickMode(int pickMode) {
        this.pickMode = pickMode;
        return this;
    }

    /** 裁剪结果写到这个文件（MODE_AVATAR） */
    public SImagePicker cropFilePath(String cropFilePath) {
        this.cropFilePath = cropFilePath;
        return this;
    }

    /** 裁剪框的宽高比，如 "3:2"（MODE_AVATAR） */
    public SImagePicker cropWHRatio(String cropWHRatio) {
        this.cropWHRatio = cropWHRatio;
        return this;
    }

    public void forResult(int requestCode) {
        Context context = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent(context, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.PARAM_MAX_COUNT, maxCount);
        intent.putExtra(PhotoPickerActivity.PARAM_ROW_COUNT, rowCount);
        intent.putExtra(PhotoPickerActivity.PARAM_SHOW_CAMERA, showCamera);
        intent.putExtra(PhotoPickerActivity.PARAM_MODE, pickMode);
        intent.putExtra(PhotoPickerActivity.PARAM_CROP_PATH, cropFilePath);
        intent.putExtra(PhotoPickerActivity.PARAM_CROP_RATIO, cropWHRatio);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }
}
