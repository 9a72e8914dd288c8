/*
 * Shows the full hot stream list. A title bar's back icon finishes the activity, and the content
 * frame receives a SubHotLiveFrag created with newInstance(2, 2, "").
 */
package com.seldeno.live.module.home.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.live.R;

public class StreamListAct extends BaseActivity{

    private TitleBar mTitleBar;
    private FrameLayout mFlContent;

    /**
     * The intent carries no extras; the list fragment's arguments are fixed in initViewsAndEvents.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, StreamListAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_hot_stream_list;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);

        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("热播列表");
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_common_title_bg));


        // commitAllowingStateLoss lets the transaction commit even after state has been saved; the
        // trade-off is that it may be lost on restore.
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction()
                .replace(R.id.fl_content, SubHotLiveFrag.newInstance(2, 2, ""))
                .commitAllowingStateLoss();
    }
}
