/*
 * Uploads an image from a local path, and publishes content for a user with a type, a description
 * and an image URL. Each request goes through one Api call, and its outcome is passed unchanged to
 * the caller's CallBack.
 */
package com.seldeno.baseapplib.module.usercenter.profile.data;

import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.net.Api;
import com.seldeno.baseapplib.net.BaseCallback;

import org.json.JSONObject;

public class SkillRemoteDataSource extends BaseRemoteDataSource implements DataSource.SkillDataSource {


    @Override
    public void uploadImage(String path, CallBack<ImageList> callBack) {
        // This sends the same request, with the same fixed leading string, as
        // EditRemoteDataSource.uploadImage.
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

    @Override
    public void publishContent(String userId, int type, String description, String imgUrl, final CallBack<JSONObject> callBack) {
        // Nothing here chains uploadImage and publishContent; the caller must supply imgUrl
        // itself.
        Api.publishContent("publishContent", userId, type, description, imgUrl, new BaseCallback<JSONObject>() {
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
