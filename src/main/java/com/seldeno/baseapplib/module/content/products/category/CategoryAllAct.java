/*
 * Hosts the category browser: newIntent stores a category id under the "categoryId" extra,
 * handleArgs reads it back, and initViewsAndEvents places a CategoryAllFrag for that id in the
 * container layout.
 */
package com.seldeno.baseapplib.module.content.products.category;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseActivity;

public class CategoryAllAct extends BaseActivity {

    private String mCategoryId;

    /**
     * The extra key must match the one read in handleArgs. Without the extra, the fragment gets a
     * null id.
     */
    public static Intent newIntent(Context context, String categoryId) {
        Intent intent = new Intent(context, CategoryAllAct.class);
        intent.putExtra("categoryId", categoryId);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mCategoryId = intent.getStringExtra("categoryId");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_act_frag_container;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, rather than throwing.
        fragmentManager.beginTransaction().replace(R.id.fl_container, CategoryAllFrag.newInstance(mCategoryId)).commitAllowingStateLoss();
    }
}
