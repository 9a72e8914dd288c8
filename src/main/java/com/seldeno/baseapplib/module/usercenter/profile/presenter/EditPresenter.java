/*
 * Sends profile edits and image uploads from the edit screen to its remote data source and reports
 * the results to the view. Image uploads are wrapped in a saving dialog that is shown before the
 * request and hidden on both success and error before the result is delivered. Profile edits show
 * no dialog and check no fields locally.
 */
package com.seldeno.baseapplib.module.usercenter.profile.presenter;

import com.seldeno.baseapplib.beans.EditProfileInfo;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.module.usercenter.profile.contract.EditContract;
import com.seldeno.baseapplib.module.usercenter.profile.data.CallBack;
import com.seldeno.baseapplib.module.usercenter.profile.data.EditRemoteDataSource;

public class EditPresenter implements EditContract.Presenter {
    public EditContract.View mView;
    public EditRemoteDataSource mRemoteDataSource;


    public EditPresenter(EditContract.View view) {
        this.mView = view;
        this.mRemoteDataSource = new EditRemoteDataSource();
    }

    @Override
    public void editProfile(String nickName, String avatar, int gender, String birthdate, String shopUrl, String homeUrl, String houseUrl) {
        // All seven values are passed through unchanged; none of them is validated here.
        mRemoteDataSource.editProfile(nickName, avatar, gender, birthdate, shopUrl, homeUrl, houseUrl, new CallBack<EditProfileInfo>() {
            @Override
            public void onSuccess(EditProfileInfo editProfileInfo) {
                // Only the user object inside the response reaches the view.
                if (editProfileInfo != null) {
                    mView.editProfileSuc(editProfileInfo.getUser());
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                mView.editProfileError(code, errorMsg);
            }
        });
    }

    @Override
    public void uploadImage(String path) {
        mView.showSavingDialog();
        mRemoteDataSource.uploadImage(path, new CallBack<ImageList>() {
            @Override
            public void onSuccess(ImageList imageInfo) {
                // The dialog is hidden before the result is delivered, so it is gone before the
                // view acts on either outcome.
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
}
