/*
 * Binds conversation rows and then refreshes them from three asynchronous lookups: burn time,
 * reply count and user profile. Every callback compares the row's tag with the conversation's
 * identify before touching views, because a recycled holder may have been rebound in the meantime.
 * Values found are still stored on the Conversation object either way. Swipe rows share
 * mOpenedSil, so opening or starting to open one closes the others. Delete and confirm taps go to
 * their listeners, if set, with positions adjusted for header rows. mTotalChatCount is shared by
 * every row and updated by any reply-count result.
 */
package com.seldeno.baseapplib.module.message.im.adapters.dada;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.im.Conversation;
import com.seldeno.baseapplib.common.helpers.im.IMMessageHelper;
import com.seldeno.baseapplib.module.message.im.ui.ProfileUtil;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemConfirmListener;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemDeleteListener;
import com.seldeno.baseapplib.utils.IMTimeUtil;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.SwipeItemLayout;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.utils.ImUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表。每行可左滑出“删除”，非男性用户还有“钉哥”（交给 confirm 监听，标记到顶部）。
 * 绑定时查回复次数和阅后即焚时间记到会话上；男性用户看到的头像按回复进度打码，
 * 已焚毁的最后一条消息不显示内容。
 */
public class ConversationRecycleAdapter extends BaseRecyclerAdapter<Conversation> {

    /**
     * Set once at construction; it decides whether the confirm button shows and whether avatars
     * may be pixelated.
     */
    private final boolean mIsMale;

    /**
     * 头像完全清晰所需的回复次数，取自查回复次数的结果
     */
    private int mTotalChatCount = 20;

