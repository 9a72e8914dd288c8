/*
 * Fetches one page of personal live entries for a user, and deletes an entry by uuid. Each request
 * goes through one Api call. Its result, or its error code and message, is passed unchanged to the
 * caller's CallBack.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

import com.seldeno.baseapplib.beans.PersonalLiveInfo;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;

import org.json.JSONObject;

public class PersonalLiveRemoteDataSource extends BaseRemoteDataSource implements DataSource.PersonalLiveDataSource{
    @Override
    public void personalLive(int pageNo, int pageSize, String userId,
                             final CallBack<PersonalLiveInfo> callBack) {
        // The paging values go to Api as given. For example, pageNo 2 with pageSize 20 is sent as
        // exactly those two numbers, and no offset is computed here.
        Api.personalLive("personalLive", pageNo, pageSize, userId, new BaseCallback<PersonalLiveInfo>() {
            @Override
            public void onSuccess(PersonalLiveInfo personalLiveInfo) {
                callBack.onSuccess(personalLiveInfo);
            }

            @Override
            public void onError(int code, String msg) {

                callBack.onError(code, msg);

            }
        });

    }

    @Override
    public void deletePersonalLive(String uuid, final CallBack<JSONObject> callBack) {
        // uuid is forwarded unchecked, so a null or empty value reaches Api as it is.
        Api.deletePersonalLive("deletePersonalLive", uuid, new BaseCallback<JSONObject>() {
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
