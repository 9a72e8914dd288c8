/*
 * Builds and shows the pop-ups of a live-stream screen: anchored pickers and tips, a camera filter
 * sheet that drives a streaming client, a gift panel, a profile card with follow, blacklist and
 * moderation actions, a goods list, a connection-request sheet and a paged viewer list. Each
 * public method inflates a layout and wires click listeners. Many also start a request through Api
 * or ZhiBoApi and fill the views when its callback returns. Static fields carry state between
 * calls: the last picked category and filter, the open gift, profile and connection dialogs, and
 * the chosen gift. Several dialogs check their field first, so a repeat call while one is showing
 * either does nothing or closes it. Callers receive host menu and connection actions through the
 * listener interfaces at the end.
 */
package com.seldeno.zhiboapplib.common.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.seldeno.baseapplib.beans.GiftsInfo;
import com.seldeno.baseapplib.beans.HostButton;
import com.seldeno.baseapplib.beans.ProfileInfo;
import com.seldeno.baseapplib.beans.im.StreamPushUser;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserInfo;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.BlackListHelper;
import com.seldeno.baseapplib.common.web.WebViewActivity;
import com.seldeno.baseapplib.module.message.im.ui.ChatActivity;
import com.seldeno.baseapplib.module.usercenter.profile.AccountAct;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.IBaseNetUrl;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.DoubleClickUtil;
import com.seldeno.commonlib.util.LogUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.EasyDialog;
import com.seldeno.commonlib.widget.LoadFrameLayout;
import com.seldeno.commonlib.widget.SlideDialog;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.commonlib.widget.recycle_easy.widget.EasyRecycleView;
import com.seldeno.commonlib.widget.recycle_easy.widget.decorator.DividerGridItemDecoration;
import com.seldeno.commonlib.widget.recycle_multi.listener.OnSimpleClickListener;
import com.seldeno.zhiboapplib.R;
import com.seldeno.zhiboapplib.api.ZhiBoApi;
import com.seldeno.zhiboapplib.bean.FilterItem;
import com.seldeno.zhiboapplib.bean.RequestUserList;
import com.seldeno.zhiboapplib.bean.ShoppingList;
import com.seldeno.zhiboapplib.common.HostButtonList;
import com.seldeno.zhiboapplib.common.helpers.adapters.BottomViewerAdapter;
import com.seldeno.zhiboapplib.common.helpers.adapters.DialogHostButtonAdapter;
import com.seldeno.zhiboapplib.common.helpers.adapters.DialogRecycleAdapter;
import com.seldeno.zhiboapplib.common.helpers.adapters.ShopGoodsAdapter;
import com.seldeno.zhiboapplib.module.player.adapter.GiftsAdapter;
import com.seldeno.zhiboapplib.module.stream.adapter.FilterAdapter;
import com.seldeno.zhiboapplib.module.stream.adapter.RequestsAdapter;
import com.seldeno.zhiboapplib.module.stream.hardfilter.FishEyeFilterHard;
import com.seldeno.zhiboapplib.module.stream.hardfilter.SkinBlurHardVideoFilter;
import com.seldeno.zhiboapplib.module.stream.hardfilter.SobelEdgeDetectionHardVideoFilter;
import com.seldeno.zhiboapplib.module.stream.hardfilter.WhiteningHardVideoFilter;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import me.lake.librestreaming.client.RESClient;
import me.lake.librestreaming.filter.hardvideofilter.BaseHardVideoFilter;
import me.lake.librestreaming.filter.hardvideofilter.HardVideoGroupFilter;
import me.lake.librestreaming.filter.hardvideofilter.OriginalHardVideoFilter;
import me.lake.librestreaming.tools.GLESTools;

import org.json.JSONObject;

public class DialogZhiBoHelper {
    /**
     * Profile card that is currently open. realShowUserInfo builds a new card only when this is
     * null or not showing, and the card's dismiss listener clears it, so calls made while a card
     * is up are dropped.
     */
    private static BottomDialog sUserInfoDialog;
    /**
     * Category labels given to the picker in showDialog; defPos is an index into this array.
     */
    private static final String[] mainList = {"全部", "投资", "美食", "旅游", "时尚", "教育", "美女"};
    /**
     * Connection sheet that is currently open. showConnectionDialog skips building a new one while
     * this is showing, and dismissConnectDialog dismisses it and sets it to null.
     */
    private static BottomDialog sConnectDialog;

    /**
     * Position last picked in showDialog. It is static, so a later picker highlights the same
     * entry even though each call creates a new adapter. It starts at 0, the first label.
     */
    private static int defPos = 0;
    /**
     * Index last tapped in showFilterList. The next sheet restores it as the highlighted entry,
     * and resetDefFilterIndex sets it back to 0, the entry that wraps OriginalHardVideoFilter.
     */
    private static int defFilterIndex = 0;

    /**
     * Pops up a category picker below the given TextView. A pick closes the picker, stores the
     * position in defPos and writes the chosen label into the TextView.
     */
    public static void showDialog(Context context, TextView view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_main_select, null);
        RecyclerView easyRecycle = (RecyclerView) contentView.findViewById(R.id.easyRecycle);
        // Auto-dismiss is off and an outside touch dismisses, so the picker closes only on an
        // outside touch or through the item handler's own dismiss call.
        final EasyDialog dialog = new EasyDialog(context)
                .setLayout(contentView)
                .setBackgroundColor(contentView.getResources().getColor(R.color.zhibo_lib_black_a50))
                .setLocationByAttachedView(view)
                .setAnimationAlphaShow(300, 0.f, 1.f)
                .setAnimationAlphaDismiss(300, 1.f, 0.f)
                .setGravity(EasyDialog.GRAVITY_BOTTOM)
                .setAutoDismiss(false)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(DensityUtil.dip2px(10), DensityUtil.dip2px(10))
                .setOutsideColor(Color.TRANSPARENT);
        // The adapter holds the labels and the highlighted position. It is created anew on every
        // call, so the highlight survives between calls only through defPos.
        final DialogRecycleAdapter dialogRecyclerAdapter = new DialogRecycleAdapter();
        easyRecycle.setAdapter(dialogRecyclerAdapter);

        dialogRecyclerAdapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, int position) {
                dialog.dismiss();
                // Storing the position here is what lets the next showDialog open with this entry
                // highlighted.
                defPos = position;
                dialogRecyclerAdapter.selectPos(position);
                // The label is read back from the adapter, so it is the mainList string at that
                // position: position 2 writes the third label.
                view.setText(dialogRecyclerAdapter.getItem(position));
            }
        });
        // The labels are added before selectPos, so the stored position points at an existing
        // item. With defPos 0 the first label is highlighted.
        dialogRecyclerAdapter.addAll(Arrays.asList(mainList));
        dialogRecyclerAdapter.selectPos(defPos);
        dialog.show();
    }

    private final static String[] hostButtons = {"私信", "美颜", "分享", "发布产品", "发红包"};
    /**
     * Opens the host action menu above the anchor view (GRAVITY_TOP). A tapped entry is routed to
     * the listener method that matches its action code.
     */
    public static void showHostButtonDialog(Context context, View view, final OnHostButtonClickListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_main_select, null);
        RecyclerView easyRecycle = (RecyclerView) contentView.findViewById(R.id.easyRecycle);
        final EasyDialog dialog = new EasyDialog(context, 1)
                .setLayout(contentView)
                .setBackgroundColor(contentView.getResources().getColor(R.color.util_lib_black_alpha50))
                .setLocationByAttachedView(view)
                .setAnimationAlphaShow(300, 0.f, 1.f)
                .setAnimationAlphaDismiss(300, 1.f, 0.f)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setAutoDismiss(false)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(DensityUtil.dip2px(10), DensityUtil.dip2px(10))
                .setOutsideColor(Color.TRANSPARENT);

        final DialogHostButtonAdapter adapter = new DialogHostButtonAdapter();
        easyRecycle.setAdapter(adapter);

        // The touch listener is attached only when a listener is given. With null the entries
        // still show, but tapping them does nothing, not even closing the menu.
        if (listener != null){
            easyRecycle.addOnItemTouchListener(new OnSimpleClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    super.onItemChildClick(baseQuickAdapter, view, position);
                    // The menu is dismissed before the entry is looked up, so it closes even when
                    // the entry is null or its action matches none of the branches.
                    dialog.dismiss();
                    final HostButton hostButton = adapter.getItem(position);
                    if (hostButton != null){
                        // The action is compared with five HostButtonList codes in turn. An action
                        // equal to none of them closes the menu and calls nothing.
                        if (hostButton.getAction() == HostButtonList.ACTION_MESSAGE){
                            listener.onMessage();
                        }else if (hostButton.getAction() == HostButtonList.ACTION_LVJING){
                            listener.onFilter();
                        }else if (hostButton.getAction() == HostButtonList.ACTION_SHARE){
                            listener.onShare();
                        }else if (hostButton.getAction() == HostButtonList.ACTION_POST_PROMOTION){
                            listener.onReleaseProduct();
                        }else if (hostButton.getAction() == HostButtonList.ACTION_POST_RED_PACKET){
                            listener.onPostRedPacket();
                        }

                    }
                }
            });
        }
        // The data is supplied after the listener is attached. The position handed to the touch
        // handler indexes into this list.
        adapter.setNewData(HostButtonList.getItems());
        dialog.show();
    }

    /**
     * Shows one line of text in a bubble above the anchor view. Unlike the pickers it leaves
     * EasyDialog's auto-dismiss setting untouched, and it also closes on an outside touch.
     */
    public static void showTipDialog(Context context, View view, String tip) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.zhibo_layout_text_tip, null);
        TextView tvTip = (TextView) contentView.findViewById(R.id.text);
        tvTip.setText(tip);
        EasyDialog dialog = new EasyDialog(context)
                .setLayout(contentView)
                .setBackgroundColor(contentView.getResources().getColor(R.color.zhibo_lib_black_a50))
                .setLocationByAttachedView(view)
                .setAnimationAlphaShow(300, 0.f, 1.f)
                .setAnimationAlphaDismiss(300, 1.f, 0.f)
                .setGravity(EasyDialog.GRAVITY_TOP)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(DensityUtil.dip2px(10), DensityUtil.dip2px(10))
                .setOutsideColor(Color.TRANSPARENT);
        dialog.show();
    }


    /**
     * Opens a bottom sheet of five hardware video filters in a horizontal list. Tapping an entry
     * installs its filter object on the given RESClient, and tapping the sheet background closes
     * the sheet.
     */
    public static void showFilterList(Context context, final RESClient resClient) {
        View contentView = View.inflate(context, R.layout.zhibo_lib_live_cam_filter_layout, null);
        final BottomDialog dialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(contentView)
                .create();
        RelativeLayout root = (RelativeLayout) contentView.findViewById(R.id.rl_root);
        RecyclerView recycleDialog = (RecyclerView) contentView.findViewById(R.id.recycleDialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context , LinearLayoutManager.HORIZONTAL, false);
        recycleDialog.setLayoutManager(linearLayoutManager);
        recycleDialog.setHasFixedSize(true);
        final FilterAdapter adapter = new FilterAdapter();
        recycleDialog.setAdapter(adapter);


        // The filter objects are created on every call, so each opening hands the client new
        // instances. List order fixes the indexes stored in defFilterIndex: 0 is the original
        // filter and 4 is SobelEdgeDetectionHardVideoFilter.
        ArrayList<FilterItem> filterItems = new ArrayList<>();
        filterItems.add(new FilterItem("原始", new OriginalHardVideoFilter(null, null)));
        filterItems.add(new FilterItem("鱼眼", new FishEyeFilterHard()));
        // The skin blur filter is built from shader source read out of the raw resource
        // skinblurgl.
        filterItems.add(new FilterItem("美颜", new SkinBlurHardVideoFilter(GLESTools.readTextFile(context.getResources(), R.raw.skinblurgl))));
        LinkedList<BaseHardVideoFilter> filterList = new LinkedList<>();//组合滤镜
        filterList.add(new SkinBlurHardVideoFilter(GLESTools.readTextFile(context.getResources(), R.raw.skinblurgl)));
        filterList.add(new WhiteningHardVideoFilter());
        // The fourth entry wraps a second skin blur filter and a whitening filter in one
        // HardVideoGroupFilter, in that order, so one tap applies both.
        filterItems.add(new FilterItem("美颜高亮", new HardVideoGroupFilter(filterList)));
        filterItems.add(new FilterItem("浮雕", new SobelEdgeDetectionHardVideoFilter()));
        adapter.addAll(filterItems);
        // This only restores the highlight. It does not call setHardVideoFilter, so the client
        // keeps the filter it already has when the sheet opens.
        adapter.selectItem(defFilterIndex);

        adapter.setOnItemClickListener(new EasyRecyclerViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View convertView, int position) {
                // The index is stored before selectItem runs, so it is remembered even when
                // selectItem returns false.
                defFilterIndex = position;
                // The filter is pushed to the client only when selectItem returns true. A tap for
                // which it returns false changes the stored index but not the stream.
                if(adapter.selectItem(position)){
                    resClient.setHardVideoFilter(adapter.getItem(position).getHardFilter());
                }
            }
        });

        //背景
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.util_lib_dialog_bottom_in);//加载动画资源文件
        // The slide-in animation runs on the root layout inside the dialog, not on the dialog
        // window.
        root.startAnimation(slideIn);
        dialog.show();
    }

    /**
     * Resets the remembered filter so the next sheet highlights entry 0. It does not change the
     * filter already set on any client.
     */
    public static void resetDefFilterIndex() {
        defFilterIndex = 0;
    }

    /**
     * Requests the profile of userId for this stream and shows the card when the answer arrives.
     * On error nothing is shown and no message appears.
     */
    public static void showUserInfo(final Context context, final String userId, final String groupId, final String streamId, final boolean isCastor) {
        Api.profile("profile", userId, streamId, new BaseCallback<ProfileInfo>() {
            @Override
            public void onSuccess(final ProfileInfo profileInfo) {
                // groupId comes before userId here, matching realShowUserInfo's parameter order
                // rather than this method's.
                realShowUserInfo(context, profileInfo, groupId, userId, isCastor);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }


    /**
     * Gift panel that is currently open. showGiftDialog uses it to toggle the panel, and its
     * cancel listener clears it when the user backs out.
     */
    private static BottomDialog mGiftDialog;

    /**
     * Toggles the gift panel. A fast repeat click on v is ignored, and a call while the panel
     * shows closes it. Otherwise the panel is created and the gift list requested; the panel is
     * shown only later, by refreshGiftDialogUI, once the list has loaded.
     */
    public static void showGiftDialog(View v, final Context context, final String toUserId, final String groupId) {
        if (!DoubleClickUtil.isFastDoubleClick(v)) {
            if (mGiftDialog != null && mGiftDialog.isShowing()) {
                mGiftDialog.dismiss();
                mGiftDialog = null;
            } else {
                final View view = LayoutInflater.from(context).inflate(R.layout.zhibo_lib_dialog_gifts, null);
                // The dialog is stored before the request so refreshGiftDialogUI can show it. If
                // the request fails, the stored dialog is never shown, isShowing stays false, and
                // the next call builds a new one.
                mGiftDialog = new BottomDialog(context, view, true);
                mGiftDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        DialogZhiBoHelper.mGiftDialog = null;
                    }
                });
                Api.gifts("gifts", new BaseCallback<GiftsInfo>() {
                    @Override
                    public void onSuccess(final GiftsInfo giftsInfo) {
                        // The callback can arrive after the screen is gone, so the panel is filled
                        // only while the context is still usable.
                        if (CommonOtherUtils.contextUseful(context)) {
                            DialogZhiBoHelper.refreshGiftDialogUI(context, view, giftsInfo, toUserId, groupId);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (CommonOtherUtils.contextUseful(context)) {
                            ToastUtil.showShort(msg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fills the gift panel from the response: the balance text, a grid of gifts, and the send and
     * recharge buttons, then shows mGiftDialog. The selection lives in mBorderFl and mProductId,
     * which are reset first so a previous panel's choice does not carry over.
     */
    private static void refreshGiftDialogUI(final Context context, final View view, final GiftsInfo giftsInfo, final String toUserId, final String groupId) {
        mBorderFl = null;
        // "0" is the product id sent if Send is pressed before any gift is tapped; Send is also
        // made non-clickable until a tap.
        mProductId = "0";
        Button btnRecharge = (Button) view.findViewById(R.id.btnRecharge);
        final TextView tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        // text_balance is a format string that takes the balance from the response. giveGift
        // rewrites the same view the same way after a gift is sent.
        tvBalance.setText(String.format(tvBalance.getContext().getString(R.string.text_balance), giftsInfo.balance));
        final Button btnSend = (Button) view.findViewById(R.id.btnSend);
        btnSend.setClickable(false);
        PullToRefreshRecyclerView pullToRefresh = (PullToRefreshRecyclerView) view.findViewById(R.id.pullToRefresh);
        // Pulling is disabled; the pull-to-refresh widget only hosts the grid, which has five
        // columns.
        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        RecyclerView recyclerView = pullToRefresh.getRefreshableView();
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 5);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(context, R.color.util_lib_color_green_0b481f, 2));
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The grid is backed by the list from the response, and the click handler reads each
        // gift's uuid back from this adapter.
        final GiftsAdapter giftsAdapter = new GiftsAdapter(giftsInfo.list);
        recyclerView.setAdapter(giftsAdapter);
        // A gift tap enables Send, gives it the solid yellow background, records the gift uuid,
        // hides the previous cell's border and shows the border in the tapped cell, so only the
        // latest tapped cell has one.
        giftsAdapter.setOnRecyclerViewItemClickListener(new com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                btnSend.setClickable(true);
                btnSend.setBackgroundResource(R.drawable.base_lib_bg_solid_yellow_normal);
                mProductId = giftsAdapter.getItem(position).uuid;
                if (mBorderFl != null) {
                    mBorderFl.setVisibility(View.GONE);
                }
                // view here is the tapped item view, which shadows the panel view, so flBorder is
                // looked up inside that cell.
                mBorderFl = (FrameLayout) view.findViewById(R.id.flBorder);
                mBorderFl.setVisibility(View.VISIBLE);
            }
        });
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(AccountAct.newIntent(context));
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mProductId is read when Send is clicked, so the latest selection is sent. The
                // count is always "1".
                giveGift(context, tvBalance, toUserId, mProductId, "1", groupId);
            }
        });
        btnSend.setClickable(false);
        // A cancel during the request may already have cleared the field; in that case the panel
        // is not shown.
        if (mGiftDialog != null) {
            mGiftDialog.show();
        }
    }

    /**
     * Border frame of the selected gift cell, kept so the next tap can hide it.
     */
    private static FrameLayout mBorderFl;
    /**
     * Uuid of the selected gift, or "0" right after the panel is filled.
     */
    private static String mProductId;

    /**
     * Sends num of productId to toUserId in groupId. On success it rewrites tvBalance with the
     * balance returned in the response.
     */
    private static void giveGift(final Context context, final TextView tvBalance, final String toUserId, final String productId, final String num, final String groupId) {
        Api.giveGift("giveGift", toUserId, productId, num, groupId, new BaseCallback<GiftsInfo>() {
            @Override
            public void onSuccess(GiftsInfo giftsInfo) {
                tvBalance.setText(String.format(tvBalance.getContext().getString(R.string.text_balance), giftsInfo.balance));
            }

            @Override
            public void onError(int code, String msg) {
                // Code 10340 is the only error that opens showInsuBalanceDialog. Every other error
                // is shown as a toast.
                switch (code) {
                    case 10340:
                        showInsuBalanceDialog(context, msg);
                        break;
                    default:
                        ToastUtil.showShort(msg);
                        break;
                }
            }
        });
    }

    /**
     * Shows an alert titled with msg and two actions. The left one just closes it; the right one
     * closes it and opens AccountAct, the same screen the recharge button opens.
     */
    private static void showInsuBalanceDialog(final Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.zhibo_lib_dialog_infu_balance, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(view);
        // builder.show() creates and shows the dialog and returns it, which lets the click
        // handlers below dismiss it.
        final AlertDialog dialog = builder.show();
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextView tvLeft = (TextView) view.findViewById(R.id.left);
        TextView tvRight = (TextView) view.findViewById(R.id.right);
        tvTitle.setText(msg);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                context.startActivity(AccountAct.newIntent(context));
            }
        });
    }

    /**
     * Builds the profile card from profileInfo only when no card is showing, so a call while one
     * is open is dropped. isCastor marks the viewer as host: hosts get the manager button. When
     * the card shows the host's own uid, the action row, complaint, manager and blacklist controls
     * are hidden and the income line appears instead.
     */
    private static void realShowUserInfo(final Context context, final ProfileInfo profileInfo, final String groupId, final String userId, final boolean isCastor) {
        if (sUserInfoDialog == null || !sUserInfoDialog.isShowing()) {
            View view = LayoutInflater.from(context).inflate(R.layout.zhibo_lib_dialog_user_info, null);
            sUserInfoDialog = new BottomDialog(context, view, true);
            sUserInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The field is cleared only while it still points at this dialog, so
                    // dismissing an older card cannot clear a newer one.
                    if (sUserInfoDialog == dialogInterface) {
                        sUserInfoDialog = null;
                    }
                }
            });
            final User user = profileInfo.user;
            final UserInfo userInfo = user.getProfile();
            final TextView tvManager = (TextView) view.findViewById(R.id.tvManager);
            final TextView tvComplaints = (TextView) view.findViewById(R.id.tvComplaints);
            final TextView tvBlackUser = (TextView) view.findViewById(R.id.tvBlackUser);
            ImageView ivUserAvatar = (ImageView) view.findViewById(R.id.ivUserAvatar);
            ImageView ivIsVip = (ImageView) view.findViewById(R.id.imgIsVip);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            ImageView ivGender = (ImageView) view.findViewById(R.id.ivGender);
            TextView tvLevel = (TextView) view.findViewById(R.id.tvLevel);
            TextView tvFollowCount = (TextView) view.findViewById(R.id.tvFollowCount);
            TextView tvFansCount = (TextView) view.findViewById(R.id.tvFansCount);
            final TextView tvFollowAction = (TextView) view.findViewById(R.id.tvFollowAction);
            TextView tvHomePage = (TextView) view.findViewById(R.id.tvHomePage);
            TextView tvPrivateLetter = (TextView) view.findViewById(R.id.tvPrivateLetter);
            TextView tvTotalBalance = (TextView) view.findViewById(R.id.tvTotalBalance);
            View toCastorActionLayout = view.findViewById(R.id.ll_to_castor_action);
            // Hosts see the manager button at first; the own-card branch below may hide it again.
            tvManager.setVisibility(isCastor ? View.VISIBLE : View.GONE);
            if (null != profileInfo.user) {
                ivIsVip.setVisibility(profileInfo.user.isVip() ? View.VISIBLE : View.GONE);
            }
            // isFollow 0 shows text_attention and any other value shows text_attentioned. The
            // follow button later picks its action by comparing its own text with text_attention,
            // so this label carries the follow state.
            tvFollowAction.setText(profileInfo.isFollow == 0 ? context.getString(R.string.text_attention) : context.getString(R.string.text_attentioned));
            tvName.setText(userInfo.getNickname());
            // Gender 0 picks the boy icon; every other value picks the girl icon.
            if (userInfo.getGender() == 0) {
                ivGender.setImageResource(R.drawable.base_lib_ic_gender_boy);
            } else {
                ivGender.setImageResource(R.drawable.base_lib_ic_gender_girl);
            }
            tvLevel.setText(String.valueOf(userInfo.getLevel()));
            tvFollowCount.setText(String.valueOf(profileInfo.followCount));
            tvFansCount.setText(String.valueOf(profileInfo.followByCount));

            if (isCastor) {
                // This is the host's own card: userId equals the logged-in uid from UserConfig.
                if (TextUtils.equals(userId, UserConfig.getUid())) {
                    toCastorActionLayout.setVisibility(View.GONE);
                    tvComplaints.setVisibility(View.GONE);
                    tvManager.setVisibility(View.GONE);
                    tvBlackUser.setVisibility(View.GONE);
                    tvTotalBalance.setVisibility(View.VISIBLE);
                    // A null totalIncome is shown as "0". The currency word comes from
                    // baseapplib's text_greenback string.
                    tvTotalBalance.setText("当前共完成交易额: "+ (profileInfo.totalIncome == null ? "0" : profileInfo.totalIncome) + " "+ context.getResources().getString(com.seldeno.baseapplib.R.string.text_greenback));
                } else {
                    toCastorActionLayout.setVisibility(View.VISIBLE);
                    tvTotalBalance.setVisibility(View.GONE);
                }
            } else {
                toCastorActionLayout.setVisibility(View.VISIBLE);
                tvTotalBalance.setVisibility(View.GONE);
            }

            ImageLoadUtil.loadImageCircle(context, ivUserAvatar, userInfo.getAvatar());
            tvFollowAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The label is the state. If it reads text_attention, the tap follows;
                    // otherwise it unfollows. The callbacks then flip the label.
                    if (tvFollowAction.getText().toString().trim().equals(context.getString(R.string.text_attention))) {
                        follow(context, profileInfo.user.getUuid(), tvFollowAction, tvBlackUser);
                    } else {
                        unfollow(context, profileInfo.user.getUuid(), tvFollowAction, tvBlackUser);
                    }
                }
            });
            tvManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sUserInfoDialog is read at tap time, so the manager sheet receives the card
                    // stored then, and closes it after a kick or an unmute.
                    showManagerDialog(context, profileInfo, groupId, sUserInfoDialog);
                }
            });
            tvComplaints.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!DoubleClickUtil.isFastDoubleClick(view)) {
                        // Opens the H5 report page with the current uid as userId and the
                        // profile's uuid as toUserId in the query. Fast repeat taps are ignored.
                        context.startActivity(WebViewActivity.newIntent(context, context.getString(R.string.text_complaints),
                                IBaseNetUrl.H5_REPORT + "?userId=" + UserConfig.getUid() + "&toUserId=" + profileInfo.user.getUuid()));
                    }
                }
            });

            // The blacklist label is set asynchronously; until the check returns, it keeps the
            // layout's text.
            BlackListHelper.checkBlackStatus(userId, new BlackListHelper.BlackListListener() {
                @Override
                public void onBlackListResult(boolean actionSuccess) {
                    tvBlackUser.setText(actionSuccess ? "已拉黑" : "拉黑");
                }
            });

            tvBlackUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here too the label holds the state: "已拉黑" means the user is blacklisted, so
                    // a tap removes them. Any other text adds them.
                    if (TextUtils.equals(tvBlackUser.getText().toString().trim(), "已拉黑")){
                        BlackListHelper.deleteFromBlackList(userId, new BlackListHelper.BlackListListener() {
                            @Override
                            public void onBlackListResult(boolean actionSuccess) {
                                // A successful removal sets "拉黑"; a failed one keeps "已拉黑".
                                tvBlackUser.setText(!actionSuccess ? "已拉黑" : "拉黑");
                            }
                        });
                    }else{
                        BlackListHelper.addUser2BlackList(true, userId, new BlackListHelper.BlackListListener() {
                            @Override
                            public void onBlackListResult(boolean actionSuccess) {
                                tvBlackUser.setText(actionSuccess ? "已拉黑" : "拉黑");
                                // A successful blacklisting also sets the follow label to the
                                // literal "关注".
                                if (actionSuccess) {
                                    tvFollowAction.setText("关注");
                                }
                            }
                        });
                    }
                }
            });

            ivUserAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The avatar and the home page button both open OtherSpaceInfoAct with the
                    // profile's uuid, nickname and customer service id.
                    context.startActivity(OtherSpaceInfoAct.newIntent(context, profileInfo.user.getUuid(),profileInfo.user.getProfile().getNickname(), profileInfo.user.getCustomerServiceId()));
                }
            });
            tvHomePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(OtherSpaceInfoAct.newIntent(context, profileInfo.user.getUuid(),profileInfo.user.getProfile().getNickname(), profileInfo.user.getCustomerServiceId()));
                }
            });
            tvPrivateLetter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a one-to-one (C2C) chat with userId.
                    ChatActivity.navToChat(context, userId, TIMConversationType.C2C);

                }
            });
            // The card is shown only while the context is usable, since the profile request may
            // finish after the screen has closed.
            if (CommonOtherUtils.contextUseful(context)) {
                sUserInfoDialog.show();
            }
        }
    }


    /**
     * Unfollows uuid. On success the label goes back to text_attention, so the next tap follows
     * again. On failure the server message is toasted and the label stays as it was.
     */
    private static void unfollow(final Context context, String uuid, final TextView tvFollowAction, final TextView tvBlackUser) {
        Api.unFollow("unfollow", uuid, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                tvFollowAction.setText(context.getString(R.string.text_attention));

            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Follows uuid, passing null as the third argument. On success the label becomes
     * text_attentioned and the blacklist label becomes "拉黑".
     */
    private static void follow(final Context context, String uuid,final TextView tvFollowAction, final TextView tvBlackUser) {
        Api.follow("follow", uuid,null, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                tvFollowAction.setText(context.getString(R.string.text_attentioned));
                tvBlackUser.setText("拉黑");
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Host moderation sheet for the profile's user: mute or unmute in groupId, kick from the room,
     * or cancel. personalDialog is the profile card underneath, which is closed together with this
     * sheet after a kick or an unmute.
     */
    private static void showManagerDialog(final Context context, final ProfileInfo profileInfo, final String groupId, final BottomDialog personalDialog) {
        View view = LayoutInflater.from(context).inflate(R.layout.zhibo_lib_dialog_user_manager, null);
        final BottomDialog dialog = new BottomDialog(context,view,false);
        final Button btnGag = (Button) view.findViewById(R.id.btnGag);
        final Button btnKickedRoom = (Button) view.findViewById(R.id.btnKickedRoom);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

        // isShutUp 1 means the user is already muted; any other value shows the mute label.
        if (profileInfo.isShutUp == 1) {
            btnGag.setText(context.getString(R.string.text_gaged));
        } else {
            btnGag.setText(context.getString(R.string.text_gag));
        }
        btnGag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button text is the state again. text_gag means not muted, so the tap mutes
                // and relabels while both dialogs stay open. Otherwise the tap unmutes, relabels
                // and closes this sheet and the card.
                if (TextUtils.equals(btnGag.getText().toString().trim(), context.getString(R.string.text_gag))) {
                    shutUpMember(groupId, profileInfo.user.getUuid(), new Callback() {
                        @Override
                        public void onSuccess() {
                            btnGag.setText(context.getString(R.string.text_gaged));
                            ToastUtil.showShort("已禁言");
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtil.showShort(msg);
                        }
                    });
                } else {
                    cancelShutUpMember(groupId, profileInfo.user.getUuid(), new Callback() {
                        @Override
                        public void onSuccess() {
                            btnGag.setText(context.getString(R.string.text_gag));
                            dialog.dismiss();
                            personalDialog.dismiss();
                            ToastUtil.showShort("已取消禁言");
                        }

                        @Override
                        public void onError(int code, String msg) {
                            ToastUtil.showShort(msg);
                        }
                    });
                }
            }
        });

        btnKickedRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOut(groupId, profileInfo.user.getUuid(), new Callback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showShort("已踢出房间");
                        dialog.dismiss();
                        personalDialog.dismiss();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed kick is only logged as code and message; the user sees no
                        // toast.
                        LogUtil.e(code + "---" + msg);
                    }
                });

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Asks the server to remove uuid from groupId. Only success, or the error code and message, is
     * forwarded to callback; the JSON body is dropped.
     */
    private static void getOut(String groupId, String uuid, final Callback callback) {
        ZhiBoApi.getOut("getout", groupId, uuid, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Same shape as getOut, but lifts a mute on uuid in groupId.
     */
    private static void cancelShutUpMember(String groupId, String uuid, final Callback callback) {
        ZhiBoApi.cancelShutUpMember("cancelShupUpMember", groupId, uuid, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Same shape as getOut, but mutes uuid in groupId.
     */
    private static void shutUpMember(String groupId, String uuid, final Callback callBack) {
        ZhiBoApi.shutUpMember("shutUpMember", groupId, uuid, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                callBack.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }

    /**
     * Shorthand for the four-argument form with no add-to-cart listener.
     */
    public static void showShopGoods(Context context, String streamId, boolean showButtonAdd) {
        showShopGoods(context, streamId, showButtonAdd, null);
    }

    /**
     * Slides up the goods released on streamId and shows loading, error, empty or content states
     * in a LoadFrameLayout while the list is fetched. showButtonAdd is passed to the adapter, and
     * the listener is set only when it is non-null.
     */
    public static void showShopGoods(Context context, String streamId, boolean showButtonAdd, ShopGoodsAdapter.OnAddToShoppingListener<ShoppingList.ShopGood> onAddToShoppingListener) {
        View view = View.inflate(context, R.layout.zhibo_lib_dialog_shop_goods, null);
        final View llLayout = view.findViewById(R.id.ll_layout);
        final LoadFrameLayout loadLayout = (LoadFrameLayout) view.findViewById(R.id.load_layout);
        final EasyRecycleView recycleView = (EasyRecycleView) view.findViewById(R.id.recycleView);
        final ShopGoodsAdapter adapter = new ShopGoodsAdapter(streamId);
        if (null != onAddToShoppingListener) {
            adapter.setOnAddToShoppingListener(onAddToShoppingListener);
        }
        adapter.setShowButton(showButtonAdd);
        recycleView.setAdapter(adapter);
        final SlideDialog slideDialog = new SlideDialog.Builder(context)
                .setContentView(view)
                .setCancelable(true)
                .show();
        // Taps on ll_layout close the sheet.
        llLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideDialog.dismiss();
            }
        });

        // The loading view is posted instead of set directly, so it runs after the current
        // message. new Handler() binds to the calling thread's looper, so this must be called on a
        // thread that has one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadLayout.showLoadingView();
            }
        });

        ZhiBoApi.getReleaseGoodsList("release_list", streamId, new BaseCallback<ShoppingList>() {
            @Override
            public void onError(int code, String msg) {
                loadLayout.showErrorView();
            }

            @Override
            public void onSuccess(ShoppingList shoppingList) {
                // A null response and an empty list both show the empty view.
                if (shoppingList == null || CommonOtherUtils.isEmpty(shoppingList.getList())) {
                    loadLayout.showEmptyView();
                } else {
                    adapter.addData(shoppingList.getList());
                    loadLayout.showContentView();
                }
            }
        });
    }

    /**
     * Opens the connection-request sheet for streamId unless one is already showing. A host
     * (isViewer false) taps a request to check it and then accepts it. A viewer gets one button
     * whose text and action follow their own request state, worked out in setButtonText.
     */
    public static void showConnectionDialog(Context context, String streamId, boolean isViewer, OnConnectionClickListener<RequestUserList.RequestUser> listener) {
        if (sConnectDialog == null || !sConnectDialog.isShowing()) {
            final View view = View.inflate(context, R.layout.zhibo_lib_bottom_requests_dialog, null);
            final LoadFrameLayout loadFrameLayout = (LoadFrameLayout) view.findViewById(R.id.load_layout);
            final TextView tvRequestCount = (TextView) view.findViewById(R.id.tv_request_count);
            final RecyclerView recycleRequests = (RecyclerView) view.findViewById(R.id.recycleRequests);
            final Button btnAcceptConnection = (Button) view.findViewById(R.id.btn_accept_connection);
            // The button stays disabled until a host checks a request or setButtonText enables it
            // for a viewer.
            btnAcceptConnection.setEnabled(false);
            sConnectDialog = new BottomDialog.Builder(context)
                    .setCancelable(true)
                    .setContentView(view)
                    .create();
            recycleRequests.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recycleRequests.setHasFixedSize(true);
            // The adapter starts with no data; reviewConnections adds the requests when they
            // arrive.
            final RequestsAdapter adapter = new RequestsAdapter(null);
            recycleRequests.setAdapter(adapter);
            if (!isViewer) {
                adapter.setOnRecyclerViewItemClickListener(new com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // A host may connect at most two viewers. When getConnectingCount is 2 or
                        // more, the tap only shows a toast.
                        if (adapter.getConnectingCount() >= 2) {
                            ToastUtil.showShort("最多只能连线两个观众");
                        } else {
                            // Accept is enabled only when setCheckedPos returns true. A later tap
                            // that returns false does not disable it again.
                            if (adapter.setCheckedPos(position)) {
                                btnAcceptConnection.setEnabled(true);
                            }
                        }
                    }
                });
            }
            sConnectDialog.show();
            // The sheet is shown first and then filled when the request returns; reviewConnections
            // starts it on the loading view.
            reviewConnections(streamId, loadFrameLayout, tvRequestCount, btnAcceptConnection, adapter, isViewer, listener);
        }
    }

    /**
     * Fetches the pending requests and fills the sheet. For a null or empty answer, a viewer gets
     * the content view with a "no requests" line and the request button (status 0), while a host
     * gets the empty view. A non-empty answer fills the list, shows the count from getReqCount and
     * sets up the button.
     */
    private static void reviewConnections(String streamId, final LoadFrameLayout loadFrameLayout, final TextView tvRequestCount, final Button btnAcceptConnection, final RequestsAdapter adapter, final boolean isViewer, final OnConnectionClickListener<RequestUserList.RequestUser> listener) {
        loadFrameLayout.showLoadingView();
        ZhiBoApi.findRequests("request_connect", streamId, new BaseCallback<RequestUserList>() {
            @Override
            public void onSuccess(RequestUserList requestUserList) {
                if (requestUserList == null || CommonOtherUtils.isEmpty(requestUserList.getList())) {
                    if (isViewer) {
                        loadFrameLayout.showContentView();
                        tvRequestCount.setText("暂无连线申请");
                        setButtonText(null, adapter, true, btnAcceptConnection, listener);
                    } else {
                        loadFrameLayout.showEmptyView();
                    }
                } else {
                    adapter.addData(requestUserList.getList());
                    tvRequestCount.setText(String.format("%s位观众正在申请连线", requestUserList.getReqCount()));
                    setButtonText(requestUserList.getList(), adapter, isViewer, btnAcceptConnection, listener);
                    loadFrameLayout.showContentView();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only non-empty messages are toasted; then the empty view is shown for both
                // roles.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(msg);
                }
                loadFrameLayout.showEmptyView();
            }
        });
    }

    /**
     * For a viewer, scans userList for entries whose uuid equals the logged-in uid. A connected
     * entry gives status 2, a pending one gives 1, and a null list or no match gives 0; if several
     * entries match, the last one decides. For a host, the button reads "接通", and a tap hands the
     * checked user to onAccept and closes the sheet.
     */
    private static void setButtonText(List<RequestUserList.RequestUser> userList, final RequestsAdapter adapter, final boolean isViewer, final Button btnAcceptConnection, final OnConnectionClickListener<RequestUserList.RequestUser> listener) {
        if (isViewer) {
            int status = 0;//初始为未申请
            if (userList == null) {
                status = 0;
            } else {
                for (final RequestUserList.RequestUser user : userList) {
                    if (user.getUuid() != null && user.getUuid().equals(UserConfig.getUid())) {
                        if (user.isConnected()) {
                            status = 2;//已跟主播连上
                        } else {
                            status = 1;//取消申请, 但是主播未接通
                        }
                    }
                }
            }
            // Label and action come from the same status: a pending request, for example, gets the
            // cancel label and is wired to onCancelRequest.
            btnAcceptConnection.setText(getText(status));
            setClickListener(btnAcceptConnection, status, listener);
        } else {
            btnAcceptConnection.setText("接通");
            btnAcceptConnection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAccept(adapter.getCheckedUser());
                    }
                    DialogZhiBoHelper.dismissConnectDialog();
                }
            });
        }
    }

    //status有以下的状态：1， 取消申请（没连上） 2.断开（已和主播连接上） 0.申请
    private static void setClickListener(final Button btnAcceptConnection, final int status, final OnConnectionClickListener<RequestUserList.RequestUser> listener) {
        // The button is enabled and the status is mapped on tap: 0 calls onRequest, 1 calls
        // onCancelRequest, and any other value calls onDisConnect. The sheet is closed before the
        // listener runs.
        btnAcceptConnection.setEnabled(true);
        btnAcceptConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogZhiBoHelper.dismissConnectDialog();
                if (listener != null) {
                    if (status == 0) {
                        listener.onRequest();
                    } else if (1 == status) {
                        listener.onCancelRequest();
                    } else {
                        listener.onDisConnect();
                    }
                }

            }
        });
    }

    /**
     * Maps status to the button label. 1 and 2 have their own labels; 0 and any other value fall
     * back to the request label, so 5 gives "申请".
     */
    private static String getText(int status) {
        return status == 0 ? "申请" : (1 == status ? "取消" : (2 == status ? "断开" : "申请"));
    }

    /**
     * Dismisses and clears the stored sheet so the next showConnectionDialog builds a new one.
     * Does nothing when no sheet is stored.
     */
    private static void dismissConnectDialog() {
        if (sConnectDialog != null) {
            sConnectDialog.dismiss();
            sConnectDialog = null;
        }
    }

    /**
     * Shows the online viewers, starting from creators. Pull down reloads and pull up loads more,
     * both through getViewerList, and tapping a viewer opens their profile card. A non-host
     * tapping their own entry gets nothing; a host can open any entry, including their own.
     */
    public static void showUserList(final Context context, final String streamId, final String groupId, List<StreamPushUser> creators, final boolean isCastor) {
        View view = View.inflate(context, R.layout.base_lib_bottom_list_dialog, null);
        final View root = view.findViewById(R.id.rl_root);
        final LoadFrameLayout loadLayout = (LoadFrameLayout) view.findViewById(R.id.load_layout);
        TextView onLineUser = (TextView) view.findViewById(R.id.tv_online_count);
        final PullToRefreshRecyclerView recycleList = (PullToRefreshRecyclerView) view.findViewById(R.id.recycle_list);
        RecyclerView recyclerView = recycleList.getRefreshableView();
        final BottomDialog bottomDialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(view)
                .create();
        onLineUser.setText("在线观众");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        final BottomViewerAdapter adapter = new BottomViewerAdapter();
        recyclerView.setAdapter(adapter);
        // The creators passed in are shown at once, so the content view is shown directly with no
        // loading state.
        adapter.setNewData(creators);
        //背景
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });
        loadLayout.showContentView();
        // BOTH turns on both pull-down reload and pull-up load-more.
        recycleList.setMode(PullToRefreshBase.Mode.BOTH);
        recycleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getViewerList(true, streamId, recycleList, adapter, loadLayout);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getViewerList(false, streamId, recycleList, adapter, loadLayout);
            }
        });
        recyclerView.addOnItemTouchListener(new OnSimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                super.onItemClick(baseQuickAdapter, view, position);
                final StreamPushUser streamPushUser = adapter.getItem(position);
                if (null != streamPushUser) {
                    if (!isCastor) {
                        if (TextUtils.equals(streamPushUser.getUuid(), UserConfig.getUid())) {
                            return;
                        }
                    }
                    showUserInfo(context, streamPushUser.getUuid(), groupId, streamId, isCastor);
                }
            }
        });
        bottomDialog.show();
    }

    private static void getViewerList(final boolean isRefresh, String streamId, final PullToRefreshRecyclerView recycleList, final BottomViewerAdapter mViewerAdapter, final LoadFrameLayout loadLayout) {
        // For a load-more, the uuid of the last loaded viewer is sent with the request. For a
        // refresh, or when getItem returns null, uuid stays empty.
        final StreamPushUser latestUser = mViewerAdapter.getItem(mViewerAdapter.getItemCount() - 1);
        String uuid = "";
        if (!isRefresh && latestUser != null) {
            uuid = latestUser.getUuid();
        }
        ZhiBoApi.getViewersList("get_list", uuid, streamId, new BaseCallback<List<StreamPushUser>>() {
            @Override
            public void onSuccess(List<StreamPushUser> streamPushUser) {
                // A non-empty refresh replaces the list and a non-empty load-more appends to it.
                // An empty load-more toasts "没有更多数据了", and an empty refresh leaves the list
                // untouched. onRefreshComplete ends the spinner on both success and error.
                if (!CommonOtherUtils.isEmpty(streamPushUser)) {
                    if (isRefresh) {
                        mViewerAdapter.setNewData(streamPushUser);
                    } else {
                        mViewerAdapter.addData(streamPushUser);
                    }
                } else if (!isRefresh) {
                    ToastUtil.showShort("没有更多数据了");
                }
                recycleList.onRefreshComplete();
            }

            @Override
            public void onError(int code, String msg) {
                recycleList.onRefreshComplete();
                // On error, a refresh toasts the server message, while a load-more shows the same
                // no-more-data toast as an empty page.
                if (isRefresh) {
                    ToastUtil.showShort(msg);
                } else {
                    ToastUtil.showShort("没有更多数据了");
                }
            }
        });
    }

    /**
     * Implementation of OnConnectionClickListener with empty methods, so callers can override only
     * the callbacks they need.
     */
    public static class ConnectionAdapter implements OnConnectionClickListener<RequestUserList.RequestUser> {

        @Override
        public void onAccept(RequestUserList.RequestUser requestUser) {

        }

        @Override
        public void onRequest() {

        }

        @Override
        public void onCancelRequest() {

        }

        @Override
        public void onDisConnect() {

        }
    }

    /**
     * Actions from the connection sheet. onAccept receives the request the host checked; the other
     * three are the viewer's request, cancel and disconnect, chosen by status in setClickListener.
     */
    public interface OnConnectionClickListener<T> {
        void onAccept(T t);

        void onRequest();

        void onCancelRequest();

        void onDisConnect();
    }

    /**
     * Result callback for the moderation wrappers, carrying either success or an error code and
     * message.
     */
    interface Callback {
        void onSuccess();
        void onError(int code, String msg);
    }

    /**
     * Host menu actions. showHostButtonDialog calls one per tap, chosen by the entry's
     * HostButtonList action code; ACTION_LVJING calls onFilter.
     */
    public interface OnHostButtonClickListener {
        void onFilter();

        void onMessage();

        void onShare();

        void onReleaseProduct();

        void onPostRedPacket();
    }
}
