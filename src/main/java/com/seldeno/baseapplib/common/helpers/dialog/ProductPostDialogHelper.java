/*
 * Shows two product dialogs. showProductDialog builds a bottom dialog with a tab strip over a
 * horizontal product list and caches it in static fields, tied to the activity that built it.
 * showShopGoods opens a slide dialog that loads promotion items page by page through getData,
 * which keeps its page counter in a static field shared by every such dialog. The ViewPager form
 * of initTab and MyPagerAdapter work together over the same static mFragments and mTabEntities
 * lists, so those lists decide the page count, the page content and the page titles.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.beans.ProductNew;
import com.seldeno.baseapplib.beans.PromotionDetail;
import com.seldeno.baseapplib.beans.PromotionList;
import com.seldeno.baseapplib.common.helpers.adapter.ProductPromotionAdapter;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.content.products.adapter.HalfProductAdapter;
import com.seldeno.baseapplib.module.content.products.fragment.HalfProductListFrag;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SlideDialog;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshHorizonRecyclerView;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.commonlib.widget.tablayout.CommonTabLayout;
import com.seldeno.commonlib.widget.tablayout.TabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.CustomTabEntity;
import com.seldeno.commonlib.widget.tablayout.listener.OnTabSelectListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ProductPostDialogHelper {

    /**
     * Built on the first showProductDialog call and reused while the same activity calls again.
     * It is rebuilt when a different activity calls.
     */
    private static BottomDialog mBottomDialog;
    /**
     * Holds the activity that built mBottomDialog, so a call from another activity can be spotted
     * by identity. The weak reference keeps this static field from holding the activity in memory.
     */
    private static WeakReference<AppCompatActivity> mDialogOwner;
    /**
     * Pages served by MyPagerAdapter; its size is the pager's page count.
     */
    private static ArrayList<Fragment> mFragments = new ArrayList<Fragment>(3);
    /**
     * Tab entries shared by both initTab overloads and read by MyPagerAdapter.getPageTitle, so the
     * same index must exist here as in mFragments.
     */
    private static ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>(3);
    /**
     * Stream id handed to each HalfProductListFrag that the pager initTab creates.
     */
    private static String mStreamId;

    public static void showProductDialog(AppCompatActivity context, String toUserId, String groupId) {
        // Drops the cached dialog when its owner was collected or another activity is calling, so
        // it is rebuilt on the caller's context. Example: activity A shows it, then B calls;
        // mDialogOwner.get() returns A, not B, so the dialog is rebuilt for B.
        if (mBottomDialog != null && (mDialogOwner == null || mDialogOwner.get() != context)) {
            mBottomDialog = null;
        }
        // If the cached dialog is already showing, the call does nothing.
        if (mBottomDialog == null || !mBottomDialog.isShowing()) {
            if (mBottomDialog == null) {
                // initTab appends three entries each time, so without this clear a second build
                // would have six tabs.
                mTabEntities.clear();
                View view = View.inflate(context, R.layout.base_lib_dialog_post_product, null);
                CommonTabLayout mTab = view.findViewById(R.id.topTab);
                PullToRefreshHorizonRecyclerView recycleView = view.findViewById(R.id.recycleView);
                recycleView.setMode(PullToRefreshBase.Mode.BOTH);
                initTab(context, mTab, recycleView);
                mBottomDialog = new BottomDialog.Builder(context).setCancelable(true).setContentView(view).create();
                // Record the owner only after the dialog exists, so the check above compares
                // against the activity that built it.
                mDialogOwner = new WeakReference<AppCompatActivity>(context);
            }
            mBottomDialog.show();
        }
    }

    /**
     * Overload used by showProductDialog: sets a horizontal layout on the list, fills it with
     * three items and attaches the three tabs to the tab strip.
     */
    private static void initTab(AppCompatActivity context, CommonTabLayout mTab, PullToRefreshHorizonRecyclerView
            recycleView) {
        recycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {

            }
        });
        // Horizontal, not reversed, so items run left to right.
        recycleView.getRefreshableView().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager
                .HORIZONTAL, false));

        //first init
        HalfProductAdapter mAdapter = new HalfProductAdapter();
        recycleView.getRefreshableView().setAdapter(mAdapter);
        // Three default-constructed ProductNew items are added directly; what each cell shows
        // depends on HalfProductAdapter.
        mAdapter.addData(new ProductNew());
        mAdapter.addData(new ProductNew());
        mAdapter.addData(new ProductNew());

        mTabEntities.add(new TabEntity("我发布的", 0, 0));
        mTabEntities.add(new TabEntity("指派我的", 0, 0));
        mTabEntities.add(new TabEntity("指派我的", 0, 0));

        // Must run after the entries are added, because the tab strip is built from the list's
        // contents at this point.
        mTab.setTabData(mTabEntities);
        mTab.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // Selecting a tab only logs the position; the list is left as it is.
                LogUtil.d(position + "recycle view data should change");
            }

            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public boolean onTabClick(int position) {
                LogUtil.d(position + "onSettingItemClick position");

                return false;
            }
        });

        // Start on the first tab.
        mTab.setCurrentTab(0);
    }

    /**
     * Pager overload: creates three HalfProductListFrag pages and three tabs, then links tab strip
     * and pager both ways. Each call appends to the static lists.
     */
    private static void initTab(AppCompatActivity mContext, final ViewPager mViewPager, final CommonTabLayout mTab) {
        mFragments.add(HalfProductListFrag.newInstance(0, mStreamId));
        mFragments.add(HalfProductListFrag.newInstance(1, mStreamId));
        mFragments.add(HalfProductListFrag.newInstance(2, mStreamId));

        mTabEntities.add(new TabEntity("我发布的", 0, 0));
        mTabEntities.add(new TabEntity("指派我的", 0, 0));
        mTabEntities.add(new TabEntity("指派我的", 0, 0));

        mTab.setTabData(mTabEntities);

        // The adapter reads mFragments and mTabEntities, so both must already be filled here.
        mViewPager.setAdapter(new MyPagerAdapter(mContext.getSupportFragmentManager()));

        mTab.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                // false jumps straight to the page without a smooth scroll.
                mViewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }

            @Override
            public boolean onTabClick(int position) {
                LogUtil.d(position + "onSettingItemClick position");

                return false;
            }
        });

        // Together with onTabSelect above this keeps tab and page in step whichever one the user
        // moves.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTab.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTab.setCurrentTab(0);
    }

    /**
     * Serves pages and titles straight from the static lists. With three fragments and three tab
     * entries it reports three pages and titles them from the entries at the same index.
     */
    private static class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabEntities.get(position).getTabTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Opens a slide dialog listing promotion items for streamId and loads page 1 at once. When
     * isCastor is true the items only display and tapping them does nothing.
     */
    public static void showShopGoods(final Context context, boolean isCastor, String streamId) {
        View contentView = View.inflate(context, R.layout.base_lib_dialog_promotion_product, null);
        View llLayout = contentView.findViewById(R.id.ll_layout);
        final LoadFrameLayout loadLayout = contentView.findViewById(R.id.load_layout);
        final PullToRefreshRecyclerView refreshRecyclerView = contentView.findViewById(R.id.recycleView);
        final RecyclerView recycleView = refreshRecyclerView.getRefreshableView();
        refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);

        recycleView.setLayoutManager(new LinearLayoutManager(context));
        final ProductPromotionAdapter adapter = new ProductPromotionAdapter();
        recycleView.setAdapter(adapter);
        // show() displays the dialog right away; the first load starts at the end of this method.
        final SlideDialog slideDialog = new SlideDialog.Builder(context).setContentView(contentView).setCancelable
                (true).show();
        // Pull down reloads from page 1; pull up asks for the next page.
        refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(true, streamId, loadLayout, refreshRecyclerView, adapter);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getData(false, streamId, loadLayout, refreshRecyclerView, adapter);
            }
        });
        // Tapping ll_layout closes the dialog.
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideDialog.dismiss();
            }
        });

        //castor不可点击，只显示
        if (!isCastor) {
            // Opens the product's web page. The URL is the detail address plus "&recommendId=" and
            // the item's recommend id. The image is the first picture URL, or "" when there are
            // none. Items with no detail are ignored.
            recycleView.addOnItemTouchListener(new OnSimpleClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    super.onItemClick(baseQuickAdapter, view, position);
                    PromotionDetail item = adapter.getItem(position);
                    if (item != null && item.getItem() != null) {
                        MixItemDetail itemDetail = item.getItem();
                        context.startActivity(WebViewActivity.newProductIntent(context, itemDetail.getName(), Api
                                        .getProductDetailH5Url(itemDetail.getUuid()).concat("&recommendId=")
                                        .concat(item.getRecommendId()), itemDetail.getName(),
                                CommonOtherUtils.isEmpty(itemDetail.getPicUrls()) ? "" : itemDetail.getPicUrls()
                                        .get(0), itemDetail.getUuid(), itemDetail.getUser().getUuid()));
                    }
                }
            });
        }

        // The first load counts as a refresh, so the loading view and page 1 are used.
        getData(true, streamId, loadLayout, refreshRecyclerView, adapter);

    }

    /**
     * Next page to request, starting at 1; static, so every open shop dialog shares one counter.
     */
    private static int pageNum = 1;

    /**
     * A refresh resets pageNum to 1 and shows the loading view, while a load-more increments it. A
     * failed or empty load-more decrements it again, so the next pull asks for the same page.
     * Example: with pages 1 and 2 loaded pageNum is 2, a pull up sends 3, and an empty reply puts
     * it back to 2.
     */
    private static void getData(final boolean refresh, String streamId, LoadFrameLayout loadLayout,
                                PullToRefreshRecyclerView refreshRecyclerView, final ProductPromotionAdapter adapter) {
        if (refresh) {
            pageNum = 1;
            // Posted to the current thread's Looper, so the loading view is shown after the
            // current message finishes instead of inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    loadLayout.showLoadingView();
                }
            });
        } else {
            pageNum++;
        }
        Api.getPromotionRecommendList("release_list", streamId, pageNum, new BaseCallback<PromotionList>() {
            @Override
            public void onError(int code, String msg) {
                // Ends the pull indicator on every result, error or success.
                refreshRecyclerView.onRefreshComplete();
                if (refresh) {
                    // A failed refresh leaves nothing to show, so the error view replaces the
                    // list.
                    loadLayout.showErrorView();
                } else {
                    // Undo this call's increment so the page can be requested again.
                    pageNum--;
                    ToastUtil.showShort("没有更多数据了");
                    loadLayout.showContentView();
                }
            }

            @Override
            public void onSuccess(PromotionList shoppingList) {
                refreshRecyclerView.onRefreshComplete();

                if (shoppingList == null || CommonOtherUtils.isEmpty(shoppingList.getList())) {
                    //刷新时显示emptyview，加载更多时仅toast提示没有更多数据
                    if (refresh) {
                        // An empty refresh shows the empty view; an empty load-more keeps the list
                        // and only shows a toast.
                        loadLayout.showEmptyView();
                    } else {
                        pageNum--;
                        ToastUtil.showShort("没有更多数据了");
                        loadLayout.showContentView();
                    }
                } else {
                    if (refresh) {
                        // Height is set only on refresh: one item gives 106dp and two or more give
                        // 256dp, while later pages keep that height.
                        if (shoppingList.getList().size() == 1) {
                            ViewGroup.LayoutParams layoutParams = refreshRecyclerView.getLayoutParams();
                            layoutParams.height = DensityUtil.dip2px(106);
                            refreshRecyclerView.setLayoutParams(layoutParams);
                        } else {
                            ViewGroup.LayoutParams layoutParams = refreshRecyclerView.getLayoutParams();
                            layoutParams.height = DensityUtil.dip2px(256);
                            refreshRecyclerView.setLayoutParams(layoutParams);
                        }
                        // A refresh replaces the adapter's data; a load-more appends to it.
                        adapter.setNewData(shoppingList.getList());
                    } else {
                        adapter.addData(shoppingList.getList());
                    }
                    loadLayout.showContentView();
                }
            }
        });
    }
}
