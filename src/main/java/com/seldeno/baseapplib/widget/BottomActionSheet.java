/*
 * Builds the whole sheet in code as a vertical LinearLayout: an optional tip block, one row per
 * menu item with 1-pixel dividers between rows, then a cancel row set apart by a gap. Builder
 * collects the tip texts and items in order, and its show constructs the dialog, which builds the
 * layout once in its constructor. The dialog's own show sets the bottomWindowAnim animation and
 * places the window at the bottom, full width, before handing off to Dialog.show.
 */
package com.seldeno.baseapplib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的菜单，比 commonlib 的 ActionSheet 多了：顶部的提示标题和提示文字、每项的文字颜色和
 * 标题下的小字说明、任意类型的 action（如 Integer 分钟数）。最后是一个“取消”。
 * 点击可用的菜单项先关闭菜单，再回调它的监听；不可用的菜单项显示为灰色，点击无反应。
 */
public class BottomActionSheet extends Dialog {

    /**
     * Fixed colours for the tip text, the cancel row and tip title, disabled items, subtitles,
     * dividers, and the grey backdrop behind the rows.
     */
    private static final int COLOR_TIP = Color.parseColor("#888888");
    private static final int COLOR_CANCEL = Color.parseColor("#333333");
    private static final int COLOR_DISABLE = Color.parseColor("#BBBBBB");
    private static final int COLOR_SUB_TITLE = Color.parseColor("#999999");
    private static final int COLOR_DIVIDER = Color.parseColor("#E5E5E5");
    private static final int COLOR_BACKGROUND = Color.parseColor("#F2F2F2");

    private BottomActionSheet(Context context, String tipTitle, String tipMessage, List<MenuItem> menuItems) {
        super(context);
        // FEATURE_NO_TITLE has to be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside closes the sheet as cancel does, without calling any item listener.
        setCanceledOnTouchOutside(true);
        // The content is built once here, so items added to the Builder after show do not change
        // this sheet.
        setContentView(createContentView(context, tipTitle, tipMessage, menuItems));
    }

    private View createContentView(Context context, String tipTitle, String tipMessage, List<MenuItem> menuItems) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Every row paints itself white, so this grey shows only in the gap above cancel.
        root.setBackgroundColor(COLOR_BACKGROUND);

        // 顶部提示：标题和说明都为空时不显示
        boolean hasTip = !TextUtils.isEmpty(tipTitle) || !TextUtils.isEmpty(tipMessage);
        if (hasTip) {
            LinearLayout tip = new LinearLayout(context);
            tip.setOrientation(LinearLayout.VERTICAL);
            tip.setGravity(Gravity.CENTER);
            tip.setBackgroundColor(Color.WHITE);
            // 14 dp around the tip text, e.g. 42 px at a density of 3.0.
            int padding = dp2px(context, 14);
            tip.setPadding(padding, padding, padding, padding);
            if (!TextUtils.isEmpty(tipTitle)) {
                TextView tvTitle = new TextView(context);
                tvTitle.setGravity(Gravity.CENTER);
                tvTitle.setTextSize(15);
                tvTitle.setTextColor(COLOR_CANCEL);
                tvTitle.setText(tipTitle);
                tip.addView(tvTitle);
            }
            if (!TextUtils.isEmpty(tipMessage)) {
                TextView tvMessage = new TextView(context);
                tvMessage.setGravity(Gravity.CENTER);
                tvMessage.setTextSize(12);
                tvMessage.setTextColor(COLOR_TIP);
                tvMessage.setText(tipMessage);
                tvMessage.setPadding(0, dp2px(context, 6), 0, 0);
                tip.addView(tvMessage);
            }
            root.addView(tip);
        }

