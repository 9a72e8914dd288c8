/*
 * Lists points of interest from AMap POI search. The search is limited to the city, 20 per page,
 * within 5000 m of the given coordinates. Pull-to-refresh and paging come from the base class
 * through getData and mIsRefresh. Each refresh puts two fixed rows ahead of the results: "不显示位置信息"
 * and the city name; a failed or empty refresh shows only those two. Tapping a row returns its
 * address text and index to the hosting activity and finishes it.
 */
package com.seldeno.baseapplib.module.content.address;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseRecycleFragment;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.commonlib.widget.TitleBar;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.EasyDividerItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择界面
 */

public class AddressSelectFrag extends BaseRecycleFragment implements PoiSearch.OnPoiSearchListener {

    private AddressSelectAdapter mAddressAdapter;
    /**
     * Holds the latest query; onPoiSearched ignores results whose query does not equal it, so a
     * reply to an earlier request cannot overwrite newer data.
     */
    private PoiSearch.Query mQuery;

    private double latitude;
    private double longitude;
    private String mCity = "北京";
    private int lastPosition;

    public static AddressSelectFrag newInstance(double latitude, double longitude, String city, int position) {
        AddressSelectFrag fragment = new AddressSelectFrag();
        Bundle bundle = new Bundle();
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putString("city", city);
        bundle.putInt("lastPosition", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void handleArgs(Bundle pBundle) {
        super.handleArgs(pBundle);
        latitude = pBundle.getDouble("latitude", 0);
        longitude = pBundle.getDouble("longitude", 0);
        // Returns "北京" when the key is absent or holds null.
        mCity = pBundle.getString("city", "北京");
        // Defaults to 0, which highlights the first fixed row.
        lastPosition = pBundle.getInt("lastPosition");
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setVisibility(View.VISIBLE);
        // The flag picks a white title bar with dark text and a dark back icon; otherwise the
        // themed title colour and default back icon are used.
        if (BaseAppCons.IS_SHUANGCHUANG) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.util_lib_white));
            titleBar.setTitleColor(Color.parseColor("#333333"));
            titleBar.setLeftImageResource(R.drawable.icon_back_black);

        } else {
            titleBar.setLeftImageResource(R.drawable.base_lib_ic_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.util_common_title_bg));
        }
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click arriving after the fragment has lost its activity.
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });
        titleBar.setTitle("位置选择");
        View viewLine = findById(R.id.view_below_title);
        if (viewLine != null)
            viewLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initRecycleView(RecyclerView recycleView) {
        recycleView.setHasFixedSize(true);
        recycleView.setLayoutManager(new LinearLayoutManager(mActivity));
        recycleView.addItemDecoration(new EasyDividerItemDecoration(mActivity, EasyDividerItemDecoration.VERTICAL_LIST));
        mAddressAdapter = new AddressSelectAdapter();
        // Must be set before any rows bind, because the adapter reads it only while binding.
        mAddressAdapter.setLastPosition(lastPosition);
        recycleView.setAdapter(mAddressAdapter);
        recycleView.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemClick(adapter, view, position);
                // getItem can return null for an out-of-range position, hence the check.
                PoiItem poiItem = mAddressAdapter.getItem(position);
                if (poiItem != null) {
                    AddressSelectFrag.this.setResult(poiItem, position);
                }
            }
        });
        setLoadMoreEnable(true);
    }

    private void setResult(PoiItem poiItem, int position) {
        Intent intent = new Intent();
        // Positions 0 and 1 are the fixed rows, whose city and district names are empty, so the
        // result is just their snippet. Row 0 gives "中华人民共和国" and row 1 gives mCity. Other rows
        // also append the title, e.g. city + district + snippet + title.
        if (position == 0 || 1 == position) {
            intent.putExtra("result", poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
        } else {
            intent.putExtra("result", poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet() + poiItem.getTitle());
        }
        // The index is returned so it can be passed back later as lastPosition through newIntent.
        intent.putExtra("position", position);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    @Override
    protected void getData(boolean pIsRefresh) {
        // Missing arguments leave both values at 0, so the search then centres on 0,0; the point
        // is never null on this path.
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        doSearchQuery(pIsRefresh, latLonPoint);
    }

    /**
     * 开始搜索POI兴趣点。
     *
     * @param refresh 是否刷新
     */
    protected void doSearchQuery(boolean refresh, LatLonPoint latLonPoint) {
        // Empty keyword and type leave the search to the city and the circular bound set below.
        mQuery = new PoiSearch.Query("", "", mCity);
        mQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        // Refresh and load-more differ only in the page number the base class supplies here.
        mQuery.setPageNum(getLoadPageNum());//设置查询的页码

        if (latLonPoint != null) {
            PoiSearch poiSearch = new PoiSearch(mActivity, mQuery);
            poiSearch.setOnPoiSearchListener(this);
            // The circle has a 5000 m radius, and the true flag sorts results by distance from the
            // centre.
            poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 5000, true));
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    /**
     * POI搜索回调
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Any other code is handled like an empty result: on refresh only the fixed rows are
        // shown, and loading is still ended.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(mQuery)) {// 是否是同一条
                    ArrayList<PoiItem> poiItems = result.getPois();// 取得当前页的poiitem数据
                    if (poiItems != null && poiItems.size() > 0) {
                        // The fixed rows are inserted into the returned list itself, so page one
                        // holds up to 22 rows and the real results start at index 2.
                        if (mIsRefresh) {
                            //在列表顶部添加“不显示位置信息”和当前城市两项
                            PoiItem noLocationItem = new PoiItem("0", new LatLonPoint(0, 0), "不显示位置信息", "中华人民共和国");
                            noLocationItem.setAdName("");
                            noLocationItem.setCityName("");
                            poiItems.add(0, noLocationItem);
                            PoiItem cityItem = new PoiItem("0", new LatLonPoint(0, 0), mCity, mCity);
                            cityItem.setAdName("");
                            cityItem.setCityName("");
                            poiItems.add(1, cityItem);
                            mAddressAdapter.setNewData(poiItems);
                        } else {
                            // Later pages are appended without fixed rows, keeping positions 0 and
                            // 1 for the first refresh's rows.
                            mAddressAdapter.addData(poiItems);
                        }
                        loadComplete(SUCCESS);
                    } else {
                        // An empty page on load-more adds nothing; the success status still ends
                        // the loading indicator.
                        addDefaultItems();
                        loadComplete(SUCCESS);
                    }
                }
            } else {
                addDefaultItems();
                loadComplete(SUCCESS);
            }
        } else {
            addDefaultItems();
            loadComplete(SUCCESS);
        }
    }

    /**
     * Builds the same two fixed rows as a refresh. On a refresh they replace the list; on load-more
     * nothing is added, so rows already shown are kept.
     */
    private void addDefaultItems() {
        List<PoiItem> poiItems = new ArrayList<>();
        PoiItem noLocationItem = new PoiItem("0", new LatLonPoint(0, 0), "不显示位置信息", "中华人民共和国");
        noLocationItem.setAdName("");
        noLocationItem.setCityName("");
        poiItems.add(0, noLocationItem);
        PoiItem cityItem = new PoiItem("0", new LatLonPoint(0, 0), mCity, mCity);
        cityItem.setAdName("");
        cityItem.setCityName("");
        poiItems.add(1, cityItem);
        if (mIsRefresh) {
            mAddressAdapter.setNewData(poiItems);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
    }
}
