/*
 * Pairs profile editing with its view. uploadImage answers with an ImageList or an upload error,
 * and editProfile answers with the updated User or an error. Separate show and hide calls control
 * a saving dialog.
 */
package com.seldeno.baseapplib.module.usercenter.profile.contract;

import com.seldeno.baseapplib.beans.ImageList;
import com.seldeno.baseapplib.beans.user.User;

public interface EditContract {
    interface Presenter {
        /**
         * gender is an int and birthdate a string.
         */
        void editProfile(String nickName, String avatar, int gender, String birthdate,
                         String shopUrl, String homeUrl, String houseUrl);

        void uploadImage(String string);
    }

    interface View {
        void editProfileSuc(User user);
        void editProfileError(int code, String message);

        void showSavingDialog();

        void hideSavingDialog();

        void uploadImageSuc(ImageList imageList);

        void uploadError(int code, String message);


    }
}
