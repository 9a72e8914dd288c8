/*
 * Fetches a user's space info by id and forwards either the result or the error code and message
 * to the user center view.
 */
package com.seldeno.baseapplib.module.usercenter.profile.presenter;

import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.module.usercenter.profile.contract.UserCenterContract;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.baseapplib.module.usercenter.profile.data.UserCenterRemoteDataSource;

public class UserCenterPresenter implements UserCenterContract.Presenter {
    public UserCenterContract.View mView;
    public UserCenterRemoteDataSource mRemoteDataSource;


    public UserCenterPresenter(UserCenterContract.View view) {
        this.mView = view;
        // The view is set once here and the data source is created per presenter; space uses both
        // in a single request and callback pair.
        this.mRemoteDataSource = new UserCenterRemoteDataSource();
    }

    @Override
    public void space(String userId) {
        mRemoteDataSource.space(userId, new CallBack<SpaceInfo>() {
            @Override
            public void onSuccess(SpaceInfo spaceInfo) {
                // The SpaceInfo reaches the view as received, with no null check.
                mView.spaceSuc(spaceInfo);
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.spaceError(code, errorMsg);
            }
        });
    }
}
