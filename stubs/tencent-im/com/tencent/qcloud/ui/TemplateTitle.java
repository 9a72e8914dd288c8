// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左边返回（图标加文字，点击关闭当前界面），中间标题，右边“更多”图标或文字。
 * 布局里可用 app:titleText、app:canBack、app:backText、app:moreImg、app:moreText
 */
public class TemplateTitle extends RelativeLayout {

    private final LinearLayout back;
    private final ImageView backImg;
    private final TextView backText;
    private final TextView title;
    private final ImageView moreImg;
    private final TextView moreText;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(12);
        setMinimumHeight(dp(48));

        back = new LinearLayout(context);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setPadding(pad, 0, pad, 0);
        backImg = new ImageView(context);
        backText = new TextView(context);
        backText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        back.addView(backImg);
        back.addView(backText);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(back, lp);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(title, lp);

        moreImg = new ImageView(context);
        moreImg.setPadding(pad, 0, pad, 0);
        moreImg.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(moreImg, lp);

        moreText = new TextView(context);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        moreText.setGravity(Gravity.CENTER_VERTICAL);
        moreText.setPadding(pad, 0, pad, 0);
        moreText.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(moreText, lp);

        boolean canBack = false;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("titleText".equals(name)) {
                    title.setText(text(attrs, i));
                } else if ("canBack".equals(name)) {
                    canBack = attrs.getAttributeBooleanValue(i, false);
                } else if ("backText".equals(name)) {
                    backText.setText(text(attrs, i));
                } else if ("moreImg".equals(name)) {
                    setMoreImg(attrs.getAttributeResourceValue(i, 0));
                } else if ("moreText".equals(name)) {
                    setMoreTextContext(text(attrs, i));
                }
            }
        }
        back.setVisibility(canBack ? VISIBLE : GONE);
    }

    private String text(AttributeSet attrs, int i) {
        int res = attrs.getAttributeResourceValue(i, 0);
        return res != 0 ? getResources().getString(res) : attrs.getAttributeValue(i);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    /** 设置返回图标，并显示返回 */
    public void setBackImg(int resId) {
        backImg.setImageResource(resId);
        back.setVisibility(VISIBLE);
    }

    public void setMoreImg(int resId) {
        if (resId == 0) return;
        moreImg.setImageResource(resId);
        moreImg.setVisibility(VISIBLE);
        moreText.setVisibility(GONE);
    }

    public void setMoreImgVisible(int visibility) {
        moreImg.setVisibility(visibility);
    }

    public void setMoreImgAction(OnClickListener listener) {
        moreImg.setOnClickListener(listener);
    }

    public void setMoreTextContext(String text) {
        moreText.setText(text);
        moreText.setVisibility(VISIBLE);
        moreImg.setVisibility(GONE);
    }

    /** 右侧文字的点击；还没有文字时显示“确定” */
    public void setMoreTextAction(OnClickListener listener) {
        if (moreText.getText().length() == 0) {
            setMoreTextContext("确定");
        }
        moreText.setOnClickListener(listener);
    }
}
