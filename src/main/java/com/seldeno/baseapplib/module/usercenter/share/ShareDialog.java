/*
 * Shows a full-screen share popup with a grid of share targets and an optional comment box, then
 * reports the tapped item and the typed comment to a listener. One PopupWindow is kept in a static
 * field and reused across calls. showShareDialog rebuilds its content each time, and hideDialog
 * dismisses it. The dismiss listener, the slide-out animation and item clicks all clear the field,
 * so the next call creates a fresh window. postCommentData is a separate fire-and-forget upload of
 * a comment.
 */
package com.seldeno.baseapplib.module.usercenter.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.LogUtil;

import java.util.ArrayList;

public class ShareDialog {
    /**
     * Shared by all calls; null means the next showShareDialog builds a new PopupWindow from the
     * caller's context.
     */
    private static PopupWindow mSharePop;

    /**
     * With rebate off and no recommend type, the comment box stays hidden and gets the generic
     * content hint.
     */
    public static void showShareDialog(final Context context, View duankoudian, ArrayList<ShareBean> shareModels, final OnShareClickListener<ShareBean> listener) {
        showShareDialog(false, null, context, duankoudian, shareModels, listener);
    }

    public static void showShareDialog(boolean isRebateOn, String recommendType, final Context context, View duankoudian,
                                       ArrayList<ShareBean> shareModels, final OnShareClickListener<ShareBean> listener) {
        if (mSharePop == null) {
            mSharePop = new PopupWindow(context);
        }
        // Captured so the callbacks below can tell whether the static field still holds this
        // window or one created by a later call, and only clear it in the first case.
        final PopupWindow pop = mSharePop;
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mSharePop == pop) {
                    mSharePop = null;
                }
            }
        });
        final View view = View.inflate(context, R.layout.base_lib_dialog_share_grid, null);
        final RelativeLayout rl_popup = (RelativeLayout) view.findViewById(R.id.rl_root);
        final GridView gridView = (GridView) view.findViewById(R.id.recycleShare);
        final LinearLayout animateView = (LinearLayout) view.findViewById(R.id.ll_animate_view);
        final EditText commentText = (EditText) view.findViewById(R.id.et_recommend_reason);

        //Recruitment 和 MultipleContent 推荐时， 文案不需要 出现
        if (TextUtils.equals("Recruitment", recommendType) || TextUtils.equals("MultipleContent", recommendType)) {
            // Recruitment and MultipleContent hide the box whatever the rebate flag is.
            commentText.setVisibility(View.GONE);
        } else {
            // 普通内容 返利时候，才出现
            commentText.setVisibility(isRebateOn ? View.VISIBLE : View.GONE);
        }
        // Runs after the rules above and overrides them, so a Product type always shows the box.
        // For example, Product with rebate off is visible with the hint asking why you share the
        // product, while Stream with rebate off stays hidden but still gets the video hint.
        if (TextUtils.equals("Product", recommendType)) {
            commentText.setVisibility(View.VISIBLE);
            if (isRebateOn) {
                commentText.setHint("说说你为什么推荐这个产品");
            } else {
                commentText.setHint("说说你为什么分享这个产品");
            }
        } else if (TextUtils.equals("Stream", recommendType)) {
            commentText.setHint("说说你为什么推荐这个视频");
        } else {
            commentText.setHint("说说你为什么推荐这个内容");
        }

        mSharePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSharePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background with focusable and outside-touchable set is the usual PopupWindow
        // setup for closing on back press or an outside touch.
        mSharePop.setBackgroundDrawable(new BitmapDrawable());
        mSharePop.setFocusable(true);
        mSharePop.setOutsideTouchable(true);
        mSharePop.setContentView(view);
        rl_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is skipped when DoubleClickUtil reports a fast repeat on this view, so a
                // second tap does not restart the slide-out.
                if (!DoubleClickUtil.isFastDoubleClick(rl_popup)) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.util_lib_dialog_bottom_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Dismissal waits until the slide-out ends so the panel is seen
                            // leaving. The dismiss listener then runs too, and the field check
                            // keeps the double clearing harmless.
                            pop.dismiss();
                            if (mSharePop == pop) {
                                mSharePop = null;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    animateView.startAnimation(animation);
                }
            }
        });
        if (shareModels == null) {
            shareModels = new ArrayList<>();
        }
        // The defaults are appended to a copy of the caller's list, so passing the same list again
        // does not add them a second time.
        shareModels = new ArrayList<>(shareModels);
        // Caller items come first and the defaults follow, so grid position 0 is the first caller
        // item when any are given.
        shareModels.addAll(ShareDefaultList.getItems());
        final ShareAdapter shareAdapter = new ShareAdapter(context);
        shareAdapter.addAllDataAndNorify(shareModels);
        gridView.setAdapter(shareAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes at once without the slide-out. The listener then gets the item's share
                // id, the item and the comment text, which is read even when the box is hidden.
                mSharePop.dismiss();
                mSharePop = null;
                if (listener != null) {
                    listener.onItemClick(shareAdapter.getItem(position).getShareId(), shareAdapter.getItem(position), commentText.getText().toString());
                }
            }
        });
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.util_lib_dialog_bottom_in);
        animateView.startAnimation(animation);
        // A failure to show is swallowed, and the window stays in the static field, where
        // hideDialog or the next call still reaches it.
        try {
            mSharePop.showAtLocation(duankoudian, Gravity.BOTTOM, 0, 0);
        }catch (Exception e) {
            //ignore if the popup cannot be shown
        }
    }

    public interface OnShareClickListener<T> {
        void onItemClick(int shareId, T item, String commentText);
    }

    /**
     * Does nothing when no popup is held. Otherwise it dismisses the popup if it is showing, and
     * drops the reference either way.
     */
    public static void hideDialog() {
        if (mSharePop != null) {
            if (mSharePop.isShowing()) {
                mSharePop.dismiss();
            }
            mSharePop = null;
        }
    }

    /**
     * Uploads only when both the product id and the comment are non-empty. The result is only
     * logged and is never passed back to the caller.
     */
    public static void postCommentData(String productId, String content) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(productId)) {
            Api.postProductComment("comment", productId, content, new BaseCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    LogUtil.e("提交成功");
                }

                @Override
                public void onError(int errorCode, String message) {
                    LogUtil.e("提交失败");
                }
            });
        }
    }
}
