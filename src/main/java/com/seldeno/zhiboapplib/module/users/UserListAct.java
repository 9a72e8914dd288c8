/*
 * Hosts a UserGridFrag inside a frame layout container. The type and keyword arrive as Intent
 * extras built by newIntent, or through a Bundle, and initViewsAndEvents hands them to
 * UserGridFrag.newInstance.
 */
package com.seldeno.zhiboapplib.module.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.zhiboapplib.R;

/**
 * 搜索，关注，粉丝列表
 */
public class UserListAct extends BaseActivity {

    public static Intent newIntent(Context context, int type, String keyWord) {
        Intent intent = new Intent(context, UserListAct.class);
        // The extra names "keyword" and "type" must match the keys read in both handleArgs
        // overloads.
        intent.putExtra("keyword", keyWord);
        intent.putExtra("type", type);
        return intent;
    }

    private String keyword;
    private int mFromType;

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        keyword = intent.getStringExtra("keyword");
        mFromType = intent.getIntExtra("type", 0);
    }

    @Override
    protected void handleArgs(Bundle b) {
        super.handleArgs(b);
        // A null Bundle leaves both fields unchanged.
        if (b != null) {
            mFromType = b.getInt("type", 0);
            keyword = b.getString("keyword", "");
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_framelayout;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_fragment_container, UserGridFrag.newInstance(mFromType, keyword));
        // commitAllowingStateLoss lets the replace run even after the activity has saved its
        // state, at the cost of that change being lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

}
