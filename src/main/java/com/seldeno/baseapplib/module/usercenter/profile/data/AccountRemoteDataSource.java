/*
 * Fetches the account balance, requests order information for an amount and queries the payment
 * result of an order through Api. Each method wraps the caller's CallBack in a BaseCallback that
 * forwards the success bean, or the error code and message, unchanged. Nothing is cached or
 * transformed here, so the threading and parsing of results depend entirely on Api and
 * BaseCallback.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

import com.seldeno.baseapplib.beans.AccountInfo;
import com.seldeno.baseapplib.beans.OrderInfo;
import com.seldeno.baseapplib.beans.PayResult;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;

public class AccountRemoteDataSource extends BaseRemoteDataSource<AccountInfo> implements DataSource.AccountDataSource{
    @Override
    public void getBalance(final CallBack<AccountInfo> callBack) {
        // Each Api call in this class gets its own fixed leading string, which is passed exactly
        // as written.
        Api.getBalance("getBalance", new BaseCallback<AccountInfo>() {

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                callBack.onSuccess(accountInfo);

            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });

    }

    @Override
    public void getOrderInfo(double totalFee, final CallBack<OrderInfo> callback) {
        // totalFee is forwarded as given, and zero or negative amounts are not rejected here.
        Api.getOrderInfo("order_info", totalFee, new BaseCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo orderInfo) {
                callback.onSuccess(orderInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);

            }
        });

    }

    @Override
    public void queryPayResult(String orderNo, final CallBack<PayResult> callback) {
        // orderNo is not checked here, so a null or empty value reaches Api as it is.
        Api.queryPayResult("pay_result", orderNo, new BaseCallback<PayResult>() {
            @Override
            public void onSuccess(PayResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);

            }
        });
    }
}
