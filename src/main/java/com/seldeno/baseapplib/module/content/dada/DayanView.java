/*
 * Shows a field of round, draggable text chips, one per Label, laid out in rows below a top panel,
 * and lets the user drag a chip onto the panel's selected area to select it. showWords sorts the
 * labels by type, keeps the top panel as child 0 and rebuilds every chip in a post to the panel,
 * so the panel's measured height is known. Touch events go through ViewDragHelper. When a chip is
 * released inside the selected area, its Label moves from mVecKeywords to mSelectVecKeywords, and
 * a long press on a selected chip moves it back. Each such change reports the selected uuids to
 * the OnUpdateListener.
 */
package com.seldeno.baseapplib.module.content.dada;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.Label;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class DayanView extends FrameLayout {

    public static final int IDX_X = 0;
    public static final int IDX_Y = 1;
    private static final int MAX = 100;
    private static final int SELECT_MAX = 5;
    private static final String TAG = "MyView";
    /**
     * Sizes in dp. init multiplies most of them by the screen density, but mTextSize is instead
     * passed as a dip size to each TextView.
     */
    private int mLineGap = 12, mTextSize = 12;
    private int mTextMargin = 15, mTextPaddingLeft = 15, mTextPaddingRight = 15, mTextPaddingTop = 15, mTextPaddingBottom = 15;
    private int mMaxLine = 20;
    /**
     * WRAP_CONTENT until setSolidSize runs. calcPosition uses the fixed width only when it is
     * positive.
     */
    private int mTextWidth = LayoutParams.WRAP_CONTENT, mTextHeight = LayoutParams.WRAP_CONTENT;
    private Vector<Label> mVecKeywords;
    private int mWidth;
    private int mHeight;
    private float density = 1.0f;
    /**
     * Left start of every row and extra top offset under the top panel. Both are scaled to pixels
     * in init.
     */
    private int mLineOffsetX = 32, mLineOffsetY = 18;
    private AdapterView.OnItemClickListener mItemClickListener;
    private ViewDragHelper mDragHelper;
    /**
     * Vertical step between rows. setSolidSize overwrites the value computed in init with the gap
     * plus the fixed chip height.
     */
    private int mLineHeight;
    /**
     * The inflated top panel, added once and always kept as child 0 so showWords can remove every
     * chip after it.
     */
    private View topView;
    /**
     * Backgrounds for selected chips. The array has SELECT_MAX entries, matching the % SELECT_MAX
     * index in addSelect.
     */
    int[] selectedBackgrounds = new int[]{R.drawable.bg_dy_selected1, R.drawable.bg_dy_selected2
            , R.drawable.bg_dy_selected3, R.drawable.bg_dy_selected4, R.drawable.bg_dy_selected5};
    private DayanSelectedView dayanSelectedView;
    private Vector<Label> mSelectVecKeywords;
    private OnUpdateListener mUpdateListener;

    public DayanView(Context context) {
        super(context);
        init();
    }

    public DayanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Gives every chip a fixed size and zero padding. With density 2 and the 40 dp from init,
     * chips are 80 px square and rows are 24 + 80 = 104 px apart.
     */
    public void setSolidSize(int textWidth, int textHeight) {
        mTextWidth = textWidth;
        mTextHeight = textHeight;
        mLineHeight = mLineGap + textHeight;
        mTextPaddingBottom = 0;
        mTextPaddingRight = 0;
        mTextPaddingTop = 0;
        mTextPaddingLeft = 0;

    }

    public void addWord(Label word) {
        // Words beyond MAX (100) are silently dropped.
        if (mVecKeywords.size() < MAX) {
            mVecKeywords.add(word);
        }
    }

    public void addWords(List<Label> words) {
        // Replaces the whole list only while the current list holds fewer than MAX entries. The
        // new list itself is not capped.
        if (mVecKeywords.size() < MAX) {
            mVecKeywords.clear();
            mVecKeywords.addAll(words);
        }
    }

    /**
     * Only updates the data. showWords(true) is needed to rebuild the selected chips from it.
     */
    public void addSelectWords(List<Label> words) {
        mSelectVecKeywords.clear();
        mSelectVecKeywords.addAll(words);
    }

    public void showWords() {

        showWords(false);
    }

    /**
     * Sorting by type puts labels of the same type next to each other, which calcPosition relies
     * on to start a new row at each type change.
     */
    public void showWords(final boolean refresh) {
        Collections.sort(mVecKeywords, new Comparator<Label>() {
            @Override
            public int compare(Label o1, Label o2) {
                return o1.getType().compareTo(o2.getType());
            }
        });
        // Removes every chip but keeps the top panel at index 0.
        if (getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }
        if (topView == null) {
            topView = inflate(getContext(), R.layout.layout_dy_top, null);
            dayanSelectedView = (DayanSelectedView) topView.findViewById(R.id.zallerex_view);
            topView.findViewById(R.id.dy_see_iv).setOnClickListener(onDySeeViewClickListener);
            addView(topView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Runs only when the panel is first created: fills the selected area, starts its
            // floating effect and starts the five-second shuffle loop.
            topView.post(new Runnable() {
                @Override
                public void run() {
                    calcSelected();
                    dayanSelectedView.getFloating().onStart();
                    DayanView.this.run();
                }
            });
        }
        // Queued after the first-time post, so selected chips exist before the word chips are
        // placed. Running it in a post lets addToLayout read the panel's measured height.
        topView.post(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    calcSelected();
                }
                calcPosition();
            }
        });
    }

    // Shuffles the selected view every 5 seconds
    private void run() {
        // Each run schedules the next one, so the loop keeps going once started.
        dayanSelectedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dayanSelectedView.getFloating().random();
                DayanView.this.run();
            }
        }, 5000);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Stops the floating effect started in showWords.
        dayanSelectedView.getFloating().onStop();
    }

    /**
     * Places the chips left to right from mLineOffsetX and wraps when a chip would pass mWidth.
     * With density 2 on a 1080 px screen, each chip needs 80 + 30 = 110 px, so positionX after n
     * chips is 64 + 110n. The tenth chip would end at 1164, so it starts a new row at x = 64.
     */
    private void calcPosition() {
        int positionX = mLineOffsetX;
        int line = 0;
        for (int i = 0; i < mVecKeywords.size(); i++) {
            String keyword = mVecKeywords.get(i).getShowName();
            int[] xy = new int[2];
            TextView txt = getTextView();
            txt.setTag(mVecKeywords.get(i));
            txt.setText(keyword);
            Paint paint = txt.getPaint();
            int strWidth = (int) Math.ceil(paint.measureText(keyword)) + mTextPaddingLeft + mTextPaddingRight + mTextMargin;
            if (mTextWidth > 0) {
                strWidth = mTextWidth + mTextMargin;
            }
            positionX += strWidth;
            // A change of type always starts a new row, even if the current row has space.
            if (i > 0 && !mVecKeywords.get(i).getType().equals(mVecKeywords.get(i - 1).getType())) {
                line++;
                positionX = mLineOffsetX + strWidth;
            }
            // The row counter is read only after this check, so a chip that both changes type and
            // overflows moves down two rows.
            if (positionX > mWidth) {
                line++;
                xy[IDX_X] = mLineOffsetX;
                xy[IDX_Y] = mLineHeight * line;
                Log.d(TAG, "---text = " + txt.getText() + "---leftMargin = " + xy[IDX_X] + "---topMargin = " + xy[IDX_Y] + "---strWidth = " + strWidth);
                positionX = mLineOffsetX + strWidth;
            } else {
                // positionX already includes this chip, so its left edge is one width back.
                xy[IDX_X] = positionX - strWidth;
                xy[IDX_Y] = mLineHeight * line;
                Log.d(TAG, "---text = " + txt.getText() + "---leftMargin = " + xy[IDX_X] + "---topMargin = " + xy[IDX_Y] + "---strWidth = " + strWidth);
            }
            Log.d(TAG, "text = " + txt.getText() + " y = " + (xy[IDX_Y] + mLineHeight));
            txt.setPadding(mTextPaddingLeft, mTextPaddingTop, mTextPaddingRight, mTextPaddingBottom);
            addToLayout(xy, txt);
        }
    }

    @NonNull
    private TextView getTextView() {
        TextView txt = new TextView(getContext());
        txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
        txt.setGravity(Gravity.CENTER);
        txt.setBackgroundResource(R.mipmap.dy_bg_yuan);
        // Long names wrap to at most two lines and then end in an ellipsis.
        txt.setMaxLines(2);
        txt.setEllipsize(TextUtils.TruncateAt.END);
        return txt;
    }

    private void calcSelected() {
        // Rebuilds the selected chips from mSelectVecKeywords in list order.
        dayanSelectedView.clear();
        for (Label label : mSelectVecKeywords) {
            addSelect(label);
        }
    }

    private void addSelect(final Label label) {
        TextView textView = getTextView();
        textView.setTag(label);
        textView.setText(label.getShowName());
        textView.setTextColor(getResources().getColor(R.color.white));
        // The index depends on the label hash and on how many chips are already shown. With hash
        // 37 and two chips present: 37 / 5 = 7, 7 * 2 = 14, 14 % 5 = 4, which gives the fifth
        // background. The first chip always gets index 0.
        textView.setBackgroundResource(selectedBackgrounds[Math.abs(label.hashCode()) / SELECT_MAX * dayanSelectedView.getChildCount() % SELECT_MAX]);
        textView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press returns the label to the word list, rebuilds the layout and reports
                // the smaller selection.
                dayanSelectedView.removeView(v);
                unSelect(label);
                updateSelect();
                return true;
            }
        });
        dayanSelectedView.addView(textView, new FrameLayout.LayoutParams(mTextWidth, mTextHeight));
    }

    private void unSelect(Label label) {
        mSelectVecKeywords.remove(label);
        mVecKeywords.add(label);
        // Rebuilds all chips without refresh, so the selected area is not re-filled here.
        showWords();
    }

    private void addToLayout(int[] xy, TextView textView) {
        FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(mTextWidth, mTextHeight);
        layParams.leftMargin = xy[IDX_X];
        // Chips start below the top panel plus mLineOffsetY. Before the panel is measured its
        // height reads 0.
        int topOffset = mLineOffsetY;
        if (topView != null) {
            topOffset += topView.getMeasuredHeight();
        }
        layParams.topMargin = xy[IDX_Y] + topOffset;
        addView(textView, layParams);
    }

    private void init() {
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragCallback());
        mDragHelper.continueSettling(true);
        DisplayMetrics metric = this.getResources().getDisplayMetrics();
        int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        int screenHeight = metric.heightPixels; // 屏幕高度（像素）
        density = metric.density; // 屏幕密度（1.0 / 1.5 / 2.0）
        // Compound assignment from a float truncates to int. At density 1.5, 15 dp becomes 22 px.
        mTextMargin *= density;
        mTextPaddingLeft *= density;
        mTextPaddingRight *= density;
        mTextPaddingTop *= density;
        mTextPaddingBottom *= density;
        mLineOffsetX *= density;
        mLineOffsetY *= density;
        mLineGap *= density;
        mLineHeight = mTextPaddingTop + mTextPaddingBottom + mLineGap + (int) (mTextSize * density);
        // Width comes from the screen, not from this view's measured size, so the rows assume the
        // view spans the screen.
        mWidth = screenWidth - this.getPaddingLeft() - this.getPaddingRight();
        mHeight = screenHeight - (int) (140 * density);
        mVecKeywords = new Vector<Label>(MAX);
        mSelectVecKeywords = new Vector<Label>(SELECT_MAX);
        setSolidSize((int) (40 * density), (int) (40 * density));
        // Builds the top panel during construction, so dayanSelectedView is set before any touch
        // or listener call.
        showWords();
    }

    public void setOnDySeeViewClickListener(OnClickListener onDySeeViewClickListener) {
        this.onDySeeViewClickListener = onDySeeViewClickListener;
        if (topView != null) {
            // The panel was already built in init with the earlier listener, so the new one is
            // attached here too.
            topView.findViewById(R.id.dy_see_iv).setOnClickListener(onDySeeViewClickListener);
        }
    }

    private OnClickListener onDySeeViewClickListener;

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        mUpdateListener = onUpdateListener;
    }

    private void updateSelect() {
        // Uuids are collected in selection order, oldest first.
        List<String> ids = new ArrayList<>();
        for (Label label : mSelectVecKeywords) {
            ids.add(label.getUuid());
        }
        if (mUpdateListener != null) {
            mUpdateListener.update(ids);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            // Resetting the helper at the start or cancel of a gesture clears any earlier drag
            // state before it decides whether to intercept.
            case MotionEvent.ACTION_CANCEL:
                mDragHelper.cancel();
                break;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the drag helper sees every
        // move and up event.
        return true;
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Only direct children are considered, so a chip can be picked up only if it is a
            // TextView child of this layout.
            return view instanceof TextView;
        }


        /**
         * Position of the captured chip when the drag began, used to slide it back on a miss.
         */
        private int x, y;

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            System.out.println("left = " + left + ", dx = " + dx);
            // Keeps the chip between the left padding and the right edge. Right padding is not
            // subtracted.
            if (DayanView.this.getPaddingLeft() > left) {
                left = DayanView.this.getPaddingLeft();
            } else if (DayanView.this.getWidth() - child.getWidth() < left) {
                left = DayanView.this.getWidth() - child.getWidth();
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (DayanView.this.getPaddingTop() > top) {
                top = DayanView.this.getPaddingTop();
            } else if (DayanView.this.getHeight() - child.getHeight() < top) {
                top = DayanView.this.getHeight() - child.getHeight();
            }
            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.e("ViewPositions", "view:" + left + "|" + top + "|" + dx + "|" + dy);
            super.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A drop counts when the chip's top-left corner falls strictly inside the selected
            // area's bounds.
            if (checkSelect(releasedChild)) {
                Label label = (Label) releasedChild.getTag();
                mVecKeywords.remove(label);
                mSelectVecKeywords.add(label);
                // With SELECT_MAX chips already shown, the oldest chip and label go back to the
                // word list, keeping the selection at five.
                if (dayanSelectedView.getChildCount() >= SELECT_MAX) {
                    dayanSelectedView.removeView(dayanSelectedView.getChildAt(0));
                    unSelect(mSelectVecKeywords.firstElement());
                }
                removeView(releasedChild);
                addSelect(label);
                updateSelect();
            } else {
                // A chip released outside the selected area slides back to where it was captured.
                mDragHelper.smoothSlideViewTo(mDragHelper.getCapturedView(), x, y);
                requestLayout();
            }
        }


        private boolean checkSelect(View releasedChild) {
            // Compares the chip's getX/getY with the selected view's getX/getY and size. Only the
            // corner point is tested, not the overlap.
            return releasedChild.getX() > dayanSelectedView.getX() && releasedChild.getX() < dayanSelectedView.getX() + dayanSelectedView.getWidth()
                    && releasedChild.getY() > dayanSelectedView.getY() && releasedChild.getY() < dayanSelectedView.getY() + dayanSelectedView.getHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            x = (int) capturedChild.getX();
            y = (int) capturedChild.getY();
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            switch (state) {
                default:
                    super.onViewDragStateChanged(state);
                    break;
            }
        }
    }


    /**
     * Receives the uuids of all selected labels after each add or removal.
     */
    public interface OnUpdateListener {
        void update(List<String> ids);
    }

}
