/*
 * Shows a product category tree fetched by id: a left list of top-level categories and a right
 * grid of the selected category's descendants, or only the grid when the tree has a single level.
 * getData runs from loadDataOnce, and refreshUI creates each adapter once and fills it. After
 * that, a left click refills the grid through notifyRightDataChange. mTotalRank is set from the
 * response before any list is filled. It decides which grid rows become headers and what a grid
 * click puts in the bundle for the product list screen, which is launched by class name.
 */
package com.seldeno.baseapplib.module.content.products.category;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.ProductCategory;
import com.seldeno.baseapplib.beans.ProductCategoryList;
import com.seldeno.baseapplib.common.BaseFragment;
import com.seldeno.baseapplib.common.helpers.CenterSnapHelper;
import com.seldeno.baseapplib.module.content.products.category.adapters.CategoryLeftAdapter;
import com.seldeno.baseapplib.module.content.products.category.adapters.CategoryRightAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.IntentsUtil;
import com.seldeno.commonlib.widget.SearchClearEditText;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryAllFrag extends BaseFragment {

    public static CategoryAllFrag newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        CategoryAllFrag fragment = new CategoryAllFrag();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView mIvBack;
    private SearchClearEditText mSearchEditText;
    private TextView mTvCancel;
    private RecyclerView mRecycleLeft;
    private RecyclerView mRecycleRight;
    private String mCategoryId;
    private CategoryLeftAdapter mLeftAdapter;
    private CategoryRightAdapter mRightAdapter;

    /**
     * Depth of the loaded tree. It stays 1 until a response arrives.
     */
    private int mTotalRank = 1;

    @Override
    protected void handleArgs(Bundle args) {
        super.handleArgs(args);
        mCategoryId = args.getString("categoryId");
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.base_lib_frag_category_all;
    }

    @Override
    protected void initViewAndEvents() {
        super.initViewAndEvents();
        mIvBack = findById(R.id.iv_back);
        mSearchEditText = findById(R.id.search_edit_text);
        mTvCancel = findById(R.id.tv_cancel);
        mRecycleLeft = findById(R.id.recycle_left);
        mRecycleRight = findById(R.id.recycle_right);

        initEvent();
    }

    private void initEvent() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        // The search field works as a button: a tap opens a search screen by class name in this
        // app's package instead of editing text.
        mSearchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentsUtil.launchAppAct(mActivity, mActivity.getPackageName(), "com.seldeno.live.module.other.SearchProductAct");
            }
        });
    }

    private void initRVLeft() {
        CenterSnapHelper snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(mRecycleLeft);
        CenterLayoutManager manager = new CenterLayoutManager(mActivity);
        mRecycleLeft.setLayoutManager(manager);
        mRecycleLeft.setHasFixedSize(true);
        mLeftAdapter = new CategoryLeftAdapter();
        mRecycleLeft.setAdapter(mLeftAdapter);
        mLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is selected first, so getSelectItemName and getSelectItemUUID, read
                // later by grid clicks, match the grid that notifyRightDataChange is about to
                // show.
                mLeftAdapter.selectItem(position);
                notifyRightDataChange(mLeftAdapter.getItem(position));
                mRecycleLeft.smoothScrollToPosition(position);
            }
        });
    }

    /**
     * Runs once, with 4 columns for a one-level tree and 3 otherwise. The null checks in refreshUI
     * keep the touch listener from being added twice.
     */
    private void initRVRight(int spanCount) {
        GridLayoutManager manager = new GridLayoutManager(mActivity, spanCount);
        mRecycleRight.setLayoutManager(manager);
        mRightAdapter = new CategoryRightAdapter();
        mRecycleRight.setAdapter(mRightAdapter);
        mRecycleRight.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                ProductCategory item = mRightAdapter.getItem(position);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    // A leaf opens the product list at its own level. An item with children opens
                    // the level below, with the item as the category and index 0.
                    if (CommonOtherUtils.isEmpty(item.getChildList())) {
                        //末级列表只有几种状态 1.只有1层 2.有2层 3.有超过2层
                        if (mTotalRank == 2 || mTotalRank == 1) {
                            // The index is 1-based: tapping grid position 2 sends 3.
                            // getSameLevelList uses the same base.
                            bundle.putInt("categoryIndex", position + 1);
                            // mLeftAdapter is null only for a one-level tree, because refreshUI
                            // creates it for every other rank. In that case the fragment's own id
                            // and a fixed name are sent.
                            if (mLeftAdapter != null) {
                                bundle.putString("categoryId", mLeftAdapter.getSelectItemUUID());
                                bundle.putString("categoryName", mLeftAdapter.getSelectItemName());
                            } else {
                                bundle.putString("categoryId", mCategoryId);
                                bundle.putString("categoryName", "产品");
                            }
                            // The whole grid is sent as the sibling list. For a two-level tree,
                            // that is the selected left item's children.
                            bundle.putSerializable("categoryList", (ArrayList) mRightAdapter.getData());
                        } else {
                            //获取同一层级的name uuid
                            if (mLeftAdapter != null) {
                                bundle.putString("categoryName", mLeftAdapter.getSelectItemName());
                            } else {
                                bundle.putString("categoryName", "产品");
                            }
                            bundle.putSerializable("categoryList", (ArrayList) mRightAdapter.getSameLevelList(bundle, item));
                        }
                    } else {
                        bundle.putString("categoryId", item.getUuid());
                        bundle.putString("categoryName", item.getName());
                        bundle.putInt("categoryIndex", 0);
                        bundle.putSerializable("categoryList", (ArrayList) item.getChildList());
                    }
                    IntentsUtil.launchAppAct(mActivity, mActivity.getPackageName(), "com.seldeno.live.module.home.main.product.child.ChildProductStreamListAct", bundle);
                }
            }
        });
    }

    /**
     * Flattens the item's children into one list, each child followed by its own children. For
     * example, children B (with b1, b2) and C give [B, b1, b2, C]. With rank 3 or more, each
     * direct child is flagged as a header, so B and C become section heads. The flag is set on the
     * objects held by the tree itself.
     */
    private void notifyRightDataChange(ProductCategory item) {
        // Does nothing until initRVRight has created the grid adapter.
        if (mRightAdapter != null) {
            List<ProductCategory> dataAll = new ArrayList<>();
            for (ProductCategory p : item.getChildList()) {
                if (mTotalRank >= 3) {
                    p.setHeader(true);
                }
                dataAll.add(p);
                if (!CommonOtherUtils.isEmpty(p.getChildList())) {
                    dataAll.addAll(p.getChildList());
                }
            }
            mRightAdapter.setNewData(dataAll);
        }
    }

    @Override
    public void loadDataOnce() {
        super.loadDataOnce();
        getData();
    }

    private void getData() {
        Api.getCategoryTreeList("cate", mCategoryId, "", "", new BaseCallback<ProductCategoryList>() {
            @Override
            public void onSuccess(ProductCategoryList productCategoryList) {
                // Only a non-empty list reaches refreshUI, which also keeps get(0) there from
                // failing. Null or empty responses leave the screen as it was.
                if (productCategoryList != null) {
                    if (!CommonOtherUtils.isEmpty(productCategoryList.getCategoryList())) {
                        refreshUI(productCategoryList);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors only show the message. The lists stay as they were.
                showMsg(msg);
            }
        });
    }

    private void refreshUI(ProductCategoryList productCategoryList) {
        // Stored before any list is filled, because notifyRightDataChange and grid clicks read it.
        mTotalRank = productCategoryList.getRank();
        if (productCategoryList.getRank() == 1) {
            mRecycleLeft.setVisibility(View.GONE);
            if (mRightAdapter == null) {
                initRVRight(4);
            }
            mRightAdapter.setNewData(productCategoryList.getCategoryList());
        } else {
            mRecycleLeft.setVisibility(View.VISIBLE);
            //左侧
            if (mLeftAdapter == null) {
                initRVLeft();
            }
            //右侧
            if (mRightAdapter == null) {
                initRVRight(3);
            }
            mLeftAdapter.setNewData(productCategoryList.getCategoryList());
            // The grid starts with the first top-level item, which matches the left adapter's
            // initial selection of position 0.
            notifyRightDataChange(productCategoryList.getCategoryList().get(0));
        }
    }
}
