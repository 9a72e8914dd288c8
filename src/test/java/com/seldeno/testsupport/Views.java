package com.seldeno.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seldeno.commonlib.widget.TitleBar;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding, reading and clicking views by the text they show (rows, menus and title-bar actions
 * built in code), laying screens out at phone size, the latest dialog and the latest toast.
 */
public final class Views {

    private Views() {
    }

    /** Measures and lays out v at phone size (1080 x 1920), so lists create their rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Idles the main looper (lists with a fixed size post their updates), then lays out act's window. */
    public static void layout(Activity act) {
        shadowOf(Looper.getMainLooper()).idle();
        layout(act.getWindow().getDecorView());
    }

    /** The first TextView under root (depth first) showing exactly text, or null. */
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

    /** Whether some TextView under root shows text (shown or not). */
    public static boolean shows(View root, String text) {
        return findText(root, text) != null;
    }

    /** Whether act shows text once laid out. */
    public static boolean shows(Activity act, String text) {
        layout(act);
        return shows(act.getWindow().getDecorView(), text);
    }

    /** Whether a visible TextView under root, itself under visible parents, reads exactly text. */
    public static boolean showsVisible(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsVisible(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the clickable view (or nearest clickable parent) showing text under root. */
    public static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Clicks the view showing text under root, or its nearest parent that has a click listener. */
    public static void clickTextListener(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Clicks root or the first view under it (depth first) that has a click listener. */
    public static void click(View root) {
        find(root, View::hasOnClickListeners).performClick();
    }

    private interface Test {
        boolean matches(View v);
    }

    private static View find(View v, Test test) {
        if (test.matches(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under root (or root) of the given type, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** Types into the first EditText under root (e.g. the input of a GridPasswordView). */
    public static void type(View root, String text) {
        find(root, EditText.class).setText(text);
    }

    /** The texts of all TextViews under root, one a line. */
    public static String allText(View root) {
        StringBuilder sb = new StringBuilder();
        collectAll(root, sb);
        return sb.toString();
    }

    private static void collectAll(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectAll(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The texts of the TextViews shown inside the window (hints of empty fields), in tree order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectVisible(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectVisible(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectVisible(group.getChildAt(i), texts);
            }
        }
    }

    /** The list row (direct child of a RecyclerView) holding the TextView showing text under root, or null. */
    public static View rowOf(View root, String text) {
        View v = findText(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The list row that shows text in act; fails if act shows no such text. */
    public static View rowShowing(Activity act, String text) {
        View root = act.getWindow().getDecorView();
        if (findText(root, text) == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        return rowOf(root, text);
    }

    /** The page of a ViewPager that holds v. */
    public static View pageOf(View v) {
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Clicks the index-th action added to the title bar. */
    public static void clickTitleAction(TitleBar bar, int index) {
        int[] left = {index};
        View action = find(bar, v -> v.getTag() instanceof TitleBar.Action && left[0]-- == 0);
        if (action == null) {
            throw new AssertionError("no title action " + index);
        }
        action.performClick();
    }

    /** The content of the dialog shown last, or null if none. */
    public static View dialogView() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /** Idles the main looper, then clicks the entry showing text in the latest dialog. */
    public static void clickInDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialogView();
        if (findText(root, text) == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        clickText(root, text);
    }

    /** The text of the latest toast ("null" if none). */
    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }
}
