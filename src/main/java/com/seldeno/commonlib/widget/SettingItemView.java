/*
 * A settings row built from an inflated layout: a left icon, left text with an optional icon
 * beside it, right text, an underline, and a right area. Depending on the style code, the right
 * area shows an icon, a check box, a switch or nothing. The constructor first inflates the layout
 * and finds the child views, then applies the XML attributes into them, then applies the right
 * style. That order matters because getCustomStyle writes into views that initView looks up.
 * mRightStyle, read from XML, decides both which right widget is visible and what clickOn toggles.
 * Clicks on the inner root layout reach clickOn only after setOnSettingItemClick has been called.
 */
package com.seldeno.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.commonlib.R;

/**
 * 设置项 item
 */
public class SettingItemView extends RelativeLayout {
    /**
     * View.inflate with this as root attaches the layout and returns this view itself.
     */
    private View mView;
    private ImageView mIvLeftIcon;
    private ImageView mIvRightIcon;
    private TextView mTvLeftText, mTvRightText;
    private AppCompatCheckBox mRightIcon_check;
    private SwitchCompat mRightIcon_switch;
    private View mUnderLine;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Inner layout with id rootLayout; setOnSettingItemClick attaches its click listener here.
     */
    private RelativeLayout mRootLayout;
    /**
     * Container for the right widgets. Style 0x01 makes it INVISIBLE, so it still takes up space.
     */
    private FrameLayout mRightLayout;

    private Drawable mRightIcon = null;
    private Drawable mLeftIcon = null;
    private String mLeftText = null;
    /**
     * Left text size in pixels, taken from a dimension attribute.
     */
    private int mTextSize;
    private int mTextColor;
    private int mRightTextSize;
    private int mRightTextColor;
    /**
     * Right-side style code: 0x00 icon, 0x01 nothing, 0x02 check box, 0x03 switch. When the
     * attribute is absent it stays at 0x00.
     */
    private int mRightStyle = 0x00;

    /**
     * The layout's margins change only when siv_underLineMargin is present; the initial 16 is not
     * applied otherwise.
     */
    private float mUnderLineMargin = 16f;

