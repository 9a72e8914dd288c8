package com.seldeno.testsupport;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.commonlib.util.GsonUtil;

/** Signs a user in the way LoginAct does once the server answered the log-in. */
public final class UserSession {

    private UserSession() {
    }

    /** Logs in the user the server sent as userJson, stored as LoginAct stores it. */
    public static User login(String userJson) {
        return login(GsonUtil.json2bean(userJson, User.class));
    }

    /** Logs user in, stored as LoginAct stores the user of the log-in answer. */
    public static User login(User user) {
        UserConfig.saveUserInfo(user, true);
        UserConfig.setLogin(true);
        return user;
    }

    /** Marks a user logged in by uid and token alone (what signed requests read), without a stored profile. */
    public static void signIn(String uid, String token) {
        UserConfig.setUid(uid);
        UserConfig.setToken(token);
        UserConfig.setLogin(true);
    }

    /** Logs in user uid with the nickname, an avatar, a token and a signature derived from uid. */
    public static User login(String uid, String nickname) {
        return login("{\"uuid\":\"" + uid + "\",\"token\":\"tok-" + uid
                + "\",\"userSig\":\"sig-" + uid + "\",\"profile\":{\"nickname\":\"" + nickname
                + "\",\"avatar\":\"http://127.0.0.1:1/" + uid + ".png\"}}");
    }
}
