// Stands in for the Tencent IM demo UI layer (TIMChat demo module, com.tencent.qcloud.*), which is
// not served here. Small working version on top of the local com.tencent.imsdk stand-in.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 录音时浮在聊天界面中间的提示框：录音中闪烁的圆点和提示文字
 */
public class VoiceSendingView extends LinearLayout {

    private final TextView dot;
    private final TextView tip;

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(8 * density);
        setBackground(bg);

        dot = new TextView(context);
        dot.setText("●");
        dot.setTextColor(Color.RED);
        dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        addView(dot);
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tip.setGravity(Gravity.CENTER);
        addView(tip);
    }

    /** 开始录音 */
    public void showRecording() {
        tip.setText("手指上滑，取消发送");
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        dot.startAnimation(blink);
    }

    /** 录音结束 */
    public void release() {
        dot.clearAnimation();
        tip.setText("");
    }
}
