package com.seldeno.testsupport;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.commonlib.util.GsonUtil;

import org.robolectric.shadows.ShadowCamera;

/**
 * Live-stream tests: a signed-in user, the phone's cameras, and finding views by their text.
 */
public final class TliveSupport {
    private TliveSupport() {
    }

    /** Signs in user uid with the nickname and an avatar, as LoginAct stores the log-in answer. */
    public static User login(String uid, String nickname) {
        User user = GsonUtil.json2bean("{\"uuid\":\"" + uid + "\",\"token\":\"tok-" + uid
                + "\",\"userSig\":\"sig-" + uid + "\",\"profile\":{\"nickname\":\"" + nickname
                + "\",\"avatar\":\"http://127.0.0.1:1/" + uid + ".png\"}}", User.class);
        UserConfig.saveUserInfo(user, true);
        UserConfig.setLogin(true);
        return user;
    }

    /** A phone with a back camera (id 0) and a front camera (id 1). */
    public static void twoCameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /** The first TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of all TextViews under root, one a line. */
    public static String allText(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The list row (child of a RecyclerView) that holds the TextView showing text under root. */
    public static View rowOf(View root, String text) {
        View v = findText(root, text);
        while (v != null && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** Whether some TextView under root shows text. */
    public static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }
}
