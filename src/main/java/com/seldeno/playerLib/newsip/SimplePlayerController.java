/*
 * Minimal video controller view that inflates its own layout and sends taps on its retry and
 * play/pause views to the attached player. It turns each play state code the player reports into
 * visibility changes of a cover image, an error panel, two loading indicators and the play/pause
 * icon. The player field is inherited and is read when a tap or call happens, not at construction.
 * The picture flag overrides the state mapping, and the center-loading flag picks which indicator
 * the loading states use.
 */
package com.seldeno.playerLib.newsip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.playerLib.R;

public class SimplePlayerController extends NiceVideoPlayerController {

    private ImageView imageCover;
    private ImageView imageState;
    private LinearLayout loading;
    private TextView loadText;
    private LinearLayout error;
    private TextView retry;
    /**
     * When true, onPlayStateChanged ignores the state code and keeps the cover shown with the
     * error and loading views hidden.
     */
    private boolean isPicture=false;
    /**
     * Chooses the centered loading panel (true) or the progress view (false) for the preparing and
     * buffering states.
     */
    private boolean isCenterLoading=true;

    private View loadingProgress;

    public SimplePlayerController(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Attaching to this view as root means the findViewById calls below search the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.simple_video_palyer_controller, this, true);
        imageCover = findViewById(R.id.image);
        imageState = findViewById(R.id.iv_video_play);
        loading = findViewById(R.id.loading);
        loadingProgress=findViewById(R.id.smooth_progress);
        loadText = findViewById(R.id.load_text);
        error = findViewById(R.id.error);
        retry = findViewById(R.id.retry);
        retry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry control calls restart whatever the current state is.
                mNiceVideoPlayer.restart();
            }
        });

        imageState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buffering while playing counts as playing, so a tap pauses it; this matches the
                // pause icon shown for that state in onPlayStateChanged.
                if (mNiceVideoPlayer.isPlaying()||mNiceVideoPlayer.isBufferingPlaying()){
                    mNiceVideoPlayer.pause();
                }else{
                    // Only an idle player is started; any other non-playing state goes through
                    // restart.
                    if(mNiceVideoPlayer.isIdle()) {
                        mNiceVideoPlayer.start();
                    }else{
                        mNiceVideoPlayer.restart();
                    }
                }
            }
        });
    }

    /**
     * Empty: init looks up no title view.
     */
    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setImage(int resId) {
        imageCover.setImageResource(resId);
    }

    @Override
    public ImageView imageView() {
        return imageCover;
    }

    public ImageView playButtonView(){
        return  imageState;
    }

    public void showPlayButton(boolean show){
        if(imageState!=null){
            imageState.setVisibility(show?VISIBLE:GONE);
        }

    }

    /**
     * setLength and the progress, position, volume and brightness hooks below are empty; this
     * controller has no views for them.
     */
    @Override
    public void setLength(long length) {
    }

    public void setPicture(boolean isPic){
        isPicture=isPic;
        // If no player is attached yet, only the flag is stored and the player is not told about
        // audio-only mode.
        if(mNiceVideoPlayer!=null){
            mNiceVideoPlayer.setAudioOnly(isPicture);
        }
    }

    public void setCenterLoading(boolean isCenterLoading) {
        // Read on the next preparing or buffering state; an indicator already shown stays visible.
        this.isCenterLoading = isCenterLoading;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        if(isPicture){
            error.setVisibility(View.GONE);
            imageCover.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
        }else{
            // play state codes reported by the player
            switch (playState) {
                // Error shows the retry panel over the cover and clears both loaders, but leaves
                // the play/pause icon as it was.
                case NiceVideoPlayer.STATE_ERROR:
                    error.setVisibility(View.VISIBLE);
                    imageCover.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    break;
                // STATE_IDLE and STATE_COMPLETED only reset the button icon to play and leave the visibility of
                // every other view unchanged.
                case NiceVideoPlayer.STATE_IDLE:
                    imageState.setImageResource(R.drawable.base_lib_icon_user_feed_video_play);
                    break;
                // STATE_PREPARING, STATE_BUFFERING_PLAYING and STATE_BUFFERING_PAUSED show only the loading indicator chosen by isCenterLoading. The
                // other indicator keeps its current visibility.
                case NiceVideoPlayer.STATE_PREPARING:
                    if(isCenterLoading){
                        loading.setVisibility(View.VISIBLE);
                    }else{
                        loadingProgress.setVisibility(View.VISIBLE);
                    }

                    // Preparing also hides an earlier error panel, so a retry after an error
                    // clears it here.
                    error.setVisibility(View.GONE);
                    imageState.setImageResource(R.drawable.base_lib_icon_user_feed_video_play);
                    break;
                case NiceVideoPlayer.STATE_PLAYING:
                    // Hiding the cover on playing uncovers what lies beneath it; within this class
                    // only error, picture mode or reset show it again.
                    imageCover.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    imageState.setImageResource(R.drawable.base_lib_icon_user_feed_video_pause);
                    break;
                case NiceVideoPlayer.STATE_PAUSED:
                    // Paused keeps the cover hidden and only clears the loaders and sets the play
                    // icon.
                    loading.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    imageState.setImageResource(R.drawable.base_lib_icon_user_feed_video_play);
                    break;
                case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                    if(isCenterLoading){
                        loading.setVisibility(View.VISIBLE);
                    }else{
                        loadingProgress.setVisibility(View.VISIBLE);
                    }

                    // Pause icon while buffering during playback, since the click handler pauses
                    // in that state.
                    imageState.setImageResource(R.drawable.base_lib_icon_user_feed_video_pause);
                    break;
                case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                    if(isCenterLoading){
                        loading.setVisibility(View.VISIBLE);
                    }else{
                        loadingProgress.setVisibility(View.VISIBLE);
                    }

                    imageState.setImageResource(R.drawable.base_lib_icon_user_feed_video_play);
                    break;
                case NiceVideoPlayer.STATE_COMPLETED:
                    imageState.setImageResource(R.drawable.base_lib_icon_user_feed_video_play);
                    break;
                // STATE_PREPARED and any unknown code change nothing.
                default:
                    break;
            }
        }

    }

    @Override
    protected void onPlayModeChanged(int playMode) {
    }

    /**
     * Restores the cover image and hides both loading indicators.
     */
    @Override
    protected void reset() {
        // The error panel and the play/pause icon are not touched here.
        loading.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        imageCover.setVisibility(View.VISIBLE);
    }

    @Override
    protected void updateProgress() {
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
    }

    @Override
    protected void hideChangePosition() {
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
    }

    @Override
    protected void hideChangeVolume() {
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    protected void hideChangeBrightness() {
    }


}
