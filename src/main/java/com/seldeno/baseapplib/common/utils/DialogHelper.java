/*
 * Builds bottom-sheet payment pickers and two-button alert dialogs, reporting the user's choice
 * through small callback interfaces. The order payment overload of showPayMethodDialog keeps its
 * dialog in one static field so hidePayDialog, called from its buttons or from elsewhere, can
 * close it; the other dialogs live only in their own call. Button handlers close their dialog
 * before invoking the callback, except the virtual-currency button when the balance is short.
 */
package com.seldeno.baseapplib.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.cons.WordTextCons;
import com.seldeno.baseapplib.module.content.helper.ProductDataHelper;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.widget.BottomDialog;

public class DialogHelper {

    /**
     * A single shared dialog for the order payment overload. It is rebuilt on each call with the
     * current Context, and it is dropped by hidePayDialog.
     */
    private static BottomDialog sPayDialog;

    /***
     * DESC: 支付选择的类型
     */
    public interface PayClickListener {
        /**
         * Pay type codes passed to goPay; showPayMethodDialog sends VIRTUAL or WEIXIN.
         */
        int VIRTUAL = 0, WEIXIN = 1, ALIPAY = 2;

        /****
         * DESC: 跳转到支付
         * @param payType 支付方式
         */
        void goPay(int payType, String orderNo);
    }

    /***
     * DESC: 获取到支付方式
     */
    public interface GoPayCallBack {
        /**
         * Same value as PayClickListener.WEIXIN, and the single pay type this picker reports.
         */
        int WEIXIN = 1;

        /****
         * DESC: 支付方式,支付类型
         */
        void goPay(int payType, double totalFee);
    }

    /**
     * Description : 支付类型选择
     */
    public static void showPayMethodDialog(Context context, final GoPayCallBack goPayCallBack, final double totalFee) {

        // A new dialog is built per call and not stored, so hidePayDialog does not touch it;
        // goPayCallBack must be non-null once the WeChat row is tapped.
        final View v = LayoutInflater.from(context).inflate(R.layout.base_lib_dialog_paymethod, null);
        final BottomDialog dialog = new BottomDialog(context, v, true);
        v.findViewById(R.id.tvWeiXin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                goPayCallBack.goPay(GoPayCallBack.WEIXIN, totalFee);
            }
        });

        dialog.show();
    }

    /***
     * DESC: 支付购买帖子
     * @orderNo 订单号
     * @virtualPrice 虚拟币售价
     * @balance 虚拟币余额
     */
    public static void showPayMethodDialog(Context context, final String orderNo, final int virtualPrice, String balance, final PayClickListener listener) {
        final View v = LayoutInflater.from(context).inflate(R.layout.base_lib_dialog_pay_all, null);
        TextView tvVirtualPrice = (TextView) v.findViewById(R.id.tv_virtual_count);
        TextView rmbPrice = (TextView) v.findViewById(R.id.tv_rmb_price);


        Button virtual = (Button) v.findViewById(R.id.btn_virtual_pay);

        // 判断余额是否足够
        boolean canBuy;

        // 虚拟币支付 - 支付判断
        if (virtualPrice < 0 || virtualPrice > StringUtil.str2int(balance)) {
            canBuy = false;
        } else {
            canBuy = true;
        }

        virtual.setText(canBuy ? (WordTextCons.getAccountName() + "支付" + " ( " + balance + " )") : WordTextCons.getAccountName() + "余额不足");
        rmbPrice.setText("折合人民币： " + ProductDataHelper
                .getRmbPrice(virtualPrice) + "元");
        tvVirtualPrice.setText(String.valueOf(virtualPrice));
        v.findViewById(R.id.btn_weixin_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding first clears sPayDialog, so a listener that opens another pay dialog
                // starts from an empty field.
                hidePayDialog();
                if (listener != null) {
                    listener.goPay(PayClickListener.WEIXIN, orderNo);
                }
            }
        });

        final boolean isVirtualEnough = canBuy;
        virtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With too little balance the tap only shows a toast and the dialog stays open.
                if (!isVirtualEnough) {
                    ToastUtil.showLong("余额不足，请使用现金支付");
                    return;
                }

                hidePayDialog();
                if (listener != null) {
                    listener.goPay(PayClickListener.VIRTUAL, orderNo);
                }
            }
        });

        // Any earlier dialog is dropped so the new one is built with the current Context.
        hidePayDialog();
        // hidePayDialog has just set the field to null, so a new dialog is built with this call's
        // Context and view.
        if (sPayDialog == null) {
            sPayDialog = new BottomDialog(context, v, true);
        } else {
            sPayDialog.setContentView(v);
        }

        if (sPayDialog.isShowing()) {
            sPayDialog.dismiss();
        }

        sPayDialog.show();
    }

    public static void hidePayDialog() {
        // The field is cleared even when the dialog was not showing, so the next show builds a
        // fresh dialog.
        if (sPayDialog != null && sPayDialog.isShowing()) {
            sPayDialog.dismiss();
        }
        sPayDialog = null;
    }

    /**
     * 确认删除对话框
     */
    public static void showConfirmDelDialog(Context context, final Callback callback) {
        final View v = LayoutInflater.from(context).inflate(R.layout.base_lib_dialog_common, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable, so a back press closes the dialog without calling left or right.
        builder.setCancelable(true);
        builder.setView(v);
        // builder.show creates and shows the dialog; the title and buttons are looked up
        // afterwards in the inflated layout given to setView.
        final AlertDialog dialog = builder.show();
        TextView txtTitle = (TextView) v.findViewById(R.id.title);
        txtTitle.setText(context.getString(R.string.text_confirm_del)); // 确认删除信息格式

        TextView txtLeft = (TextView) v.findViewById(R.id.left);
        TextView txtRight = (TextView) v.findViewById(R.id.right);

        txtLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.left();
                    }
                }
        );
        txtRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.right();
                    }
                }
        );
    }

    /***
     * DESC: 数据回调
     */
    public interface Callback {
        /***
         * DESC: 左侧回调支持（取消 or DISMISS）
         */
        void left();

        /***
         * DESC: 右侧回调支持（确定 or other）
         */
        void right();
    }

    /**
     * Same layout and behavior as showConfirmDelDialog, with the unfollow text as title; callback
     * is used only when a button is tapped.
     */
    public static void showUnFollowDialog(Context context, final Callback callback) {
        final View v = LayoutInflater.from(context).inflate(R.layout.base_lib_dialog_common, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(v);
        final AlertDialog dialog = builder.show();
        TextView txtTitle = (TextView) v.findViewById(R.id.title);
        txtTitle.setText(context.getString(R.string.text_unfollow)); // 不再关注信息格式

        TextView txtLeft = (TextView) v.findViewById(R.id.left);
        TextView txtRight = (TextView) v.findViewById(R.id.right);

        txtLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.left();
                    }
                }
        );
        txtRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.right();
                    }
                }
        );
    }

}
