/*
 * Submits profile edits and uploads an image from a local path. Each request goes through one Api
 * call. Its success bean, or its error code and message, is passed unchanged to the caller's
 * CallBack.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

import com.seldeno.baseapplib.beans.EditProfileInfo;
import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;

public class EditRemoteDataSource extends BaseRemoteDataSource<EditProfileInfo> implements DataSource.EditDataSource {


    @Override
    public void editProfile(String nickName, String avaTar, int gender, String birthdate,
                            String shopUrl, String homeUrl, String houseUrl,
                            final CallBack<EditProfileInfo> callBack) {

        // All seven profile fields are forwarded in their declared order. Null or empty values are
        // not filtered or given defaults here.
        Api.editProfile("editProfile", nickName, avaTar, gender, birthdate, shopUrl, homeUrl, houseUrl,
                new BaseCallback<EditProfileInfo>() {
            @Override
            public void onSuccess(EditProfileInfo editProfileInfo) {
                callBack.onSuccess(editProfileInfo);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });
    }

    @Override
    public void uploadImage(String path, CallBack<ImageList> callBack) {
        // This call matches SkillRemoteDataSource.uploadImage, including the fixed leading string,
        // so a change meant for both must be made in both.
        Api.uploadImage("upload", path, new BaseCallback<ImageList>() {
            @Override
            public void onSuccess(ImageList imageList) {
                callBack.onSuccess(imageList);
            }

            @Override
            public void onError(int code, String msg) {
                callBack.onError(code, msg);
            }
        });

    }

}
