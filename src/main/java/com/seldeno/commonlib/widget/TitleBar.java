/*
 * Builds a title bar in code: a back area on the left, a centered title block and a row of actions
 * on the right, all white text by default. The height is measured as 48dp unless the parent fixes
 * it, plus the status bar height in immersive mode, with the content pushed down by the same
 * amount of padding. A title string can carry a subtitle after a newline or a tab. Each action
 * object is stored as its view's tag, which drives click dispatch, removal and lookup.
 */
package com.seldeno.commonlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回（图标和/或文字），居中标题（可带副标题），右侧一组动作（文字或图标）。
 * 高度默认 48dp；沉浸式时再加上状态栏高度，内容下移到状态栏下面。
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Heights and paddings here are dp and go through dp2px; the text sizes are passed to
     * setTextSize, which reads them as sp.
     */
    private static final int DEFAULT_TITLE_BAR_HEIGHT = 48;
    private static final int DEFAULT_MAIN_TEXT_SIZE = 18;
    private static final int DEFAULT_SUB_TEXT_SIZE = 12;
    private static final int DEFAULT_ACTION_TEXT_SIZE = 15;
    private static final int DEFAULT_PADDING = 12;

    private TextView mLeftText;
    private LinearLayout mCenterLayout;
    private TextView mCenterText;
    private TextView mSubTitleText;
    private LinearLayout mRightLayout;

    private int mBarHeight;
    /**
     * Read once from the platform's status_bar_height dimen; 0 when that resource is not found, so
     * immersive mode then adds nothing.
     */
    private int mStatusBarHeight;
    private boolean mImmersive;
    private int mActionPadding;
    private int mActionTextColor = Color.WHITE;
    /**
     * Read only when an action view is built, so changing it leaves existing actions as they are.
     */
    private int mActionTextSize = DEFAULT_ACTION_TEXT_SIZE;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mBarHeight = dp2px(DEFAULT_TITLE_BAR_HEIGHT);
        mActionPadding = dp2px(DEFAULT_PADDING);
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        mStatusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;

        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        mLeftText.setSingleLine();
        mLeftText.setTextSize(DEFAULT_ACTION_TEXT_SIZE);
        mLeftText.setTextColor(Color.WHITE);
        mLeftText.setPadding(mActionPadding, 0, mActionPadding, 0);
        // Full bar height so the whole strip is tappable; the text is centred vertically by its
        // gravity.
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(mLeftText, leftParams);

        mCenterText = new TextView(context);
        mCenterText.setGravity(Gravity.CENTER);
        mCenterText.setSingleLine();
        mCenterText.setEllipsize(TextUtils.TruncateAt.END);
        mCenterText.setTextSize(DEFAULT_MAIN_TEXT_SIZE);
        mCenterText.setTextColor(Color.WHITE);

        mSubTitleText = new TextView(context);
        mSubTitleText.setGravity(Gravity.CENTER);
        mSubTitleText.setSingleLine();
        mSubTitleText.setEllipsize(TextUtils.TruncateAt.END);
        mSubTitleText.setTextSize(DEFAULT_SUB_TEXT_SIZE);
        mSubTitleText.setTextColor(Color.WHITE);
        mSubTitleText.setVisibility(GONE);

        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setGravity(Gravity.CENTER);
        mCenterLayout.addView(mCenterText);
        mCenterLayout.addView(mSubTitleText);
        LayoutParams centerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        // 两侧各留出 80dp，避免标题压住返回和动作按钮
        centerParams.leftMargin = dp2px(80);
        centerParams.rightMargin = dp2px(80);
        addView(mCenterLayout, centerParams);

        mRightLayout = new LinearLayout(context);
        mRightLayout.setGravity(Gravity.CENTER_VERTICAL);
        // A small right inset so the last action's own padding does not touch the edge.
        mRightLayout.setPadding(0, 0, dp2px(4), 0);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(mRightLayout, rightParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentHeight;
        // A height the parent fixes is kept; any other spec falls back to the default bar height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            contentHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            contentHeight = mBarHeight;
        }
        // At a density of 3 the default is 144px; with a 72px status bar in immersive mode the bar
        // measures exactly 216px, and the 72px top padding keeps the content at 144px.
        int extra = mImmersive ? mStatusBarHeight : 0;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight + extra, MeasureSpec.EXACTLY));
    }

    /**
     * 沉浸式：标题栏延伸到状态栏下面，内容整体下移状态栏的高度
     */
    public void setImmersive(boolean immersive) {
        mImmersive = immersive;
        // Only the top padding changes, and turning immersive off sets it to 0 rather than
        // restoring an earlier value.
        setPadding(getPaddingLeft(), immersive ? mStatusBarHeight : 0, getPaddingRight(), getPaddingBottom());
        requestLayout();
    }

    public void setLeftImageResource(int resId) {
        // Puts the icon to the left of any back text in the same view, so the text and icon share
        // one click listener.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftClickListener(OnClickListener l) {
        mLeftText.setOnClickListener(l);
    }

    public void setLeftText(CharSequence title) {
        mLeftText.setText(title);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftVisible(boolean visible) {
        mLeftText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 标题中含 "\n" 时，后半段作为副标题显示在下一行；含 "\t" 时，后半段作为副标题显示在右边
     */
    public void setTitle(CharSequence title) {
        String text = title == null ? "" : title.toString();
        int index = text.indexOf("\n");
        // The index must be above 0, so a separator at the very start is shown as plain text.
        // "Inbox\n3 new" gives the title "Inbox" over the subtitle "3 new".
        if (index > 0) {
            setTitle(text.substring(0, index), text.substring(index + 1), LinearLayout.VERTICAL);
            return;
        }
        index = text.indexOf("\t");
        if (index > 0) {
            // "Inbox\t3" gives "Inbox" with "  3" beside it; the two spaces set the subtitle off
            // from the title.
            setTitle(text.substring(0, index), "  " + text.substring(index + 1), LinearLayout.HORIZONTAL);
            return;
        }
        // The plain case only hides the subtitle and leaves the layout's orientation as it was.
        mCenterText.setText(title);
        mSubTitleText.setVisibility(GONE);
    }

    private void setTitle(CharSequence title, CharSequence subTitle, int orientation) {
        // The orientation decides whether the subtitle goes under the title or beside it.
        mCenterLayout.setOrientation(orientation);
        mCenterText.setText(title);
        mSubTitleText.setText(subTitle);
        mSubTitleText.setVisibility(VISIBLE);
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setTitleColor(int color) {
        mCenterText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        mSubTitleText.setTextColor(color);
    }

    public void setOnTitleClickListener(OnClickListener l) {
        mCenterText.setOnClickListener(l);
    }

    public void setOnSubTitleClickListener(OnClickListener l) {
        mSubTitleText.setOnClickListener(l);
    }

    /**
     * 之后添加的文字动作使用这个颜色
     */
    public void setActionTextColor(int color) {
        mActionTextColor = color;
    }

    /**
     * 之后添加的文字动作使用这个字号（sp）
     */
    public void setActionTextSize(int size) {
        mActionTextSize = size;
    }

    /**
     * 在右侧末尾添加一个动作，返回生成的 View
     */
    public View addAction(Action action) {
        View view = inflateAction(action);
        mRightLayout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void removeAction(Action action) {
        for (int i = 0; i < mRightLayout.getChildCount(); i++) {
            View view = mRightLayout.getChildAt(i);
            // Matches by identity, and only the first view tagged with this action is removed.
            if (view.getTag() == action) {
                mRightLayout.removeView(view);
                return;
            }
        }
    }

    /**
     * 返回动作对应的 View：文字动作是 TextView，图标动作是 ImageView；没添加过返回 null
     */
    public View getViewByAction(Action action) {
        // Searches the whole bar, not just the right side, so any view tagged with the action is
        // found.
        return findViewWithTag(action);
    }

    /**
     * 有文字的动作生成 TextView（getDrawable 不为 0 时作为文字背景），否则生成显示图标的 ImageView
     */
    private View inflateAction(Action action) {
        View view;
        // ImageAction returns null text, so it always takes this branch; TextAction returns 0 for
        // its drawable, so it gets no background.
        if (TextUtils.isEmpty(action.getText())) {
            ImageView img = new ImageView(getContext());
            img.setImageResource(action.getDrawable());
            img.setPadding(mActionPadding, mActionPadding / 2, mActionPadding, mActionPadding / 2);
            view = img;
        } else {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(action.getText());
            text.setTextSize(mActionTextSize);
            text.setTextColor(mActionTextColor);
            // A background drawable gets half the usual padding: with a 24px base that is 12 by 6
            // instead of 24 by 12.
            if (action.getDrawable() != 0) {
                text.setBackgroundResource(action.getDrawable());
                text.setPadding(mActionPadding / 2, mActionPadding / 4, mActionPadding / 2, mActionPadding / 4);
            } else {
                text.setPadding(mActionPadding, mActionPadding / 2, mActionPadding, mActionPadding / 2);
            }
            view = text;
        }
        // The tag links the view back to its action for onClick, removeAction and getViewByAction.
        view.setTag(action);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The left text and the title use their own listeners, so only action views come here.
        Object tag = view.getTag();
        if (tag instanceof Action) {
            ((Action) tag).performAction(view);
        }
    }

    private int dp2px(float dp) {
        // Truncates toward zero, so 48dp at a density of 2.625 gives 126px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 标题栏右侧的一个动作
     */
    public interface Action {
        String getText();

        int getDrawable();

        void performAction(View view);
    }

    /**
     * 图标动作
     */
    public static abstract class ImageAction implements Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /**
     * 文字动作
     */
    public static abstract class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
