/*
 * Static helpers that build and show the player's pop-up panels: a quality list dialog under an
 * anchor view, a slide-in grid of video sources, a web-based ad dialog, a share grid and a
 * full-screen gesture tip. Each helper inflates a fresh layout and reports taps back as a
 * zero-based position through the caller's listener; the list and grid helpers dismiss their panel
 * before reporting. The source and quality panels clear the anchor's selected state when they
 * close. The share and gesture popups are kept in static fields, so showing one again dismisses
 * the previous instance and the hide methods can close it later.
 */
package com.seldeno.playerLib.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.playerLib.R;
import com.seldeno.playerLib.adapter.ShareAdapter;
import com.seldeno.playerLib.base.CommonAdapter;
import com.seldeno.playerLib.constants.ShareModelList;
import com.seldeno.playerLib.interfaces.AdapterItem;
import com.seldeno.playerLib.interfaces.OnItemClickListener;
import com.seldeno.playerLib.interfaces.TxtClickListener;
import com.seldeno.playerLib.items.VideoFormatItem;
import com.seldeno.playerLib.items.VideoSrcItem;
import com.seldeno.playerLib.model.ShareModel;
import com.seldeno.playerLib.model.Video;
import com.seldeno.playerLib.model.VideoUrl;
import com.seldeno.commonlib.widget.EasyDialog;
import com.seldeno.playerLib.view.HTML5WebView;

import java.util.ArrayList;

public class AlertUtil {

    //视频分辨率
    private static final int TYPE_SMOOTH = 1;//流畅(普清)
    private static final int TYPE_STANDARD = 2;//标准
    private static final int TYPE_HIGH = 3;//高清
    private static final int TYPE_SUPER = 4;//超清

    /**
     * 视频清晰度切换界面
     *
     * @param context
     * @param pointView       定位点
     * @param videoUrl        视频清晰度列表
     * @param txtClickListener 清晰度点击监听
     */
    public static EasyDialog showFormatDialog(Context context, final View pointView, ArrayList<VideoUrl> videoUrl, final TxtClickListener txtClickListener) {

        // Inflated without a parent, so the root has no layout params until the wrap-content ones
        // are set on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_format_list, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final EasyDialog easyDialog = new EasyDialog(context, 1);
        final ListView listView = (ListView) view.findViewById(R.id.listView);

        // getItemView ignores its argument and returns a VideoFormatItem on every call.
        listView.setAdapter(new CommonAdapter<VideoUrl>(videoUrl) {
            @Override
            public AdapterItem<VideoUrl> getItemView(Object o) {
                return new VideoFormatItem();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses first and then passes the row position, which indexes the caller's
                // videoUrl list, so the caller maps it back to a URL.
                easyDialog.dismiss();
                if (txtClickListener != null) {
                    txtClickListener.onTxtClick(position);
                }
            }
        });

        //清晰度切换界面消失状态改变
        easyDialog.setDismissListener(new EasyDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss() {
                // The anchor view's selected state is cleared here, after a row tap or any other
                // dismissal EasyDialog reports.
                pointView.setSelected(false);
            }
        });

        // Placed below the anchor with a 6dp top margin, fading in and out over 300 ms, closing on
        // outside touch and drawn without the pointer triangle.
        easyDialog.setLayout(view)
                .setBackgroundColor(view.getResources().getColor(R.color.video_black_a50_color))
                .setLocationByAttachedView(pointView)
                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setShowTriangle(false)
                .setMarginTopAndBottom(DensityUtil.dip2px(context, 6), 0)
                .setOutsideColor(view.getResources().getColor(R.color.video_black_a20_color))
                .show();

