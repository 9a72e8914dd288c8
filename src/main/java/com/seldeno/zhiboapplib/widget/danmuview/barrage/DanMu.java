/*
 * Keeps one shared barrage view per process. init binds a RecyclerView and builds its layout,
 * adapter and animator over barrageList. Builder calls gather fields in static state, then build
 * passes them to addBarrage and clears them. addBarrage fills up to rowNum rows, then reuses rows
 * that are no longer live, and otherwise queues the barrage in barrageCache. indexList keeps row
 * indices in fill order, so the animator's over callback retires the oldest row first and replays
 * one cached barrage.
 */
package com.seldeno.zhiboapplib.widget.danmuview.barrage;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.builder.All;
import com.seldeno.zhiboapplib.widget.danmuview.barrage.builder.Builder;
import com.seldeno.zhiboapplib.widget.danmuview.recyclerview_item_anim.OverTotalLengthAnimator;
import com.seldeno.zhiboapplib.widget.danmuview.util.DMUtil;

import java.util.ArrayList;
import java.util.List;

public class DanMu {

    /**
     * Upper bound on rows created before rows are reused; init with a Config may replace it.
     */
    private int rowNum = 6;//默认6行
    private Context context;

    private BarrageAdapter mBarrageAdapter;
    private RecyclerView rv;
    /**
     * Lazily created single instance that every static entry point works through.
     */
    private static DanMu mDanMu;

    private List<BarrageEntity> barrageList;
    private List<BarrageEntity> barrageCache;
    /**
     * Row indices in the order they were filled; over() always retires index 0 first.
     */
    private List<Integer> indexList;

    /**
     * private constructor limit access
     */
    private DanMu() {
    }

    private static DanMu Instance() {
        if (mDanMu == null) {
            synchronized (DanMu.class) {
                mDanMu = new DanMu();
            }
        }
        return mDanMu;
    }

    /**
     * Must run before any barrage is sent; each call replaces the lists and adapter, so earlier
     * rows and cache are dropped.
     */
    public static void init(RecyclerView rv) {
        //check rv
        Instance().rv = DMUtil.checkNotNull(rv, "DanMu.init(): RecyclerView is null");
        Instance().context = Instance().rv.getContext();
        Instance().initView();
    }

    public static void init(RecyclerView rv, Config config) {
        init(rv);
        if (config != null) {
            // A zero value in Config means unset, so the default of 6 rows stays.
            if (config.getRowNum() != 0) {
                Instance().setRowNum(config.getRowNum());
            }
            if (config.getRootId() != 0) {
                Instance().mBarrageAdapter.setConfigHolder(config);
            }
        }
    }

    public static All call(String userId, String barrageType, boolean isVip) {
        return new Builder().call(userId, barrageType, isVip);
    }

    /**
     * Reached through Show.show() after the Builder chain has set its static fields.
     */
    protected static void build() {
        try {
            DMUtil.checkNotNull(Instance().rv, "Not running DanMu.init()");
        } catch (Exception e) {
            // The barrage is dropped silently here, and Builder state is not cleared.
            return;
        }

        Instance().addBarrage(Builder.get_name(), Builder.get_msg(), Builder.get_picUrl(), Builder.get_userId(), Builder.get_barrageType(), Builder.get_isVip());
        //发送完 需要清空数据
        Builder.clear();
    }

    /**
     * init layout manager, item animator and adapter
     */
    private void initView() {
        barrageList = new ArrayList<>();
        barrageCache = new ArrayList<>();
        indexList = new ArrayList<>();
        // The reversed vertical layout stacks rows from the bottom of the view.
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true));
        OverTotalLengthAnimator anim = new OverTotalLengthAnimator();
        rv.setItemAnimator(anim);
        mBarrageAdapter = new BarrageAdapter(barrageList);
        rv.setAdapter(mBarrageAdapter);
        anim.setOnAnimListener(new OverTotalLengthAnimator.OnAnimListener() {
            @Override
            public void over() {
                // Retire the oldest row, then offer one cached barrage again. If no row is free it
                // goes back to the end of the cache. It is replayed with its userId, type and
                // isVip kept.
                if (!CommonOtherUtils.isEmpty(indexList) && !CommonOtherUtils.isEmpty(barrageList)) {
                    int top = DanMu.Instance().indexList.get(0);
                    DanMu.Instance().barrageList.get(top).over();
                    DanMu.Instance().indexList.remove(0);
                    if (!barrageCache.isEmpty()) {
                        BarrageEntity b = barrageCache.get(0);
                        DanMu.Instance().addBarrage(b.getPname(), b.getChatStr(), b.getPic(), b.getUserId(), b.getBarrageType(), b.isVip());
                        barrageCache.remove(0);
                    }
                }
            }
        });
    }

    /**
     * Example with rowNum 6 and six rows present, where rows 0 and 3 are no longer live: row 0 is
     * rewritten in place, notified, and index 0 is appended to indexList.
     */
    public void addBarrage(String name, String msg, String pic, String userId, String barrageType, boolean isVip) {
        boolean isAdd = false;
        if (barrageList.size() >= rowNum) {
            for (int i = 0, len = barrageList.size(); i < len; ++i) {
                BarrageEntity barrageEntity = barrageList.get(i);
                if (barrageEntity.isLive()) continue;
                // Notifying the adapter during layout is not allowed, so the barrage falls through
                // to the cache instead.
                if(rv.isComputingLayout())  break;
                barrageEntity.change(name, msg, pic, userId, barrageType, isVip);
                mBarrageAdapter.notifyItemChanged(i);
                indexList.add(i);
                isAdd = true;
                break;
            }

        } else {
            isAdd = true;
            final BarrageEntity barrageEntity = new BarrageEntity(name, msg, pic, userId, barrageType, isVip);
            barrageList.add(barrageEntity);
            mBarrageAdapter.notifyItemInserted(barrageList.size() - 1);
            // The new row is also queued for retirement in fill order.
            indexList.add(barrageList.size() - 1);

        }

        // Reached when every row is live or layout was in progress; the barrage waits in the cache
        // for the next over() callback.
        if (!isAdd) {
            barrageCache.add(new BarrageEntity(name, msg, pic, userId, barrageType, isVip));
        }
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }
}
