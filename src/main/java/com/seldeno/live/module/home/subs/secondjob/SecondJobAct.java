/*
 * Hosts the second-job product list. newIntent packs the category id, name, category-grid flag and
 * column count, and handleArgs reads them back under the same keys. initViews then places a
 * SecondJob2ColumnListFrag built from these values into the container layout.
 */
package com.seldeno.live.module.home.subs.secondjob;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.live.R;

public class SecondJobAct extends BaseTitleActivity {
    private String mCategoryId;
    private String mCategoryName;
    private int mColumnCount = 2;
    private boolean mShowCenterCategory = true;

    public static Intent newIntent(Context context, String categoryName, String cateId, boolean showCenterCategory, int columnCount) {
        Intent intent = new Intent(context, SecondJobAct.class);
        intent.putExtra("categoryId", cateId);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("showCenterCategory", showCenterCategory);
        intent.putExtra("columnCount", columnCount);
        return intent;
    }

    @Override
    protected String getTitleText() {
        // Falls back to the fixed title "第二职业" when no category name was passed.
        return !TextUtils.isEmpty(mCategoryName) ? mCategoryName : "第二职业";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_frag_container;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mCategoryId = intent.getStringExtra("categoryId");
        mCategoryName = intent.getStringExtra("categoryName");
        // The defaults match the field initialisers, so a missing extra leaves the grid shown and
        // two columns.
        mShowCenterCategory = intent.getBooleanExtra("showCenterCategory", true);
        mColumnCount = intent.getIntExtra("columnCount", 2);
    }

    @Override
    protected void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, but then the transaction isn't kept in that saved state.
        fragmentManager.beginTransaction()
                .replace(R.id.fl_container, SecondJob2ColumnListFrag.newInstance(0, mCategoryName, mCategoryId, mShowCenterCategory))
                .commitAllowingStateLoss();
    }
}