        // Returned so the caller can dismiss the dialog itself.
        return easyDialog;

    }

    /**
     * 视频源
     *
     * @param context
     * @param textView
     * @param videoList
     * @param txtClickListener
     * @return
     */
    public static PopupWindow showVideosPop(final Context context, final TextView textView, ArrayList<Video> videoList, final TxtClickListener txtClickListener) {

        // Sized to match the parent in both directions, so the root layout fills the window and
        // taps outside the grid land on rl_popup.
        final PopupWindow popupWindow = new PopupWindow(context);
        View popView = View.inflate(context, R.layout.layout_video_src_grid, null);
        //点击暗区隐藏
        final RelativeLayout rl_popup = (RelativeLayout) popView.findViewById(R.id.rl_root);
        final GridView gridView = (GridView) popView.findViewById(R.id.gridView);
        gridView.setVisibility(View.VISIBLE);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());//该行代码主要是配合OutsideTouchable来使用的，
        popupWindow.setFocusable(true);               //所以要想点击外部让PopupWindow消失，这行代码不能省略
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(popView);
        rl_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard is keyed by rl_popup's id with a 600 ms window: a tap at 0 ms starts
                // the exit animation, and a second tap at 300 ms returns here, so only one exit
                // animation runs.
                if (DoubleClickUtil.isFastDoubleClick(rl_popup)) {
                    return;
                } else {
                    // The popup is not dismissed at once; the grid first slides out, and only when
                    // that animation ends is the grid hidden, the anchor deselected and the window
                    // dismissed.
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_video_exit_from_right);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            gridView.setVisibility(View.GONE);
                            textView.setSelected(false);
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    gridView.startAnimation(animation);
                }

            }
        });

        // A null list becomes empty, so the adapter receives a list and the grid simply shows no
        // cells.
        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        gridView.setAdapter(new CommonAdapter<Video>(videoList) {
            @Override
            public AdapterItem<Video> getItemView(Object o) {
                return new VideoSrcItem();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the tapped cell's selected state; the anchor text is deselected by the
                // dismiss listener that popupWindow.dismiss triggers.
                view.setSelected(false);
                popupWindow.dismiss();
                if (txtClickListener != null) {
                    // The position indexes videoList as passed, or the empty replacement when it
                    // was null.
                    txtClickListener.onTxtClick(position);
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                textView.setSelected(false);
            }
        });
        // The enter animation is started on the grid before the window is shown, so the grid
        // slides in as the popup appears.
        gridView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_video_enter_from_right));

        // Shown as a drop-down of the text view, which is also the anchor whose selection is
        // cleared on dismiss.
        popupWindow.showAsDropDown(textView);

        return popupWindow;


    }

    /**
     * 广告弹窗
     *
     * @param context
     * @param pointView
     * @param adLink
     */
    public static void showAdDialog(Context context, String adLink, View pointView, final TxtClickListener txtClickListener, int width, int height) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_webview, null);
        // width and height go straight into the layout params, so they are pixel values, not dp.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        final EasyDialog easyDialog = new EasyDialog(context, 1);
        FrameLayout webView = (FrameLayout) view.findViewById(R.id.webView);

        HTML5WebView h5 = new HTML5WebView(context);
        // The HTML5WebView's layout, not h5 itself, is placed in the frame; the touch listener
        // below is set on h5.
        webView.addView(h5.getLayout());

        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);

        h5.loadUrl(adLink);

        // This close button is the only dismissal wired here, since outside touches are turned off
        // in the builder below.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
            }
        });

        h5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP counts as a click and always reports position 0; returning true
                // claims every touch event for this listener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (txtClickListener != null) {
                        txtClickListener.onTxtClick(0);
                    }
                }
                return true;
            }
        });

        // Transparent background, left gravity against pointView, 300 ms fades, no outside
        // dismiss, a right margin of minus 13dp (8 + 5) and a 40dp top margin.
        easyDialog.setLayout(view)
                .setBackgroundColor(Color.TRANSPARENT)
                .setLocationByAttachedView(pointView)
                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                .setGravity(EasyDialog.GRAVITY_LEFT)
                .setShowTriangle(false)
                .setTouchOutsideDismiss(false)
                .setHeightMatchParent(false)
                .setMatchParent(false)
                .setMarginLeftAndRight(0, -DensityUtil.dip2px(context, 8 + 5))
                .setMarginTopAndBottom(DensityUtil.dip2px(context, 40), 0)
                .show();

    }

    /**
     * 弹出分享界面
     *
     * @param context
     * @param anchorView       锚点界面
     * @param shareModels      默认的分享界面
     * @param itemClickListener 分享回调
     */
    private static PopupWindow mSharePop;

    /**
     * Each call dismisses any previous popup and creates a new one with the given context.
     */
    public static void showShareDialog(Context context, View anchorView, ArrayList<ShareModel> shareModels, OnItemClickListener<ShareModel> itemClickListener) {
        if (mSharePop != null) {
            mSharePop.dismiss();
        }
        mSharePop = new PopupWindow(context);
        // As in showVideosPop, the root is the full-screen tap area around the grid.
        View view = View.inflate(context, R.layout.layout_video_popwindow_grid, null);
        final RelativeLayout rl_popup = (RelativeLayout) view.findViewById(R.id.rl_root);
        final GridView gridView = (GridView) view.findViewById(R.id.gridView_share);

        mSharePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSharePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mSharePop.setBackgroundDrawable(new BitmapDrawable());//空白背景就是窗口以外区域
        mSharePop.setFocusable(true);        //是否可以获取焦点
        mSharePop.setOutsideTouchable(true);  //是否点其他区域隐藏PopupWindow
        mSharePop.setContentView(view);  //设置加载布局
        rl_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same 600 ms double-tap guard as showVideosPop, keyed by this root's id.
                if (DoubleClickUtil.isFastDoubleClick(rl_popup)) {
                    return;
                } else {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_video_exit_from_right);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Dismisses whatever popup mSharePop holds when the animation ends,
                            // which is the newest one if showShareDialog ran again meanwhile.
                            mSharePop.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    gridView.startAnimation(animation);
                }

            }
        });
        if (shareModels == null) {
            shareModels = new ArrayList<>();
        }
        // Copies the list, so appending the default items never changes the caller's list.
        shareModels = new ArrayList<>(shareModels);
        // Caller items come first, then ShareModelList items: with two caller models, positions 0
        // and 1 are the caller's and position 2 is the first default.
        shareModels.addAll(ShareModelList.getItems());
        final ShareAdapter shareAdapter = new ShareAdapter(shareModels);
        gridView.setAdapter(shareAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSharePop.dismiss();
                if (itemClickListener != null) {
                    // Passes the tapped position with the adapter's item at it, so callers need
                    // not index the merged list themselves.
                    itemClickListener.onItemClick(position, shareAdapter.getItem(position));
                }
            }
        });

        gridView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_video_enter_from_right));

        // Shown at the bottom of the anchor's window with no offset; the anchor is used only to
        // reach that window.
        mSharePop.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Created anew on each showGestureTip call and kept, so hideGestureTip can reach it.
     */
    private static PopupWindow mGesturePop;

    public static void showGestureTip(Context context, View anchorView) {

        if (mGesturePop != null) {
            mGesturePop.dismiss();
        }
        // A fresh popup on each call, held in the static field so hideGestureTip and the tap
        // handler can dismiss it.
        mGesturePop = new PopupWindow(context);
        View view = View.inflate(context, R.layout.layout_video_popupwinwod_img, null);
        view.findViewById(R.id.ll_root);
        View imgTip = view.findViewById(R.id.img_video_gesture_tip);
        imgTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the static field, so a tap closes the most recent tip.
                mGesturePop.dismiss();
            }
        });

        mGesturePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mGesturePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mGesturePop.setBackgroundDrawable(new BitmapDrawable());//该行代码主要是配合OutsideTouchable来使用的，
        mGesturePop.setFocusable(true);               //所以要想点击外部让PopupWindow消失，这行代码不能省略
        mGesturePop.setOutsideTouchable(true);
        mGesturePop.setContentView(view);
        mGesturePop.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing if no tip has been shown yet.
     */
    public static void hideGestureTip() {
        if (mGesturePop != null) {
            mGesturePop.dismiss();
        }
    }

    /**
     * Does nothing if showShareDialog has never run.
     */
    public static void hideSharePop() {
        if (mSharePop != null) {
            mSharePop.dismiss();
        }
    }


}
