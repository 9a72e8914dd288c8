/*
 * Binds each feed item into a full-screen page built around a NiceVideoPlayer. Picture items show
 * their cover as an image and play the background music. Other items play their playback URI over
 * a cover whose scaling depends on its aspect ratio. The host sets autoPlayIndex, the viewer's
 * location and showDistance before binding. The page bound at autoPlayIndex starts playing, or
 * asks first when on mobile data, and its player is kept in mNiceVideoPlayer for the host. Attach
 * and detach callbacks start and stop the spinning music disc, and buttons that need an account
 * send logged-out users to the gender-choice screen.
 */
package com.seldeno.baseapplib.module.content.dada.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.BaseApp;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.MixItemDetail;
import com.seldeno.baseapplib.common.config.AppConfig;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.helpers.ShareConfigHelper;
import com.seldeno.baseapplib.common.helpers.dialog.NotificationTipDialogHelper;
import com.seldeno.baseapplib.module.content.dada.music.MusicDetailAct;
import com.seldeno.baseapplib.module.message.im.ui.dada.DadaChatActivity;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.baseapplib.module.usercenter.login.dada.DadaGenderChooseAct;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.DensityUtil;
import com.seldeno.commonlib.util.NetWorkUtil;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.CircleImageView;
import com.seldeno.playerLib.newsip.NiceVideoPlayer;
import com.seldeno.playerLib.newsip.NiceVideoPlayerManager;
import com.seldeno.playerLib.newsip.SimplePlayerController;
import com.tencent.imsdk.TIMConversationType;

public class FullContentAdapter extends BaseRecyclerAdapter<MixItemDetail> {

    /**
     * Adapter position whose player is started inside convert; defaults to the first page and is
     * only acted on when that position is next bound.
     */
    private int autoPlayIndex = 0;
    /**
     * Fixed at construction; selects the thumb-tip icon and the left action icon, and whether the
     * left action sends a chase (true) or opens a chat (false).
     */
    private boolean isMale = false;
    /**
     * When false the distance label is hidden and lat/longt are never read.
     */
    private boolean showDistance = false;
    private boolean hasShowShareTip = false;
    /**
     * Viewer coordinates in degrees, set through setLat/setLongt; if the host never sets them,
     * distances are measured from 0,0.
     */
    private double lat = 0;
    private double longt = 0;
    /**
     * Player of the page last bound at autoPlayIndex, exposed so the host can control the playing
     * page; stays null until that page is bound.
     */
    private NiceVideoPlayer mNiceVideoPlayer;

