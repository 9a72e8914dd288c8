package com.norrotia.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norrotia.imagepicker.FileChooseInterceptor;

import java.util.ArrayList;

/**
 * 大图预览：左右滑动看全部图片，勾选或取消勾选，点确认按钮后在 "picture_selected" 里返回勾选的图片。
 * 从缩略图位置放大进入。
 */
public class ImagePreviewActivity extends BarActivity {

    public static final String PARAM_TOTAL = "picture_total";
    public static final String PARAM_SELECTED = "picture_selected";
    public static final String PARAM_ORIGINAL = "picture_original";
    private static final String PARAM_POSITION = "PARAM_POSITION";
    private static final String PARAM_MAX_COUNT = "PARAM_MAX_COUNT";
    private static final String PARAM_INTERCEPTOR = "PARAM_INTERCEPTOR";
    private static final String PARAM_PICK_RES = "PARAM_PICK_RES";
    private static final String PARAM_PICK_NUM_RES = "PARAM_PICK_NUM_RES";
    private static final String PARAM_ANCHOR = "PARAM_ANCHOR";
    private static final String PARAM_REQUEST_CODE = "PARAM_REQUEST_CODE";

    private ArrayList<String> total;
    private ArrayList<String> selected;
    private boolean original;
    private int maxCount;
    private int pickRes;
    private int pickNumRes;
    private FileChooseInterceptor interceptor;
    private int requestCode;

    private TextView indexView;
    private TextView sendView;
    private CheckBox checkBox;
    private ViewPager pager;

    /**
     * 缩略图在屏幕上的位置和大小，用来做放大进入的动画
     */
    public static class AnchorInfo implements Parcelable {
        final int x;
        final int y;
        final int width;
        final int height;

        private AnchorInfo(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public static AnchorInfo newInstance(View view) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new AnchorInfo(location[0], location[1], view.getWidth(), view.getHeight());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(x);
            dest.writeInt(y);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        public static final Creator<AnchorInfo> CREATOR = new Creator<AnchorInfo>() {
            @Override
            public AnchorInfo createFromParcel(Parcel source) {
                return new AnchorInfo(source.readInt(), source.readInt(), source.readInt(), source.readInt());
            }

            @Override
            public AnchorInfo[] newArray(int size) {
                return new AnchorInfo[size];
            }
        };
    }

    /**
     * @param totalPics    全部图片（路径或网址）
     * @param selectedPics 已勾选的图片
     * @param position     先显示第几张
     * @param isOriginal   是否原图，原样带回结果
     * @param maxCount     最多勾选几张
     * @param rowCount     选择页每行几张（预览页本身不用）
     * @param interceptor  确认时先交给它处理，可为 null
     * @param pickRes      确认按钮的文字（未勾选时）
     * @param pickNumRes   确认按钮的文字，带 已选数/最多数 两个参数
     * @param anchorInfo   缩略图的位置，可为 null
     */
    public static void startPicturePreviewFromPicker(Activity activity, ArrayList<String> totalPics,
                                                     ArrayList<String> selectedPics, int position,
                                                     boolean isOriginal, int maxCount, int rowCount,
                                                     FileChooseInterceptor interceptor,
                                                     @StringRes int pickRes, @StringRes int pickNumRes,
                                                     AnchorInfo anchorInfo, int requestCode) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(PARAM_TOTAL, totalPics);
        intent.putStringArrayListExtra(PARAM_SELECTED, selectedPics);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_ORIGINAL, isOriginal);
        intent.putExtra(PARAM_MAX_COUNT, maxCount);
        intent.putExtra(PARAM_INTERCEPTOR, interceptor);
        intent.putExtra(PARAM_PICK_RES, pickRes);
        intent.putExtra(PARAM_PICK_NUM_RES, pickNumRes);
        intent.putExtra(PARAM_ANCHOR, anchorInfo);
        intent.putExtra(PARAM_REQUEST_CODE, requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        total = intent.getStringArrayListExtra(PARAM_TOTAL);
        selected = new ArrayList<>(intent.getStringArrayListExtra(PARAM_SELECTED));
        original = intent.getBooleanExtra(PARAM_ORIGINAL, false);
        maxCount = intent.getIntExtra(PARAM_MAX_COUNT, total.size());
        pickRes = intent.getIntExtra(PARAM_PICK_RES, 0);
        pickNumRes = intent.getIntExtra(PARAM_PICK_NUM_RES, 0);
        interceptor = intent.getParcelableExtra(PARAM_INTERCEPTOR);
        requestCode = intent.getIntExtra(PARAM_REQUEST_CODE, 0);
        final AnchorInfo anchor = intent.getParcelableExtra(PARAM_ANCHOR);

        indexView = barText("");
        sendView = barText("");
        LinearLayout root = rootWithBar(Color.BLACK, 0, barText("返回"), indexView, sendView);

        pager = new ViewPager(this);
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        checkBox = new CheckBox(this);
        checkBox.setText("选择");
        checkBox.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48));
        checkParams.gravity = Gravity.END;
        checkParams.rightMargin = dp(15);
        root.addView(checkBox, checkParams);
        setContentView(root);

        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int position = intent.getIntExtra(PARAM_POSITION, 0);
        pager.setCurrentItem(position, false);
        showPage(position);
        updateSend();

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String path = total.get(pager.getCurrentItem());
                if (isChecked && !selected.contains(path)) {
                    if (selected.size() >= maxCount) {
                        Toast.makeText(ImagePreviewActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                        buttonView.setChecked(false);
                        return;
                    }
                    selected.add(path);
                } else if (!isChecked) {
                    selected.remove(path);
                }
                updateSend();
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        if (anchor != null) {
            pager.post(new Runnable() {
                @Override
                public void run() {
                    enterFrom(anchor);
                }
            });
        }
    }

    /** 从缩略图的位置和大小放大到整页 */
    private void enterFrom(AnchorInfo anchor) {
        if (pager.getWidth() == 0 || pager.getHeight() == 0) {
            return;
        }
        int[] location = new int[2];
        pager.getLocationOnScreen(location);
        pager.setPivotX(0);
        pager.setPivotY(0);
        pager.setScaleX(anchor.width / (float) pager.getWidth());
        pager.setScaleY(anchor.height / (float) pager.getHeight());
        pager.setTranslationX(anchor.x - location[0]);
        pager.setTranslationY(anchor.y - location[1]);
        pager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250).start();
    }

    private void showPage(int position) {
        indexView.setText((position + 1) + "/" + total.size());
        checkBox.setChecked(selected.contains(total.get(position)));
    }

    private void updateSend() {
        if (selected.isEmpty()) {
            sendView.setText(pickRes != 0 ? getString(pickRes) : "确定");
        } else {
            sendView.setText(pickNumRes != 0 ? getString(pickNumRes, selected.size(), maxCount)
                    : "确定(" + selected.size() + "/" + maxCount + ")");
        }
    }

    private void confirm() {
        if (interceptor != null && interceptor.onFileChosen(this, selected, original, requestCode, this)) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(PARAM_SELECTED, selected);
        data.putExtra(PARAM_ORIGINAL, original);
        setResult(RESULT_OK, data);
        finish();
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return total.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ImagePreviewActivity.this).load(total.get(position)).fitCenter().into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
