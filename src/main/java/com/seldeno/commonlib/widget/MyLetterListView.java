/*
 * Draws a vertical column of section labels in the middle of the view and turns touches on that
 * column into section selections. setSections fills the shared list and requests a redraw. onDraw
 * works out the row height and the vertical band the labels fill, and stores drawBeginY, drawEndY
 * and sectionHeight for touch handling. onTouchEvent maps down and move positions to an index,
 * records it in choose, notifies the listener and redraws so the chosen label is highlighted.
 * Because the band is only computed while drawing, touch mapping depends on a draw having happened
 * since the sections changed.
 */
package com.seldeno.commonlib.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义字母导航列表
 */
public class MyLetterListView extends View {

    private static final int DEFAULT_VIEW_BACKGROUND = 0x40000000;
    private static final int DEFAULT_FONT_COLOR = 0xff555555;
    private static final int DEFAULT_FONT_SIZE = 16;
    private static final boolean DEFAULT_ON_TOUCH_WRAP_DRAW_AREA = true;
    /**
     * Row height is the view height divided by this count, so spacing stays fixed whatever the
     * list size; a longer list extends past both edges of the view.
     */
    private static final int MAX_SECTION_COUNT = 27;

    private DisplayMetrics metrics;

    private ArrayList<String> sections;
    private Paint letterPaint;
    // 文字在y轴上的起始位置
    private float drawBeginY;
    // 文字在y轴上的结束位置
    private float drawEndY;
    private float sectionHeight;
    private float sectionFontSize;
    /**
     * Index of the highlighted section, or -1 while no touch is in progress.
     */
    private int choose = -1;

    private int viewBackground;
    private int fontColor;
    private boolean touchWrapArea;

    OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(final String s);
    }

    public MyLetterListView(Context context) {
        super(context);
        init(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        fontColor = DEFAULT_FONT_COLOR;
        viewBackground = DEFAULT_VIEW_BACKGROUND;
        touchWrapArea = true;

        // Display metrics must be loaded before initPaints, which converts the font size through
        // them.
        initOtherAttributes();
        initPaints();
    }

    private void initOtherAttributes() {
        metrics = getResources().getDisplayMetrics();
        sections = new ArrayList<>();
    }

    private void initPaints() {
        sectionFontSize = sp2px(DEFAULT_FONT_SIZE);

        letterPaint = new Paint();
        letterPaint.setAntiAlias(true);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTextSize(sectionFontSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int viewHalfWidth = viewWidth / 2;
        // Integer division: a 540 px tall view gives 540 / 27 = 20 px per row, with any remainder
        // dropped.
        sectionHeight = (viewHeight / MAX_SECTION_COUNT);
        if (sections.size() > 0) {
            float allSectionHeight = (sectionHeight * sections.size());
            // The block is centred: 5 sections of 20 px make 100 px, starting at (540 - 100) / 2 =
            // 220 and ending at 320.
            drawBeginY = (viewHeight - allSectionHeight) / 2;
            drawEndY = drawBeginY + allSectionHeight;

            // Baseline of the first label: block top plus half a row minus half the font size, so
            // the text sits near each row's middle.
            float top = viewHeight / 2 - allSectionHeight / 2 + sectionHeight / 2 - sectionFontSize / 2;
            for (int i = 0; i < sections.size(); i++) {
                if (choose == i) {
                    letterPaint.setColor(Color.parseColor("#3399ff"));
                    letterPaint.setFakeBoldText(true);
                } else {
                    letterPaint.setColor(fontColor);
                    letterPaint.setFakeBoldText(false);
                }
                canvas.drawText(sections.get(i), viewHalfWidth, top + i * sectionHeight, letterPaint);
            }
        } else {
            // A zero row height is never divided by, because onTouchEvent returns early on an
            // empty list.
            sectionHeight = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (sections == null || sections.size() < 1) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture clears the background tint and the highlight index.
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                break;
            default:
                // Touches past drawEndY are always passed on; touches above drawBeginY are passed
                // on only when touchWrapArea is set, otherwise they clamp to the first section.
                if ((touchWrapArea && y < drawBeginY) || y > drawEndY) {
                    result = super.onTouchEvent(event);
                } else {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Only the initial press tints the background; moves just update the
                            // selection.
                            setBackgroundColor(viewBackground);
                            showFloatView(y);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            showFloatView(y);
                            break;
                        default:
                            result = super.onTouchEvent(event);
                            break;
                    }
                }
        }
        return result;
    }

    private void showFloatView(float eventY) {
        final int sectionIndex = getSectionIndex(eventY);
        // getSectionIndex already clamps to the list range, so this check matters mainly for an
        // empty list.
        if (sections != null && sections.size() >= 1 && sectionIndex < sections.size()) {
            choose = sectionIndex;
            final String section = sections.get(sectionIndex);
            // choose changes even without a listener, but the redraw that shows the highlight
            // happens only when one is set.
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(section);
                invalidate();
            }
        }
    }

    private int getSectionIndex(float eventY) {
        float currentY = eventY - drawBeginY;
        // Truncation picks the row: y = 265 with begin 220 and 20 px rows gives 45 / 20 = 2.25,
        // index 2; negative offsets clamp to 0 and offsets past the end to the last index.
        int result = (int) (currentY / sectionHeight);
        if (result <= 0) {
            result = 0;
        } else if (result >= sections.size()) {
            result = sections.size() - 1;
        }
        return result;
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    public void setSections(String[] sections) {
        // A null or empty array leaves the current sections as they are, whereas the List overload
        // always replaces them.
        if (sections == null || sections.length <= 0) {
            return;
        }
        setSections(Arrays.asList(sections));
    }

    public void setSections(List<String> sections) {
        // The items are copied into the view's own list, so later changes to the argument list are
        // not seen.
        this.sections.clear();
        this.sections.addAll(sections);
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

}
