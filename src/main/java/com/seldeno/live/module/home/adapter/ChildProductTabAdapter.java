/*
 * Supplies one ViewPager page per product category, with the category name as the tab title.
 * getItem picks a single-column content list when the column count is 1 and otherwise a two-column
 * stream product list, passing the category uuid along. addCategories can later swap in a new list
 * and notifies the pager.
 */
package com.seldeno.live.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.module.content.UserContentAllListFrag;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.live.module.home.subs.auditorium.StreamProduct2ColumnListFrag;

import java.util.ArrayList;
import java.util.List;

public class ChildProductTabAdapter extends FragmentPagerAdapter {
    private List<ProductCategory> mCategoryInfos;
    private boolean mShowCenterCategory = true;
    private int mColumnCount = 2;
    public ChildProductTabAdapter(FragmentManager fm, List<ProductCategory> categoryInfos, boolean showCenterCategory, int columnCount) {
        super(fm);
        // A null list becomes an empty one, so getCount reports zero pages.
        if(categoryInfos == null)
        mCategoryInfos = new ArrayList<>();
        else
        mCategoryInfos = categoryInfos;
        mColumnCount = columnCount;
        mShowCenterCategory = showCenterCategory;
    }

    public void addCategories(List<ProductCategory> categoryInfos){
        // Null or empty input is ignored and keeps the current list; a non-empty list replaces the
        // whole old list rather than appending to it.
        if(!CommonOtherUtils.isEmpty(categoryInfos)){
            mCategoryInfos = categoryInfos;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return CommonOtherUtils.isEmpty(mCategoryInfos) ? 0 : mCategoryInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategoryInfos.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        String categoryName = mCategoryInfos.get(position).getName();
        // Example: with columnCount 1, position 3 gets UserContentAllListFrag for the fourth
        // category's uuid; with 2 or any other value it gets StreamProduct2ColumnListFrag with the
        // name, the uuid, mShowCenterCategory and false.
        return mColumnCount == 1 ?  UserContentAllListFrag.newInstance(position, mCategoryInfos.get(position).getUuid()) : StreamProduct2ColumnListFrag.newInstance(position, categoryName, mCategoryInfos.get(position).getUuid(), mShowCenterCategory, false);
    }
}
