/*
 * Pairs mobile binding with its view. Besides a success and an error callback for each request,
 * the view also gets countdown ticks, the countdown's end and input-check signals for an empty
 * phone number, a wrong phone number or an empty code.
 */
package com.seldeno.baseapplib.module.usercenter.profile.contract;

import com.seldeno.baseapplib.beans.BindMobileInfo;
import com.seldeno.baseapplib.beans.SmsCode;

public interface BindMobileContract {
    interface Presenter {

        void sendVerifCode(String mobile);

        void bindMobile(String mobile, String code);
    }

    interface View {

        void sendVerifCodeSuc(SmsCode smsCode);

        void sendVerifCodeError(int code, String msg);

        void bindMobileSuc(BindMobileInfo bindMobileInfo);

        void bindMobileError(int code, String msg);

        /**
         * mills is a long.
         */
        void verifCodeLastTime(long mills);

        void verifCodeEndTime();

        void phoneNumberEmpty();

        void phoneNumberIncorrect();

        void verifCodeEmpty();

    }
}
