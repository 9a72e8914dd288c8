/*
 * Shows the online main categories cached in UserConfig as a three-column grid. When one is
 * tapped, it is broadcast as a CategotySelectEvent through EventHelper and the screen closes.
 * SimpleHomeFrag subscribes to that event and reloads its list for the new category. The data
 * comes from local config only, read once in initViewsAndEvents, with no network request.
 */
package com.seldeno.live.module.xinhuastyle.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldeno.baseapplib.beans.CategoryAll;
import com.seldeno.baseapplib.beans.CategoryList;
import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.commonlib.service.EventHelper;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.GridDecoration;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.live.R;
import com.seldeno.live.bean.event.CategotySelectEvent;

public class CategoryDialogAct extends BaseActivity {

    private TitleBar mTitleBar;
    private RecyclerView mRvCategory;

    private SimpleCategoryAdapter mCategoryAdapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, CategoryDialogAct.class);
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

        // initRecycleView must run before getData, because getData adds items to mCategoryAdapter,
        // which is created there.
        initTitleBar();
        initRecycleView();
        getData();
    }


    private void initTitleBar() {
        mTitleBar.setTitle("频道");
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
        // Three columns; auto-measure lets the grid size itself to its content.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mRvCategory.setLayoutManager(gridLayoutManager);
        mRvCategory.setHasFixedSize(true);

        mCategoryAdapter = new SimpleCategoryAdapter();
        mRvCategory.addItemDecoration(new GridDecoration(this));
        mRvCategory.setAdapter(mCategoryAdapter);

        mCategoryAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The index is checked against the adapter's data before getItem is called, so a
                // stale position is ignored.
                if (position >= 0 && position < mCategoryAdapter.getData().size()) {
                    actionResult(mCategoryAdapter.getItem(position));
                }
            }
        });
    }

    private void getData() {
        CategoryAll mainCategories = UserConfig.getMainCategories();
        // A null category set or an empty online list leaves the grid empty, with nothing shown to
        // say why.
        if (mainCategories != null && !CommonOtherUtils.isEmpty(mainCategories.getOnlineList())) {
            mCategoryAdapter.addData(mainCategories.getOnlineList());
        }
    }

    private void actionResult(CategoryList.CategoryInfo categoryInfo) {
        Intent intent = new Intent();
        intent.putExtra("categoryInfo", categoryInfo);

        // The selection reaches the rest of the app only through this event, and the screen closes
        // right after posting it.
        EventHelper.post(new CategotySelectEvent(categoryInfo));
        finish();
    }
}
