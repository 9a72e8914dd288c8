/*
 * Base for dialog pickers that slide up from the bottom of the screen. show() builds the whole
 * view each time: a top bar of cancel, title and submit, a one-pixel divider, and a centre row
 * that the subclass fills in makeCenterView. Style settings are read while building, so they only
 * affect dialogs shown after they are set. Cancel just dismisses; submit dismisses and then calls
 * onSubmit, which reads the wheels the subclass still holds.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.addapp.pickers.widget.WheelView;

/**
 * 底部弹出的滚轮选择框：顶部一行“取消 / 标题 / 确定”，下面是一列或几列滚轮。
 * 子类放入滚轮，并在点确定时回调选中的值。
 */
public abstract class WheelPicker {

    protected final Activity activity;
    /**
     * Null until the first show(); each show() replaces it with a new dialog.
     */
    private Dialog dialog;

    private String cancelText = "取消";
    private String submitText = "确定";
    private String titleText = "";
    /**
     * Top bar height is in dp and wheel text size is in sp; both are converted when the views are
     * built.
     */
    private int topHeight = 40;
    private int textSize = 16;
    /**
     * canLoop and weightEnable are protected and readable in subclasses; lineVisible,
     * shadowVisible and wheelModeEnable reach the wheels only through createWheelView.
     */
    protected boolean canLoop = true;
    private boolean lineVisible = true;
    private boolean shadowVisible = true;
    private boolean wheelModeEnable = true;
    protected boolean weightEnable = false;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /** 顶部一行的高度，单位 dp */
    public void setTopHeight(int topHeight) {
        this.topHeight = topHeight;
    }

    /** 滚轮文字大小，单位 sp */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** 滚到头后是否从另一头接着滚 */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    /** true 时滚轮画成弧面，false 时是平铺的列表 */
    public void setWheelModeEnable(boolean wheelModeEnable) {
        this.wheelModeEnable = wheelModeEnable;
    }

    /** true 时几列滚轮平分宽度 */
    public void setWeightEnable(boolean weightEnable) {
        this.weightEnable = weightEnable;
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = makeTopText(cancelText, 0xFF0288CE);
        TextView title = makeTopText(titleText, 0xFF333333);
        title.setGravity(Gravity.CENTER);
        TextView submit = makeTopText(submitText, 0xFF0288CE);
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 gives the title all the space left over by the two buttons.
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        top.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(topHeight)));

        View line = new View(activity);
        line.setBackgroundColor(0xFFDDDDDD);
        // A height of 1 is in pixels, not dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout center = new LinearLayout(activity);
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setGravity(Gravity.CENTER);
        // 10dp of padding on all four sides of the wheel row.
        int padding = dp(10);
        center.setPadding(padding, padding, padding, padding);
        // The subclass adds its wheels before the row joins the root and before the dialog exists.
        makeCenterView(center);
        root.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, bottom gravity and full width make the white root
            // sit along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; onSubmit still works because the subclass keeps
                // references to its wheel views.
                dismiss();
                onSubmit();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before the first show().
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** 把滚轮加进中间一行 */
    protected abstract void makeCenterView(LinearLayout center);

    /** 点了确定 */
    protected abstract void onSubmit();

    /** 按当前设置新建一个滚轮 */
    protected WheelView createWheelView() {
        WheelView wheelView = new WheelView(activity);
        // textSize in sp is converted to pixels for the wheel.
        wheelView.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                activity.getResources().getDisplayMetrics()));
        wheelView.setCanLoop(canLoop);
        wheelView.setLineVisible(lineVisible);
        wheelView.setShadowVisible(shadowVisible);
        wheelView.setCurved(wheelModeEnable);
        return wheelView;
    }

    /** 按 weightEnable 把滚轮加进一行 */
    protected void addWheel(LinearLayout center, View wheel) {
        if (weightEnable) {
            // Width 0 with weight 1 shares the row equally among all weighted wheels; otherwise
            // each wheel takes its content width.
            center.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else {
            center.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** 滚轮后面的单位文字，如“年” */
    protected void addLabel(LinearLayout center, String label) {
        TextView textView = new TextView(activity);
        textView.setText(label);
        textView.setTextColor(0xFF0288CE);
        // Labels use the same sp size as the wheel text, unlike the top bar, which is fixed at
        // 16sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        center.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected int dp(float value) {
        // The cast truncates; e.g. 10dp at density 2.75 is 27.5 pixels, which gives 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private TextView makeTopText(String text, int color) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(color);
        // Top bar text is always 16sp, independent of setTextSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setGravity(Gravity.CENTER);
        int padding = dp(15);
        // 15dp of horizontal padding on both sides; vertical centring comes from the gravity.
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }
}