    private Drawable mLeftTextIcon;
    private ImageView mIvLeftTextIcon;
    private OnSwitchChangeListener mOnSwitchChangeListener;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before getCustomStyle, and switchRightStyle must come last because it uses
     * the mRightStyle that getCustomStyle reads.
     */
    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        getCustomStyle(context, attrs);
        switchRightStyle(mRightStyle);
    }

    /**
     * The listener goes on the inner root layout, and each click goes through clickOn, which may
     * toggle the check box or switch first.
     */
    public void setOnSettingItemClick(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        mRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOn();
            }
        });
    }


    /**
     * Replaces any earlier checked-change listener on the switch. Toggles made by clickOn and by
     * setSwitchChecked also reach it, because CompoundButton reports every change of state.
     */
    public void setOnSwitchChangeListener(OnSwitchChangeListener onSwitchChangeListener) {
        mOnSwitchChangeListener = onSwitchChangeListener;
        if (mRightIcon_switch != null) {
            mRightIcon_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (null != mOnSwitchChangeListener) {
                        mOnSwitchChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                }
            });
        }
    }

    /**
     * Setting the value the switch already has does not call the listener.
     */
    public void setSwitchChecked(boolean checked) {
        if (mRightIcon_switch != null) {
            mRightIcon_switch.setChecked(checked);
        }
    }

    public interface OnItemClickListener {
        void onSettingItemClick(View view);
    }

    public interface OnSwitchChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    /**
     * Only attributes actually present in attrs are visited (getIndexCount), and each one is
     * applied straight to its view. The fallback values passed to the getters therefore matter
     * only for malformed values. siv_rightStyle is only stored here; the constructor applies it
     * afterwards.
     */
    public void getCustomStyle(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.SettingItemView_siv_leftText) {
                mLeftText = typedArray.getString(attr);
                mTvLeftText.setText(mLeftText);
            } else if (attr == R.styleable.SettingItemView_siv_leftIcon) {
                mLeftIcon = typedArray.getDrawable(attr);
                if (mLeftIcon == null) {
                    mIvLeftIcon.setVisibility(View.GONE);
                } else {
                    mIvLeftIcon.setVisibility(View.VISIBLE);
                    mIvLeftIcon.setImageDrawable(mLeftIcon);
                }
            } else if (attr == R.styleable.SettingItemView_siv_leftTextIcon) {
                mLeftTextIcon = typedArray.getDrawable(attr);
                if (mLeftTextIcon == null) {
                    mIvLeftTextIcon.setVisibility(View.GONE);
                } else {
                    mIvLeftTextIcon.setVisibility(View.VISIBLE);
                    mIvLeftTextIcon.setImageDrawable(mLeftTextIcon);
                }
            } else if (attr == R.styleable.SettingItemView_siv_textSize) {
                // getDimension already returns pixels, and COMPLEX_UNIT_PX avoids scaling them
                // again. For example, 16sp at scaledDensity 2 gives 32.0, which truncates to 32
                // px.
                mTextSize = (int) typedArray.getDimension(attr, 16);
                mTvLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            } else if (attr == R.styleable.SettingItemView_siv_textColor) {
                mTextColor = typedArray.getColor(attr, 0xFFCCCCCC);
                mTvLeftText.setTextColor(mTextColor);
            } else if (attr == R.styleable.SettingItemView_siv_rightStyle) {
                // Stored only; switchRightStyle and clickOn read it later.
                mRightStyle = typedArray.getInt(attr, 0x00);
            } else if (attr == R.styleable.SettingItemView_siv_isShowUnderLine) {
                boolean isShow = typedArray.getBoolean(attr, true);
                // A true value leaves the underline's layout visibility unchanged; only false
                // hides it.
                if (!isShow) {
                    mUnderLine.setVisibility(GONE);
                }
            } else if (attr == R.styleable.SettingItemView_siv_underLineMargin) {
                // getDimension already returns pixels, so the value is rounded and used directly
                // as the left and right margin.
                mUnderLineMargin = typedArray.getDimension(attr, 16);
                RelativeLayout.LayoutParams lp = (LayoutParams) mUnderLine.getLayoutParams();
                lp.leftMargin = (int) (mUnderLineMargin + 0.5f);
                lp.rightMargin = (int) (mUnderLineMargin + 0.5f);
                mUnderLine.setLayoutParams(lp);
            } else if (attr == R.styleable.SettingItemView_siv_isShowRightText) {
                boolean isShow = typedArray.getBoolean(attr, false);
                // A false value leaves the right text's layout visibility unchanged; only true
                // shows it.
                if (isShow) {
                    mTvRightText.setVisibility(VISIBLE);
                }
            } else if (attr == R.styleable.SettingItemView_siv_rightText) {
                mTvRightText.setText(typedArray.getString(attr));
            } else if (attr == R.styleable.SettingItemView_siv_rightTextSize) {
                mRightTextSize = (int) typedArray.getDimension(attr, 20);
                mTvRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
            } else if (attr == R.styleable.SettingItemView_siv_rightTextColor) {
                mRightTextColor = typedArray.getColor(attr, 0xFF888888);
                mTvRightText.setTextColor(mRightTextColor);
            } else if (attr == R.styleable.SettingItemView_siv_rightIcon) {
                mRightIcon = typedArray.getDrawable(attr);
                // A null drawable clears the image view.
                mIvRightIcon.setImageDrawable(mRightIcon);
            } else if (attr == R.styleable.SettingItemView_siv_rightTextHint) {
                mTvRightText.setHint(typedArray.getString(attr));
            }
        }
        // The TypedArray is returned to the pool, so it must not be read after this.
        typedArray.recycle();
    }

    private void switchRightStyle(int rightStyle) {
        // A code outside 0x00 to 0x03 leaves every visibility as the layout defines it.
        switch (rightStyle) {
            case 0x00://右侧显示图标
                mIvRightIcon.setVisibility(VISIBLE);
                mRightIcon_check.setVisibility(GONE);
                mRightIcon_switch.setVisibility(GONE);
                break;
            case 0x01://文字和图标都不显示
                mIvRightIcon.setVisibility(GONE);
                mRightIcon_check.setVisibility(GONE);
                mRightIcon_switch.setVisibility(GONE);
                mRightLayout.setVisibility(INVISIBLE);
                break;
            case 0x02://右侧显示check图标
                mIvRightIcon.setVisibility(GONE);
                mRightIcon_check.setVisibility(VISIBLE);
                mRightIcon_switch.setVisibility(GONE);
                break;
            case 0x03://右侧显示开关
                mIvRightIcon.setVisibility(GONE);
                mRightIcon_check.setVisibility(GONE);
                mRightIcon_switch.setVisibility(VISIBLE);
                break;
        }
    }

    private void initView(Context context) {
        mView = View.inflate(context, R.layout.util_lib_layout_setting_item, this);
        mRootLayout = (RelativeLayout) mView.findViewById(R.id.rootLayout);
        mUnderLine = mView.findViewById(R.id.underline);
        mTvLeftText = (TextView) mView.findViewById(R.id.tv_lefttext);
        mTvRightText = (TextView) mView.findViewById(R.id.tv_righttext);
        mIvLeftIcon = (ImageView) mView.findViewById(R.id.iv_lefticon);
        mIvLeftTextIcon = (ImageView) mView.findViewById(R.id.iv_lefticon_right);
        mIvRightIcon = (ImageView) mView.findViewById(R.id.iv_righticon);
        mRightLayout = (FrameLayout) mView.findViewById(R.id.rightlayout);
        mRightIcon_check = (AppCompatCheckBox) mView.findViewById(R.id.rightcheck);
        mRightIcon_switch = (SwitchCompat) mView.findViewById(R.id.rightswitch);
    }

    public void clickOn() {
        // Toggling the switch notifies OnSwitchChangeListener. After any toggle, the item listener
        // gets this row, not the clicked inner layout.
        switch (mRightStyle) {
            case 0x02:
                mRightIcon_check.setChecked(!mRightIcon_check.isChecked());
                break;
            case 0x03:
                mRightIcon_switch.setChecked(!mRightIcon_switch.isChecked());
                break;
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onSettingItemClick(this);
        }
    }

    public void setLeftText(String setText) {
        mTvLeftText.setText(setText);
    }

    public void setLeftIconClickListener(OnClickListener leftClickListener) {
        if (null != mIvLeftIcon) {
            mIvLeftIcon.setOnClickListener(leftClickListener);
        }
    }

    public void setLeftTextIconClickListener(OnClickListener leftTextIconClickListener) {
        if (null != mIvLeftTextIcon) {
            mIvLeftTextIcon.setOnClickListener(leftTextIconClickListener);
        }
    }

    public void setRightText(String setText) {
        mTvRightText.setText(setText);
    }

    public void setRightIconVisibility(int visibility) {
        if (null != mIvRightIcon) {
            mIvRightIcon.setVisibility(visibility);
        }
    }

    /**
     * Divides by scaledDensity and rounds half up. For example, 48 px at scaledDensity 3 gives
     * 16.5, which becomes 16.
     */
    @SuppressWarnings("unused")
    public int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by density and rounds half up. For example, 10 dp at density 1.5 gives 15.5,
        // which becomes 15.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
