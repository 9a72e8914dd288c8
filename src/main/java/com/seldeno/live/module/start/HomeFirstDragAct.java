/*
 * Sets up the ad pager and its click handling, attaches the search home page, and then, unless
 * told not to, fetches the first-page data and fills the pager from its float ads. The search page
 * is attached in every case, and only the ad request depends on the extra.
 */
package com.seldeno.live.module.start;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.HomeFirst;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.module.content.adapter.BannerCartoonViewAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.rollvp.RollPagerView;
import com.seldeno.live.R;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.home.template.TopSearchExpandFrag;

/**
 * 首页第一屏：上方是首页广告轮播(首页数据里的 homeFloatADs)，下方是带搜索框的直播首页
 * TopSearchExpandFrag。extra "showAdBanner" 为 false 时不显示广告(从首页左上角图标回来时)
 */
public class HomeFirstDragAct extends BaseActivity {

    private RollPagerView mAdRollPager;
    private BannerCartoonViewAdapter mAdAdapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, HomeFirstDragAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.act_home_first_drag;
    }

    @Override
    protected String[] getShouldCancelledTags() {
        // Matches the tag that getAdBanner sends its request with.
        return new String[]{"home_first"};
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mAdRollPager = (RollPagerView) findViewById(R.id.roll_vp_ad);
        mAdAdapter = new BannerCartoonViewAdapter(mAdRollPager);
        mAdRollPager.setAdapter(mAdAdapter);
        // Each tapped banner is handed to BannerJumpHelper with this activity as the context.
        mAdAdapter.setLoopViewClickListener(new BannerCartoonViewAdapter.OnLoopViewClickListener<BannerList.Banner>() {
            @Override
            public void onClick(BannerList.Banner banner) {
                BannerJumpHelper.jump(HomeFirstDragAct.this, banner);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, TopSearchExpandFrag.newInstance()).commit();
        // A missing extra counts as true, so ads are requested unless a caller passes false.
        if (getIntent().getBooleanExtra("showAdBanner", true)) {
            getAdBanner();
        }
    }

    private void getAdBanner() {
        Api.getFirstPageData("home_first", new BaseCallback<HomeFirst>() {
            @Override
            public void onSuccess(HomeFirst homeFirst) {
                // 没有广告时轮播保持隐藏
                if (homeFirst != null && !CommonOtherUtils.isEmpty(homeFirst.getHomeFloatADs())) {
                    // addAll adds to what the adapter already holds, and the pager is made visible
                    // only when at least one ad arrived.
                    mAdAdapter.addAll(homeFirst.getHomeFloatADs());
                    mAdRollPager.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
}
