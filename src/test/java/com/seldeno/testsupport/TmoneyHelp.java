package com.seldeno.testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.commonlib.util.GsonUtil;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the user-space, contacts and wallet tests. */
public final class TmoneyHelp {

    private TmoneyHelp() {
    }

    /** Logs the user in the way LoginAct does after the server answered (user JSON as sent). */
    public static User login(String userJson) {
        User user = GsonUtil.json2bean(userJson, User.class);
        UserConfig.saveUserInfo(user, true);
        UserConfig.setLogin(true);
        return user;
    }

    /**
     * The activity started last (by any activity: Robolectric keeps one list for all), emptying
     * the lists of started activities so that a later call sees only later starts; null if none.
     */
    public static Intent lastStarted(Activity any) {
        ShadowActivity.IntentForResult r = lastForResult(any);
        return r == null ? null : r.intent;
    }

    /** As lastStarted, with the request code. */
    public static ShadowActivity.IntentForResult lastForResult(Activity any) {
        ShadowActivity in = Shadows.shadowOf(any);
        ShadowActivity.IntentForResult r = null;
        ShadowActivity.IntentForResult n;
        while ((n = in.getNextStartedActivityForResult()) != null) {
            r = n;
        }
        while (in.getNextStartedActivity() != null) {
            // drained
        }
        return r;
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The content of the dialog shown last. */
    public static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** The first TextView under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks root or the first view under it that has a click listener. */
    public static void click(View root) {
        View v = firstClickable(root);
        v.performClick();
    }

    private static View firstClickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = firstClickable(g.getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Types into the first EditText under root (e.g. the input of a GridPasswordView). */
    public static void type(View root, String text) {
        find(root, EditText.class).setText(text);
    }

    /** The first view under root (or root) of the given type, or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T e = find(g.getChildAt(i), type);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
