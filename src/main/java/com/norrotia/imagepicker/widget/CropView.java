/*
 * Draws a bitmap fitted and centred in the view, under a crop frame of fixed width-to-height
 * ratio, and cuts the framed part out of the source. setBitmap and onSizeChanged both run
 * layoutRects, which places the image and the largest centred frame. A pinch resizes the frame
 * about its centre and a one-finger drag moves it. Both end in moveFrame, which keeps the frame
 * inside the image and redraws. getCroppedBitmap maps the frame back to bitmap pixels.
 */
package com.norrotia.imagepicker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪视图：图片居中显示，上面一个固定宽高比的裁剪框，单指拖动框，双指缩放框。
 */
public class CropView extends View {

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;

    private Bitmap mBitmap;
    /** 裁剪框的宽 / 高 */
    private float mRatio = 1f;
    private final RectF mImageRect = new RectF();
    private final RectF mFrame = new RectF();
    /**
     * Pointer position from the previous event, so each ACTION_MOVE moves the frame by the change
     * since then.
     */
    private float mLastX, mLastY;

    public CropView(Context context) {
        super(context);
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFrame(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setBitmap(Bitmap bitmap, float ratio) {
        mBitmap = bitmap;
        mRatio = ratio;
        layoutRects();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRects();
    }

    /** 图片按 fitCenter 放置，裁剪框取能放进图片的最大的一个，居中 */
    private void layoutRects() {
        // With no bitmap yet, or before layout (width 0), this does nothing; setBitmap and
        // onSizeChanged each call it again later.
        if (mBitmap == null || getWidth() == 0) {
            return;
        }
        // Fit-centre example: a 1000x500 bitmap in a 500x500 view gives scale min(0.5, 1) = 0.5,
        // so it is drawn 500x250 from y 125 to 375.
        float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale;
        float h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        // Start at the full image width; if the ratio makes that too tall, fit to the height
        // instead, so ratio 1 on a 500x250 image gives a 250x250 frame.
        float frameW = w;
        float frameH = frameW / mRatio;
        if (frameH > h) {
            frameH = h;
            frameW = frameH * mRatio;
        }
        mFrame.set(mImageRect.centerX() - frameW / 2, mImageRect.centerY() - frameH / 2,
                mImageRect.centerX() + frameW / 2, mImageRect.centerY() + frameH / 2);
    }

    private void scaleFrame(float factor) {
        float w = mFrame.width() * factor;
        float minW = Math.min(mImageRect.width(), 50 * getResources().getDisplayMetrics().density);
        // The largest width fits both the image width and, through the ratio, the image height;
        // the smallest is 50dp, or the image width if that is narrower.
        w = Math.max(minW, Math.min(w, Math.min(mImageRect.width(), mImageRect.height() * mRatio)));
        float h = w / mRatio;
        float cx = mFrame.centerX();
        float cy = mFrame.centerY();
        mFrame.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        // Resizing about the centre can push the frame past an edge, so a zero move clamps it back
        // and redraws.
        moveFrame(0, 0);
    }

    /** 移动裁剪框，不出图片范围 */
    private void moveFrame(float dx, float dy) {
        float x = Math.max(mImageRect.left, Math.min(mFrame.left + dx, mImageRect.right - mFrame.width()));
        float y = Math.max(mImageRect.top, Math.min(mFrame.top + dy, mImageRect.bottom - mFrame.height()));
        mFrame.offsetTo(x, y);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets every event first, so isInProgress is up to date when ACTION_MOVE is
        // handled.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag only with one pointer and no pinch under way; the position still updates,
                // so the frame does not jump when a pinch ends.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    moveFrame(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        // Four bands around the frame dim the rest of the view, then the outline is drawn on top.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mMaskPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mMaskPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mMaskPaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    /** 裁剪框内的那部分原图 */
    public Bitmap getCroppedBitmap() {
        // Bitmap pixels per view pixel; in the 0.5 example this is 2, so a frame starting 125 past
        // the image's left edge starts at pixel 250.
        float scale = mBitmap.getWidth() / mImageRect.width();
        int left = Math.max(0, (int) ((mFrame.left - mImageRect.left) * scale));
        int top = Math.max(0, (int) ((mFrame.top - mImageRect.top) * scale));
        // Truncation and float error could run past the bitmap, so each size is cut to what
        // remains and kept at least 1.
        int width = Math.min(mBitmap.getWidth() - left, (int) (mFrame.width() * scale));
        int height = Math.min(mBitmap.getHeight() - top, (int) (mFrame.height() * scale));
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, width), Math.max(1, height));
    }
}
