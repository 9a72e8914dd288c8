/*
 * Animates gift banners in a vertical stack of up to two lazily inflated rows. add merges a gift
 * into a showing row or queued entry with the same id, or else queues it; start moves queued
 * entries into free rows. Each shown row slides in, holds for SHOW_TIME, fades out, clears itself
 * and calls start again, so the queue drains without further calls. A combo cancels a running fade
 * to revive the row.
 */
package com.seldeno.zhiboapplib.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.widget.gift.GiftVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的礼物动画：最多同时显示两行"头像 名字 送出礼物 礼物图 x连击数"，
 * 一行从左边滑入，3 秒内没有同一连击（generateId 相同）的礼物再来就淡出，空出的行接着显示排队的礼物。
 * 同一连击的礼物在显示中或在排队时都只累加数量。用法：add(gift) 后 start()。
 */
public class GiftLayout extends LinearLayout {

    private static final int MAX_ROWS = 2;
    /**
     * Milliseconds a row stays up after its last show or combo.
     */
    private static final long SHOW_TIME = 3000;
    private static final long ANIM_TIME = 300;

    private final List<GiftEntry> mQueue = new ArrayList<>();
    private final List<GiftRow> mRows = new ArrayList<>();
    /**
     * Posts to the looper of the thread that constructs the view.
     */
    private final Handler mHandler = new Handler();

    public GiftLayout(Context context) {
        super(context);
        init();
    }

    public GiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * 加入一个礼物：正显示或正排队的同一连击只累加数量，否则排到队尾
     */
    public void add(GiftVo gift) {
        String id = gift.generateId();
        for (GiftRow row : getRows()) {
            // Showing rows are searched first; a null id never merges and always queues a new
            // entry.
            if (row.entry != null && id != null && id.equals(row.entry.id)) {
                // Example: a row showing id a at 3, plus a gift a of 2, shows x5 and restarts its
                // timer.
                row.entry.num += gift.getNum();
                row.combo();
                return;
            }
        }
        for (GiftEntry entry : mQueue) {
            if (id != null && id.equals(entry.id)) {
                entry.num += gift.getNum();
                return;
            }
        }
        mQueue.add(new GiftEntry(gift));
    }

    /**
     * 有空行就显示排队的礼物
     */
    public void start() {
        for (GiftRow row : getRows()) {
            if (mQueue.isEmpty()) {
                return;
            }
            // Only empty rows take an entry; rows are filled in order until the queue runs out.
            if (row.entry == null) {
                row.show(mQueue.remove(0));
            }
        }
    }

    private List<GiftRow> getRows() {
        // Rows are inflated on first use and kept; INVISIBLE keeps their space, so the stack does
        // not shift.
        while (mRows.size() < MAX_ROWS) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.zhibo_lib_item_gift_show, this, false);
            view.setVisibility(INVISIBLE);
            addView(view);
            mRows.add(new GiftRow(view));
        }
        return mRows;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending hide so no timer touches the rows after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 排队或显示中的一个连击：礼物和累计数量
     */
    private static class GiftEntry {
        final GiftVo gift;
        final String id;
        int num;

        GiftEntry(GiftVo gift) {
            this.gift = gift;
            this.id = gift.generateId();
            this.num = gift.getNum();
        }
    }

    /**
     * 显示礼物的一行，entry 为 null 时是空行
     */
    private class GiftRow {
        final View view;
        final ImageView ivUserLogo;
        final TextView tvUserName;
        final TextView tvGiftName;
        final ImageView ivGiftPic;
        final TextView tvGiftNum;
        GiftEntry entry;

        /**
         * One runnable per row, so removeCallbacks cancels only this row's timer.
         */
        final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        GiftRow(View view) {
            this.view = view;
            ivUserLogo = (ImageView) view.findViewById(R.id.iv_gift_user_logo);
            tvUserName = (TextView) view.findViewById(R.id.tv_gift_user_name);
            tvGiftName = (TextView) view.findViewById(R.id.tv_gift_name);
            ivGiftPic = (ImageView) view.findViewById(R.id.iv_gift_pic);
            tvGiftNum = (TextView) view.findViewById(R.id.tv_gift_num);
        }

        void show(GiftEntry giftEntry) {
            entry = giftEntry;
            GiftVo gift = giftEntry.gift;
            ImageLoadUtil.loadImageCircle(getContext(), ivUserLogo, gift.getUserLogo());
            tvUserName.setText(gift.getUserName());
            tvGiftName.setText("送出 " + gift.getGiftName());
            ImageLoadUtil.loadImage(getContext(), ivGiftPic, gift.getGiftPic());
            showNum(false);
            // Cancels any unfinished fade and undoes its alpha of 0 before the row slides in
            // again.
            view.animate().cancel();
            view.setAlpha(1f);
            view.setVisibility(VISIBLE);
            // Starts one row width off to the left; before layout, while the width is still 0, the
            // screen width is used.
            view.setTranslationX(-(view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels));
            view.animate().translationX(0).setDuration(ANIM_TIME).setListener(null).start();
            delayHide();
        }

        /**
         * 连击：数量跳一下，重新计时；正在淡出的一行重新显示
         */
        void combo() {
            // Cancelling a fade stops its end action, so entry is not cleared and the row keeps
            // counting.
            view.animate().cancel();
            view.setAlpha(1f);
            view.setTranslationX(0);
            showNum(true);
            delayHide();
        }

        void showNum(boolean pop) {
            tvGiftNum.setText("x" + entry.num);
            if (pop) {
                tvGiftNum.setScaleX(1.6f);
                tvGiftNum.setScaleY(1.6f);
                tvGiftNum.animate().scaleX(1f).scaleY(1f).setDuration(ANIM_TIME).start();
            }
        }

        void delayHide() {
            mHandler.removeCallbacks(hideRunnable);
            // Removing before posting keeps only one pending hide: combos at 0 and 2 seconds hide
            // the row at 5 seconds.
            mHandler.postDelayed(hideRunnable, SHOW_TIME);
        }

        void hide() {
            view.animate().alpha(0f).setDuration(ANIM_TIME).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(INVISIBLE);
                    // Clearing entry frees the row, and start then pulls the next queued gift into
                    // it.
                    entry = null;
                    start();
                }
            }).start();
        }
    }
}
