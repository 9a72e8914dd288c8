/*
 * Shows two-button confirmation dialogs built from the common layout with the Holo light theme.
 * The shorter showConfirmDelDialog overloads fill in a centered gravity and cancelable true, and
 * all of them end in the seven-argument version. showConfirmDialog reuses the same layout but
 * wires only its right button to a callback. Each button dismisses first and then calls the
 * listener.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.R;

/**
 * @ClassName: ConfirmDialogHelper
 * @Description: dialog工具类
 */

public class ConfirmDialogHelper {

    public interface OnConfirmDialogListener { //confirm

        /**
         * onLeft and onRight map to the layout's two buttons. With the default labels, left reads
         * "取消" and right reads "确定".
         */
        void onLeft();

        void onRight();
    }

    public interface OnConfirmClickListener { //confirm

        void onConfirm();
    }

    public static void showConfirmDelDialog(Context context, String rightText, String leftText, @NonNull String message, int gravity, OnConfirmDialogListener listener) {
        // Keeps the given gravity and makes the dialog cancelable.
        showConfirmDelDialog(context, rightText, leftText, message, gravity, true, listener);
    }

    public static void showConfirmDelDialog(Context context, String rightText, String leftText, @NonNull String message, OnConfirmDialogListener listener) {
        // Adds cancelable true, and the next overload then centers the message.
        showConfirmDelDialog(context, rightText, leftText, message, true, listener);
    }

    public static void showConfirmDelDialog(Context context, String rightText, String leftText, @NonNull String message, boolean cancelable, OnConfirmDialogListener listener) {
        showConfirmDelDialog(context, rightText, leftText, message, Gravity.CENTER, cancelable, listener);
    }

    public static void showConfirmDelDialog(Context context, String rightText, String leftText, @NonNull String message, int gravity, boolean cancelable, OnConfirmDialogListener listener) {
        // The view is inflated and attached with setView before create, so the lookups below find
        // the views the dialog will show.
        View view = LayoutInflater.from(context).inflate(R.layout.base_lib_dialog_common, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(cancelable);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(message);
        title.setGravity(gravity);
        TextView left = (TextView) view.findViewById(R.id.left);
        TextView right = (TextView) view.findViewById(R.id.right);
        // Null or empty labels fall back to "取消" on the left and "确定" on the right.
        left.setText(TextUtils.isEmpty(leftText)?"取消": leftText);
        right.setText(TextUtils.isEmpty(rightText)?"确定": rightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback, so the listener always runs against
                // a closed dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onLeft();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onRight();
                }
            }
        });
        dialog.show();
    }


    /**
     * The left button keeps whatever text the layout gives it and only dismisses, with no
     * callback. A back press or outside tap on a cancelable dialog also closes it without calling
     * the listener.
     */
    public static void showConfirmDialog(Context context, String confirmText, @NonNull String message, boolean cancelable, OnConfirmClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_lib_dialog_common, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(cancelable);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(message);
        TextView left = (TextView) view.findViewById(R.id.left);
        TextView right = (TextView) view.findViewById(R.id.right);
        right.setText(TextUtils.isEmpty(confirmText)?"确定": confirmText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.show();
    }

}
