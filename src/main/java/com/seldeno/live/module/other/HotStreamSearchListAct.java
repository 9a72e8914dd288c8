/*
 * Hosts HotStreamFrag in a plain frame container. newIntent packs the type and keyword as extras,
 * and handleArgs reads them back; type defaults to 0 and the keyword is null if absent. The
 * fragment is then created from those values.
 */
package com.seldeno.live.module.other;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.live.R;

/**
 * 热门直播搜索结果
 */
public class HotStreamSearchListAct extends BaseActivity {

    private String mKeyword;
    private int mType;

    public static Intent newIntent(Context context, int type, String keyword) {
        Intent intent = new Intent(context, HotStreamSearchListAct.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.zhibo_lib_act_framelayout;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mKeyword = intent.getStringExtra("keyword");
        mType = intent.getIntExtra("type", 0);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss lets the transaction go through without throwing even if the
        // activity's state has already been saved.
        fragmentManager.beginTransaction().replace(R.id.fl_fragment_container, HotStreamFrag.newInstance(mType, mKeyword)).commitAllowingStateLoss();
    }
}
