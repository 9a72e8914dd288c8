package com.seldeno.baseapplib.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.CountDownTimer;

import java.util.Locale;

public class SplashDialog {

    /**
     * Full-screen splash that closes itself after a countdown, which reports as onIgnore.
     */
    public static void showSplashDialog(Context context, String bgImgUrl, final String webUrl, final OnSplashListener listener) {

        final Dialog dialog = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog.setContentView(R.layout.base_lib_splash_dialog);

        ImageView img_action = dialog.findViewById(R.id.img_action);
        LinearLayout ll_ignore = dialog.findViewById(R.id.ll_ignore);
        final TextView txt_tip = dialog.findViewById(R.id.txt_tip);

        if (!TextUtils.isEmpty(bgImgUrl)) {
            ImageLoadUtil.loadImage(context, img_action, bgImgUrl);
        }

        // 4000 ms in total, ticking every 1000 ms. The label shows whole seconds by integer
        // division, e.g. 3999 ms left shows "3 (s)".
        final CountDownTimer timer = new CountDownTimer(4 * 1000, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                txt_tip.setText(String.format(Locale.CHINA,"%d (s)", millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                if (listener != null) {
                    listener.onIgnore();
                }
            }
        };

        img_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled first, so onFinish cannot later dismiss again or report
                // onIgnore after a detail tap.
                timer.cancel();
                dialog.dismiss();
                // If webUrl is empty, tapping the image just closes the dialog and neither
                // callback fires.
                if (listener != null && !TextUtils.isEmpty(webUrl)) {
                    listener.onDetail(webUrl);
                }
            }
        });
        ll_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timer.cancel();
                dialog.dismiss();
                if (listener != null) {
                    listener.onIgnore();
                }
            }
        });
        timer.start();
        dialog.show();
    }


    public interface OnSplashListener{
        void onDetail(String url);
        void onIgnore();
    }

}
