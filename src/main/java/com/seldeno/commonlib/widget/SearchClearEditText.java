/*
 * An EditText with a left search icon and a right clear icon that passes its text to an
 * OnAutoSearchListener. Each edit goes through afterTextChanged, which either searches at once or
 * posts trailingSearch. Those two share lastSearchMillis and default_interval_ms as throttle
 * state. The IME search action or the Enter key cancels any pending trailing search and searches
 * the trimmed text. Focus and text changes decide whether the clear icon shows. A touch released
 * over the right padding, while a right drawable is set, empties the text and calls
 * OnClearTextListener.
 */
package com.seldeno.commonlib.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.commonlib.R;

/**
 * 可支持自动请求后台查询接口
 * 可避免频繁操作请求的错误操作
 */

public class SearchClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener {
    // 删除按钮的引用
    private Drawable mClearDrawable;
    /**
     * Left drawable from XML, or the default search icon. It is kept so setSearchIconVisible can
     * put it back after hiding it.
     */
    private Drawable mSearchDrawable;
    // 控件是否有焦点
    private boolean hasFocus;
    /**
     * When null, afterTextChanged does nothing at all and editor actions search nothing.
     */
    private OnAutoSearchListener onAutoSearchListener;
    private OnClearTextListener onClearTextListener;
    private OnFirstClickListener onFirstClickListener;
    /**
     * Wall-clock time of the last automatic search, or of the last edit too short to search.
     * afterTextChanged compares it with default_interval_ms.
     */
    private long lastSearchMillis;
    /**
     * Throttle window in milliseconds. setDefault_interval_ms takes seconds, so passing 2 gives
     * 2000.
     */
    private long default_interval_ms = 600;
    /**
     * Minimum text length for an automatic search. The default 0 lets every edit, including an
     * empty one, qualify.
     */
    private int minSearchStart = 0;
    /**
     * When false, setClearIconVisible returns without touching the right drawable, so the icon is
     * neither shown nor hidden.
     */
    private boolean clearVisible = true;
    /**
     * When true, the clear icon follows the text length even while the field lacks focus.
     */
    private boolean noFocusShowClear = false;
    /**
     * Searches the text once typing has paused for the interval, so the last edit inside an
     * interval is searched too.
     */
    private final Runnable trailingSearch = new Runnable() {
        @Override
        public void run() {
            // The length is read when the runnable runs, not when it was posted.
            if (null != onAutoSearchListener && length() >= minSearchStart) {
                // Stamping here makes an edit within the next interval wait for its own trailing
                // search.
                lastSearchMillis = System.currentTimeMillis();
                onAutoSearchListener.search(getText().toString());
            }
        }
    };

    public boolean isNoFocusShowClear() {
        return noFocusShowClear;
    }

