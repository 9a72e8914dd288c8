/*
 * Checks phone-binding input locally before calling the remote data source, and runs a 60-second
 * countdown for the verification code. bindMobile checks the phone number and then the code for
 * emptiness, reports the first one missing and sends nothing in that case. sendVerifCode requires
 * exactly 11 characters. Once a code request passes that check, a DownTimer starts before the
 * request is sent. It reports the remaining whole seconds to the view on each tick and then
 * signals the end, and it runs the same way whether the request succeeds or fails.
 */
package com.seldeno.baseapplib.module.usercenter.profile.presenter;

import android.text.TextUtils;

import com.seldeno.baseapplib.beans.BindMobileInfo;
import com.seldeno.baseapplib.beans.SmsCode;
import com.seldeno.baseapplib.module.usercenter.profile.contract.BindMobileContract;
import com.seldeno.baseapplib.module.usercenter.profile.data.BindMobileRemoteDataSource;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.commonlib.widget.CountDownTimer;

public class BindMobilePresenter implements BindMobileContract.Presenter {
    public BindMobileContract.View mView;
    public BindMobileRemoteDataSource mRemoteDataSource;

    /**
     * 60000 ms in total with 1000 ms per tick gives roughly sixty seconds-left updates.
     */
    private static final long MILLISINFUTURE = 60000;
    private static final long COUNTDOWNINTERVAL = 1000;


    public BindMobilePresenter(BindMobileContract.View view) {
        this.mView = view;
        this.mRemoteDataSource = new BindMobileRemoteDataSource();
    }

    @Override
    public void bindMobile(String phoneNumebr, String verifCode) {
        // The phone number is checked before the code, so when both are empty only
        // phoneNumberEmpty is reported.
        if (TextUtils.isEmpty(phoneNumebr)) {
            mView.phoneNumberEmpty();
        } else if (TextUtils.isEmpty(verifCode)) {
            mView.verifCodeEmpty();
        } else {
            mRemoteDataSource.bindMobile(phoneNumebr, verifCode, new CallBack<BindMobileInfo>() {
                @Override
                public void onSuccess(BindMobileInfo bindMobileInfo) {
                    mView.bindMobileSuc(bindMobileInfo);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    mView.bindMobileError(code, errorMsg);
                }
            });
        }
    }

    @Override
    public void sendVerifCode(String phoneNumber) {
        // Only the length is checked, not whether the characters are digits. phoneNumber must not
        // be null, because length() is called on it directly.
        if (phoneNumber.length() != 11) {
            mView.phoneNumberIncorrect();
        } else {
            // Each accepted call starts its own timer, and no reference to it is kept.
            DownTimer downTimer = new DownTimer(MILLISINFUTURE, COUNTDOWNINTERVAL);
            downTimer.start();
            mRemoteDataSource.sendVerifCode(phoneNumber, new CallBack<SmsCode>() {
                @Override
                public void onSuccess(SmsCode smsCode) {
                    mView.sendVerifCodeSuc(smsCode);
                }

                @Override
                public void onError(int code, String errorMsg) {
                    mView.sendVerifCodeError(code, errorMsg);
                }
            });
        }
    }


    class DownTimer extends CountDownTimer {

        public DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59500 ms left is shown as 59.
            mView.verifCodeLastTime(millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            mView.verifCodeEndTime();
        }
    }
}
