/*
 * Shows a bottom sheet with an avatar loaded from logoUrl, a nickname and a product name above a
 * free text field. On confirm the typed text and the still-open dialog go to an
 * OnShareChooseListener; cancel hides the keyboard, dismisses and then notifies. The keyboard is
 * raised by a one-shot Timer 200 ms after the sheet is shown.
 */
package com.seldeno.baseapplib.common.helpers.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.util.InputMethodUtils;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.BottomDialog;

import java.util.Timer;
import java.util.TimerTask;

public class InnerShareDialogHelper {


    public static void showEditDialog(final Context context, String logoUrl, String nickName, String productName,
                                      final OnShareChooseListener listener) {
        View view = View.inflate(context, R.layout.base_lib_dialog_share_input, null);
        ImageView ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
        TextView tvUserNickname = view.findViewById(R.id.tv_user_nickname);
        TextView tvProductName = view.findViewById(R.id.tv_product_link);
        final EditText etContent = view.findViewById(R.id.et_content);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);

        ImageLoadUtil.loadImage(context, ivUserAvatar, logoUrl);
        tvUserNickname.setText(nickName);
        tvProductName.setText(productName);
        // Focus is requested before the dialog is built so the field is the focused view when the
        // delayed keyboard request arrives.
        etContent.requestFocus();

        final BottomDialog dialog = new BottomDialog.Builder(context)
                .setCancelable(true)
                .setContentView(view)
                .setWindowHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.hide(etContent);
                dialog.dismiss();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // The text is passed untrimmed, so leading and trailing spaces reach the listener;
        // dismissing after a confirm is left to it.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(etContent.getText().toString(), dialog);
                }
            }
        });
        dialog.show();

        // The 200 ms delay lets the sheet's window exist first; cancelling the Timer inside its
        // task ends the timer thread after one run.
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
     * onCancel is called only by the cancel button's handler.
     */
    public interface OnShareChooseListener {

        void onConfirm(String content, BottomDialog dialog);

        void onCancel();
    }
}
