/*
 * Submits a role application with a reason, and reads the application status for a role code. Each
 * request goes through one Api call. Its result, or its error code and message, is passed
 * unchanged to the caller's CallBack.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

import com.seldeno.baseapplib.beans.VAuthInfo;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;

import org.json.JSONObject;

/**
 * The JSONObject type argument only types the inherited LocalDataSource field; applyRoleStatus
 * still delivers a VAuthInfo.
 */
public class VAuthenticateRemoteDataSource extends BaseRemoteDataSource<JSONObject> implements DataSource.VAuthenticateDataSource{
    @Override
    public void applyRole(String roleId, String reason, final CallBack<JSONObject> callBack) {
        Api.applyRole("applyRole", roleId, reason, new BaseCallback<JSONObject>() {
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
    public void applyRoleStatus(final String roleCode, final CallBack<VAuthInfo> callBack) {
        // roleCode is forwarded unchecked.
        Api.applyRoleStatus("applyRoleStatus", roleCode, new BaseCallback<VAuthInfo>() {
            @Override
            public void onSuccess(VAuthInfo vAuthInfo) {
                callBack.onSuccess(vAuthInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });

    }
}
