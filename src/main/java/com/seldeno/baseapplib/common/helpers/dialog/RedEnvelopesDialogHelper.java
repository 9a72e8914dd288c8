/*
 * Shows the two red-packet dialogs: one to grab a packet and one to send a packet. For grabbing,
 * showRobRedDialog opens the packet through openRedPacket, either at once or when the closed
 * packet image is tapped, and a pull on the history list calls getRobHistory to refresh the claim
 * summary and list. For sending, showSendRedDialog passes the typed amount and count to
 * sendRedPacket, which checks them and then calls the API. The caller learns each outcome through
 * OnRobResultListener or OnRedPacketSendListener.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.RedPacketDetail;
import com.seldeno.baseapplib.beans.RedPacketResult;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.common.helpers.adapter.RobPeopleListAdapter;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.commonlib.util.CommonOtherUtils;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshBase;
import com.seldeno.commonlib.widget.pull_refresh.PullToRefreshRecyclerView;

public class RedEnvelopesDialogHelper {
    /**
     * Same as the full overload with autoRob false, so the packet opens only when the user taps
     * it.
     */
    public static void showRobRedDialog(final Context context, final String redPacketId, final OnRobResultListener listener) {
        showRobRedDialog(context, false, redPacketId, listener);
    }

    /**
     * listener is called without null checks in openRedPacket, so it must be non-null whenever the
     * packet is opened. Only the dismiss callback checks for null.
     */
    public static void showRobRedDialog(final Context context, boolean autoRob, final String redPacketId, final OnRobResultListener listener) {
        View view = View.inflate(context, R.layout.base_lib_dialog_red_envelopes_rob, null);

        final RelativeLayout rlHongbaoOpened = view.findViewById(R.id.rl_hongbao_opened);
        ImageView ivBg = view.findViewById(R.id.iv_bg);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        final TextView tvRobbedLvbi = view.findViewById(R.id.tv_robbed_lvbi);
        final TextView tvRobTip = view.findViewById(R.id.tv_rod_tip);
        final TextView tvHostTip = view.findViewById(R.id.tv_host_tip);
        LinearLayout llRobSuccess = view.findViewById(R.id.ll_rob_success);
        final PullToRefreshRecyclerView pullRefreshView = view.findViewById(R.id.recyclePeopleList);
        final RecyclerView robPeopleList = pullRefreshView.getRefreshableView();
        final ImageView ivBgRobRed = view.findViewById(R.id.iv_bg_rob_red);

        robPeopleList.setLayoutManager(new LinearLayoutManager(context));
        final RobPeopleListAdapter adapter = new RobPeopleListAdapter();
        robPeopleList.setAdapter(adapter);

        // Window height is set to MATCH_PARENT, so the dialog fills the screen height.
        final BottomDialog dialog = new BottomDialog.Builder(context).setCancelable(true).setContentView(view).setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT).create();

        // Only pull from the top is enabled; it reloads the claim details.
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                getRobHistory(context, tvHostTip, pullRefreshView, redPacketId, adapter);
            }
        });
        // Starts closed: the opened panel is hidden and the closed packet image is shown.
        // openRedPacket swaps them once a reply arrives.
        rlHongbaoOpened.setVisibility(View.GONE);
        ivBgRobRed.setVisibility(View.VISIBLE);

        if (autoRob) {
            // With autoRob the request is sent before dialog.show(), and the views are filled in
            // when the callback arrives.
            openRedPacket(rlHongbaoOpened, ivBgRobRed, tvRobbedLvbi, tvRobTip, tvHostTip, redPacketId, adapter, listener);
        } else {
            ivBgRobRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRedPacket(rlHongbaoOpened, ivBgRobRed, tvRobbedLvbi, tvRobTip, tvHostTip, redPacketId, adapter, listener);
                }
            });
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDialogDismissed();
                }
            }
        });
        dialog.show();
    }


    /**
     * Fetches the packet's details, ends the pull indicator and, if the context is still usable,
     * updates the summary line and the list. Example: leftNum 3, num 10, leftVirtual 50,
     * virtualCurrency 200 gives "已领取3/10个，共50/200" followed by the account name.
     */
    private static void getRobHistory(final Context context, final TextView tvHostTip, final PullToRefreshRecyclerView pullRefreshView, String redPacketId, final RobPeopleListAdapter adapter) {
        Api.getRedPacketDetail("detail", redPacketId, new BaseCallback<RedPacketDetail>() {
            @Override
            public void onSuccess(RedPacketDetail redPacketDetail) {
                pullRefreshView.onRefreshComplete();
                if (CommonOtherUtils.contextUseful(context)) {
                    if (redPacketDetail != null) {
                        tvHostTip.setText("已领取" + redPacketDetail.getLeftNum() + "/" + redPacketDetail.getNum() + "个，共" + redPacketDetail.getLeftVirtual() + "/" + redPacketDetail.getVirtualCurrency() + WordTextCons.getAccountName());
                    }
                    // A missing or empty claim list shows a toast and leaves the list as it was.
                    if (adapter != null && redPacketDetail != null && !CommonOtherUtils.isEmpty(redPacketDetail.getUserRedPackets())) {
                        adapter.setNewData(redPacketDetail.getUserRedPackets());
                    } else {
                        ToastUtil.showShort("暂时没有数据");
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                pullRefreshView.onRefreshComplete();
                // Error path shows the server message without checking the context.
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Calls onRobSending, then requests the grab. Any non-null reply swaps to the opened panel,
     * whether the grab succeeded or not. A null reply or a request error reports onRobFailed and
     * leaves the closed image showing, so in tap mode the user can tap again.
     */
    private static void openRedPacket(final RelativeLayout rlHongbaoOpened, final ImageView ivBgRobRed, final TextView tvRobbedLvbi, final TextView tvRobTip, final TextView tvHostTip, String redPacketId, final RobPeopleListAdapter adapter, final OnRobResultListener listener) {
        listener.onRobSending();
        Api.robRedPacket("rob", redPacketId, new BaseCallback<RedPacketResult>() {
            @Override
            public void onSuccess(RedPacketResult redPacketResult) {
                if (redPacketResult != null) {


                    // TextUtils.equals accepts null, so a missing status is treated as a failure.
                    if (TextUtils.equals(redPacketResult.getStatus(), "success")) {
                        listener.onRobbed(redPacketResult.getLvCoin());
                        tvRobbedLvbi.setText(String.valueOf(redPacketResult.getLvCoin()));
                        tvRobTip.setText("恭喜您，已存入您的账户！");
                    } else {
                        // On failure the amount shows 0 and the server message replaces the tip.
                        tvRobbedLvbi.setText("0");
                        listener.onRobFailed(redPacketResult.getMsg());
                        tvRobTip.setText(redPacketResult.getMsg());
                    }

                    if (redPacketResult.getRedPacket() != null) {
                        tvHostTip.setText("已领取" + redPacketResult.getRedPacket().getLeftNum() + "/" + redPacketResult.getRedPacket().getNum() + "个，共" + redPacketResult.getRedPacket().getLeftVirtual() + "/" + redPacketResult.getRedPacket().getVirtualCurrency() + WordTextCons.getAccountName());
                    }
                    // The list is replaced only when the reply carries claims; otherwise it keeps
                    // what it had.
                    if (redPacketResult.getRedPacket() != null && !CommonOtherUtils.isEmpty(redPacketResult.getRedPacket().getUserRedPackets())) {
                        adapter.setNewData(redPacketResult.getRedPacket().getUserRedPackets());
                    }
                    rlHongbaoOpened.setVisibility(View.VISIBLE);
                    ivBgRobRed.setVisibility(View.GONE);
                } else {
                    listener.onRobFailed("数据解析错误");
                }

            }

            @Override
            public void onError(int code, String msg) {
                listener.onRobFailed(msg);
            }
        });

    }


    /**
     * During a grab, onRobSending comes first and is then followed by onRobbed or onRobFailed.
     * onDialogDismissed fires whenever the dialog closes.
     */
    public interface OnRobResultListener {
        void onDialogDismissed();

        void onRobSending();
        void onRobbed(int lvCoin);
        void onRobFailed(String msg);
    }

    /**
     * type, groupId and receiverIds are passed on unchanged to the send request; balance is shown
     * and also used for the check in sendRedPacket.
     */
    public static void showSendRedDialog(Context context, int type, String groupId, String receiverIds, final String balance, @NonNull final OnRedPacketSendListener listener) {
        View view = View.inflate(context, R.layout.base_lib_dialog_red_envelopes, null);

        final EditText etTotalRed = view.findViewById(R.id.et_total_red);
        final EditText etTotalRedPeople = view.findViewById(R.id.et_total_red_people);
        TextView tvAvailableBalance = view.findViewById(R.id.tv_available_balance);
        TextView tvToAccount = view.findViewById(R.id.tv_to_account);
        Button btnSendRed = view.findViewById(R.id.btn_send_red);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        final BottomDialog dialog = new BottomDialog.Builder(context).setCancelable(true).setContentView(view).setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT).create();
        tvAvailableBalance.setText("当前余额：" + balance + WordTextCons.getAccountName());

        // Closes the dialog before handing control to the caller's account page.
        tvToAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.toAccountPage();
            }
        });
        btnSendRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRedPacket(dialog, etTotalRed, etTotalRedPeople, type, groupId, receiverIds, balance, listener);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks the input in a fixed order. First the amount must not exceed balance, then it must be
     * present and positive, then the count must be present and positive, and finally the amount
     * must be at least the count. Example: amount 5 with count 10 is refused, while 10 with 10 is
     * sent.
     */
    private static void sendRedPacket(final BottomDialog dialog, EditText etTotalRed, EditText etTotalRedPeople, int type, String groupId, String receiverIds, String balance, @NonNull final OnRedPacketSendListener listener) {
        String redPacketNum = etTotalRed.getText().toString().trim();
        String redPacketPeople = etTotalRedPeople.getText().toString().trim();

        if (StringUtil.str2int(redPacketNum) > StringUtil.str2int(balance)) {
            ToastUtil.showShort(WordTextCons.getAccountName() + "余额不足，请先去充值");
        } else if (!TextUtils.isEmpty(redPacketNum) && StringUtil.str2int(redPacketNum) > 0) {
            if (!TextUtils.isEmpty(redPacketPeople) && StringUtil.str2int(redPacketPeople) > 0) {
                if (StringUtil.str2int(redPacketNum) < StringUtil.str2int(redPacketPeople)) {
                    ToastUtil.showShort("抢红包人数不能大于红包金额");
                } else {
                    // onSending fires only after every check passes, right before the request.
                    listener.onSending();
                    // The trimmed text is sent as typed, not the parsed numbers.
                    Api.sendRedPacket("red_packet", type, redPacketNum, redPacketPeople, groupId, receiverIds, new BaseCallback<Object>() {
                        @Override
                        public void onSuccess(Object object) {
                            // The dialog closes only on success; on failure it stays open so the
                            // values can be changed and sent again.
                            dialog.dismiss();
                            listener.onSendSuccess();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            listener.onSendFailed(msg);

                        }
                    });
                }
            } else {
                ToastUtil.showShort("请输入红包人数");
            }
        } else {
            ToastUtil.showShort("请输入红包金额");
        }
    }


    public interface OnRedPacketSendListener {
        void toAccountPage();

        void onSending();

        void onSendSuccess();

        void onSendFailed(String msg);
    }

}
