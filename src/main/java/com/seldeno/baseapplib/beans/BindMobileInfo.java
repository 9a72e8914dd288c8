/*
 * Reply shape for binding a mobile number: a user with that mobile and a nested profile giving
 * level, gender, avatar and nickname.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:绑定手机号
 */
public class BindMobileInfo {

    public UserBean user;

    public static class UserBean {

        public String mobile;
        public ProfileBean profile;

        public static class ProfileBean {
            /**
             * level : V0
             * gender : 2
             */

            public String level;
            public int gender;
            public String avatar;
            public String nickname;
        }
    }
}
