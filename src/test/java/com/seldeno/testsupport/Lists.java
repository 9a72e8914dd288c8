package com.seldeno.testsupport;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps RecyclerView rows (or views inside rows) the way a finger does: the rows listen through
 * addOnItemTouchListener, not through click listeners.
 */
public final class Lists {

    private Lists() {
    }

    /** A finger tap (down, up) in the centre of target, a view shown inside a row of list (or the row itself). */
    public static void tap(RecyclerView list, View target) {
        Rect r = new Rect();
        target.getDrawingRect(r);
        list.offsetDescendantRectToMyCoords(target, r);
        tapAt(list, r.exactCenterX(), r.exactCenterY());
    }

    /** Lays act out, then taps the view with id (0: the row itself) inside the list row that shows text. */
    public static void tapInRow(Activity act, String text, int id) {
        Views.layout(act);
        View row = Views.rowShowing(act, text);
        tap((RecyclerView) row.getParent(), id == 0 ? row : row.findViewById(id));
    }

    /** Lays the window out, then taps the middle of the row at adapter position. */
    public static void tapRow(RecyclerView list, int position) {
        Views.layout(list.getRootView());
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) {
            throw new AssertionError("no row " + position + " in " + list.getAdapter().getItemCount());
        }
        tap(list, row);
    }

    /** Lays the window out, then taps the child view with childId of the row at adapter position. */
    public static void tapInRow(RecyclerView list, int position, int childId) {
        Views.layout(list.getRootView());
        View row = list.getLayoutManager().findViewByPosition(position);
        tap(list, row.findViewById(childId));
    }

    /** Taps the row of the latest dialog's list that holds a view showing text (shown or not). */
    public static void tapInDialog(String text) {
        Screens.idle();
        View root = Views.dialogView();
        Views.layout(root);
        View row = Views.rowOf(root, text);
        if (row == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        tap((RecyclerView) row.getParent(), row);
        Screens.idle();
    }

    private static void tapAt(RecyclerView list, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // A plain view posts its click; let it run.
        Screens.idle();
    }
}
