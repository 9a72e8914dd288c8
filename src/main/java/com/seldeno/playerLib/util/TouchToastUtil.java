/*
 * Shows a centered custom toast for touch gestures, with an icon and either a progress bar or a
 * time text. The toast and its views are built on the first show call and then reused.
 */
package com.seldeno.playerLib.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.playerLib.R;

public class TouchToastUtil {

    private ImageView icon;
    private ProgressBar progressBar;
    private TextView tv;
    private Toast t;
    private Context context;

    public TouchToastUtil(Context context) {
        this.context = context;
    }

    public void show(int progress, int iconId) {
        show(progress, iconId, null);
    }

    public void show(int progress, int iconId, String time) {
        // Built once per instance around a 114dp square view; later calls only update and re-show
        // it.
        if (t == null) {
            t = new Toast(context);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_video_toast_view, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(context, 114), DensityUtil.dip2px(context, 114)));

            icon = (ImageView) view.findViewById(R.id.iv_icon);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            tv = (TextView) view.findViewById(R.id.txt_time);

            t.setView(view);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.setDuration(Toast.LENGTH_SHORT);
        }
        // An iconId of 0 keeps the icon from the previous call.
        if (iconId != 0) {
            icon.setImageResource(iconId);
        }
        // A non-empty time hides the bar and shows the text; otherwise, for example show(40, icon)
        // sets the bar to 40 and hides the text.
        if (!TextUtils.isEmpty(time)) {
            progressBar.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setText(time);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            progressBar.setProgress(progress);
        }

        t.show();
    }
}
