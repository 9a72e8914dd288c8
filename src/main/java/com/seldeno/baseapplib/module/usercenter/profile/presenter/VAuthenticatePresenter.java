/*
 * Submits a role application with a reason and queries the status of an application, relaying the
 * results to the view. applyRole only signals success, since the response body is ignored.
 * applyRoleStatus takes just the status field from the parsed VAuthInfo and hands it to the view.
 * Errors from both requests pass through unchanged as a code and a message.
 */
package com.seldeno.baseapplib.module.usercenter.profile.presenter;

import com.seldeno.baseapplib.beans.VAuthInfo;
import com.seldeno.baseapplib.module.usercenter.profile.contract.VAuthenticateContract;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.baseapplib.module.usercenter.profile.data.VAuthenticateRemoteDataSource;

import org.json.JSONObject;

public class VAuthenticatePresenter implements VAuthenticateContract.Presenter {
    public VAuthenticateContract.View mView;
    public VAuthenticateRemoteDataSource mRemoteDataSource;

    public VAuthenticatePresenter(VAuthenticateContract.View view) {
        this.mView = view;
        this.mRemoteDataSource = new VAuthenticateRemoteDataSource();
    }

    @Override
    public void applyRole(String roleId, String reason) {
        // The role id and reason are sent as given, with no local check for empty values.
        mRemoteDataSource.applyRole(roleId, reason, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mView.applyRoleSuc();
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.applyRoleError(code, errorMsg);
            }
        });
    }

    @Override
    public void applyRoleStatus(String roleCode) {
        // The status query is keyed by a role code, while the application itself is keyed by a
        // role id.
        mRemoteDataSource.applyRoleStatus(roleCode, new CallBack<VAuthInfo>() {
            @Override
            public void onSuccess(VAuthInfo vAuthInfo) {
                // vAuthInfo must not be null, because its status field is read directly.
                mView.applyRoleStatusSuc(vAuthInfo.status);
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.applyRoleStatusError(code, errorMsg);
            }
        });
    }
}
