package com.seldeno.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldeno.commonlib.widget.TitleBar;

import org.robolectric.shadows.ShadowDialog;

/**
 * View helpers for the messaging tests: lay out a list off-screen, click a menu entry of the
 * dialog on top by its text, click a title-bar action.
 */
public final class TimViews {

    private TimViews() {
    }

    /** Measures and lays out v at phone size, so lists create their rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Clicks the entry showing text in the latest dialog (the clickable view holding it). */
    public static void clickInDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** First view in the tree under v (depth first) showing exactly text. */
    public static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the index-th action added to the title bar. */
    public static void clickTitleAction(TitleBar bar, int index) {
        int[] left = {index};
        View action = findAction(bar, left);
        if (action == null) {
            throw new AssertionError("no title action " + index);
        }
        action.performClick();
    }

    private static View findAction(View v, int[] left) {
        if (v.getTag() instanceof TitleBar.Action && left[0]-- == 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findAction(g.getChildAt(i), left);
                if (found != null) return found;
            }
        }
        return null;
    }
}
