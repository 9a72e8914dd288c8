/*
 * Shows the products of one category as swipeable pages, one per subcategory, led by an extra "全部"
 * page that carries the parent category's id. handleArgs reads the launch extras; initViews then
 * either builds the pager from the passed child list at once or fetches the subcategories first,
 * and initVP builds pages, tabs and the selected page in both cases. For category names containing
 * one of three keywords, an exam-status check may lead to showing a banner in an ad dialog.
 */
package com.seldeno.live.module.home.main.product.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seldeno.baseapplib.beans.BannerList;
import com.seldeno.baseapplib.beans.ExamResult;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.common.helpers.dialog.AdDialogHelper;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.SlideDialog;
import com.seldeno.commonlib.widget.tablayout.SlidingTabLayout;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;
import com.seldeno.live.R;
import com.seldeno.live.module.common.BannerJumpHelper;
import com.seldeno.live.module.home.adapter.ChildProductTabAdapter;
import com.seldeno.live.module.home.main.product.ProductCategoryListAct;

import java.util.ArrayList;
import java.util.List;

public class ChildProductStreamListAct extends BaseTitleActivity {
    private SlidingTabLayout mTopTab;
    private ViewPager mViewPager;
    private ChildProductTabAdapter mTabAdapter;
    private String mCategoryName = "";
    private String mCategoryId = "";
    private int mDefaultIndex = 0;

    private View mDivider;
    private List<ProductCategory> mChildCategoryList;

    private int mColumnCount = 2;

    /**
     * Packs the extras handleArgs reads; it does not set "columnCount", so screens opened through
     * it use the default of two columns.
     */
    public static Intent newIntent(Context context, String categoryName,
                                   String categoryId, int index, ArrayList<ProductCategory> childCategoryList) {
        Intent intent = new Intent(context, ChildProductStreamListAct.class);
        Bundle bundle = new Bundle();
        bundle.putString("categoryName", categoryName);
        bundle.putString("categoryId", categoryId);
        bundle.putInt("categoryIndex", index);
        bundle.putSerializable("categoryList", childCategoryList);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void handleArgs(Bundle bundle) {
        super.handleArgs(bundle);
        mCategoryName = bundle.getString("categoryName");
        mCategoryId = bundle.getString("categoryId");
        mDefaultIndex = bundle.getInt("categoryIndex", 0);
        mColumnCount = bundle.getInt("columnCount", 2);
        // May be null. When it is non-empty, initVP inserts the "全部" entry into this same list
        // object.
        mChildCategoryList = (List<ProductCategory>) bundle.getSerializable("categoryList");
    }

    @Override
    protected String getTitleText() {
        return mCategoryName == null ? "" : mCategoryName;
    }

    @Override
    protected int getContentResId() {
        return R.layout.act_child_product_stream_list_container;
    }

    @Override
    protected void initViews() {
        showDivider(false);
        mTopTab = (SlidingTabLayout) findViewById(R.id.topTab);
        mDivider = findViewById(R.id.divider);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Without a usable child list the tabs are fetched by category id, and the pager is built
        // in that request's callback, so until it returns the pager has no adapter.
        if (CommonOtherUtils.isEmpty(mChildCategoryList)) {
            getSubCategories(mCategoryId);
        } else {
            initVP(mChildCategoryList);
        }
        // Runs right after the pager setup starts, not after it finishes, so the exam and banner
        // requests may overlap the subcategory request.
        initData();
    }

    private void initVP(List<ProductCategory> childCategoryList) {
        // A null or empty list yields a single "全部" page for the parent id, and the tab strip and
        // divider are hidden since there is nothing to switch between.
        if (CommonOtherUtils.isEmpty(childCategoryList)) {
            childCategoryList = new ArrayList<>();
            ProductCategory all = new ProductCategory();
            all.setName("全部");
            all.setUuid(mCategoryId);
            childCategoryList.add(all);
            mTopTab.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        } else {
            ProductCategory all = new ProductCategory();
            all.setName("全部");
            all.setUuid(mCategoryId);
            // Prepended, so for children [A, B] the pages become [全部, A, B]; mDefaultIndex counts
            // from this "全部" page, so an index of 1 opens A.
            childCategoryList.add(0, all);
            mDivider.setVisibility(View.VISIBLE);
        }
        mTabAdapter = new ChildProductTabAdapter(getSupportFragmentManager(), childCategoryList, false, mColumnCount);
        mTopTab.setIndicatorHeight(0);
        mViewPager.setAdapter(mTabAdapter);
        mTopTab.setViewPager(mViewPager);
        mTopTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public boolean onTabClick(int postion) {
                return false;
            }
        });
        mViewPager.setCurrentItem(mDefaultIndex);
    }

    private void getSubCategories(String categoryId) {
        showDialog("加载中...");
        Api.getCategoryTreeList("category", categoryId, 1, "", new BaseCallback<ProductCategoryList>() {
            @Override
            public void onSuccess(ProductCategoryList categoryList) {
                hideDialog();
                // Both outcomes end in initVP, so the screen gets at least the "全部" page; a failed
                // request gives the same single-page layout as an empty result.
                initVP(categoryList.getCategoryList());
            }

            @Override
            public void onError(int code, String msg) {
                hideDialog();
                initVP(null);
            }
        });
    }

    @Override
    protected String[] getShouldCancelledTags() {
        return new String[]{"category", "query_banner", "query_exam"};
    }

    private void initData() {
        // Only names containing one of these three substrings trigger the exam check; for any
        // other name, or a null name, no request is made.
        if (mCategoryName != null && (mCategoryName.contains("学习号") || mCategoryName.contains("学习会") || mCategoryName.contains("学梦会"))) {
            Api.checkExamStatus("query_exam", new BaseCallback<ExamResult>() {
                @Override
                public void onSuccess(ExamResult examResult) {
                    // The banner is fetched only when the result is not agreed; errors from either
                    // request are ignored.
                    if (!examResult.isAgree()) {
                        checkBanner();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        }
    }

    private void checkBanner() {
        Api.getBannerByLocation("query_banner", "MultipleContent", new BaseCallback<BannerList>() {
            @Override
            public void onSuccess(BannerList bannerList) {
                // The response may arrive after the screen has closed, so a destroyed activity or
                // an empty banner list ends here without a dialog.
                if (isActivityDestroyed() || bannerList == null || CommonOtherUtils.isEmpty(bannerList.getList())) {
                    return;
                }
                // Only the first banner is shown, and tapping it routes through BannerJumpHelper.
                AdDialogHelper.showAdDialog(ChildProductStreamListAct.this, bannerList.getList().get(0), new AdDialogHelper.OnBannerClickListener() {
                    @Override
                    public void onClick(SlideDialog bottomDialog, BannerList.Banner banner) {
                        BannerJumpHelper.jump(ChildProductStreamListAct.this, banner);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
}
