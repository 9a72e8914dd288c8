/*
 * Runs a three-level picker in two phases. doInBackground records the preselected names and calls
 * load off the main thread. onPostExecute then runs on the main thread and builds a LinkagePicker
 * whose Provider maps each wheel index back into the loaded list through seconds and thirds. The
 * picker's chosen indexes are turned back into items and passed to onSelected. The progress dialog
 * opened in onPreExecute is dismissed before anything else in onPostExecute.
 */
package com.seldeno.baseapplib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AddressPickTask、CategoryPickTask 共用：后台读出三级数据，再弹出三级联动的滚轮。
 * execute 的参数依次为上次选中的一、二、三级名字，滚轮先停在那里。
 * A、B、C 为三级的类型，子类给出数据、下一级和名字；K 为回调，数据为空时回调 onAddressInitFailed。
 */
abstract class LinkagePickTask<A, B, C, K extends LinkagePickTask.InitCallback> extends AsyncTask<String, Void, List<A>> {

    final Activity activity;
    private ProgressDialog dialog;
    /**
     * Preselected name for each level. A blank means no preselection, because indexOf returns -1
     * for it.
     */
    private final String[] selected = {"", "", ""};
    boolean hideFirst = false;
    boolean hideThird = false;
    /**
     * -1 leaves the picker's own placement untouched.
     */
    int gravity = -1;
    K callback;

    LinkagePickTask(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(K callback) {
        this.callback = callback;
    }

    /** 在后台读出第一级的列表，读不出来时为空 */
    abstract List<A> load();

    abstract List<B> seconds(A first);

    abstract List<C> thirds(B second);

    abstract String nameOf(Object item);

    /** 把选中的交给 callback（不为 null）；不显示或没有第三级时 third 为 null */
    abstract void onSelected(A first, B second, C third);

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
    }

    @Override
    protected List<A> doInBackground(String... params) {
        // Copies at most three names and skips nulls, so missing or short params keep the blank
        // defaults.
        for (int i = 0; params != null && i < params.length && i < selected.length; i++) {
            if (params[i] != null) selected[i] = params[i];
        }
        return load();
    }

    @Override
    protected void onPostExecute(final List<A> result) {
        dialog.dismiss();
        if (result.isEmpty()) {
            if (callback != null) {
                callback.onAddressInitFailed();
            }
            return;
        }
        LinkagePicker picker = new LinkagePicker(activity, new LinkagePicker.Provider() {
            @Override
            public List<String> firstNames() {
                return names(result);
            }

            @Override
            public List<String> secondNames(int first) {
                // seconds is called again on every request instead of being cached. Subclasses
                // therefore have to return the same order for the same item, or indexes from one
                // call would point at other entries.
                return names(seconds(result.get(first)));
            }

            @Override
            public List<String> thirdNames(int first, int second) {
                List<B> level2 = seconds(result.get(first));
                // A second index past the end, e.g. 0 when the level is empty, yields an empty
                // third list instead of an exception.
                return second < level2.size() ? names(thirds(level2.get(second))) : new ArrayList<String>();
            }
        });
        picker.setHideFirst(hideFirst);
        picker.setHideThird(hideThird);
        if (gravity != -1) {
            picker.setGravity(gravity);
        }
        // Unmatched names give -1, which is raised to 0. E.g. selected {"A", "X", ""}, with A at
        // index 2 and no X on level two, gives (2, 0, 0).
        int firstIndex = Math.max(0, indexOf(result, selected[0]));
        List<B> level2 = seconds(result.get(firstIndex));
        int secondIndex = Math.max(0, indexOf(level2, selected[1]));
        // When the second level is empty, level2.get would fail, so the third index falls back to
        // 0.
        int thirdIndex = level2.isEmpty() ? 0 : Math.max(0, indexOf(thirds(level2.get(secondIndex)), selected[2]));
        picker.setSelectedIndex(firstIndex, secondIndex, thirdIndex);
        picker.setOnLinkageListener(new LinkagePicker.OnLinkageListener() {
            @Override
            public void onPicked(int first, int second, int third) {
                if (callback == null) {
                    return;
                }
                A level1 = result.get(first);
                B level2 = seconds(level1).get(second);
                // A negative third index means the third column was hidden or empty, so null is
                // passed.
                onSelected(level1, level2, third < 0 ? null : thirds(level2).get(third));
            }
        });
        picker.show();
    }

    private List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(nameOf(item));
        }
        return names;
    }

    /**
     * Compares by nameOf and returns the first match; a null or empty name returns -1 without
     * scanning.
     */
    private int indexOf(List<?> items, String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(nameOf(items.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** 两个 Callback 共有的一条 */
    interface InitCallback {
        void onAddressInitFailed();
    }
}