    /**
     * 当前打开的侧滑行，最多一行
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

    private IOnItemDeleteListener<Conversation> mDeleteListener;
    private IOnItemConfirmListener<Conversation> mConfirmListener;

    public ConversationRecycleAdapter(boolean isMale) {
        super(R.layout.base_lib_dada_item_conversation, null);
        mIsMale = isMale;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final Conversation conversation) {
        TextView name = baseViewHolder.getView(R.id.name);
        final TextView lastMessage = baseViewHolder.getView(R.id.last_message);
        TextView time = baseViewHolder.getView(R.id.message_time);
        TextView unread = baseViewHolder.getView(R.id.unread_num);
        TextView tvConfirm = baseViewHolder.getView(R.id.tv_item_confirm);
        TextView tvDelete = baseViewHolder.getView(R.id.tv_item_delete);
        SwipeItemLayout swipeItemLayout = baseViewHolder.getView(R.id.sil_item_swipe_root);

        // Captured for the callbacks, which compare it against the row tag to detect rebinding.
        final String identify = conversation.getIdentify();
        // 异步结果回来时这一行可能已经换成别的会话，用 tag 核对
        baseViewHolder.itemView.setTag(identify);

        name.setText(conversation.getName());
        time.setText(IMTimeUtil.getTimeStr(conversation.getLastMessageTime()));
        long unreadNum = conversation.getUnreadNum();
        // Counts above 99 show "99+"; zero or negative counts hide the badge.
        if (unreadNum > 0) {
            unread.setVisibility(View.VISIBLE);
            unread.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
        } else {
            unread.setVisibility(View.GONE);
        }

        // The summary is shown first and replaced only if the burn lookup later reports the last
        // message as expired.
        lastMessage.setText(conversation.getLastMessageSummary());
        IMMessageHelper.getUserBurnTime(identify, new IMMessageHelper.OnReplyCountListener() {
            @Override
            public void onReplyCountGet(int burnTime, int totalCount) {
                // The burn time is saved on the conversation even when the row now shows another
                // one; onError leaves row and conversation untouched.
                conversation.setBurnTime(burnTime);
                if (isBoundTo(baseViewHolder, identify) && IMMessageHelper.isMessageOvertime(conversation, burnTime)) {
                    lastMessage.setText("聊天记录已焚毁");
                }
            }

            @Override
            public void onError(String msg) {
            }
        });

        // The avatar loads at once with the reply count the conversation already holds. For male
        // viewers it loads again when the fresh count arrives.
        showProfile(baseViewHolder, conversation);
        // 回复次数记到会话上给聊天界面用；男性用户拿到后按新的次数重新加载头像
        IMMessageHelper.getUserReplyCount(identify, new IMMessageHelper.OnReplyCountListener() {
            @Override
            public void onReplyCountGet(int count, int totalCount) {
                conversation.setReplyCount(count);
                // A total of zero or less keeps the previous value, which starts at 20; the last
                // positive total from any row wins.
                if (totalCount > 0) {
                    mTotalChatCount = totalCount;
                }
                if (mIsMale && isBoundTo(baseViewHolder, identify)) {
                    showProfile(baseViewHolder, conversation);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });

        // Confirm is hidden for male viewers, leaving only delete in the swipe menu.
        tvConfirm.setVisibility(mIsMale ? View.GONE : View.VISIBLE);
        swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                // Closes every row opened earlier before recording this one, so the list holds at
                // most this row.
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                // Removed on close, so a later close pass does not animate a row that is already
                // shut.
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                // Other rows close as soon as this one starts opening, not only once it is fully
                // open.
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    // Position is read at click time, so moves since binding are reflected; one
                    // header row and adapter position 3 give data index 2.
                    mDeleteListener.onItemDelete(conversation, baseViewHolder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open row is closed before the listener runs.
                closeOpenedSwipeItemLayoutWithAnim();
                if (mConfirmListener != null) {
                    mConfirmListener.onItemConfirm(conversation, baseViewHolder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    /**
     * 昵称和头像来自用户资料（ProfileUtil 有缓存）。男性用户看非系统用户的头像按回复进度打码
     */
    private void showProfile(final BaseViewHolder baseViewHolder, final Conversation conversation) {
        final String identify = conversation.getIdentify();
        final ImageView avatar = baseViewHolder.getView(R.id.avatar);
        final TextView name = baseViewHolder.getView(R.id.name);
        ProfileUtil.getUserProfile(identify, new ProfileUtil.ProfileCallBack() {
            @Override
            public void onSuccess(TIMUserProfile profile) {
                // A profile arriving after the holder was rebound to another conversation is
                // dropped.
                if (!isBoundTo(baseViewHolder, identify)) {
                    return;
                }
                // An empty nickname keeps the conversation name set in convert.
                if (!TextUtils.isEmpty(profile.getNickName())) {
                    name.setText(profile.getNickName());
                }
                // 0 means a clear avatar, used for non-male viewers, for system users, and
                // whenever getAvatarPix returns 0 or less.
                int pixel = 0;
                if (mIsMale && !ImUtil.isSystemUser(identify)) {
                    pixel = IMMessageHelper.getAvatarPix(conversation.getReplyCount(), mTotalChatCount);
                }
                if (pixel > 0) {
                    // The two loaders take placeholder and URL in different argument positions.
                    ImageLoadUtil.loadImageCircleWithPix(mContext, avatar, R.drawable.base_lib_user_logo_empty, profile.getFaceUrl(), pixel);
                } else {
                    ImageLoadUtil.loadImageCircle(mContext, avatar, profile.getFaceUrl(), R.drawable.base_lib_user_logo_empty);
                }
            }

            @Override
            public void onError(String error) {
                // The placeholder is shown only if the row still belongs to this conversation.
                if (isBoundTo(baseViewHolder, identify)) {
                    avatar.setImageResource(R.drawable.base_lib_user_logo_empty);
                }
            }
        });
    }

    private boolean isBoundTo(BaseViewHolder holder, String identify) {
        // The tag is the identify set in convert; TextUtils.equals is null-safe, so a null
        // identify matches only a row tagged null.
        return TextUtils.equals((String) holder.itemView.getTag(), identify);
    }

    /**
     * 头像完全清晰所需的回复次数
     */
    public int getTotalChatCount() {
        return mTotalChatCount;
    }

    public void setDeleteListener(IOnItemDeleteListener<Conversation> deleteListener) {
        mDeleteListener = deleteListener;
    }

    public void setConfirmListener(IOnItemConfirmListener<Conversation> confirmListener) {
        mConfirmListener = confirmListener;
    }

    /**
     * 关闭打开的SwipeItemLayout
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // The list is emptied afterwards whether or not each row's closed callback has already
        // removed it.
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }
}