    public void setNoFocusShowClear(boolean noFocusShowClear) {
        this.noFocusShowClear = noFocusShowClear;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Dropping the pending trailing search keeps the action's search from being followed by a
        // second, delayed one.
        removeCallbacks(trailingSearch);
        // For the IME search action, the trimmed text is searched and the field keeps its text.
        // Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (null != onAutoSearchListener) {
                String result = getText().toString().trim();
                onAutoSearchListener.search(result);
                requestFocus();
            }
            handled = true;
        } else if(event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
            if (null != onAutoSearchListener) {
                String result = getText().toString().trim();
                onAutoSearchListener.search(result);
                setHint(result);
                setText("");
                // Posting defers requestFocus until the current event handling has finished.
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestFocus();
                    }
                });
            }
        }
        return handled;
    }

    public interface OnAutoSearchListener {
        void search(String keyword);
    }

    public void setOnAutoSearchListener(OnAutoSearchListener onAutoSearchListener) {
        this.onAutoSearchListener = onAutoSearchListener;
    }

    public interface OnClearTextListener {
        void onCleared();
    }

    public void setOnClearTextListener(OnClearTextListener onClearTextListener) {
        this.onClearTextListener = onClearTextListener;
    }

    public interface OnFirstClickListener {
        void onClick();
    }

    /**
     * The same listener is also called from onFocusChange whenever focus is gained.
     */
    public void setOnFirstClickListener(final OnFirstClickListener onFirstClickListener) {
        this.onFirstClickListener = onFirstClickListener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstClickListener.onClick();
            }
        });
    }

    /**
     * Both shorter constructors end here, so init runs for every instance.
     */
    public SearchClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SearchClearEditText(Context context) {
        // Passes null attributes on to the two-argument constructor, which supplies editTextStyle.
        this(context, null);
    }

    public SearchClearEditText(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    private void init() {
        // Index 0 of getCompoundDrawables is the left drawable and index 2 the right. Bounds are
        // set explicitly because setCompoundDrawables draws with the drawable's existing bounds.
        mSearchDrawable = getCompoundDrawables()[0];
        if (mSearchDrawable == null) {
            mSearchDrawable = getResources().getDrawable(R.drawable.util_lib_ic_search);
        }
        mSearchDrawable.setBounds(0, 0, mSearchDrawable.getIntrinsicWidth(), mSearchDrawable.getIntrinsicHeight());
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.util_lib_ic_delete);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // 默认显示搜索图标，隐藏清除图标
        setSearchIconVisible(true);
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
        setOnEditorActionListener(this);
    }

    /**
     * 设置左边图标可见
     *
     * @param visible true: 图标可见  false:图标不可见
     */
    public void setSearchIconVisible(boolean visible) {
        // Only the left slot changes; the top, right and bottom drawables are passed back as they
        // are.
        setCompoundDrawables(visible ? mSearchDrawable : null, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
    }

    /**
     * 设置右边图标可见
     *
     * @param visible true: 图标可见  false:图标不可见
     */
    private void setClearIconVisible(boolean visible) {
        // When clearVisible is false this method is a no-op.
        if (clearVisible) {
            Drawable right = visible ? mClearDrawable : null;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        }
    }

    public void setClearVisible(boolean clearVisible) {
        this.clearVisible = clearVisible;
    }

    /**
     * 默认查询请求间隔时间
     *
     * @param default_interval_s 间隔秒数
     */
    public void setDefault_interval_ms(int default_interval_s) {
        this.default_interval_ms = default_interval_s * 1000;
    }

    /**
     * 接口首次触发最少输入字符数量
     */
    public void setMinSearchStart(int minSearchStart) {
        this.minSearchStart = minSearchStart;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Throttles automatic searches. With the 600 ms interval, an edit at t=1000 searches at
        // once only if the last stamp is before t=400; otherwise the text is searched once no
        // edit has come for 600 ms. Text shorter than minSearchStart never searches but still
        // resets the stamp. For example, with minSearchStart 2, typing "a" at t=0 and "ab" at
        // t=300 searches "ab" at t=900.
        if (null != onAutoSearchListener) {
            long now = System.currentTimeMillis();
            // Every edit removes the previous pending search first, so at most one trailing search
            // is queued.
            removeCallbacks(trailingSearch);
            if (s.length() < minSearchStart) {
                lastSearchMillis = now;
                // Keeps the cursor at the end of the text.
                setSelection(s.length());
            } else if (now - lastSearchMillis > default_interval_ms || TextUtils.isEmpty(s.toString())) {
                lastSearchMillis = now;
                setSelection(s.length());
                onAutoSearchListener.search(s.toString());
            } else {
                postDelayed(trailingSearch, default_interval_ms);
            }
        }
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so onTextChanged can tell whether to update the clear icon.
        this.hasFocus = hasFocus;
        if (hasFocus&&onFirstClickListener!=null) {
            onFirstClickListener.onClick();
        }
        // With noFocusShowClear, the icon follows the text length even without focus. Otherwise it
        // needs both focus and clearVisible.
        if (noFocusShowClear || (hasFocus && clearVisible)) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // When the field is unfocused and noFocusShowClear is false, text changes leave the icon
        // as it is.
        if (noFocusShowClear || hasFocus) {
            setClearIconVisible(getText().length() > 0);
        }
    }

    /**
     * 抬起时触摸点落在右侧清除图标区域内，则清空文字
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 判断触摸点是否在水平范围内
        boolean isInnerWidth = event.getX() > (getWidth() - getTotalPaddingRight()) &&
                (event.getX() < (getWidth() + getTotalPaddingRight()));
        // The hit region is x strictly between width minus total right padding and width plus it.
        // For example, width 500 with padding 60 accepts x from 441 to 559. The hidden clear icon
        // leaves the right slot null, so touches then fall through to normal handling.
        if (event.getAction() == MotionEvent.ACTION_UP &&
                null != getCompoundDrawables()[2] && isInnerWidth) {
            // setText("") also runs afterTextChanged, which may search the empty string as noted
            // there.
            this.setText("");
            if (null != onClearTextListener) {
                onClearTextListener.onCleared();
            }
            // Consuming the release skips the superclass's cursor and click handling for this
            // touch.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
