/*
 * Adapts a product category tree to the shared three-level linkage picker. load uses the tree
 * given to the constructor, or the locally cached categories if there is none, and toLevels copies
 * it recursively into private Level nodes. seconds and thirds read each node's children, and
 * onSelected passes the chosen nodes to the Callback.
 */
package com.seldeno.baseapplib.utils;

import android.app.Activity;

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
public class CategoryPickTask extends LinkagePickTask<ILevel, ILevel, ILevel, CategoryPickTask.Callback> {

    /**
     * When this is null, load reads the cached categories again on every run.
     */
    private final ProductCategoryList categoryList;

    public CategoryPickTask(Activity activity) {
        this(activity, null);
    }

    public CategoryPickTask(Activity activity, ProductCategoryList categoryList) {
        super(activity);
        this.categoryList = categoryList;
    }

    @Override
    List<ILevel> load() {
        ProductCategoryList list = categoryList != null ? categoryList : CategorySpUtil.getInstance().getProductCategories();
        // With no tree at all, load returns an empty list instead of null.
        if (list == null) {
            return new ArrayList<>();
        }
        return toLevels(list.getCategoryList(), null);
    }

    @Override
    List<ILevel> seconds(ILevel level1) {
        return level1.getChildListData();
    }

    @Override
    List<ILevel> thirds(ILevel level2) {
        return level2.getChildListData();
    }

    @Override
    String nameOf(Object level) {
        return ((ILevel) level).getSelfName();
    }

    @Override
    void onSelected(ILevel level1, ILevel level2, ILevel level3) {
        callback.onLevelSelect(level1, level2, level3);
    }

    /**
     * The recursion handles any depth, not just three levels. Each node gets its parent's uuid,
     * which is null for top-level nodes, and a null child list becomes an empty list, so
     * getChildListData never returns null.
     */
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

    /** 分类树上的一个节点 */
    private static class Level implements ILevel {
        private final String uuid;
        private final String name;
        private String parentUuid;
        /**
         * This starts empty and is then replaced by the result of toLevels, so a leaf category
         * ends up with an empty child list.
         */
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

    /**
     * The failure method here has the same name as the one in the address picker's callback.
     */
    public interface Callback extends InitCallback {
        void onAddressInitFailed();

        /** 只有两级的分类 level3 为 null */
        void onLevelSelect(ILevel level1, ILevel level2, ILevel level3);
    }
}
