/*
 * Entry screen where the user picks a gender over a looping background banner. Male opens
 * `DadaLoginAct` with gender 0 directly, and female first opens `DadaFemaleTipAct`, which
 * continues to `DadaLoginAct` with gender 1. Both are started for a result, and this screen
 * finishes once either returns OK.
 */
package com.seldeno.baseapplib.module.usercenter.login.dada;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.module.content.adapter.BannerLoopViewAdapter;
import com.seldeno.commonlib.base.BaseAct;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.commonlib.widget.rollvp.hintview.ColorPointHintView;
import com.seldeno.commonlib.widget.rollvp.transform.FadePageTransformer;

import java.util.ArrayList;
import java.util.List;

public class DadaGenderChooseAct extends BaseAct {

    /**
     * Reads the target package and activity names, which are only forwarded to the next screens.
     */
    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        mPkgName = intent.getStringExtra("packageName");
        mActName = intent.getStringExtra("activityName");
    }

    public static Intent newIntent(Context context, String pkgName, String actName) {
        Intent intent = new Intent(context, DadaGenderChooseAct.class);
        intent.putExtra("packageName", pkgName);
        intent.putExtra("activityName", actName);
        return intent;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        // The mask contains both flags, so this sets `FLAG_FULLSCREEN` and clears
        // `FLAG_FORCE_NOT_FULLSCREEN` in one call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //布局延伸到屏幕边界
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        super.beforeCreate(savedInstanceState);
    }

    /**
     * Both gender paths share one request code, so `onActivityResult` treats them the same way.
     */
    private static final int REQUEST_SHOULD_FINISH = 1;
    private RollPagerView mRollPagerView;
    private BannerLoopViewAdapter mPagerAdapter;
    private View mTvGenderMale;
    private View mTvGenderFemale;
    private String mPkgName;
    private String mActName;

    @Override
    protected int getLayoutResID() {
        return R.layout.act_dada_gender_choose;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();

        mTvGenderMale = findViewById(R.id.tv_gender_male);
        mTvGenderFemale = findViewById(R.id.tv_gender_female);
        mRollPagerView = (RollPagerView) findViewById(R.id.iv_bg_bottom);

        initBottomBanner();

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_gender_male) {
                    jump2next(true);
                } else if (v.getId() == R.id.tv_gender_female) {
                    jump2next(false);
                }
            }
        };
        // One listener serves both gender views and branches on view id.
        setOnViewClickListener(listener, mTvGenderFemale, mTvGenderMale);
    }

    /**
     * Only the female path goes through the tip screen; the male path passes gender 0 straight to
     * login.
     */
    private void jump2next(boolean isMale) {
        if (isMale) {
            startActivityForResult(DadaLoginAct.newIntent(this, mPkgName, mActName, 0), REQUEST_SHOULD_FINISH);
        } else {
            startActivityForResult(DadaFemaleTipAct.newIntent(this, mPkgName, mActName), REQUEST_SHOULD_FINISH);
        }
    }

    private void initBottomBanner() {
        // Pages change every 3000 ms with a 2000 ms fade.
        mRollPagerView.setPlayDelay(3 * 1000);
        mRollPagerView.setHintGravity(2);
        mRollPagerView.setAnimationDurtion(2000);
        mRollPagerView.setTransformer(new FadePageTransformer());
        // Both indicator colours are transparent, so the page dots are invisible.
        mRollPagerView.setHintView(new ColorPointHintView(this,
                getResources().getColor(R.color.transparent),
                getResources().getColor(R.color.transparent)));
        mPagerAdapter = new BannerLoopViewAdapter(mRollPagerView);
        mRollPagerView.setAdapter(mPagerAdapter);

        addDefaultBanner();
    }

    private void addDefaultBanner() {
        BannerList.Banner boyBanner = BannerList.createBanner("drawable://" + R.drawable.dada_pic_boy_bottom);
        BannerList.Banner girlBanner = BannerList.createBanner("drawable://" + R.drawable.dada_pic_girl_bottom);
        List<BannerList.Banner> bannerList = new ArrayList<>();
        bannerList.add(boyBanner);
        bannerList.add(girlBanner);
        mPagerAdapter.addAll(bannerList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen closes only on `RESULT_OK`. The extra defaults to true, so an OK result
        // without `should_finish` also closes it, while a cancelled child leaves the user here to
        // choose again.
        if (requestCode == REQUEST_SHOULD_FINISH && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("should_finish", true)) {
                finish();
            }
        }
    }
}
