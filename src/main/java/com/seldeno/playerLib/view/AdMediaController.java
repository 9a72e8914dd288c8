/*
 * Inflates an ad-playback overlay and turns taps on its back, detail, mute, expand and shrink
 * views into calls on an AdMediaControlImpl listener. The listener must be set with
 * setMediaControl before the first tap, since onClick calls it without a null check. Mute state
 * lives here: each tap flips it, updates the icon, then tells the listener. setPageType picks
 * which of expand or shrink is shown and records the orientation that isPortrait reports.
 */
package com.seldeno.playerLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.playerLib.R;

/**
 * 封装事件监听MediaController中的事件并通过回调接口传递给Player
 *
 */

public class AdMediaController extends FrameLayout implements View.OnClickListener {

    private ImageView mMute;
    private ImageView mExpand;
    private ImageView mShrink;
    private TextView mTxtAdDetail;
    private TextView mTxtTitleBack;
    private TextView mTxtAdDuration;
    private LinearLayout mLlTopLayout;
    private RelativeLayout mRlBottomLayout;
    /**
     * Starts true, so the first mute tap shows the sound-off icon and sends onMute(false).
     */
    private boolean soundOn = true;
    private AdMediaControlImpl mAdMediaControl;
    private boolean isPortrait = true;

    public interface AdMediaControlImpl {

        void onBack();

        void onPause();

        void onMute(boolean soundOn);

        void onComplete();

        void onAdDetail();

        void onScreenChange();

    }

    public enum AdPageType {
        EXPAND,
        PORTRAIT;

    }

    public enum PlayState {
        PLAY,
        PAUSE,
        FINISH
    }

    public AdMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AdMediaController(Context context) {
        // Every constructor chains to the three-argument one, so init runs exactly once per
        // instance.
        this(context, null);
    }

    public AdMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void init(Context context) {
        inflate(context, R.layout.layout_video_ad_controller, this);
        mLlTopLayout = (LinearLayout) findViewById(R.id.ll_top_layout);
        mTxtTitleBack = (TextView) findViewById(R.id.txt_title_back);
        mTxtAdDuration = (TextView) findViewById(R.id.txt_ad_duration);
        mTxtAdDetail = (TextView) findViewById(R.id.txt_ad_detail);
        mRlBottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom_layout);
        mMute = (ImageView) findViewById(R.id.iv_mute);
        mExpand = (ImageView) findViewById(R.id.expand);
        mShrink = (ImageView) findViewById(R.id.shrink);
        mTxtTitleBack.setOnClickListener(this);
        mTxtAdDetail.setOnClickListener(this);
        mMute.setOnClickListener(this);
        mExpand.setOnClickListener(this);
        mShrink.setOnClickListener(this);

        // The overlay starts in portrait, with expand visible, shrink hidden and isPortrait true.
        setPageType(AdPageType.PORTRAIT);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.txt_title_back) {
            mAdMediaControl.onBack();

        } else if (v.getId() == R.id.txt_ad_detail) {
            mAdMediaControl.onAdDetail();

        } else if (v.getId() == R.id.iv_mute) {
            soundOn = !soundOn;
            setMuteIcon(soundOn);
            mAdMediaControl.onMute(soundOn);

        } else if (v.getId() == R.id.expand) {
            // Expand and shrink both send onScreenChange with no direction, and nothing here
            // changes the page type. The listener must read isPortrait and then call setPageType
            // itself.
            mAdMediaControl.onScreenChange();

        } else if (v.getId() == R.id.shrink) {
            mAdMediaControl.onScreenChange();
        }
    }

    private void setMuteIcon(boolean soundOn) {
        mMute.setImageResource(soundOn ? R.drawable.ic_video_ad_sound_on : R.drawable.ic_video_ad_sound_off);
    }

    public void setMediaControl(AdMediaControlImpl mediaControl) {
        mAdMediaControl = mediaControl;
    }


    public void setPlayState(MediaController.PlayState play) {

    }

    public void setProgressCount(long count) {
        // The count is shown as a bare decimal, e.g. 15 becomes "15", with no units or padding.
        mTxtAdDuration.setText(count + "");
    }


    public void setPageType(AdPageType pageType) {

        isPortrait = pageType.equals(AdPageType.PORTRAIT);
        // With only two enum values, exactly one button is visible: EXPAND shows shrink, and
        // PORTRAIT shows expand.
        mExpand.setVisibility(pageType.equals(AdPageType.EXPAND) ? GONE : VISIBLE);
        mShrink.setVisibility(pageType.equals(AdPageType.PORTRAIT) ? GONE : VISIBLE);
    }

    public boolean isPortrait() {
        return isPortrait;
    }
}
