/*
 * Shows one product category in a screen titled with the category name, hosting a single
 * two-column product list fragment. Callers build the launch intent with newIntent, and either
 * handleArgs overload fills the three fields that getTitleText and initViews read.
 */
package com.seldeno.live.module.home.main.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.live.R;
import com.seldeno.live.module.home.subs.auditorium.StreamProduct2ColumnListFrag;

public class ProductCategoryListAct extends BaseTitleActivity {

    private static final String CATE_NAME = "categoryName";
    private static final String CATE_ID = "categoryId";

    private String mCategoryName = "";
    private String mCategoryId = "";
    private boolean mShowGuide = false;

    public static Intent newIntent(Context context,String categoryName, String cateId,boolean showGuide) {
        Intent intent = new Intent(context, ProductCategoryListAct.class);
        intent.putExtra(CATE_NAME, categoryName);
        intent.putExtra(CATE_ID, cateId);
        // This key is written as a literal here and in both handleArgs overloads, so all three
        // must change together.
        intent.putExtra("showGuide", showGuide);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        // getStringExtra returns null when the extra is absent, overwriting the empty-string
        // default, so the title can be null.
        mCategoryName = intent.getStringExtra(CATE_NAME);
        mCategoryId = intent.getStringExtra(CATE_ID);
        mShowGuide = intent.getBooleanExtra("showGuide",false);
    }

    @Override
    protected void handleArgs(Bundle bunlde) {
        super.handleArgs(bunlde);
        // Uses the same keys as the intent extras, so a bundle of those extras yields the same
        // state.
        mCategoryName = bunlde.getString(CATE_NAME);
        mCategoryId = bunlde.getString(CATE_ID);
        mShowGuide = bunlde.getBoolean("showGuide",false);
    }

    @Override
    protected String getTitleText() {
        return mCategoryName;
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_frag_container;
    }

    @Override
    protected void initViews() {
        showDivider(false);

        FragmentManager manager = getSupportFragmentManager();
        // replace removes any fragment already in fl_container, and commitAllowingStateLoss lets
        // the commit proceed even after state is saved.
        manager.beginTransaction()
                .replace(R.id.fl_container, StreamProduct2ColumnListFrag.newInstance(0,mCategoryName, mCategoryId, true,mShowGuide))
                .commitAllowingStateLoss();
    }
}
