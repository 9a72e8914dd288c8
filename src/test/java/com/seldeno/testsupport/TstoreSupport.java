package com.seldeno.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.seldeno.baseapplib.common.BaseActivity;
import com.seldeno.live.R;

import org.robolectric.Robolectric;

/**
 * Shared by the store, cashier, feed and portal job tests (tag tstore): a plain host for fragments
 * that the default flavour places in no screen of its own, laying out a view tree at phone size,
 * and tapping a RecyclerView row the way a finger does (the rows listen through
 * addOnItemTouchListener, not through click listeners).
 */
public final class TstoreSupport {

    private TstoreSupport() {
    }

    /** A BaseActivity with one fragment container, as the program's single-fragment screens. */
    public static class Host extends BaseActivity {
        static Fragment pending;

        @Override
        protected int getLayoutResID() {
            return R.layout.base_lib_fragment_container;
        }

        @Override
        protected void initViewsAndEvents() {
            super.initViewsAndEvents();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment_container, pending).commitNow();
            pending = null;
        }
    }

    /** Starts a Host showing fragment and returns the fragment, created, started and resumed. */
    public static <F extends Fragment> F host(F fragment) {
        Host.pending = fragment;
        Robolectric.buildActivity(Host.class).setup();
        idle();
        return fragment;
    }

    /** Measures and lays out the view at 1080 x 1920, as the window would. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A finger tap (down, up) in the middle of the row at adapter position. */
    public static void tapRow(RecyclerView list, int position) {
        layout(list.getRootView());
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position + " in " + list.getAdapter().getItemCount());
        }
        tapAt(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** A finger tap on the child view of the row at adapter position. */
    public static void tapInRow(RecyclerView list, int position, int childId) {
        layout(list.getRootView());
        View row = list.getLayoutManager().findViewByPosition(position);
        View child = row.findViewById(childId);
        android.graphics.Rect rect = new android.graphics.Rect();
        child.getDrawingRect(rect);
        list.offsetDescendantRectToMyCoords(child, rect);
        tapAt(list, rect.exactCenterX(), rect.exactCenterY());
    }

    private static void tapAt(RecyclerView list, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    /** The class name of the next activity the given one started, or null. */
    public static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Whether the server stand-in got no request to path so far (without waiting). */
    public static boolean noRequest(ServerRule server, String path) {
        for (stubserver.StubServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                return false;
            }
        }
        return true;
    }

    /** Whether a shown TextView under root reads exactly text (titles, tabs, labels). */
    public static boolean showsText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof android.widget.TextView
                && text.equals(((android.widget.TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
