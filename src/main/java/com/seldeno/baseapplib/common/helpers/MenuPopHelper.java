/*
 * Shows a two-item popup anchored to a view and forwards each item's tap to a listener.
 */
package com.seldeno.baseapplib.common.helpers;

import android.app.Activity;
import android.view.View;

import com.seldeno.baseapplib.widget.MenuPopup;

public class MenuPopHelper {
    public static void showOtherSpaceActions(Activity activity, View view, OnSpaceActionListener listener) {
        String[] titles = new String[]{"分享", "举报"};
        MenuPopup menuPopup = new MenuPopup(activity, titles, null);
        // Handlers are bound by title string, so each must match an entry in titles. A null
        // listener makes both items do nothing.
        menuPopup.setClickListener(titles[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onShare();
            }
        });
        menuPopup.setClickListener(titles[1], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onReport();
            }
        });
        menuPopup.showPopupWindow(view);
    }

    /**
     * Callbacks for the popup's two items, share and report.
     */
    public interface OnSpaceActionListener{
        void onShare();
        void onReport();
    }
}
