/*
 * Hosts the music chooser. It reads from the launching Intent whether labels are shown and which
 * label to filter by, titles itself from the label name, and places a MusicChooseFrag built from
 * those values in its container. The audio player is started when views are set up and released
 * when the activity is destroyed, so previews are tied to this screen's lifetime.
 */
package com.seldeno.baseapplib.module.content.dada.music;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.BaseTitleActivity;
import com.seldeno.baseapplib.utils.FragmentUtil;
import com.seldeno.baseapplib.widget.AudioPlayer;

public class MusicChooseAct extends BaseTitleActivity {
    private boolean showLabel;
    private String labelId;
    private String labelName;

    public static Intent newIntent(Context context, boolean showLabel) {
        // Empty label id and name mean no label filter, and getTitleText then falls back to its
        // default title.
        return newIntent(context, showLabel, "", "");
    }

    public static Intent newIntent(Context context, boolean showLabel, String labelId, String labelName) {
        Intent intent = new Intent(context, MusicChooseAct.class);
        intent.putExtra("showLabel", showLabel);
        intent.putExtra("labelId", labelId);
        intent.putExtra("labelName", labelName);
        return intent;
    }

    @Override
    protected void handleArgs(Intent intent) {
        super.handleArgs(intent);
        showLabel = intent.getBooleanExtra("showLabel", false);
        labelId = intent.getStringExtra("labelId");
        labelName = intent.getStringExtra("labelName");
    }

    @Override
    protected String getTitleText() {
        // A null or empty label name, as passed by the two-argument newIntent, selects the fixed
        // default title.
        return !TextUtils.isEmpty(labelName) ? labelName : "选择背景音乐";
    }

    @Override
    protected int getContentResId() {
        return R.layout.base_lib_act_frag_container;
    }

    @Override
    protected void initViews() {
        AudioPlayer.getInstance(this).onCreate();
        FragmentUtil.replaceFragment(this, R.id.fl_container, MusicChooseFrag.newInstance(showLabel, labelId));
    }

    @Override
    protected void onDestroy() {
        // The player's onDestroy here pairs with the onCreate call in initViews.
        super.onDestroy();
        AudioPlayer.getInstance(this).onDestroy();
    }
}
