package com.seldeno.baseapplib.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.baseapplib.common.utils.CategorySpUtil;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.ILevel;

/**
 * 商品分类选择：把分类树转成 ILevel 后弹出三级联动的滚轮。分类树由构造时给出，
 * 没给时用本地缓存的商品分类。execute 的参数依次为上次选中的一、二、三级分类名。
 * 分类为空时回调 onAddressInitFailed；只有两级的分类，第三级回调 null。
 */
public class CategoryPickTask extends AsyncTask<String, Void, List<ILevel>> {

    private final Activity activity;
    private final ProductCategoryList categoryList;
    private ProgressDialog dialog;
    private Callback callback;
    private String selectedLevel1 = "", selectedLevel2 = "", selectedLevel3 = "";

    public CategoryPickTask(Activity activity) {
        this(activity, null);
    }

    public CategoryPickTask(Activity activity, ProductCategoryList categoryList) {
        this.activity = activity;
        this.categoryList = categoryList;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
    }

    @Override
    protected List<ILevel> doInBackground(String... params) {
        if (params != null) {
            if (params.length > 0 && params[0] != null) selectedLevel1 = params[0];
            if (params.length > 1 && params[1] != null) selectedLevel2 = params[1];
            if (params.length > 2 && params[2] != null) selectedLevel3 = params[2];
        }
        ProductCategoryList list = categoryList != null ? categoryList : CategorySpUtil.getInstance().getProductCategories();
        if (list == null) {
            return new ArrayList<>();
        }
        return toLevels(list.getCategoryList(), null);
    }

    @Override
    protected void onPostExecute(final List<ILevel> result) {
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
                return names(result.get(first).getChildListData());
            }

            @Override
            public List<String> thirdNames(int first, int second) {
                List<ILevel> level2 = result.get(first).getChildListData();
                return second < level2.size() ? names(level2.get(second).getChildListData()) : new ArrayList<String>();
            }
        });
        int i1 = Math.max(0, indexOf(result, selectedLevel1));
        List<ILevel> level2 = result.get(i1).getChildListData();
        int i2 = Math.max(0, indexOf(level2, selectedLevel2));
        int i3 = level2.isEmpty() ? 0 : Math.max(0, indexOf(level2.get(i2).getChildListData(), selectedLevel3));
        picker.setSelectedIndex(i1, i2, i3);
        picker.setOnLinkageListener(new LinkagePicker.OnLinkageListener() {
            @Override
            public void onPicked(int first, int second, int third) {
                if (callback == null) {
                    return;
                }
                ILevel level1 = result.get(first);
                ILevel level2 = level1.getChildListData().get(second);
                ILevel level3 = third < 0 ? null : level2.getChildListData().get(third);
                callback.onLevelSelect(level1, level2, level3);
            }
        });
        picker.show();
    }

    private static List<ILevel> toLevels(List<ProductCategory> categories, String parentUuid) {
        List<ILevel> levels = new ArrayList<>();
        if (categories == null) {
            return levels;
        }
        for (ProductCategory category : categories) {
            Level level = new Level(category.getUuid(), category.getName());
            level.setParentUuid(parentUuid);
            level.children = toLevels(category.getChildList(), category.getUuid());
            levels.add(level);
        }
        return levels;
    }

    private static List<String> names(List<ILevel> levels) {
        List<String> names = new ArrayList<>();
        for (ILevel level : levels) {
            names.add(level.getSelfName());
        }
        return names;
    }

    private static int indexOf(List<ILevel> levels, String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        for (int i = 0; i < levels.size(); i++) {
            if (name.equals(levels.get(i).getSelfName())) {
                return i;
            }
        }
        return -1;
    }

    /** 分类树上的一个节点 */
    private static class Level implements ILevel {
        private final String uuid;
        private final String name;
        private String parentUuid;
        private List<ILevel> children = new ArrayList<>();

        Level(String uuid, String name) {
            this.uuid = uuid;
            this.name = name;
        }

        @Override
        public String getParentUuid() {
            return parentUuid;
        }

        @Override
        public void setParentUuid(String parentUuid) {
            this.parentUuid = parentUuid;
        }

        @Override
        public String getSelfUuid() {
            return uuid;
        }

        @Override
        public String getSelfName() {
            return name;
        }

        @Override
        public List<ILevel> getChildListData() {
            return children;
        }
    }

    public interface Callback {
        void onAddressInitFailed();

        /** 只有两级的分类 level3 为 null */
        void onLevelSelect(ILevel level1, ILevel level2, ILevel level3);
    }
}
