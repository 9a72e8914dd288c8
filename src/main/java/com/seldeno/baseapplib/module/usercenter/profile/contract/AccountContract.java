/*
 * Pairs the recharge presenter with its view, each request answered by a success or an error
 * callback. getOrderInfoSuc returns the order together with the rmbMoney that was asked for, so
 * the view holds both values that pay needs. paySuccess returns an orderId of the type
 * queryPayStatus takes.
 */
package com.seldeno.baseapplib.module.usercenter.profile.contract;

import aegis.seldeno.paylib.PayAgent;

import android.app.Activity;

import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.PayResult;

public interface AccountContract {
    interface Presenter {

        /**
         * Takes an Activity and a PayAgent.PayType along with the order and amount.
         */
        void pay(Activity activity, PayAgent.PayType payType, OrderInfo orderInfo, double rmbMoney);

        void getBalance();

        void getOrderInfo(double rmbMoney);

        void queryPayStatus(String orderId);

    }

    interface View {
        void paySuccess(String orderId);

        void payError(String errCode, String message);

        void getBalanceSuc(AccountInfo accountInfo);

        void getBalanceError(int code, String msg);

        void getOrderInfoSuc(OrderInfo orderInfo, double rmbMoney);

        void getOrderInfoError(int code, String msg);

        void queryPayStatusSuc(PayResult result);

        void queryPayStatusError(int code, String msg);
    }
}
