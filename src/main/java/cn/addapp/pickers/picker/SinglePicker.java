/*
 * Single-column picker over a list of any items. The wheel shows each item's String.valueOf text
 * in list order. On submit, the wheel's index is used to fetch the original item back, so the text
 * list and the item list must keep the same order and size.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.widget.WheelView;

/**
 * 单项选择器：一列滚轮，条目显示其 toString()。
 */
public class SinglePicker<T> extends WheelPicker {

    private final List<T> items;
    private int selectedIndex;
    private int itemWidth;
    private OnItemPickListener<T> onItemPickListener;
    private WheelView wheelView;

    public SinglePicker(Activity activity, T[] items) {
        // Arrays.asList gives a fixed-size list backed by the array.
        this(activity, Arrays.asList(items));
    }

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        // Read only in makeCenterView, so set it before show().
        selectedIndex = index;
    }

    /** 滚轮宽度，单位 dp */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        onItemPickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout center) {
        List<String> texts = new ArrayList<>();
        for (T item : items) {
            texts.add(String.valueOf(item));
        }
        wheelView = createWheelView();
        wheelView.setItems(texts);
        wheelView.setSelectedIndex(selectedIndex);
        // A positive width is converted from dp; zero or less makes the wheel fill the row.
        if (itemWidth > 0) {
            center.addView(wheelView, new LinearLayout.LayoutParams(dp(itemWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            center.addView(wheelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onSubmit() {
        // Skipped for an empty list, where no item exists at any index.
        if (onItemPickListener != null && !items.isEmpty()) {
            int index = wheelView.getSelectedIndex();
            onItemPickListener.onItemPicked(index, items.get(index));
        }
    }
}
