/*
 * Loads the space for a user id, and follows or unfollows that user id. Each request goes through
 * one Api call. Its success value, or its error code and message, is passed unchanged to the
 * caller's CallBack. None of the methods checks userId before sending it.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;

import org.json.JSONObject;

public class OthersSpaceRemoteDataSource extends BaseRemoteDataSource<SpaceInfo> implements DataSource.OthersSpaceDataSource {
    @Override
    public void space(String userId, final CallBack<SpaceInfo> callBack) {
        // This passes "1" as the third argument, where UserCenterRemoteDataSource passes "0" for
        // the same Api.space call. Swapping the two values changes what Api receives for each
        // screen.
        Api.space("space", userId, "1", new BaseCallback<SpaceInfo>() {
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

    @Override
    public void follow(String userId, final CallBack<JSONObject> callBack) {

        // The third argument is passed as null here, while the Api call in unFollow takes no such
        // argument.
        Api.follow("follow", userId, null, new BaseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                callBack.onSuccess(jsonObject);

            }

            @Override
            public void onError(int code, String msg) {
               callBack.onError(code, msg);
            }
        });

    }

    @Override
    public void unFollow(String userId, final CallBack<JSONObject> callBack) {

        // As in follow, userId goes to Api unchecked.
        Api.unFollow("unFollow", userId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callBack.onSuccess(jsonObject);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });

    }
}
