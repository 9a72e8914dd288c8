/*
 * Pages through a user's live posts and deletes single posts on behalf of the view. The page, size
 * and user id go to the data source unchanged. Deleting first switches the supplied
 * LoadFrameLayout to its loading view and then sends the request. On success it passes back the
 * list position the caller gave, so the view can drop that item without fetching the list again.
 */
package com.seldeno.baseapplib.module.usercenter.profile.presenter;

import com.seldeno.baseapplib.beans.PersonalLiveInfo;
import com.seldeno.baseapplib.module.usercenter.profile.contract.PersonalLiveContract;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.baseapplib.module.usercenter.profile.data.PersonalLiveRemoteDataSource;
import com.seldeno.commonlib.widget.LoadFrameLayout;

import org.json.JSONObject;

public class PersonalLivePresenter implements PersonalLiveContract.Presenter {
    public PersonalLiveContract.View mView;
    public PersonalLiveRemoteDataSource mRemoteDataSource;
    /**
     * Supplied by the caller and used only by deletePersonalLive to show the loading state.
     */
    public LoadFrameLayout mLoadFrameLayout;


    public PersonalLivePresenter(PersonalLiveContract.View view, LoadFrameLayout loadFrameLayout) {
        this.mView = view;
        this.mLoadFrameLayout = loadFrameLayout;
        this.mRemoteDataSource = new PersonalLiveRemoteDataSource();
    }

    @Override
    public void personalLive(int page, int size, String userId) {
        mRemoteDataSource.personalLive(page, size, userId, new CallBack<PersonalLiveInfo>() {
            @Override
            public void onSuccess(PersonalLiveInfo personalLiveInfo) {
                mView.personalLiveSuc(personalLiveInfo);
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.personalLiveError(code, errorMsg);
            }
        });
    }

    @Override
    public void deletePersonalLive(String uuid, final int position) {
        mLoadFrameLayout.showLoadingView();
        mRemoteDataSource.deletePersonalLive(uuid, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The server's response is ignored; the caller's position is the only data handed
                // back.
                mView.deletePersonalLiveSuc(position);
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.deletePersonalLiveError(code, errorMsg);
            }
        });
    }
}
