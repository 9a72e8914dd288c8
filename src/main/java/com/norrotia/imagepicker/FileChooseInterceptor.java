package com.norrotia.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 选好图片后、返回结果前的拦截。随 Intent 传给预览页，所以是 Parcelable。
 */
public interface FileChooseInterceptor extends Parcelable {

    /**
     * @return true 表示已自行处理，预览页不再返回结果
     */
    boolean onFileChosen(Context context, ArrayList<String> selectedPic, boolean original,
                         int requestCode, Activity activity);
}
