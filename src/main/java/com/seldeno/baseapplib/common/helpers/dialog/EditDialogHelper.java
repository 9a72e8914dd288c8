/*
 * Shows three kinds of modal input from static methods: a shared indeterminate progress dialog
 * held in one static field, a bottom sheet with a single text field, and a bottom sheet with a
 * grid password entry. The progress pair is meant to be called show then hide, and a show while
 * one is visible reuses it instead of stacking a second. Both sheets hand their result together
 * with the BottomDialog to a listener, so closing after a confirm is the listener's job. Both
 * raise the keyboard on a one-shot Timer 200 ms after the sheet is shown.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.util.EditTextDemicalHelper;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.widget.BottomDialog;
import com.seldeno.commonlib.widget.gridpasswordview.GridPasswordView;

import java.util.Timer;
import java.util.TimerTask;

public class EditDialogHelper {
    /**
     * The single progress dialog shared by every caller of this class; it is null before the first
     * show and after hideProgressDialog dismissed it.
     */
    private static ProgressDialog mDialog;

    /**
     * 显示ProgressDialog
     * @param context
     * @param msg 消息内容
     * @param cancelAble 是否可以点击后退按钮取消显示
     */
    public static void showProgressDialog(Context context, String msg, boolean cancelAble) {
        // A dialog that is still showing is reused and only gets a new message and cancel flag.
        // Otherwise a new dialog is built for the context of this call.
        if (mDialog == null || !mDialog.isShowing())
            mDialog = new ProgressDialog(context);
        mDialog.setIndeterminate(true);
        mDialog.setMessage(msg);
        mDialog.setCancelable(cancelAble);
        mDialog.show();
    }

    /**
     * 隐藏ProgressDialog
     */
    public static void hideProgressDialog() {
        // The reference is cleared only when the dialog is showing. A dialog that was already
        // cancelled with back is kept until the next showProgressDialog replaces it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 编辑弹窗
     */
    public static void showEditDialog(Context context, String title, String hint, String content,
                                      OnEditDialogListener onConfirmListener) {
        // Passing 0 as the limit makes the titles that install a length filter fall back to their
        // own default maximum.
        showEditDialog(context, title, hint, content, 0, onConfirmListener);
    }

    /**
     * Builds the sheet from dialog_edit_text, picks the input type and length cap by comparing the
     * title text exactly, prefills the content, then shows it; for titles that match none of the
     * checks the field keeps its layout defaults and limit has no effect.
     */
    public static void showEditDialog(final Context context, String title, String hint, String content, int limit,
                                      final OnEditDialogListener listener) {
        View view = View.inflate(context, R.layout.dialog_edit_text, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        final EditText etContent = view.findViewById(R.id.et_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        tvTitle.setText(title);
        // Two specific titles get plain text or phone input and a cap of limit characters, or 100
        // characters when limit is 0 or negative.
        if(TextUtils.equals(title, "修改域名") || TextUtils.equals(title, "设置手机号")) {
            if (TextUtils.equals(title, "设置手机号")) {
                etContent.setInputType(InputType.TYPE_CLASS_PHONE);
            } else {
                etContent.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit > 0 ? limit : 100)});
        }

        // The price title takes decimal numbers limited to two decimal places; with no limit the
        // cap is 5 + 1 = 6 characters, room for a value such as 123.45.
        if (TextUtils.equals(title, "价格设置")) {
            etContent.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            EditTextDemicalHelper.INSTANCE.limitTwoDecimalPlaces(etContent);
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit > 0 ? limit : 5 + 1)});
        }

        // Text is only set for non-empty content, and the cursor is moved to its end, so for "abc"
        // the selection lands at 3 and typing appends.
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
            etContent.setSelection(etContent.length());
        }

        etContent.setHint(hint);
        etContent.requestFocus();

        final BottomDialog dialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        // Cancel hides the keyboard before dismissing and only then tells the listener.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hide(etContent);
                dialog.dismiss();

                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        // Confirm does not dismiss; the listener gets the trimmed text, so "  ab " arrives as
        // "ab", along with the dialog to close once the input is accepted.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmed(etContent.getText().toString().trim(), dialog);
                }
            }
        });
        dialog.show();

        // The keyboard request waits 200 ms after show so the sheet's window exists; the task
        // cancels its own Timer so the timer's background thread ends after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodUtils.showInputMethod(etContent);
                timer.cancel();
            }
        }, 200);
    }

    /**
     * onCancelled is called only by the cancel button's handler; onConfirmed may fire several
     * times if the listener leaves the dialog open.
     */
    public interface OnEditDialogListener {
        void onConfirmed(String content, BottomDialog dialog);

        void onCancelled();
    }

    /**
     * 密码输入
     *
     * @param listener
     */
    public static void showPswInputDialog(final Context context, final OnPasswordListener listener) {
        // There is no confirm button in this sheet; submission happens when the grid is filled.
        View view = View.inflate(context, R.layout.dialog_password_input, null);
        ImageView ivBack = view.findViewById(R.id.iv_cancel_input);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        final GridPasswordView gridPasswordView = view.findViewById(R.id.grid_password);

        final BottomDialog dialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        // The back icon only dismisses; the listener is not told, so a caller waiting on
        // onSubmitPassword gets no call.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // Changes while typing are ignored; only reaching the grid's maximum length submits the
        // whole password together with the still-open dialog.
        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {

            }

            @Override
            public void onMaxLength(String psw) {
                if (listener != null) {
                    listener.onSubmitPassword(dialog, psw);
                }
            }
        });
        gridPasswordView.requestFocus();

        // Same 200 ms one-shot Timer as the edit sheet, but it toggles the keyboard through the
        // context rather than targeting the grid view.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodUtils.toggleInputMethod(context);
                timer.cancel();
            }
        }, 200);
    }

    /**
     * Receives the full password; the sheet stays open until the implementer dismisses the passed
     * dialog.
     */
    public interface OnPasswordListener {
        void onSubmitPassword(BottomDialog dialog, String psw);
    }
}
