/*
 * Uploads an image and publishes skill content for the skill screen through a remote data source.
 * Uploads are wrapped in a saving dialog that is hidden on either outcome before the result is
 * delivered. Publishing sends the user id, type, description and image URL unchanged and reports
 * only success or an error code and message.
 */
package com.seldeno.baseapplib.module.usercenter.profile.presenter;

import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.module.usercenter.profile.contract.SkillContract;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.baseapplib.module.usercenter.profile.data.SkillRemoteDataSource;

import org.json.JSONObject;

public class SkillPresenter implements SkillContract.Presenter {
    public SkillContract.View mView;
    public SkillRemoteDataSource mRemoteDataSource;


    public SkillPresenter(SkillContract.View view) {
        this.mView = view;
        this.mRemoteDataSource = new SkillRemoteDataSource();
    }

    @Override
    public void uploadImage(String path) {
        mView.showSavingDialog();
        mRemoteDataSource.uploadImage(path, new CallBack<ImageList>() {
            @Override
            public void onSuccess(ImageList imageInfo) {
                // Hiding the dialog first means it is gone before the view handles the upload
                // result.
                mView.hideSavingDialog();
                mView.uploadImageSuc(imageInfo);
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.hideSavingDialog();
                mView.uploadError(code, errorMsg);
            }
        });
    }

    @Override
    public void publishContent(String userId, int type, String description, String imgUrl) {
        // The response body is not read; publishContentSuc takes no arguments.
        mRemoteDataSource.publishContent(userId, type, description, imgUrl, new CallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mView.publishContentSuc();
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.publishContentError(code, errorMsg);
            }
        });
    }
}
