package com.norrotia.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrotia.imagepicker.widget.CropView;
import com.seldeno.commonlib.util.image.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按固定宽高比裁剪一张图，存成 JPEG 写到指定文件，结果 Intent 的 data 是该文件的 Uri。
 */
public class CropImageActivity extends BarActivity {

    private static final String PARAM_RATIO = "PARAM_RATIO";
    private static final String PARAM_SOURCE = "PARAM_SOURCE";
    private static final String PARAM_OUTPUT = "PARAM_OUTPUT";
    /** 读入的图最长边不超过这个值 */
    private static final int MAX_SIDE = 2048;

    private CropView cropView;
    private String outputPath;

    /**
     * @param ratio      宽:高，如 "1:1"、"3:2"
     * @param sourcePath 原图路径
     * @param outputPath 裁剪结果写到这里
     */
    public static void startWithRatio(Activity activity, String ratio, String sourcePath, int requestCode, String outputPath) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra(PARAM_RATIO, ratio);
        intent.putExtra(PARAM_SOURCE, sourcePath);
        intent.putExtra(PARAM_OUTPUT, outputPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputPath = getIntent().getStringExtra(PARAM_OUTPUT);

        TextView ok = barText("确定");
        LinearLayout root = rootWithBar(Color.BLACK, 0, barText("取消"), barText("裁剪"), ok);
        cropView = new CropView(this);
        root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        Bitmap bitmap = ImageUtil.decodeUpright(getIntent().getStringExtra(PARAM_SOURCE), MAX_SIDE);
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView.setBitmap(bitmap, parseRatio(getIntent().getStringExtra(PARAM_RATIO)));
    }

    /** "宽:高" 换成 宽/高，写错时按 1:1 */
    private static float parseRatio(String ratio) {
        try {
            String[] parts = ratio.split(":");
            return Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]);
        } catch (Exception e) {
            return 1f;
        }
    }

    private void save() {
        File file = new File(outputPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
