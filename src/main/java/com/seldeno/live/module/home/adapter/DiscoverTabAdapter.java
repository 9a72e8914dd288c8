/*
 * Builds the discovery tabs from a list of CategoryInfo that is fixed at construction, one page
 * per category titled by its name. Each page's fragment is chosen from the BaseAppCons build
 * flags, the page position and the stream type given to the constructor.
 */
package com.seldeno.live.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.live.module.gamestyle.SimpleGameHomeFrag;
import com.seldeno.live.module.home.main.HotStreamHomeFrag;
import com.seldeno.live.module.home.main.SubHotLiveFrag;
import com.seldeno.live.module.home.main.product.ListWithBannerCategoryFrag;
import com.seldeno.live.module.home.template.TurnplateStyleFrag;
import com.seldeno.live.module.nearby.subfrag.FollowFeedFrag;
import com.seldeno.live.module.nearby.subfrag.NearbyFeedFrag;

import java.util.List;

public class DiscoverTabAdapter extends FragmentPagerAdapter {
    private final int mStreamType;
    private final List<CategoryList.CategoryInfo> mCategoryInfos;

    public DiscoverTabAdapter(FragmentManager fm, int streamType, List<CategoryList.CategoryInfo> categoryInfos) {
        super(fm);
        mCategoryInfos = categoryInfos;
        mStreamType = streamType;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so getItem and getPageTitle are not asked for any
        // position.
        return CommonOtherUtils.isEmpty(mCategoryInfos) ? 0 : mCategoryInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategoryInfos.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // Flags are checked in the order IS_LVSHANG, IS_ZHONGPIN, IS_GAME, and the first true one
        // decides. IS_LVSHANG: position 0 is TurnplateStyleFrag, the others a banner category
        // list. IS_ZHONGPIN: every position is a banner category list. IS_GAME: 0 is the follow
        // feed, 2 the nearby feed, the rest SimpleGameHomeFrag by category id. Otherwise position
        // 0 with stream type 1 gets HotStreamHomeFrag, and every other page SubHotLiveFrag.
        return BaseAppCons.IS_LVSHANG ? (position == 0 ? TurnplateStyleFrag.newInstance() : ListWithBannerCategoryFrag.newInstance(position, mCategoryInfos.get(position).getName(), mCategoryInfos.get(position).getCategoryId(), true)) : BaseAppCons.IS_ZHONGPIN ? ListWithBannerCategoryFrag.newInstance(position, mCategoryInfos.get(position).getName(), mCategoryInfos.get(position).getCategoryId(), true) : BaseAppCons.IS_GAME ?  (position == 0 ?   FollowFeedFrag.newInstance() : (position == 2 ? NearbyFeedFrag.newInstance() : SimpleGameHomeFrag.newInstance(position, mCategoryInfos.get(position).getCategoryId() ))) : (position == 0 && 1 == mStreamType?  HotStreamHomeFrag.newInstance(position, mStreamType, mCategoryInfos.get(position).getCategoryId()) : SubHotLiveFrag.newInstance(position, mStreamType, mCategoryInfos.get(position).getCategoryId()));
    }
}
