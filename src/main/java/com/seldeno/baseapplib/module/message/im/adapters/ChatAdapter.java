/*
 * Binds chat Message items to list rows. getView reuses rows through a ViewHolder stored as the
 * view tag, lets each Message draw its own content with showMessage, and then sets the voice
 * unread dot, the time label and the avatars. Your own messages show your avatar. Other senders'
 * avatars load asynchronously through ProfileUtil, and a sender tag on the avatar view drops
 * results that come back after the row was rebound. In Dada builds for male viewers, the
 * caller-set replyCount and totalCount choose an avatar pixelation level and decide whether a tap
 * opens a pixelated preview or the user detail page.
 */
package com.seldeno.baseapplib.module.message.im.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.im.Message;
import com.seldeno.baseapplib.beans.im.VoiceMessage;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.common.helpers.im.IMMessageHelper;
import com.seldeno.baseapplib.module.common.FeedPreviewAct;
import com.seldeno.baseapplib.module.message.im.ui.ProfileUtil;
import com.seldeno.baseapplib.module.usercenter.profile.OtherSpaceInfoAct;
import com.seldeno.baseapplib.module.usercenter.profile.UserCenterActivity;
import com.seldeno.baseapplib.module.usercenter.profile.dada.me.DadaUserDetailAct;
import com.seldeno.baseapplib.utils.IMTimeUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.utils.ImUtil;

import java.util.List;

