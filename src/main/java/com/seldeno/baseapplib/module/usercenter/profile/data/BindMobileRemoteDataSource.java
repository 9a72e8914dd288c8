/*
 * Binds a phone number with an SMS code, and asks for a verification code for a phone number. Each
 * request goes through one Api call. Its success bean, or its error code and message, is passed
 * unchanged to the caller's CallBack. Neither method checks its input, and this class does not
 * enforce any order between the two calls.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

import com.seldeno.baseapplib.beans.BindMobileInfo;
import com.seldeno.baseapplib.beans.SmsCode;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;

/**
 * This class extends the raw BaseRemoteDataSource, so its inherited LocalDataSource field has no
 * type argument.
 */
public class BindMobileRemoteDataSource extends BaseRemoteDataSource implements DataSource.BindMobileDataSource {
    @Override
    public void bindMobile(String phoneNumber, String smsCode, final CallBack<BindMobileInfo> callBack) {
        // phoneNumber and smsCode go to Api as received, with no validation in this method.
        Api.bindMobile("bindMobile", phoneNumber, smsCode, new BaseCallback<BindMobileInfo>() {
            @Override
            public void onSuccess(BindMobileInfo bindMobileInfo) {
                callBack.onSuccess(bindMobileInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }

    @Override
    public void sendVerifCode(String phoneNumber, final CallBack<SmsCode> callBack) {
        // This method is named sendVerifCode, while the Api method is sendVerifyCode; the boolean
        // false is a fixed argument passed as written.
        Api.sendVerifyCode("sendVerifCode", false, phoneNumber, new BaseCallback<SmsCode>() {
            @Override
            public void onSuccess(SmsCode smsCode) {
                callBack.onSuccess(smsCode);
            }

            @Override
            public void onError(int code, String msg) {

                callBack.onError(code, msg);


            }
        });
    }
}
