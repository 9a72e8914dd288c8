/*
 * List of category entries plus factory methods that build fixed lists: test entries from
 * TestCons.CATEGORIES, two item types, three game tabs, and one home entry named after the app.
 * CategoryInfo is a non-static inner class, so each entry needs an enclosing CategoryList, and the
 * factories supply it as this. Each factory builds a new list on every call.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;
import com.seldeno.baseapplib.common.cons.TestCons;
import com.seldeno.commonlib.util.AppInfoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:分类
 */
public class CategoryList extends BaseBeanList< CategoryList.CategoryInfo > {
    /**
     * Ids are the array positions as strings, so three names get ids 0, 1 and 2, and an empty
     * array gives an empty list.
     */
    public List<CategoryInfo> createTest(){
        List<CategoryInfo> testList = new ArrayList<>();
        for(int i = 0; i < TestCons.CATEGORIES.length; i++){
            testList.add(new CategoryInfo(String.valueOf(i), TestCons.CATEGORIES[i]));
        }
        return testList;
    }

    /**
     * Returns the entries in the order NORMAL, then VIRTUAL; the ids are the codes and the names
     * are for display.
     */
    public ArrayList<CategoryInfo> createCateTypeList(){
        ArrayList<CategoryInfo> list = new ArrayList<>();
        list.add(new CategoryInfo("NORMAL", "实体类"));
        list.add(new CategoryInfo("VIRTUAL", "虚拟类"));
        return list;
    }


    /**
     * All three tabs share an empty id, so callers cannot tell them apart by id and must go by
     * position or by name.
     */
    public ArrayList<CategoryInfo> createGameCategory() {
        ArrayList<CategoryInfo> list = new ArrayList<>();
        list.add(new CategoryInfo("", "关注"));
        list.add(new CategoryInfo("", "热门"));
        list.add(new CategoryInfo("", "附近"));
        return list;
    }

    /**
     * One entry with an empty id, named with the application name read when the method is called.
     */
    public ArrayList<CategoryInfo> createHomeDefaultCategory() {
        ArrayList<CategoryInfo> list = new ArrayList<>();
        list.add(new CategoryInfo("", AppInfoUtil.getApplicationName()));
        return list;
    }

    /**
     * Being non-static, each instance keeps a hidden reference to its CategoryList, and Java
     * serialization must write that object too.
     */
    public class CategoryInfo implements Serializable{
        private String categoryId;
        private String name;
        /**
         * The constructor does not set imageUrl, so it stays null until setImageUrl is called.
         */
        private String imageUrl;

        public CategoryInfo(String categoryId,String name) {
            this.categoryId = categoryId;
            this.name = name;
        }

        /**
         * A null name comes back as an empty string, so display code needs no null check; the
         * other getters return their values as stored.
         */
        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
