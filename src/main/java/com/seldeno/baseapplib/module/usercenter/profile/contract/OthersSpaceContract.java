/*
 * Pairs loading another user's space and following or unfollowing them with the view. Follow and
 * unfollow success carry no data, so the view must update its own follow state.
 */
package com.seldeno.baseapplib.module.usercenter.profile.contract;

import com.seldeno.baseapplib.beans.SpaceInfo;

public interface OthersSpaceContract {
    interface Presenter {

        void space(String userId);

        void follow(String userId);

        void unFollow(String userId);
    }

    interface View {
        void spaceSuc(SpaceInfo spaceInfo);

        void spaceError(int code, String msg);

        void followSuc();

        void followError(int code, String msg);

        void unFollowSuc();

        void unFollowError(int code, String msg);

    }
}
