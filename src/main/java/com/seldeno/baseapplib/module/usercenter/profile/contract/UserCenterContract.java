/*
 * Pairs loading a user's space with its view; the result is a SpaceInfo or an error code and
 * message.
 */
package com.seldeno.baseapplib.module.usercenter.profile.contract;

import com.seldeno.baseapplib.beans.SpaceInfo;

public interface UserCenterContract {
    interface Presenter {

        /**
         * Takes a userId.
         */
        void space(String userId);

    }

    interface View {
        void spaceSuc(SpaceInfo spaceInfo);

        void spaceError(int code, String msg);
    }
}
