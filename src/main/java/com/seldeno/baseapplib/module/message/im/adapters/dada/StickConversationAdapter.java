/*
 * Binds each UserLike to an avatar, a nickname and a delete icon in a horizontal item. The icon
 * shows only on the item whose data index equals the value given to setLongClickPosition. Tapping
 * it passes the user and its current data index to the listener set by setDeleteListener.
 */
package com.seldeno.baseapplib.module.message.im.adapters.dada;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.UserLike;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemDeleteListener;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.image.ImageLoadUtil;

/**
 * 会话列表顶部“钉哥”过的用户（横向）。长按的那一项显示删除按钮，删除交给监听处理。
 */
public class StickConversationAdapter extends BaseRecyclerAdapter<UserLike> {

    /**
     * 显示删除按钮的数据下标，-1 表示没有
     */
    private int mLongClickPosition = -1;

    /**
     * Optional. While it is null, tapping the delete icon does nothing.
     */
    private IOnItemDeleteListener<UserLike> mDeleteListener;

    public StickConversationAdapter() {
        // Null data means the adapter starts with no items of its own; items arrive later through
        // the base adapter's data methods.
        super(R.layout.base_lib_dada_item_stick_user, null);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final UserLike user) {
        ImageView avatar = baseViewHolder.getView(R.id.avatar);
        ImageView ivDelete = baseViewHolder.getView(R.id.iv_delete);
        ImageLoadUtil.loadImageCircle(mContext, avatar, user.getAvatar(), R.drawable.base_lib_user_logo_empty);
        baseViewHolder.setText(R.id.name, user.getNickname());

        // Adapter positions count header views, so the header count is subtracted to get a data
        // index. With one header, adapter position 3 is data index 2, and only that index is
        // compared with mLongClickPosition.
        int position = baseViewHolder.getAdapterPosition() - getHeaderLayoutCount();
        ivDelete.setVisibility(position == mLongClickPosition ? View.VISIBLE : View.GONE);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    // The index is read again at click time instead of reusing the bound value,
                    // because items may have shifted since this holder was bound.
                    mDeleteListener.onItemDelete(user, baseViewHolder.getAdapterPosition() - getHeaderLayoutCount());
                }
            }
        });
    }

    /**
     * 设置显示删除按钮的数据下标，-1 全部不显示；需要调用方刷新
     */
    public void setLongClickPosition(int position) {
        mLongClickPosition = position;
    }

    public void setDeleteListener(IOnItemDeleteListener<UserLike> deleteListener) {
        mDeleteListener = deleteListener;
    }
}
