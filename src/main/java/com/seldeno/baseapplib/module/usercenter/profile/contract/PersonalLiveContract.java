/*
 * Pairs paged loading of a user's streams with deletion. deletePersonalLive takes a row position,
 * which deletePersonalLiveSuc returns so the view can remove that row; the error callback carries
 * no position.
 */
package com.seldeno.baseapplib.module.usercenter.profile.contract;

import com.seldeno.baseapplib.beans.PersonalLiveInfo;

public interface PersonalLiveContract {
    interface Presenter {
        void personalLive(int page, int count, String userId);

        void deletePersonalLive(String uuid, int position);
    }

    interface View {
        void personalLiveSuc(PersonalLiveInfo personalLiveInfo);

        void personalLiveError(int code, String msg);

        void deletePersonalLiveSuc(int pos);

        void deletePersonalLiveError(int code, String msg);
    }
}
