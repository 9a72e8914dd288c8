package com.seldeno.testsupport;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Shadows;

/**
 * Content tests: lays a screen out at phone size and taps rows (or views inside rows) of a list,
 * the way a finger would, so the lists' touch-based item listeners fire.
 */
public final class TcontentSupport {
    private TcontentSupport() {
    }

    /** Measures and lays out the whole window of act, so lists create their rows. */
    public static void layout(Activity act) {
        // Lists with a fixed size post their updates; let them run first.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Taps the centre of target, a view shown inside a row of list (or the row itself). */
    public static void tap(RecyclerView list, View target) {
        Rect r = new Rect();
        target.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(target, r);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0);
        MotionEvent up = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // A plain view posts its click; let it run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays act out, then taps the view with id inside the list row that shows text. */
    public static void tapInRow(Activity act, String text, int id) {
        layout(act);
        View row = rowShowing(act, text);
        tap((RecyclerView) row.getParent(), id == 0 ? row : row.findViewById(id));
    }

    /** The row (direct child of a RecyclerView) that shows text in act; fails if there is none. */
    public static View rowShowing(Activity act, String text) {
        View v = findText(act.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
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

    /** The page of a ViewPager that holds v. */
    public static View pageOf(View v) {
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Whether act shows text once laid out. */
    public static boolean shows(Activity act, String text) {
        layout(act);
        return findText(act.getWindow().getDecorView(), text) != null;
    }

    /** First view under v (depth first) showing exactly text; null if none. */
    public static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