    public FullContentAdapter(boolean isMale) {
        // Every page uses item_full_content and no initial items are supplied here.
        super(R.layout.item_full_content, null);
        hasShowShareTip = AppConfig.hasShowFemaleShareTip();
        this.isMale = isMale;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        CircleImageView musicCover = holder.getView(R.id.civ_music);
        if(null != musicCover && musicCover.getVisibility() == View.VISIBLE) {
            Animation rotation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotation_repeat);
            rotation.setInterpolator(new LinearInterpolator());
            musicCover.startAnimation(rotation);
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        CircleImageView musicCover = holder.getView(R.id.civ_music);
        if(null != musicCover) {
            musicCover.clearAnimation();
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MixItemDetail streamInfo) {

        NiceVideoPlayer niceVideoPlayer = baseViewHolder.getView(R.id.video_player);

        TextView tvFeedTags = baseViewHolder.getView(R.id.tv_feed_tags);
        TextView tvFeedDescription = baseViewHolder.getView(R.id.tv_feed_description);
        TextView tvUserNickname = baseViewHolder.getView(R.id.tv_user_nickname);
        TextView tvUserAge = baseViewHolder.getView(R.id.tv_user_age);
        TextView tvDistance = baseViewHolder.getView(R.id.tv_user_distance);
        TextView tvUserConstellation = baseViewHolder.getView(R.id.tv_user_constellation);
        TextView tvActionBottomRight = baseViewHolder.getView(R.id.tv_action_right_bottom);
        TextView tvActionBottomLeft = baseViewHolder.getView(R.id.tv_action_right_bottom_2);
        TextView tvActionRightBottom3 = baseViewHolder.getView(R.id.tv_action_right_bottom_3);
        final TextView tvShareTip = baseViewHolder.getView(R.id.tv_share_tip);
        final CircleImageView musicCover = baseViewHolder.getView(R.id.civ_music);
        CircleImageView civAvatar = baseViewHolder.getView(R.id.civ_avatar);

        final View thumbTipLayout = baseViewHolder.getView(R.id.ll_thumb_tip);
        final ImageView ivThumb = baseViewHolder.getView(R.id.iv_thumb_tip);

        if (isMale) {
            ivThumb.setImageResource(R.drawable.base_lib_dada_icon_zhui_new);
        } else {
            ivThumb.setImageResource(R.drawable.base_lib_dada_icon_liao_new);
        }

        //前两次在位置为3的倍数（非0）的item上显示thumb小气泡，4秒后隐藏
        if (AppConfig.getThumbTipCount() < 2 && baseViewHolder.getAdapterPosition() != 0 && baseViewHolder.getAdapterPosition() % 3 == 0) {
            thumbTipLayout.setVisibility(View.VISIBLE);
            AppConfig.setThumbTipCount();
            // The hide runnable is posted on the bubble view itself and fires 4000 ms later.
            thumbTipLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    thumbTipLayout.setVisibility(View.GONE);
                }
            }, 4000);
        } else {
            thumbTipLayout.setVisibility(View.GONE);
        }

        // Sizes the player to the full screen in pixels so each page fills the viewport.
        ViewGroup.LayoutParams params = niceVideoPlayer.getLayoutParams();
        params.width = (int) DensityUtil.getWidthInPx();
        params.height = (int) DensityUtil.getHeightInPx();
        niceVideoPlayer.setLayoutParams(params);

        // A new controller is attached on every bind, replacing the one from the view's previous
        // item; setPicture switches it to image mode for PICTURE items.
        final SimplePlayerController playerController = new SimplePlayerController(mContext);
        niceVideoPlayer.setController(playerController);
        playerController.setPicture(TextUtils.equals(streamInfo.getType(), "PICTURE"));
        playerController.setCenterLoading(false);
        // Looping keeps a video, or a picture's background music, repeating while its page stays
        // visible.
        niceVideoPlayer.setLooping(true);

        // Picture covers are set directly: full width, natural height capped at twice the screen
        // height, and center-cropped.
        if (TextUtils.equals(streamInfo.getType(), "PICTURE")) {
            ViewGroup.LayoutParams layoutParams = playerController.imageView().getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            playerController.imageView().setMaxHeight((int) (com.seldeno.playerLib.util.DensityUtil.getHeightInPx(mContext) * 2));
            playerController.imageView().setLayoutParams(layoutParams);
            playerController.imageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadUtil.loadImage(mContext, playerController.imageView(), streamInfo.getCover(), R.color.util_lib_translucent, false);
        } else {
            // Other covers are loaded as a Drawable first so their aspect ratio can be checked
            // before display. For example, 1080x1920 gives 0.5625, which is below 0.75, so FIT_XY
            // stretches it over the frame. A 1920x1080 cover gives 1.78, so it takes the full
            // width, wraps its height and is center-cropped.
            ImageLoadUtil.loadDrawable(mContext, streamInfo.getCover(), new ImageLoadUtil.OnDrawableGetListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {

                    float whRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    if (whRatio >= 0.75) {
                        ViewGroup.LayoutParams layoutParams = playerController.imageView().getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        playerController.imageView().setMaxHeight((int) (com.seldeno.playerLib.util.DensityUtil.getHeightInPx(mContext) * 2));
                        playerController.imageView().setLayoutParams(layoutParams);
                        playerController.imageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        playerController.imageView().setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    playerController.imageView().setImageDrawable(drawable);
                }
            });
        }

        // For pictures the media source is the background music URL, so the same player drives the
        // audio; for videos it is the item's own playback URI.
        if (TextUtils.equals(streamInfo.getType(), "PICTURE")) {
            niceVideoPlayer.setUp(streamInfo.getBackgroundMusicUrl(), null);
        } else {
            niceVideoPlayer.setUp(streamInfo.getPlaybackUri(), null);

        }

        // Only the page at autoPlayIndex starts automatically. It is recorded in mNiceVideoPlayer
        // before the network check, so it is kept even if the dialog later stops playback. Off
        // Wi-Fi, unless the user opted out, the dialog decides whether to start.
        if (baseViewHolder.getAdapterPosition() == autoPlayIndex) {
            mNiceVideoPlayer = niceVideoPlayer;
            if (!NetWorkUtil.isWIFIConnected(mContext) && !UserConfig.getNotAskNetAgain()) {
                showWifiDialog(niceVideoPlayer, mContext);
            } else {
                niceVideoPlayer.start();
            }
        }


        if (showDistance) {
            tvDistance.setVisibility(View.VISIBLE);

            // Straight-line distance in meters between the viewer and the poster's coordinates.
            float distance = CoordinateConverter.calculateLineDistance(new DPoint(lat, longt), new DPoint(streamInfo.getLatitude(), streamInfo.getLongitude()));
            // Under 10 km the label shows whole meters with a 2000 m floor, so 500 shows "<2000m"
            // and 7300.6 shows "<7300m". Otherwise it shows truncated kilometers, so 25400 shows
            // "<25km".
            if (Math.abs(distance) < 10000) {
                if (Math.abs(distance) < 2000) {
                    distance = 2000;
                }
                tvDistance.setText(String.format("<%sm", (int) distance));
            } else {
                distance = Math.abs(distance) / 1000;
                tvDistance.setText(String.format("<%skm", (int) distance));
            }

        } else {
            tvDistance.setVisibility(View.GONE);
        }


        if (streamInfo.getLabelNames() != null) {
            tvFeedTags.setText(streamInfo.getLabelNames());
        } else {
            tvFeedTags.setText("未知");
        }

        // The cover is loaded in both cases. Visibility is what onViewAttachedToWindow checks when
        // deciding whether to spin the disc.
        if (TextUtils.isEmpty(streamInfo.getBackgroundMusicUrl())) {
            ImageLoadUtil.loadImage(mContext, musicCover, streamInfo.getBackgroundMusicCover(), false);
            musicCover.setVisibility(View.GONE);
        } else {
            ImageLoadUtil.loadImage(mContext, musicCover, streamInfo.getBackgroundMusicCover(), false);
            musicCover.setVisibility(View.VISIBLE);
        }


        tvFeedDescription.setText(streamInfo.getTitle());


        // Nickname, age and zodiac all come from the poster's profile; the age text ends with a
        // slash so it reads as a prefix to the constellation.
        tvUserNickname.setText(String.format("@%s", streamInfo.getUser().getProfile().getNickname()));

        tvUserAge.setText(String.format("%s岁 /", streamInfo.getUser().getProfile().getAge()));

        tvUserConstellation.setText(streamInfo.getUser().getProfile().getZodiac());


        ImageLoadUtil.loadImage(mContext, civAvatar, streamInfo.getUser().getProfile().getAvatar(), false);
        setActionLeftIcon(streamInfo, tvActionBottomLeft);
        // The tag records which item this button was last bound to, so the asynchronous chase
        // callback can tell whether the view has since been rebound to another item.
        tvActionBottomLeft.setTag(R.id.tv_action_right_bottom_2, streamInfo);
        // The follow icon starts from the poster's stored follow flag.
        setMaleFavor(streamInfo, streamInfo.getUser().hasFollow(), tvActionBottomRight);
        tvActionRightBottom3.setText(streamInfo.getSharedCount() == 0 ? "0" : String.valueOf(streamInfo.getSharedCount()));

        tvActionBottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to gender choice, and the active player is suspended
                // so playback stops behind the new screen.
                if (!UserConfig.isLogin()) {
                    mContext.startActivity(DadaGenderChooseAct.newIntent(mContext, mContext.getPackageName(), BaseApp.getInst().getMainActivityClassName()));
                    NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
                    return;
                }
                // The follow icon is updated optimistically at the end of onClick, and then
                // corrected from the result, or restored from the stored state on failure.
                boolean toggle = !streamInfo.getUser().hasFollow();
                // In the callback, success means the follow was added and removeSuccess means it
                // was removed, and the stored flag is updated to match. On any other outcome the
                // stored flag is unchanged and the icon is redrawn from it.
                UserHelper.INSTANCE().toggleFollowUser(toggle, streamInfo.getUser().getUuid(), "", new UserHelper.OnFollowListener() {
                    @Override
                    public void result(boolean success, boolean removeSuccess, String error) {
                        if (success) {
                            streamInfo.getUser().setIsFollow(1);
                            setMaleFavor(streamInfo, true, tvActionBottomRight);
                        } else if (removeSuccess) {
                            streamInfo.getUser().setIsFollow(0);
                            setMaleFavor(streamInfo, false, tvActionBottomRight);
                        } else {
                            setMaleFavor(streamInfo, streamInfo.getUser().hasFollow(), tvActionBottomRight);
                        }
                    }
                });
                setMaleFavor(streamInfo, toggle, tvActionBottomRight);
            }
        });

        tvActionBottomLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserConfig.isLogin()) {
                    mContext.startActivity(DadaGenderChooseAct.newIntent(mContext, mContext.getPackageName(), BaseApp.getInst().getMainActivityClassName()));
                    NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
                    return;
                }

                // Male viewers send one chase per item while isSigned is false. Female viewers
                // open a one-to-one chat with the poster.
                if (isMale) {
                    if(!streamInfo.isSigned()) {
                        // The tip dialog is shown before the request is sent, not after it
                        // succeeds.
                        NotificationTipDialogHelper.showMaleLikeTip(mContext);
                        DadaApi.userMaleFavorMore("chase", streamInfo.getUser().getUuid(), new BaseCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {
                                // On success the item is marked signed and signTimes grows by one,
                                // capped at 5. For example, going from 4 to 5 also shows the like
                                // dialog.
                                streamInfo.setSigned(true);
                                int temp = streamInfo.getSignTimes();
                                temp++;
                                if (temp >= 5) {
                                    temp = 5;
                                    NotificationTipDialogHelper.showLikeDialog(mContext);
                                }
                                streamInfo.setSignTimes(temp);
                                // The item's data is updated either way. The icon is repainted
                                // only if this button still belongs to the same item; otherwise
                                // the next bind shows the new count.
                                if (tvActionBottomLeft.getTag(R.id.tv_action_right_bottom_2) == streamInfo) {
                                    setActionLeftIcon(streamInfo, tvActionBottomLeft);
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // Errors only show the server message; the item and icon stay
                                // unchanged, so the user can try again.
                                ToastUtil.showShort(Gravity.CENTER, msg);
                            }
                        });
                    } else {
                        ToastUtil.showShort(Gravity.CENTER, "已经给她送过花啦，明天再来吧");
                    }
                } else {
                    mContext.startActivity(DadaChatActivity.newIntent(mContext, streamInfo.getUser().getUuid(), TIMConversationType.C2C));
                }
            }
        });

        tvActionRightBottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share count is raised locally and shown before the share sheet opens.
                // mContext is cast to Activity, so the adapter must be bound from an Activity
                // context.
                int temp = streamInfo.getSharedCount();
                temp++;
                streamInfo.setSharedCount(temp);
                tvActionRightBottom3.setText(String.valueOf(temp));
                ShareConfigHelper.shareShow((Activity) mContext, streamInfo);
            }
        });

        musicCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserConfig.isLogin()) {
                    mContext.startActivity(DadaGenderChooseAct.newIntent(mContext, mContext.getPackageName(), BaseApp.getInst().getMainActivityClassName()));
                    NiceVideoPlayerManager.instance().suspendNiceVideoPlayer();
                    return;
                }
                // Without a music id the detail screen cannot be opened, so only a toast is shown.
                if (TextUtils.isEmpty(streamInfo.getBackgroundMusicId())) {
                    ToastUtil.showShort(Gravity.CENTER, "无法获取音乐信息");
                    return;
                }
                mContext.startActivity(MusicDetailAct.newIntent(mContext, streamInfo.getBackgroundMusicId()));
            }
        });
    }


    /**
     * Puts the favour icon above the text and clears the text, so the button shows only the icon
     * for the given state.
     */
    private void setMaleFavor(MixItemDetail item, boolean hasFavor, TextView textView) {

        Drawable drawable;
        // Selected when hasFavor is true. The text is cleared so only the top icon shows.
        if (hasFavor) {
            drawable = mContext.getResources().getDrawable(R.drawable.base_lib_dada_icon_favor_male_select);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.base_lib_dada_icon_favor_normal);
        }
        textView.setText("");
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * For male viewers, signTimes 1 to 5 picks flower icons 1 to 5, and any other value, including
     * 0, picks the base flower.
     */
    private void setActionLeftIcon(MixItemDetail item, TextView textView) {
        //男性用户显示按送花次数变化的花朵图标，否则显示聊天图标
        if (isMale) {
            Drawable drawable;
            if (item.getSignTimes() == 1) {
                drawable = mContext.getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower1);
            } else if (item.getSignTimes() == 2) {
                drawable = mContext.getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower2);
            } else if (item.getSignTimes() == 3) {
                drawable = mContext.getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower3);
            } else if (item.getSignTimes() == 4) {
                drawable = mContext.getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower4);
            } else if (item.getSignTimes() == 5) {
                drawable = mContext.getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower5);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.base_lib_dada_icon_boy_flower);
            }

            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            textView.setText("");
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.base_lib_dada_icon_home_chat_with);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            textView.setText("");
        }
    }

    /**
     * The viewer's latitude only affects pages bound after this call.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLongt(double longt) {
        this.longt = longt;
    }

    /**
     * Only takes effect when the page at this position is next bound.
     */
    public void setAutoPlayIndex(int autoPlayIndex) {
        this.autoPlayIndex = autoPlayIndex;
    }

    public boolean isMale() {
        return isMale;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }

    /**
     * Returns null until the page at autoPlayIndex has been bound, unless the host has set a
     * player itself.
     */
    public NiceVideoPlayer getNiceVideoPlayer() {
        return mNiceVideoPlayer;
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /**
     * With no network at all, this only shows a toast and nothing plays. Otherwise there are three
     * choices. Continue plays this once. The neutral button stores the opt-out, so later autoplay
     * binds start directly, and also plays. Stop only dismisses the dialog, leaving the player set
     * up but idle.
     */
    private void showWifiDialog(final NiceVideoPlayer videoPlayer, final Context context) {
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ToastUtil.showShort("网络未连接");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("你正在使用移动网络，继续播放会消耗流量。");
        builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                videoPlayer.start();
            }
        });
        builder.setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserConfig.setNotAskNetAgain(true);
                dialog.dismiss();
                videoPlayer.start();
            }
        });
        builder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