        for (int i = 0; i < menuItems.size(); i++) {
            // A divider goes before every row except the first when there is no tip. With a tip
            // and two items the order is tip, divider, item, divider, item.
            if (i > 0 || hasTip) {
                addDivider(context, root);
            }
            final MenuItem item = menuItems.get(i);
            View itemView = createItemView(context, item);
            // Disabled rows get no click listener at all, so a tap neither dismisses the sheet nor
            // calls back.
            if (item.isEnable()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed before the listener runs, and it is dismissed
                        // even when the item has no listener.
                        dismiss();
                        if (item.mListener != null) {
                            item.mListener.onMenuSelected(item);
                        }
                    }
                });
            }
            root.addView(itemView);
        }

        // Cancel only dismisses; it calls no menu listener.
        TextView cancel = createTextView(context, "取消", 16, COLOR_CANCEL);
        cancel.setBackgroundColor(Color.WHITE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Cancel has a fixed 50 dp height, while item rows have only a 50 dp minimum and grow when
        // they show a subtitle.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 50));
        // The 8 dp top margin leaves a strip of the grey root background between the last item and
        // cancel.
        cancelParams.topMargin = dp2px(context, 8);
        root.addView(cancel, cancelParams);
        return root;
    }

    /**
     * 标题一行；有说明时标题下面再加一行小字。
     */
    private View createItemView(Context context, MenuItem item) {
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setBackgroundColor(Color.WHITE);
        itemView.setMinimumHeight(dp2px(context, 50));
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = dp2px(context, 8);
        itemView.setPadding(padding, padding, padding, padding);

        // A disabled item replaces its own colour with COLOR_DISABLE in both title and subtitle.
        itemView.addView(createTextView(context, item.getTitle(), 16,
                item.isEnable() ? item.getTextColor() : COLOR_DISABLE));
        // A null or empty subtitle adds no second line, so the row shows just the title within its
        // 50 dp minimum.
        if (!TextUtils.isEmpty(item.getSubTitle())) {
            itemView.addView(createTextView(context, item.getSubTitle(), 12,
                    item.isEnable() ? COLOR_SUB_TITLE : COLOR_DISABLE));
        }
        return itemView;
    }

    private TextView createTextView(Context context, String text, int textSizeSp, int textColor) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // setTextSize with a single argument is in sp.
        tv.setTextSize(textSizeSp);
        tv.setTextColor(textColor);
        tv.setText(text);
        return tv;
    }

    private void addDivider(Context context, LinearLayout root) {
        View divider = new View(context);
        divider.setBackgroundColor(COLOR_DIVIDER);
        // Height 1 is raw pixels, not dp, so the line stays one pixel thick on every density.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void show() {
        Window window = getWindow();
        // Window settings are applied just before Dialog.show. The transparent background replaces
        // the default window background, and the attributes pin the sheet to the bottom edge at
        // full width, with height wrapping its content.
        window.setWindowAnimations(R.style.bottomWindowAnim);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        super.show();
    }

    private static int dp2px(Context context, float dp) {
        // applyDimension multiplies by the display density and the cast truncates, e.g. 14 dp at
        // 2.75 gives 38.5 and then 38 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 菜单项被选中
     */
    public interface GPopupMenuListener {
        void onMenuSelected(MenuItem item);
    }

    /**
     * 菜单项：标题、标识它的 action（原样交回，getTag 与 getAction 取的是同一个值）、是否可用、
     * 文字颜色、标题下的说明和点击监听。
     */
    public static class MenuItem {
        private final String mTitle;
        private final Object mAction;
        private final boolean mEnable;
        private final int mTextColor;
        private final String mSubTitle;
        private final GPopupMenuListener mListener;

        /**
         * The constructor is package-private, so callers create items through
         * Builder.appendMenuItem.
         */
        MenuItem(String title, Object action, boolean enable, int textColor, String subTitle, GPopupMenuListener listener) {
            mTitle = title;
            mAction = action;
            mEnable = enable;
            mTextColor = textColor;
            mSubTitle = subTitle;
            mListener = listener;
        }

        public String getTitle() {
            return mTitle;
        }

        public Object getAction() {
            return mAction;
        }

        public Object getTag() {
            return mAction;
        }

        public String getSubTitle() {
            return mSubTitle;
        }

        /**
         * Package-private; only the sheet reads it when drawing the row.
         */
        int getTextColor() {
            return mTextColor;
        }

        boolean isEnable() {
            return mEnable;
        }
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Items keep the order of the appendMenuItem calls, which is the top-to-bottom order of
         * the rows.
         */
        private final List<MenuItem> mMenuItems = new ArrayList<>();
        private String mTipTitle;
        private String mTipMessage;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 菜单顶部的提示标题
         */
        public Builder setTipTitle(String tipTitle) {
            mTipTitle = tipTitle;
            return this;
        }

        /**
         * 提示标题下的说明文字
         */
        public Builder setTipMessage(String tipMessage) {
            mTipMessage = tipMessage;
            return this;
        }

        /**
         * @param title     菜单文字
         * @param action    菜单标识，选中后由 MenuItem.getAction() / getTag() 取回
         * @param enable    是否可点
         * @param textColor 菜单文字颜色（颜色值，不是资源 id）
         * @param subTitle  标题下的小字说明，为空不显示
         */
        public Builder appendMenuItem(String title, Object action, boolean enable, int textColor, String subTitle,
                                      GPopupMenuListener listener) {
            // Nothing is checked here. A null listener still lets an enabled row dismiss the
            // sheet, just without a callback.
            mMenuItems.add(new MenuItem(title, action, enable, textColor, subTitle, listener));
            return this;
        }

        /**
         * Each call builds and shows a new sheet from the current tip and items, so calling it
         * twice shows two sheets. The returned sheet lets the caller dismiss it later.
         */
        public BottomActionSheet show() {
            BottomActionSheet sheet = new BottomActionSheet(mContext, mTipTitle, mTipMessage, mMenuItems);
            sheet.show();
            return sheet;
        }
    }
}
