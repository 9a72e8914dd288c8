/*
 * Pairs content publishing and image upload with the view. Success and error callbacks answer each
 * request, and the saving dialog is shown and hidden separately.
 */
package com.seldeno.baseapplib.module.usercenter.profile.contract;

import com.seldeno.baseapplib.beans.ImageList;

public interface SkillContract {
    interface Presenter {
        /**
         * type is an int, and the image is passed as a single URL string.
         */
        void publishContent(String userId, int type, String description, String imgUrl);

        void uploadImage(String string);
    }

    interface View {
        void publishContentSuc();
        void publishContentError(int code, String message);

        void showSavingDialog();

        void hideSavingDialog();

        void uploadImageSuc(ImageList imageList);

        void uploadError(int code, String message);
    }
}
