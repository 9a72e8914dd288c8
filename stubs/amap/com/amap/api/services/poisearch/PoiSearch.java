/*
 * Stands in for the AMap search SDK (a location service that can't be had here). The places come
 * from a setting: the system property amap.pois, entries separated by ';', each entry
 * "title|snippet|cityName|adName|latitude|longitude". A search keeps the entries whose title or
 * snippet contains the keyword and, with a bound set, those within its radius (sorted by distance
 * when the bound asks for it), then answers the requested page (page numbers start at 1) to the
 * listener with code 1000 on the main thread. Without the property the page is empty.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    /** 搜索成功的返回码 */
    public static final int CODE_SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * In this stub the context is ignored and no request is made: the places come from the
     * amap.pois system property, whereas the real AMap SDK sends the search to the AMap service.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * 异步搜索，结果在主线程交给监听器
     */
    public void searchPOIAsyn() {
        final Query q = query;
        final SearchBound b = bound;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // In this stub the listener always gets 1000, even for an empty page, whereas
                    // the real SDK reports failures such as network or key errors with other
                    // codes.
                    listener.onPoiSearched(new PoiResult(q, search(q, b)), CODE_SUCCESS);
                }
            }
        });
    }

    static ArrayList<PoiItem> search(Query q, final SearchBound b) {
        List<PoiItem> found = new ArrayList<>();
        String setting = System.getProperty("amap.pois", "");
        for (String entry : setting.split(";")) {
            String[] f = entry.split("\\|", -1);
            if (f.length < 6) {
                continue;
            }
            PoiItem item = new PoiItem(String.valueOf(found.size() + 1),
                    new LatLonPoint(Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim())), f[0], f[1]);
            item.setCityName(f[2]);
            item.setAdName(f[3]);
            String keyword = q.getQueryString();
            if (!TextUtils.isEmpty(keyword) && !f[0].contains(keyword) && !f[1].contains(keyword)) {
                continue;
            }
            if (b != null && distance(b.getCenter(), item) > b.getRange()) {
                continue;
            }
            found.add(item);
        }
        if (b != null && b.isDistanceSort()) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem o1, PoiItem o2) {
                    return Float.compare(distance(b.getCenter(), o1), distance(b.getCenter(), o2));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        int from = (Math.max(q.getPageNum(), 1) - 1) * q.getPageSize();
        for (int i = from; i < found.size() && i < from + q.getPageSize(); i++) {
            page.add(found.get(i));
        }
        return page;
    }

    private static float distance(LatLonPoint center, PoiItem item) {
        LatLonPoint p = item.getLatLonPoint();
        return CoordinateConverter.calculateLineDistance(new DPoint(center.getLatitude(), center.getLongitude()),
                new DPoint(p.getLatitude(), p.getLongitude()));
    }

    /** 搜索条件：关键字、类型、城市和分页 */
    public static class Query {
        private String queryString;
        private String category;
        private String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    /** 圆形搜索范围，半径以米计 */
    public static class SearchBound {
        private LatLonPoint center;
        private int range;
        private boolean distanceSort;

        public SearchBound(LatLonPoint center, int range, boolean isDistanceSort) {
            this.center = center;
            this.range = range;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
