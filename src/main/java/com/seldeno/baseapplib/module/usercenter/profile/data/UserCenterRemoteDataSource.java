/*
 * Loads the space for a user id through one Api call, and passes the SpaceInfo, or the error code
 * and message, unchanged to the caller's CallBack.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;

public class UserCenterRemoteDataSource extends BaseRemoteDataSource<SpaceInfo> implements DataSource.UserCenterDataSource{
    @Override
    public void space(String userId, final CallBack<SpaceInfo> callBack) {
        // This sends "0" as the third argument, the counterpart of the "1" used in
        // OthersSpaceRemoteDataSource.
        Api.space("space", userId, "0", new BaseCallback<SpaceInfo>() {
            @Override
            public void onSuccess(SpaceInfo spaceInfo) {
                callBack.onSuccess(spaceInfo);
            }

            @Override
            public void onError(int code, String msg) {

                callBack.onError(code, msg);

            }
        });
    }
}
