/*
 * Typing goes into the EditText, and its text watcher rewrites every cell and then notifies the
 * listener. The cell count is read once from attributes, with a default of six. It sets the cell
 * array size, the input length limit and the square-height calculation, and nothing changes it
 * afterwards. Cells and dividers share a single LinearLayout, and the input view is stacked above
 * it in the FrameLayout.
 */
package com.seldeno.commonlib.widget.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.commonlib.R;

/**
 * 格子密码输入框：一排方格，每输入一位在对应格子显示一个圆点。
 * 输入内容变化回调 onChanged，输满所有格子回调 onMaxLength。
 * 输入由盖在格子上的一个透明 EditText 接收，所以对本 View 调用 requestFocus 即可弹出键盘输入。
 */
public class GridPasswordView extends FrameLayout {

    private static final String PASSWORD_DOT = "●";

    private int mPasswordLength;
    private TextView[] mCells;
    private EditText mInputView;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes that are absent fall back to the defaults given. The typed array is recycled
        // before the views are built.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridPasswordView, defStyleAttr, 0);
        mPasswordLength = a.getInt(R.styleable.GridPasswordView_gpvPasswordLength, 6);
        int textColor = a.getColor(R.styleable.GridPasswordView_gpvTextColor, Color.parseColor("#333333"));
        int textSize = a.getDimensionPixelSize(R.styleable.GridPasswordView_gpvTextSize, dp2px(16));
        int lineColor = a.getColor(R.styleable.GridPasswordView_gpvLineColor, Color.parseColor("#CCCCCC"));
        a.recycle();
        init(context, textColor, textSize, lineColor);
    }

    private void init(Context context, int textColor, int textSize, int lineColor) {
        LinearLayout cellsLayout = new LinearLayout(context);
        cellsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // One border drawable frames the whole row; the lines between cells come from the dividers
        // added below.
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(dp2px(1), lineColor);
        cellsLayout.setBackground(border);
        mCells = new TextView[mPasswordLength];
        for (int i = 0; i < mPasswordLength; i++) {
            // Dividers go only between cells, so n cells get n - 1 dividers, each 1 dp wide.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(lineColor);
                cellsLayout.addView(divider, new LinearLayout.LayoutParams(dp2px(1), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(textColor);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Zero width with weight 1 splits the space left after the dividers equally among the
            // cells.
            cellsLayout.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            mCells[i] = cell;
        }
        // The cells are added before the input view, so the EditText is drawn on top and receives
        // touches.
        addView(cellsLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mInputView = new EditText(context);
        mInputView.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and a hidden cursor keep the typed digits out of sight, so only the
        // cells' dots show.
        mInputView.setTextColor(Color.TRANSPARENT);
        mInputView.setCursorVisible(false);
        mInputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops input at the cell count, so the full-length case below can be
        // reached but never exceeded.
        mInputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPasswordLength)});
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                // Every cell is rewritten on each change, which also clears dots after a deletion.
                // With 6 cells and 3 digits, cells 0 to 2 show a dot and cells 3 to 5 are emptied.
                for (int i = 0; i < mPasswordLength; i++) {
                    mCells[i].setText(i < psw.length() ? PASSWORD_DOT : "");
                }
                if (mListener != null) {
                    mListener.onChanged(psw);
                    // onMaxLength fires after onChanged whenever the text is at full length, and
                    // only when a listener is set.
                    if (psw.length() == mPasswordLength) {
                        mListener.onMaxLength(psw);
                    }
                }
            }
        });
        addView(mInputView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度未指定时让格子是正方形
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            // Uses integer division: 300 px wide with 6 cells gives a height of 50 px. The
            // dividers are not subtracted, so each cell is a little narrower than it is tall.
            int cellSize = MeasureSpec.getSize(widthMeasureSpec) / mPasswordLength;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    private int dp2px(float dp) {
        // The cast truncates, so fractional pixel sizes round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public interface OnPasswordChangedListener {
        /** 输入内容变化 */
        void onChanged(String psw);

        /** 输满了所有格子 */
        void onMaxLength(String psw);
    }
}
