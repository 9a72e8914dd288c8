/*
 * Shows every top-level category in a five-column grid under a title bar whose back arrow closes
 * the screen. initViewsAndEvents binds the views, sets up the bar and the grid, then starts one
 * category-tree request whose result fills the grid's adapter. Tapping a cell reads that cell's
 * ProductCategory from the adapter and hands its action type, id, names, column setting, tags and
 * child list to CategoryIntentJumpHelper, which decides where to go next.
 */
package com.seldeno.live.module.home.main.product.child;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.live.R;
import com.seldeno.live.bean.event.CategotySelectEvent;
import com.seldeno.live.module.common.CategoryIntentJumpHelper;
import com.seldeno.live.module.home.adapter.AllCategoryListAdapter;

public class AllCategoryDialogAct extends BaseActivity {

    private TitleBar mTitleBar;
    private RecyclerView mRvCategory;

    /**
     * Created in initRecycleView and filled only by the category request, so the click listener
     * reads items from it by grid position.
     */
    private AllCategoryListAdapter mCategoryAdapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, AllCategoryDialogAct.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_dialog_category;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mRvCategory = (RecyclerView) findViewById(R.id.rv_category);
        // Order matters: both helpers use the views found above, and initRecycleView must create
        // the adapter before getData, whose callback writes into it.
        initTitleBar();
        initRecycleView();
        getData();
    }

    private void initTitleBar() {
        mTitleBar.setTitle("全部分类");
        mTitleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.util_common_title_bg));
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initRecycleView() {
        // Five categories per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        //适配行布局
        gridLayoutManager.setAutoMeasureEnabled(true);
        mRvCategory.setLayoutManager(gridLayoutManager);
        mRvCategory.setHasFixedSize(true);
        mCategoryAdapter = new AllCategoryListAdapter();
        mRvCategory.setAdapter(mCategoryAdapter);
        // Taps arrive through an item-touch listener on the RecyclerView rather than through the
        // adapter; position indexes the adapter's data, and a null item is ignored by the check
        // below.
        mRvCategory.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter
                                            adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                ProductCategory categoryInfo =
                        mCategoryAdapter.getItem(position);
                if (null != categoryInfo) {
                    // Every argument except the literal 0 comes from the tapped category,
                    // including its child list.
                    CategoryIntentJumpHelper.start(AllCategoryDialogAct.this,
                            categoryInfo.getActionType(), categoryInfo.getUuid(),
                            categoryInfo.getName(), categoryInfo.getShowName(),
                            categoryInfo.getShowColumn(), categoryInfo.getTags(),
                            0, categoryInfo.getChildList());
                }
            }
        });
    }


    private void getData() {
        getCenterCategory();
    }

    /**
     * 获取中心分类列表
     */
    private void getCenterCategory() {
        // Only a non-null response with a non-empty category list replaces the adapter's data; an
        // empty response or an error leaves the grid unchanged, and onError does nothing.
        Api.getCategoryTreeList("tag", "", 1, "", new BaseCallback<ProductCategoryList>() {
            @Override
            public void onSuccess(ProductCategoryList productCategoryList) {
                if (null != productCategoryList && !CommonOtherUtils.isEmpty(productCategoryList.getCategoryList())) {
                    mCategoryAdapter.setNewData(productCategoryList.getCategoryList());
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }


    private void actionResult(CategoryList.CategoryInfo categoryInfo) {
        Intent intent = new Intent();
        intent.putExtra("categoryInfo", categoryInfo);
        EventHelper.post(new CategotySelectEvent(categoryInfo));
        finish();
    }
}
