/*
 * Extends the library WheelPicker with three WheelViews fed by a Provider. The setters only store
 * values, which makeCenterView and show read later, so they matter only if called before the
 * picker builds its view. Scrolling a column reloads the columns to its right and resets them to
 * index 0. onSubmit reports the current indexes to the listener.
 */
package com.seldeno.baseapplib.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.List;

import cn.addapp.pickers.picker.WheelPicker;
import cn.addapp.pickers.widget.WheelView;

/**
 * 三级联动的滚轮选择器（省市县、三级分类共用）：第一列的选中项决定第二列的内容，
 * 第二列决定第三列。第三列可以为空（两级的数据），这时回调里第三个序号为 -1。
 */
class LinkagePicker extends WheelPicker {

    /** 按上级的选中序号给出各列的名字 */
    interface Provider {
        List<String> firstNames();

        List<String> secondNames(int first);

        List<String> thirdNames(int first, int second);
    }

    interface OnLinkageListener {
        void onPicked(int first, int second, int third);
    }

    private final Provider provider;
    private OnLinkageListener listener;
    private boolean hideFirst;
    private boolean hideThird;
    /**
     * -1 leaves the dialog where WheelPicker places it.
     */
    private int gravity = -1;
    private int selectedFirst, selectedSecond, selectedThird;
    private WheelView firstView, secondView, thirdView;
    private View centerView;

    LinkagePicker(Activity activity, Provider provider) {
        super(activity);
        this.provider = provider;
        // Looping is off, so the first and last entries are the ends of each wheel.
        setCanLoop(false);
        setWeightEnable(true);
    }

    void setHideFirst(boolean hideFirst) {
        this.hideFirst = hideFirst;
    }

    void setHideThird(boolean hideThird) {
        this.hideThird = hideThird;
    }

    /** 对话框在屏幕上的位置，默认在底部 */
    void setGravity(int gravity) {
        this.gravity = gravity;
    }

    void setSelectedIndex(int first, int second, int third) {
        selectedFirst = first;
        selectedSecond = second;
        selectedThird = third;
    }

    void setOnLinkageListener(OnLinkageListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Gravity is applied after super.show by updating the window params of the root view. That
        // root is reached through centerView, which makeCenterView stored.
        super.show();
        if (gravity != -1) {
            View decor = centerView.getRootView();
            ViewGroup.LayoutParams lp = decor.getLayoutParams();
            // If the root's params are not window params, gravity is left unchanged.
            if (lp instanceof WindowManager.LayoutParams) {
                ((WindowManager.LayoutParams) lp).gravity = gravity;
                activity.getWindowManager().updateViewLayout(decor, lp);
            }
        }
    }

    @Override
    protected void makeCenterView(LinearLayout center) {
        centerView = center;
        firstView = createWheelView();
        secondView = createWheelView();
        thirdView = createWheelView();
        // Columns are filled left to right because secondNames and thirdNames take the indexes
        // already set in the columns before them.
        firstView.setItems(provider.firstNames());
        firstView.setSelectedIndex(selectedFirst);
        secondView.setItems(provider.secondNames(firstView.getSelectedIndex()));
        secondView.setSelectedIndex(selectedSecond);
        thirdView.setItems(provider.thirdNames(firstView.getSelectedIndex(), secondView.getSelectedIndex()));
        thirdView.setSelectedIndex(selectedThird);
        // Hidden columns are still created and filled, just not added. Their indexes still drive
        // later columns, e.g. with hideFirst the second column shows the children of entry
        // selectedFirst.
        if (!hideFirst) {
            addWheel(center, firstView);
        }
        addWheel(center, secondView);
        if (!hideThird) {
            addWheel(center, thirdView);
        }
        firstView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                // A new first choice resets both later columns to 0, so thirdNames is asked for
                // (index, 0) and not the old second index.
                secondView.setItems(provider.secondNames(index));
                secondView.setSelectedIndex(0);
                thirdView.setItems(provider.thirdNames(index, 0));
                thirdView.setSelectedIndex(0);
            }
        });
        secondView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onSelected(int index) {
                thirdView.setItems(provider.thirdNames(firstView.getSelectedIndex(), index));
                thirdView.setSelectedIndex(0);
            }
        });
    }

    @Override
    protected void onSubmit() {
        // Nothing is reported when the first or second column is empty, since their indexes would
        // point at no entry.
        if (listener == null || firstView.getItems().isEmpty() || secondView.getItems().isEmpty()) {
            return;
        }
        // hideThird gives -1 even when the third column has data.
        int third = hideThird || thirdView.getItems().isEmpty() ? -1 : thirdView.getSelectedIndex();
        listener.onPicked(firstView.getSelectedIndex(), secondView.getSelectedIndex(), third);
    }
}