/**
 * 消息适配器
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    private final String TAG = "ChatAdapter";
    private int resourceId;

    /**
     * Defaults of 1 reply out of 20 total. Both are read when an avatar callback or click fires,
     * so a setter changes later clicks right away, but avatars already shown only change on the
     * next bind.
     */
    private int replyCount = 1;

    private int totalCount = 20;

    /**
     * Consulted only in Dada builds, for avatar pixelation and tap routing.
     */
    private boolean mIsMale = true;

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 初始化消息适配器。
     */
    public ChatAdapter(Context context, int resource, List<Message> objects, boolean isMale) {
        super(context, resource, objects);
        // Kept because getView inflates the row layout itself instead of relying on ArrayAdapter's
        // default view.
        resourceId = resource;
        mIsMale = isMale;
    }

    /**
     * Rows are recycled through the tag. The Dada backgrounds and time visibility are applied on
     * every bind, based on the current item's sender.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns the row with only the Dada styling applied when getItem yields null; all
        // message, avatar and click binding happens only for a non-null item.
        View view;
        ViewHolder viewHolder;
        final Message data = getItem(position);
        if (convertView != null) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // Inflated with a null parent, so the root's layout params are not resolved against
            // the list.
            view = LayoutInflater.from(getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            viewHolder.leftContianer = view.findViewById(R.id.rl_left_container);
            viewHolder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            viewHolder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            viewHolder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            viewHolder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            viewHolder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            viewHolder.sending = (ProgressBar) view.findViewById(R.id.sending);
            viewHolder.error = (ImageView) view.findViewById(R.id.sendError);
            viewHolder.sender = (TextView) view.findViewById(R.id.sender);
            viewHolder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            viewHolder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            viewHolder.redDot = (TextView) view.findViewById(R.id.tv_red_dot);
            viewHolder.systemMessageTime = (TextView) view.findViewById(R.id.system_message_time);
            viewHolder.viewBelowTime = view.findViewById(R.id.view_below_time);

            view.setTag(viewHolder);
        }

        // The time views and the left background are set in both branches, so a reused row never
        // keeps the previous item's system or normal styling. Outside Dada builds this block
        // changes nothing.
        if (BaseAppCons.IS_IM_DADA) {
            if (data != null && ImUtil.isSystemUser(data.getSenderId())) {
                viewHolder.systemMessageTime.setVisibility(View.VISIBLE);
                viewHolder.viewBelowTime.setVisibility(View.VISIBLE);
                viewHolder.leftMessage.setBackgroundResource(R.color.transparent);
            } else {
                viewHolder.systemMessageTime.setVisibility(View.GONE);
                viewHolder.viewBelowTime.setVisibility(View.GONE);
                viewHolder.leftMessage.setBackgroundResource(R.drawable.bak_gray);
                viewHolder.rightMessage.setBackgroundResource(R.drawable.bak_yellow);
            }
        }
        if (data != null) {
            data.showMessage(viewHolder, getContext());
            // Only voice messages can show the dot; every other message type hides it, so a reused
            // row never carries a stale dot.
            if (data instanceof VoiceMessage) {
                // 自定义整数为1表示语音已读
                if (ImUtil.getCustomInt(data.getMessage()) == 1) {
                    viewHolder.redDot.setVisibility(View.GONE);
                } else {
                    viewHolder.redDot.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.redDot.setVisibility(View.GONE);
            }
            viewHolder.systemMessageTime.setText(IMTimeUtil.getChatTimeStr(data.getMessage().timestamp()));
            // The sender id stored here lets the async profile callbacks check that the row still
            // shows the same sender. For example, a row bound to A and then rebound to B ignores
            // A's late result because the tag now reads B.
            viewHolder.leftAvatar.setTag(R.id.leftAvatar, data.getSenderId());
            // A message counts as your own when its sender id equals the signed-in user's uid;
            // those go to the right avatar and open the user centre on tap.
            if (data.getSenderId().equals(UserConfig.getUid())) {
                ImageLoadUtil.loadImageCircle(parent.getContext().getApplicationContext(), viewHolder.rightAvatar, UserConfig.getUserInfo().getProfile().getAvatar());
                viewHolder.rightAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserCenterActivity.start(v.getContext());
                    }
                });
            } else {
                ViewHolder holder = viewHolder;
                ProfileUtil.getUserProfile(data.getSenderId(), new ProfileUtil.ProfileCallBack() {
                    @Override
                    public void onSuccess(TIMUserProfile timUserProfile) {
                        if (!data.getSenderId().equals(holder.leftAvatar.getTag(R.id.leftAvatar))) {
                            return;
                        }
                        // Pixelated loading happens only in a Dada build for a male viewer and a
                        // non-system sender; everyone else gets the plain circular face image.
                        if (BaseAppCons.IS_IM_DADA && mIsMale && !ImUtil.isSystemUser(data.getSenderId())) {
                            realLoad(replyCount, holder.leftAvatar, timUserProfile);
                        } else {
                            ImageLoadUtil.loadImageCircle(holder.leftAvatar.getContext().getApplicationContext(), holder.leftAvatar, timUserProfile.getFaceUrl());
                        }
                    }

                    @Override
                    public void onError(String s) {
                        if (!data.getSenderId().equals(holder.leftAvatar.getTag(R.id.leftAvatar))) {
                            return;
                        }
                        ImageLoadUtil.loadImage(holder.leftAvatar.getContext().getApplicationContext(), holder.leftAvatar, "");
                    }
                });
                // The tap handler is attached to non-system senders and to an empty sender id.
                // System senders get a null listener so a reused row does not keep the previous
                // item's click.
                if (!ImUtil.isSystemUser(data.getSenderId()) || TextUtils.isEmpty(data.getSenderId())) {
                    viewHolder.leftAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!BaseAppCons.IS_IM_DADA) {
                                getContext().startActivity(OtherSpaceInfoAct.newIntent(getContext(), data.getSenderId(), "", ""));
                            } else {
                                // For example, with 5 replies out of 20 and a male viewer, the tap
                                // fetches the profile and opens an image preview carrying the
                                // "pixel" extra. At 20 or more replies, or for a female viewer, it
                                // opens DadaUserDetailAct. A failed profile lookup makes the tap
                                // do nothing.
                                if (replyCount < totalCount && mIsMale) {
                                    ProfileUtil.getUserProfile(data.getSenderId(), new ProfileUtil.ProfileCallBack() {
                                        @Override
                                        public void onSuccess(TIMUserProfile timUserProfile) {
                                            getContext().startActivity(FeedPreviewAct.newIntent(getContext(), FeedPreviewAct.MODE_IMAGE, timUserProfile.getFaceUrl()).putExtra("pixel", IMMessageHelper.getAvatarPix(replyCount, totalCount)));
                                        }

                                        @Override
                                        public void onError(String s) {

                                        }
                                    });
                                } else {
                                    getContext().startActivity(DadaUserDetailAct.newIntent(getContext(), data.getSenderId()));
                                }
                            }
                        }
                    });
                } else {
                    viewHolder.leftAvatar.setOnClickListener(null);
                }
            }
        }
        return view;
    }

    /**
     * Positive pixel values load a pixelated circular image; zero or less loads a plain circle.
     * Both use the empty-user drawable as the fallback image.
     */
    private void realLoad(int replyCount, ImageView avatarImg, TIMUserProfile profile) {
        int avatarPix = IMMessageHelper.getAvatarPix(replyCount, totalCount);
        if (avatarPix > 0) {
            ImageLoadUtil.loadImageCircleWithPix(avatarImg.getContext(), avatarImg, R.drawable.base_lib_user_logo_empty, profile.getFaceUrl(), avatarPix);
        } else {
            ImageLoadUtil.loadImageCircle(avatarImg.getContext(), avatarImg, profile.getFaceUrl(), R.drawable.base_lib_user_logo_empty);
        }
    }

    /**
     * Public fields because Message.showMessage receives the holder and fills its views; one
     * instance is created per inflated row and kept as that row's tag.
     */
    public class ViewHolder {
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public View leftContianer;
        public RelativeLayout rightPanel;
        public ProgressBar sending;
        public ImageView error;
        public TextView sender;
        public TextView systemMessage;
        public TextView systemMessageTime;
        public View viewBelowTime;
        public TextView rightDesc;
        public TextView redDot;
    }
}
