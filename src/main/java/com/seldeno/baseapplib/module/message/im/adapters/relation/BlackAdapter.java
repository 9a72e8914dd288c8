/*
 * Binds blocked users to swipeable rows showing avatar, nickname and zodiac, and hands taps on a
 * row's delete view to a listener set from outside. Open swipe layouts are tracked in a list, so
 * opening or starting to drag one row closes the rest first.
 */
package com.seldeno.baseapplib.module.message.im.adapters.relation;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.UserLike;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemDeleteListener;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.CircleImageView;
import com.seldeno.commonlib.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class BlackAdapter extends BaseRecyclerAdapter<UserLike> {
    /**
     * Layouts currently open. Each open first closes and clears the others, so after an open
     * completes this holds just that one.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
    private IOnItemDeleteListener<UserLike> mDeleteListener;

    public BlackAdapter() {
        super(R.layout.base_lib_dada_item_black_user, null);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final UserLike user) {
        TextView tvDelete = (TextView) baseViewHolder.getView(R.id.tv_item_delete);
        TextView name = (TextView) baseViewHolder.getView(R.id.name);
        TextView lastMessage = (TextView) baseViewHolder.getView(R.id.last_message);
        CircleImageView avatar = (CircleImageView) baseViewHolder.getView(R.id.avatar);
        SwipeItemLayout swipeItemLayout = (SwipeItemLayout) baseViewHolder.getView(R.id.sil_item_swipe_root);

        // The empty-user logo drawable is passed as the fallback image for the avatar.
        ImageLoadUtil.loadImage(mContext, avatar, user.getAvatar(), R.drawable.base_lib_user_logo_empty, false);
        name.setText(user.getNickname());
        // The second text line shows the user's zodiac, not a message.
        lastMessage.setText(user.getZodiac());

        swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                mOpenedSil.remove(swipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing. The position is read at tap time with
                // getAdapterPosition, so it reflects moves since binding and can be -1 while the
                // row is being removed.
                if (mDeleteListener != null) {
                    mDeleteListener.onItemDelete(user, baseViewHolder.getAdapterPosition());
                }
            }
        });
    }

    public void setDeleteListener(IOnItemDeleteListener<UserLike> deleteListener) {
        mDeleteListener = deleteListener;
    }

    /**
     * 关闭打开的SwipeItemLayout
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Closes each tracked layout with animation and then empties the list.
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }
}
