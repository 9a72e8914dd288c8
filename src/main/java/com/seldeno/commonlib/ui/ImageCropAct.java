/*
 * Lets the user pick a square region of an image and returns it as a JPEG file. The activity reads
 * the path in handleArgs, loads an upright bitmap in initViewsAndEvents, and hosts a CropView
 * whose single Matrix maps bitmap pixels to view pixels. Gestures change that matrix, keepCovered
 * corrects it after every change, and saveAndFinish takes the pixels found by mapping the crop
 * frame back through the matrix's inverse.
 */
package com.seldeno.commonlib.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.seldeno.commonlib.R;
import com.seldeno.commonlib.base.BaseAct;
import com.seldeno.commonlib.util.image.ImageUtil;
import com.seldeno.commonlib.widget.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 正方形裁剪图片：显示 path 指向的图片，拖动、双指缩放使要保留的部分落在方框内，点“确定”后
 * 把方框内的部分存成 JPEG，以 RESULT_OK 返回，Intent.getData() 是该文件的 file:// Uri。
 * 图片读不出来时提示并以 RESULT_CANCELED 结束。
 */
public class ImageCropAct extends BaseAct {

    private static final String EXTRA_PATH = "path";
    /** 载入图片的最长边上限，超出时按 2 的倍数缩小 */
    private static final int MAX_LOAD_SIDE = 2048;
    /** 输出图片的最大边长 */
    private static final int MAX_OUTPUT_SIDE = 800;

    private CropView mCropView;
    private String mPath;

