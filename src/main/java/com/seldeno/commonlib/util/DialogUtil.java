/*
 * Creates dialogs. Both showDialog overloads end in the one that builds an AlertDialog, wires its
 * buttons to an OnDialogClickListener and shows it at once, returning it so the caller can dismiss
 * it later. The date picker is only built; the caller shows it.
 */
package com.seldeno.commonlib.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * 常用对话框
 */
public class DialogUtil {

    private DialogUtil() {
    }

    /**
     * onCancel fires only for the negative button; back press or an outside tap on a cancelable
     * dialog calls neither method, since no cancel listener is set.
     */
    public interface OnDialogClickListener {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    /**
     * A cancelable message dialog; see the overload below.
     */
    public static AlertDialog showDialog(Context context, String confirm, String cancel, String message,
                                         OnDialogClickListener listener) {
        return showDialog(context, confirm, cancel, message, true, listener);
    }

    /**
     * A null cancel text shows only the confirm button. Each button dismisses the dialog and then
     * calls the listener.
     */
    public static AlertDialog showDialog(Context context, String confirm, String cancel, String message,
                                         boolean cancelable, final OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback, so a listener that opens
                        // another dialog does not stack it on this one.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm(dialog);
                        }
                    }
                });
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel(dialog);
                    }
                }
            });
        }
        // show() needs a Context that can host a window, usually an Activity.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * A date picker starting at today; the caller shows it.
     */
    public static DatePickerDialog getDatePickerDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed unchanged.
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
