/*
 * Shows the image at the path extra before sending and labels the original-image checkbox with the
 * file's size. The Send action returns that same path and the checkbox state as an OK result, then
 * finishes.
 */
package com.seldeno.baseapplib.module.message.im.ui;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.TitleBar;

import java.io.File;

/**
 * 发送图片前的预览：显示 "path" 指向的图片，可选是否发原图。
 * 点“发送”时以 RESULT_OK 返回 "path" 和 "isOri"（是否原图）。
 */
public class ImagePreviewActivity extends BaseTitleActivity {

    private String mPath;
    private CheckBox mCbOri;

    @Override
    protected String getTitleText() {
        return "预览";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_im_image_preview;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // The caller must supply this. initViews builds a File from it, and new File(null) throws
        // NullPointerException.
        mPath = intent.getStringExtra("path");
    }

    @Override
    protected void initViews() {
        ImageView image = (ImageView) findViewById(R.id.iv_preview);
        mCbOri = (CheckBox) findViewById(R.id.cb_ori);
        // 原图选项后面带上文件大小，例如“原图(1.2 MB)”
        mCbOri.setText("原图(" + Formatter.formatFileSize(this, new File(mPath).length()) + ")");
        ImageLoadUtil.loadImageFitCenter(this, image, mPath);

        getTitleBar().addAction(new TitleBar.TextAction("发送") {
            @Override
            public void performAction(View view) {
                Intent data = new Intent();
                data.putExtra("path", mPath);
                // Read when Send is tapped, so the result holds the checkbox state at that moment.
                data.putExtra("isOri", mCbOri.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
