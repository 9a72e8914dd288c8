/*
 * Serves one product-list page per category, built from the category's uuid, with the category
 * name as the tab title. getItemPosition always returns POSITION_NONE, so notifyDataSetChanged
 * recreates the pages. getItemId hashes the uuid so each page is keyed by its category rather than
 * its position.
 */
package com.seldeno.live.module.cashier.order.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.live.module.cashier.order.fragment.ProductListFragment;

import java.util.List;

public class CateProductPageAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list is assigned directly, not copied, so changes to it show after the next
     * notifyDataSetChanged.
     */
    private final List<ProductCategory> mCategoryInfos;


    public CateProductPageAdapter(FragmentManager fm, List<ProductCategory> categories) {
        super(fm);
        mCategoryInfos = categories;
    }

    @Override
    public int getCount() {
        // A null or empty category list gives zero pages.
        return CommonOtherUtils.isEmpty(mCategoryInfos) ? 0 : mCategoryInfos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategoryInfos.get(position).getName();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((Fragment) object).getView();
    }

    @Override
    public Fragment getItem(int position) {
        return ProductListFragment.newInstance(mCategoryInfos.get(position).getUuid());
    }

    @Override
    public long getItemId(int position) {
        return String.valueOf(mCategoryInfos.get(position).getUuid()).hashCode();
    }
}
