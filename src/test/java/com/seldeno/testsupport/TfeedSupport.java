package com.seldeno.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

/**
 * Feed and share tests: taps an entry of the list shown in the latest dialog (the share sheets are
 * bottom dialogs holding a RecyclerView), the way a finger would.
 */
public final class TfeedSupport {
    private TfeedSupport() {
    }

    /** Taps the row of the latest dialog's list that holds a view showing text (shown or not). */
    public static void tapInDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        TimViews.layout(root);
        View v = TcontentSupport.findText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        TcontentSupport.tap((RecyclerView) v.getParent(), v);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
