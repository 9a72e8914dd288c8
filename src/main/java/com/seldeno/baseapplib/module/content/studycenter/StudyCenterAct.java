/*
 * Hosts PersonalContentAllListFrag for the category and title passed through newIntent. handleArgs
 * reads both extras. initViews puts the list fragment into fl_container, and the title falls back
 * to a fixed label when none was given.
 */
package com.seldeno.baseapplib.module.content.studycenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;

public class StudyCenterAct extends BaseTitleActivity {

    private String mTitle;
    private String mCategoryId;

    public static Intent newIntent(Context context, String title, String categoryId) {
        Intent intent = new Intent(context, StudyCenterAct.class);
        intent.putExtra("title", title);
        intent.putExtra("categoryId", categoryId);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mTitle = intent.getStringExtra("title");
        mCategoryId = intent.getStringExtra("categoryId");
    }

    @Override
    protected String getTitleText() {
        // The fixed label is used when the title extra is null or empty.
        return TextUtils.isEmpty(mTitle)?"我的学习号":mTitle;
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_frag_container;
    }

    @Override
    protected void initViews() {
        // replace keeps a single list fragment in the container. commitAllowingStateLoss lets the
        // commit go through even after the state has been saved, and the position argument is
        // always 0.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,PersonalContentAllListFrag.newInstance(0, mCategoryId)).commitAllowingStateLoss();
    }


}
