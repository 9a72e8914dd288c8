/*
 * Connects the account screen's view to the remote account data source and to a payment agent.
 * Each request method passes the data source a callback that forwards either the result or the
 * error code and message to the same view. Balance, order creation and payment-status queries go
 * over the network. pay builds a PayInfo from an OrderInfo, such as the one getOrderInfo delivers
 * to the view, and starts payment through the PayAgent singleton. For orders and payment results,
 * a null parsed result is reported as an error with code -1 instead of as a success.
 */
package com.seldeno.baseapplib.module.usercenter.profile.presenter;

import aegis.seldeno.paylib.OnPayListener;
import aegis.seldeno.paylib.PayAgent;
import aegis.seldeno.paylib.PayInfo;

import android.app.Activity;

import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.PayResult;
import com.seldeno.baseapplib.module.usercenter.profile.contract.AccountContract;
import com.seldeno.baseapplib.module.usercenter.profile.data.AccountRemoteDataSource;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.commonlib.util.LogUtil;

public class AccountPresenter implements AccountContract.Presenter {

    /**
     * The view that receives every result. It is set once in the constructor and called from both
     * the network callbacks and the payment callbacks.
     */
    public AccountContract.View mView;
    public AccountRemoteDataSource mRemoteDataSource;

    public AccountPresenter(AccountContract.View view) {
        this.mView = view;
        // The data source is created here rather than passed in, so each presenter has its own
        // instance and callers cannot swap it.
        this.mRemoteDataSource = new AccountRemoteDataSource();
    }

    @Override
    public void getBalance() {
        mRemoteDataSource.getBalance(new CallBack<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                mView.getBalanceSuc(accountInfo);
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.getBalanceError(code, errorMsg);
            }
        });
    }

    @Override
    public void getOrderInfo(final double totalFee) {
        mRemoteDataSource.getOrderInfo(totalFee, new CallBack<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                // A success callback with no parsed order is turned into an error with code -1 and
                // a parse-failure message, so the view never receives a null OrderInfo.
                if (orderInfo == null) {
                    mView.getOrderInfoError(-1, "数据解析失败");
                } else {
                    mView.getOrderInfoSuc(orderInfo, totalFee);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.getOrderInfoError(code, errorMsg);
            }
        });
    }

    @Override
    public void queryPayStatus(String orderNo) {
        mRemoteDataSource.queryPayResult(orderNo, new CallBack<PayResult>() {
            @Override
            public void onSuccess(PayResult payResult) {
                // Uses the same null guard as getOrderInfo: a missing PayResult becomes a -1 error
                // instead of a success.
                if (payResult == null) {
                    mView.queryPayStatusError(-1, "数据解析失败");
                } else {
                    mView.queryPayStatusSuc(payResult);
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.queryPayStatusError(code, errorMsg);
            }
        });
    }

    @Override
    public void pay(Activity activity, PayAgent.PayType payType, final OrderInfo orderInfo, double totalFee) {
        //支付功能
        PayAgent payAgent = PayAgent.getInstance();
        payAgent.setDebug(false);
        // The shared agent is re-initialised on each call with the app id and partner id of the
        // order being paid.
        payAgent.initWxPayKeys(orderInfo.getAppid(),
                orderInfo.getPartnerid(), "");


        // Copies the server's prepay fields one by one into the agent's PayInfo. The agent signs
        // nothing itself; it relies on the sign and timestamp the server returned.
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderNo(orderInfo.getOrderNo());
        payInfo.setPrepayId(orderInfo.getPrepayid());
        payInfo.setNoncestr(orderInfo.getNoncestr());
        payInfo.setAppId(orderInfo.getAppid());
        payInfo.setPackageValue(orderInfo.getPackageX());
        payInfo.setPartnerId(orderInfo.getPartnerid());
        payInfo.setSign(orderInfo.getSign());
        payInfo.setTimeStamp(orderInfo.getTimestamp());
        // On success the view gets the order number, which it can pass to queryPayStatus. On
        // failure it gets the agent's string code, unlike the int codes the data-source callbacks
        // use.
        payAgent.onPay(payType, activity, payInfo, new OnPayListener() {
            @Override
            public void onStartPay() {
                // Calling super keeps whatever the listener's base class does at payment start
                // before logging.
                super.onStartPay();
                LogUtil.e("开始发送请求");
            }

            @Override
            public void onPaySuccess() {
                mView.paySuccess(orderInfo.getOrderNo());
            }

            @Override
            public void onPayFail(String code, String msg) {
                mView.payError(code, msg);
                LogUtil.e(code + " --- " + msg);
            }
        });
    }
}
