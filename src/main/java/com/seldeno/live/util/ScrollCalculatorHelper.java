/*
 * Expects a RecyclerView scroll listener to pass it visible-range updates through onScroll and
 * state changes through onScrollStateChanged. When scrolling settles, playVideo scans the visible
 * children for the first view with id playId that is shown at full height and not playing. It then
 * posts one delayed PlayRunnable. When that runnable fires, it checks the player's on-screen
 * centre against the range, and startPlayLogic may ask about mobile data before playback starts.
 * Scroll state and the single pending runnable are shared between these calls.
 */
package com.seldeno.live.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.playerLib.newsip.NiceVideoPlayer;
import com.ksy.statlibrary.util.NetworkUtil;
import com.ta.utdid2.android.utils.NetworkUtils;

/**
 * 在RecyclerView滚动停止时，找到完整显示的视频播放器，
 * 若其中心位于指定的纵向范围内，则延迟自动播放。
 */

public class ScrollCalculatorHelper{
    private int firstVisible=0;
    private int lastVisible=0;
    /**
     * Bounds the child scan in playVideo. onScroll updates it only when the first visible index
     * changes, so a new count with the same first item is not recorded.
     */
    private int visibleCount=0;
    /**
     * rangeTop and rangeBottom are screen y-coordinates, both inclusive, and are compared against
     * the player's vertical centre.
     */
    private int rangeTop;
    private int rangeBottom;
    private int playId;
    /**
     * At most one play is pending at a time, and each new schedule cancels the one before it.
     */
    private PlayRunnable runnable;
    /**
     * Created with no Looper argument, so it posts to the thread that builds this helper.
     */
    private Handler playHandler = new Handler();
    
    public ScrollCalculatorHelper( int playId,int rangeTop, int rangeBottom) {
        this.playId=playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }
    
    public  void onScrollStateChanged(RecyclerView view, int scrollState) {
        switch (scrollState) {
            // Only the idle state triggers a scan, and dragging or settling does nothing.
            case RecyclerView.SCROLL_STATE_IDLE:
                playVideo(view);
                break;
            default:
                break;
        }
    }
    
    public  void onScroll(RecyclerView view, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        if (firstVisible != firstVisibleItem) {
            firstVisible = firstVisibleItem;
            lastVisible = lastVisibleItem;
            visibleCount = visibleItemCount;
        }
    }
    
    private  void playVideo(RecyclerView view) {
        if (view!=null){
            RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
            NiceVideoPlayer videoPlayer = null;
            boolean shouldPlay = false;
            // With no count reported yet, only the first attached child is checked.
            if (visibleCount == 0) {
                if (layoutManager.getChildAt(0) != null && layoutManager.getChildAt(0).findViewById(playId) != null) {
                    videoPlayer = (NiceVideoPlayer) layoutManager.getChildAt(0).findViewById(playId);
                    Rect rect = new Rect();
                    videoPlayer.getLocalVisibleRect(rect);
                    int videoheight = videoPlayer.getHeight();
                    // A local visible rect running from 0 to the full height means the player is
                    // clipped at neither edge. For a 300 px player cut off 50 px at the top,
                    // rect.top is 50, so the check fails.
                    if (rect.top == 0 && rect.bottom == videoheight) {
                        if (!videoPlayer.isPlaying()) {
                            shouldPlay = true;
                        }
                    }
                }
            } else {
                for (int i = 0; i < visibleCount; i++) {
                    // The index i counts attached child views from the top of the layout, not
                    // adapter positions.
                    if (layoutManager.getChildAt(i) != null && layoutManager.getChildAt(i).findViewById(playId) != null) {
                        videoPlayer = (NiceVideoPlayer) layoutManager.getChildAt(i).findViewById(playId);
                        Rect rect = new Rect();
                        videoPlayer.getLocalVisibleRect(rect);
                        int videoheight = videoPlayer.getHeight();
                        // The first fully visible player ends the search. If it is already
                        // playing, shouldPlay stays false and nothing is scheduled.
                        if (rect.top == 0 && rect.bottom == videoheight) {
                            if (!videoPlayer.isPlaying()) {
                                shouldPlay = true;
                            }
                            break;
                        }
                    }
                }
            }
            // videoPlayer can still hold a partly visible player while shouldPlay is false, so
            // both must hold before anything is posted.
            if (videoPlayer != null && shouldPlay) {
                // Any pending run is cancelled first. If the last scheduled player is this same
                // one, the method returns without posting again.
                if(runnable != null) {
                    NiceVideoPlayer tmpPlayer = runnable.videoPlayer;
                    playHandler.removeCallbacks(runnable);
                    runnable = null;
                    if(tmpPlayer==videoPlayer) return;
                    
                }
                runnable = new PlayRunnable(videoPlayer);
                // Playback starts after 400 ms, and the runnable checks the player's position
                // again at that moment.
                playHandler.postDelayed(runnable, 400);
            }
        }

    }

    private class PlayRunnable implements Runnable{

        NiceVideoPlayer videoPlayer;
        public PlayRunnable(NiceVideoPlayer videoPlayer) {
            this.videoPlayer = videoPlayer;
        }

        @Override
        public void run() {
            if(videoPlayer!=null){
                boolean needPlay = false;
                int[] location = new int[2];
                videoPlayer.getLocationOnScreen(location);
                int y = location[1];
                int detaY = videoPlayer.getHeight() / 2;
                // For example, a player with its top at y = 500 and a height of 400 gives targetY
                // = 500 + 200 = 700. With a range of 300 to 900 it plays, and with a range ending
                // at 650 it does not.
                int targetY = y + detaY;
                if(targetY >= rangeTop && targetY <= rangeBottom) {
                    needPlay = true;
                }
                if(needPlay) {
                    startPlayLogic(videoPlayer, videoPlayer.getContext());
                }
            }

        }
    }
    private void startPlayLogic(NiceVideoPlayer videoPlayer, Context context) {
        // Playback starts at once on Wi-Fi, or once the user has opted out of the prompt.
        // Otherwise the dialog decides.
        if (!NetworkUtil.isWifiConnected(context)&&!UserConfig.getNotAskNetAgain()) {
            showWifiDialog(videoPlayer, context);
            return;
        }
        videoPlayer.start();
    }

    private void showWifiDialog(final NiceVideoPlayer videoPlayer, Context context) {
        // With no connection at all, a toast is shown and nothing plays.
        if (!NetworkUtils.isConnectInternet(context)) {
            ToastUtil.showShort("网络未连接");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("你正在使用移动网络，继续播放会消耗流量。");
        builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                videoPlayer.start();
            }
        });
        builder.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving the preference makes later calls to startPlayLogic skip the dialog and
                // start directly.
                UserConfig.setNotAskNetAgain(true);
                dialog.dismiss();
                videoPlayer.start();
            }
        });
        builder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stopping only closes the dialog, so this player is left unstarted and nothing is
                // rescheduled.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