    public static Intent newIntent(Context context, String path) {
        Intent intent = new Intent(context, ImageCropAct.class);
        intent.putExtra(EXTRA_PATH, path);
        return intent;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.util_lib_act_image_crop;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mPath = intent.getStringExtra(EXTRA_PATH);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        TitleBar titleBar = findById(R.id.title_bar_crop);
        titleBar.setTitle(getString(R.string.util_lib_crop_title));
        titleBar.setLeftText(getString(R.string.util_lib_cancel));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addAction(new TitleBar.TextAction(getString(R.string.util_lib_confirm)) {
            @Override
            public void performAction(View view) {
                saveAndFinish();
            }
        });

        // A missing path and an unreadable file end the same way.
        Bitmap bitmap = mPath == null ? null : ImageUtil.decodeUpright(mPath, MAX_LOAD_SIDE);
        if (bitmap == null) {
            showMsg(getString(R.string.util_lib_crop_load_failed));
            setResult(RESULT_CANCELED);
            finish();
            // Returns so that no CropView is built for a screen that is finishing.
            return;
        }
        mCropView = new CropView(this, bitmap);
        FrameLayout container = findById(R.id.fl_crop_container);
        container.addView(mCropView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void saveAndFinish() {
        Bitmap cropped = mCropView.getCroppedBitmap();
        // Uses the external cache when available, else the internal cache; the millisecond
        // timestamp keeps successive crops under different names.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            showMsg(getString(R.string.util_lib_crop_save_failed));
            // On a write error the screen stays open so the user can retry or cancel; the finally
            // block still closes the stream.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }


    /**
     * 显示图片和居中的正方形裁剪框（边长为较短边的 80%），图片至少盖满裁剪框。
     */
    private static class CropView extends View {
        private final Bitmap mBitmap;
        /**
         * Bitmap-to-view transform. Only uniform scales and translations are applied to it, so the
         * mapped width alone gives its scale.
         */
        private final Matrix mMatrix = new Matrix();
        private final RectF mCropRect = new RectF();
        private final Paint mShadePaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final ScaleGestureDetector mScaleDetector;
        /**
         * Previous touch point for panning; an mLastX of -1 means there is no base point yet.
         */
        private float mLastX, mLastY;
        /**
         * Set after the first layout, so later size changes keep the user's zoom and position.
         */
        private boolean mLaidOut = false;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            mShadePaint.setColor(0x99000000);
            mFramePaint.setColor(Color.WHITE);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scales about the fingers' focus point; keepCovered then undoes any zoom-out
                    // below the size that covers the frame.
                    mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    keepCovered();
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // For example, a 1000x1600 view gives a side of 800 and a crop rect of (100, 400, 900,
            // 1200).
            float side = Math.min(w, h) * 0.8f;
            mCropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            if (!mLaidOut) {
                // 初始：图片较短边正好等于裁剪框边长，居中
                float scale = side / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
                // For a 2000x1500 bitmap in that view, the scale is 800/1500 ≈ 0.533. That draws
                // the bitmap at about 1066.7x800 and shifts it by (-33.3, 400), so its height
                // exactly fills the frame.
                mMatrix.setScale(scale, scale);
                mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
                mLaidOut = true;
            }
            // The frame moves with every size change, so the image is re-fitted to it each time.
            keepCovered();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event goes to the scale detector first, so it can track pinches while this
            // method handles panning.
            mScaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // 手指数变化时重新取基准点，避免图片跳动
                    mLastX = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pans only with one finger and no pinch in progress. The first move after a
                    // pointer change only records the base point.
                    if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        if (mLastX >= 0) {
                            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                            keepCovered();
                            invalidate();
                        }
                        mLastX = event.getX();
                        mLastY = event.getY();
                    }
                    break;
            }
            // Consumes every event so the view keeps receiving the rest of the gesture.
            return true;
        }

        /**
         * 缩放不小于盖满裁剪框所需的比例，平移不让裁剪框露出图片外的空白。
         */
        private void keepCovered() {
            RectF bounds = currentBounds();
            // The smallest scale at which the bitmap is as large as the frame on both axes: for
            // the 2000x1500 bitmap and an 800 frame, it is max(0.4, 0.533) = 0.533.
            float minScale = Math.max(mCropRect.width() / mBitmap.getWidth(), mCropRect.height() / mBitmap.getHeight());
            float scale = bounds.width() / mBitmap.getWidth();
            if (scale < minScale) {
                float factor = minScale / scale;
                // Scaling about the frame centre keeps the image point under that centre fixed;
                // bounds are then recomputed.
                mMatrix.postScale(factor, factor, mCropRect.centerX(), mCropRect.centerY());
                bounds = currentBounds();
            }
            float dx = 0, dy = 0;
            // After the scale fix the image is at least as large as the frame, so at most one side
            // per axis can show a gap, and a single shift closes it.
            if (bounds.left > mCropRect.left) {
                dx = mCropRect.left - bounds.left;
            } else if (bounds.right < mCropRect.right) {
                dx = mCropRect.right - bounds.right;
            }
            if (bounds.top > mCropRect.top) {
                dy = mCropRect.top - bounds.top;
            } else if (bounds.bottom < mCropRect.bottom) {
                dy = mCropRect.bottom - bounds.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }

        private RectF currentBounds() {
            RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(bounds);
            return bounds;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
            int w = getWidth();
            int h = getHeight();
            // Four non-overlapping strips darken everything outside the frame: full-width bands
            // above and below it, and side strips between them.
            canvas.drawRect(0, 0, w, mCropRect.top, mShadePaint);
            canvas.drawRect(0, mCropRect.bottom, w, h, mShadePaint);
            canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
            canvas.drawRect(mCropRect.right, mCropRect.top, w, mCropRect.bottom, mShadePaint);
            canvas.drawRect(mCropRect, mFramePaint);
        }

        /**
         * 裁剪框对应的原图区域，边长超过 MAX_OUTPUT_SIDE 时缩小到该边长。
         */
        Bitmap getCroppedBitmap() {
            Matrix inverse = new Matrix();
            // The inverse maps the frame from view pixels back to bitmap pixels.
            mMatrix.invert(inverse);
            RectF src = new RectF(mCropRect);
            inverse.mapRect(src);
            int left = Math.max(0, Math.round(src.left));
            int top = Math.max(0, Math.round(src.top));
            int size = Math.round(Math.min(src.width(), src.height()));
            // Clamps the square into the bitmap and to at least one pixel, because rounding can
            // push it past an edge. Continuing the example, the frame maps to left 250, top 0,
            // side 1500, which fits; it is then scaled to 800x800.
            size = Math.max(1, Math.min(size, Math.min(mBitmap.getWidth() - left, mBitmap.getHeight() - top)));
            Bitmap cropped = Bitmap.createBitmap(mBitmap, left, top, size, size);
            if (size > MAX_OUTPUT_SIDE) {
                cropped = Bitmap.createScaledBitmap(cropped, MAX_OUTPUT_SIDE, MAX_OUTPUT_SIDE, true);
            }
            return cropped;
        }
    }
}
