/*
 * Loads another user's space and follows or unfollows that user through a remote data source,
 * reporting each outcome to the view. Each of the three methods sends one request keyed by the
 * user id and maps success and error to a matching pair of view callbacks. Unlike the other
 * presenters in this package, its fields are private.
 */
package com.seldeno.baseapplib.module.usercenter.profile.presenter;

import com.seldeno.baseapplib.beans.SpaceInfo;
import com.seldeno.baseapplib.module.usercenter.profile.contract.OthersSpaceContract;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.baseapplib.module.usercenter.profile.data.OthersSpaceRemoteDataSource;

import org.json.JSONObject;

public class OthersSpacePresenter implements OthersSpaceContract.Presenter {
    private OthersSpaceContract.View mView;
    private OthersSpaceRemoteDataSource mRemoteDataSource;

    public OthersSpacePresenter(OthersSpaceContract.View view) {
        this.mView = view;
        this.mRemoteDataSource = new OthersSpaceRemoteDataSource();
    }

    @Override
    public void space(String userId) {
        mRemoteDataSource.space(userId, new CallBack<SpaceInfo>() {
            @Override
            public void onSuccess(SpaceInfo spaceInfo) {
                // The space info is passed on exactly as received, with no null check.
                mView.spaceSuc(spaceInfo);
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.spaceError(code, errorMsg);
            }
        });
    }

    @Override
    public void follow(String userId) {
        mRemoteDataSource.follow(userId, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The response body is ignored; a success callback alone tells the view that the
                // follow went through.
                mView.followSuc();
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.followError(code, errorMsg);
            }
        });
    }

    @Override
    public void unFollow(String userId) {
        mRemoteDataSource.unFollow(userId, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // As with follow, only the fact of success reaches the view.
                mView.unFollowSuc();
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.unFollowError(code, errorMsg);
            }
        });
    }
}
