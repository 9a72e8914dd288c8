/*
 * Builds the home screen's drop-down menus and routes each tap either to a caller-supplied
 * OnMenuActionListener or straight to IntentJumpHelper. showChoiceMenus and showChoiceMenuDialog
 * show fixed entries (space and messages, plus scan and share in the dialog) and report taps
 * through the listener. showMultiMenuDialog instead renders a caller-supplied list of ButtonAction
 * items in a RecyclerView. Fixed entries close their menu before calling the listener, and a null
 * listener turns taps into plain dismissals. The share item of the list menu opens a second share
 * dialog through share, which closes the menu only once a share target is picked.
 */
package com.seldeno.live.module.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.ButtonAction;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.module.content.adapter.MultiActionAdapter;
import com.seldeno.baseapplib.module.usercenter.share.ShareBean;
import com.seldeno.baseapplib.module.usercenter.share.ShareDialog;
import com.seldeno.baseapplib.module.usercenter.share.ShareUtils;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.widget.MenuPopup;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.EasyDialog;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.roundview.RoundTextView;
import com.seldeno.commonlib.widget.tablayout.utils.UnreadMsgUtils;
import com.seldeno.live.R;

import java.util.List;

public class HomeMoreDialogHelper {

    /**
     * Shows a MenuPopup anchored to view. The item name array doubles as the click-listener keys,
     * so index 0 is the space entry and index 1 the message entry, and the icon array must keep
     * the same order.
     */
    public static void showChoiceMenus(Activity context, View view, boolean showMessageTip, final OnMenuActionListener listener) {
        String[] itemName = {"绿善空间", "消息"};
        final MenuPopup menuPopup = new MenuPopup(context, itemName, new int[]{R.drawable.menu_icon_space_select, R.drawable.menu_icon_mess_select});
        // showTip(1) marks the second item, the message entry.
        if (showMessageTip) {
            menuPopup.showTip(1);
        }
        menuPopup.setClickListener(itemName[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes even when listener is null; the callback runs only for a
                // non-null listener.
                menuPopup.dismiss();
                if (listener != null) {
                    listener.onUserSpacePage();
                }
            }
        });
        menuPopup.setClickListener(itemName[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                if (listener != null) {
                    listener.onMessagePage();
                }
            }
        });
        menuPopup.showPopupWindow(view);
    }

    /**
     * Dialog form of the menu with four rows inflated from layout_home_more_action, each row title
     * getting a left-hand icon through compound drawables.
     */
    public static void showChoiceMenuDialog(Context context, View view, boolean showMessageTip, final OnMenuActionListener listener) {
        // Inflated with a null parent because EasyDialog receives the view through setLayout
        // below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_home_more_action, null);
        final View rlSpace = contentView.findViewById(R.id.rl_space);
        final View rlMessage = contentView.findViewById(R.id.rl_message);
        final View rlScanQrCode = contentView.findViewById(R.id.rl_scan_qrcode);
        final View rlShareApp = contentView.findViewById(R.id.rl_share_app);

        final TextView tvSpaceTitle = (TextView) contentView.findViewById(R.id.tv_space_title);
        final RoundTextView rtvSpaceRedDot = (RoundTextView) contentView.findViewById(R.id.rtv_space_red_dot);
        final TextView tvMessageTitle = (TextView) contentView.findViewById(R.id.tv_title);
        final RoundTextView rtvRedDot = (RoundTextView) contentView.findViewById(R.id.rtv_red_dot);
        final TextView tvShareAppTitle = (TextView) contentView.findViewById(R.id.tv_share_app);
        final TextView tvScanQrcode = (TextView) contentView.findViewById(R.id.tv_scan_qrcode);

        Drawable spaceDraw = ContextCompat.getDrawable(context, R.drawable.menu_icon_space_select);
        // Padding is converted from dp, so 3f is about 3 px at density 1.0 and about 9 px at
        // density 3.0; the share row uses 6f.
        tvSpaceTitle.setCompoundDrawablePadding(DensityUtil.dip2px(3f));
        tvSpaceTitle.setCompoundDrawablesWithIntrinsicBounds(spaceDraw, null, null, null);

        Drawable messageDraw = ContextCompat.getDrawable(context, R.drawable.menu_icon_mess_select);
        tvMessageTitle.setCompoundDrawablePadding(DensityUtil.dip2px(3f));
        tvMessageTitle.setCompoundDrawablesWithIntrinsicBounds(messageDraw, null, null, null);

        Drawable scanDraw = ContextCompat.getDrawable(context, R.drawable.menu_icon_space_select);
        tvScanQrcode.setCompoundDrawablePadding(DensityUtil.dip2px(3f));
        tvScanQrcode.setCompoundDrawablesWithIntrinsicBounds(scanDraw, null, null, null);

        Drawable shareAppDraw = ContextCompat.getDrawable(context, R.drawable.base_lib_ic_share_green);
        tvShareAppTitle.setCompoundDrawablePadding(DensityUtil.dip2px(6f));
        tvShareAppTitle.setCompoundDrawablesWithIntrinsicBounds(shareAppDraw, null, null, null);

        // When showMessageTip is false the dot is left as the layout defines it; tapping the
        // message row hides it.
        if (showMessageTip) {
            UnreadMsgUtils.show(rtvRedDot, 0);
        }
        // Built before the click listeners because each anonymous listener captures this final
        // reference to close the dialog. Auto-dismiss is off, so every row handler calls dismiss
        // itself, while a touch outside also closes it; both animations fade opacity over 300 ms.
        final EasyDialog easyDialog = new EasyDialog(context, 1)
                .setLayout(contentView)
                .setBackgroundColor(contentView.getResources().getColor(R.color.util_lib_white))
                .setLocationByAttachedView(view)
                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setAutoDismiss(false)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginTopAndBottom(0, 0)
                .setOutsideColor(context.getResources().getColor(R.color.util_lib_black_alpha20));
        rlScanQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
                if (listener != null) {
                    listener.onScanQrCodePage();
                }
            }
        });
        rlSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
                if (listener != null) {
                    listener.onUserSpacePage();
                }
            }
        });
        rlMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening messages clears the red dot on this dialog's view before the dialog
                // closes.
                UnreadMsgUtils.hide(rtvRedDot);
                easyDialog.dismiss();
                if (listener != null) {
                    listener.onMessagePage();
                }
            }
        });

        rlShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                easyDialog.dismiss();
                if (listener != null) {
                    listener.onShareApp();
                }
            }
        });
        easyDialog.show();
    }

    /**
     * Shows the caller's ButtonAction list in the same style of anchored EasyDialog; showRedDot is
     * handed to MultiActionAdapter, which decides where the dot is drawn.
     */
    public static void showMultiMenuDialog(final Context context, View view, boolean showRedDot, List<ButtonAction> buttonActions) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.base_lib_multi_action_recycle, null);
        RecyclerView rcView = (RecyclerView) contentView.findViewById(R.id.recycleAction);
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own size,
        // so it can skip some layout passes.
        rcView.setHasFixedSize(true);
        rcView.setLayoutManager(new LinearLayoutManager(context));
        final MultiActionAdapter actionAdapter = new MultiActionAdapter();
        rcView.setAdapter(actionAdapter);
        actionAdapter.addData(buttonActions);
        actionAdapter.setShowRedDot(showRedDot);
        final EasyDialog easyDialog = new EasyDialog(context, 1)
                .setLayout(contentView)
                .setBackgroundColor(contentView.getResources().getColor(R.color.util_lib_white))
                .setLocationByAttachedView(view)
                .setAnimationAlphaShow(300, 0.0f, 1.0f)
                .setAnimationAlphaDismiss(300, 1.0f, 0.0f)
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setAutoDismiss(false)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginTopAndBottom(0, 0)
                .setOutsideColor(context.getResources().getColor(R.color.util_lib_black_alpha20));

        actionAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter data that was filled from buttonActions above.
                ButtonAction action = actionAdapter.getItem(position);
                // An item whose viewUrl equals SHARE_APP is handled here rather than by
                // IntentJumpHelper, and the dialog stays open until a share target is chosen; the
                // share anchor is the tapped item view, which shadows the outer view parameter.
                if (TextUtils.equals(action.getViewUrl(), IntentJumpHelper.SHARE_APP)) {
                    share(context, view, easyDialog);
                } else {
                    easyDialog.dismiss();
                    // All other items go through IntentJumpHelper.start with empty postUuid and
                    // user, the item name as the title text, and the item type deciding between
                    // web and native routing.
                    IntentJumpHelper.start(context, action.getType(), "", "", action.getName(), action.getViewUrl(),
                            action.getParameter());
                }
            }
        });
        easyDialog.show();
    }

    /**
     * Runs only for an Activity context because ShareUtils.share is given an Activity; for any
     * other context nothing happens and the menu dialog stays open.
     */
    private static void share(final Context context, View anchorView, final EasyDialog easyDialog) {
        if (context instanceof Activity) {
            // One uuid per share dialog, used both in the share URL and in the success report
            // below.
            final String uuid = StringUtil.genUUID();
            ShareDialog.showShareDialog(context, anchorView, null, new ShareDialog.OnShareClickListener<ShareBean>() {
                @Override
                public void onItemClick(int shareType, ShareBean item, String code) {
                    // The menu dialog closes only when a share target is picked; the code argument
                    // is not used.
                    easyDialog.dismiss();
                    ShareUtils.share((Activity) context, shareType, ShareConfigHelper.getShareContent(context), null, ShareConfigHelper.getShareUrl(context, uuid),
                            ShareConfigHelper.getShareTitle(context), new ShareUtils.ShareResultListener() {
                                @Override
                                public void onSuccess() {
                                    // On success a toast appears and Api.shareSuccess reports the
                                    // SHARE_APP share with the same uuid; failures are only logged
                                    // with their error code.
                                    ToastUtil.showShort("分享成功");
                                    Api.shareSuccess("share", IntentJumpHelper.SHARE_APP, "分享App", "", "", uuid, null, null);
                                }

                                @Override
                                public void onFailure(int errorCode) {
                                    LogUtil.e(errorCode);
                                }
                            });
                }
            });
        }
    }

    /**
     * Callbacks for the fixed menus: showChoiceMenus can trigger only onUserSpacePage and
     * onMessagePage, while showChoiceMenuDialog can trigger all four.
     */
    public interface OnMenuActionListener {
        void onUserSpacePage();

        void onMessagePage();

        void onScanQrCodePage();

        void onShareApp();
    }

}
