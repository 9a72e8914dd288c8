/*
 * Binds the list of liked users: each row shows avatar, nickname, age, zodiac and a five-step
 * progress of flower sends, and can be swiped open to reveal a two-tap delete button. Opened swipe
 * rows are tracked in a shared list, so opening or starting to open one row first closes the
 * others. A confirmed delete is handed to the registered listener with the item and its data
 * position. Tapping the progress strip sends a flower through the network API and, on success,
 * updates the user object in place and redraws the strip if the row still shows that user.
 */
package com.seldeno.baseapplib.module.usercenter.profile.dada.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.UserLike;
import com.seldeno.baseapplib.common.helpers.dialog.NotificationTipDialogHelper;
import com.seldeno.baseapplib.module.usercenter.profile.dada.interfaces.IOnItemDeleteListener;
import com.seldeno.baseapplib.net.BaseCallback;
import com.seldeno.baseapplib.net.DadaApi;
import com.seldeno.commonlib.base.BaseRecyclerAdapter;
import com.seldeno.commonlib.util.ToastUtil;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

public class FavorUserListAdapter extends BaseRecyclerAdapter<UserLike> {

    /**
     * Receives confirmed deletes; when null, the second tap on the delete button does nothing.
     */
    private IOnItemDeleteListener<UserLike> mDeleteListener;
    /**
     * Swipe layouts currently open; filled by the open callback and emptied by
     * closeOpenedSwipeItemLayoutWithAnim.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();
    /**
     * Read only in convert, so a change affects rows bound after it; swiping is enabled by
     * default.
     */
    private boolean mSwipeAble = true;

    public FavorUserListAdapter() {
        super(R.layout.item_user_favor_list, null);
    }

    public void setDeleteListener(IOnItemDeleteListener<UserLike> deleteListener) {
        mDeleteListener = deleteListener;
    }

    public void setSwipeAble(boolean swipeAble) {
        mSwipeAble = swipeAble;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final UserLike user) {
        ImageView ivAvatar = baseViewHolder.getView(R.id.iv_user_avatar);
        final ImageView ivSignComplete = baseViewHolder.getView(R.id.iv_user_sign_complete);
        TextView tvUserName = baseViewHolder.getView(R.id.tv_user_name);
        final TextView tvUserAge = baseViewHolder.getView(R.id.tv_user_age);
        TextView tvUserConstellation = baseViewHolder.getView(R.id.tv_user_constellation);
        final TextView tvDelete = baseViewHolder.getView(R.id.txt_item_delete);
        View llSignProgress = baseViewHolder.getView(R.id.ll_sign_progress);
        ImageView ivSign1 = baseViewHolder.getView(R.id.iv_sign_1);
        ImageView ivSign2 = baseViewHolder.getView(R.id.iv_sign_2);
        ImageView ivSign3 = baseViewHolder.getView(R.id.iv_sign_3);
        ImageView ivSign4 = baseViewHolder.getView(R.id.iv_sign_4);
        ImageView ivSign5 = baseViewHolder.getView(R.id.iv_sign_5);
        SwipeItemLayout swipeItemLayout = baseViewHolder.getView(R.id.sil_item_swipe_root);
        // Swipe rows get a delegate that keeps mOpenedSil in step with the open rows, plus the
        // two-tap delete handler.
        if (mSwipeAble) {
            swipeItemLayout.setSwipeAble(true);
            swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
                @Override
                public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                    // Closing and clearing before adding leaves the list holding just the row that
                    // opened.
                    closeOpenedSwipeItemLayoutWithAnim();
                    mOpenedSil.add(swipeItemLayout);
                }

                @Override
                public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                    // Resetting the text means a row that closes between the two taps needs both
                    // taps again.
                    mOpenedSil.remove(swipeItemLayout);
                    tvDelete.setText("删除");
                }

                @Override
                public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                    // Other rows start closing as soon as this one begins to open, not only once
                    // it is fully open.
                    closeOpenedSwipeItemLayoutWithAnim();
                }
            });
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap only swaps the label to the confirm text; the delete fires on
                    // the next tap, while the label still reads confirm.
                    if (TextUtils.equals(tvDelete.getText().toString(), "删除")) {
                        tvDelete.setText("确认删除");
                    } else if (mDeleteListener != null) {
                        closeOpenedSwipeItemLayoutWithAnim();
                        // The adapter position includes header rows, so the header count is
                        // subtracted to get the data index; e.g. adapter position 3 with one
                        // header gives item 2. Open rows are closed before the listener runs.
                        mDeleteListener.onItemDelete(getItem(baseViewHolder.getAdapterPosition()-getHeaderLayoutCount()), baseViewHolder.getAdapterPosition() - getHeaderLayoutCount());
                    }
                }
            });
        } else {
            swipeItemLayout.setSwipeAble(false);
        }

        ImageLoadUtil.loadImageCircle(mContext, ivAvatar, user.getAvatar());
        tvUserName.setText(user.getNickname());
        tvUserAge.setText(String.valueOf(user.getAge()));
        tvUserConstellation.setText(user.getZodiac());
        // A count of 0 or below hides both the strip and the complete badge, 5 or more shows only
        // the badge, and 1 to 4 shows the strip; e.g. 3 lights the first three icons.
        int signTimes = user.getSignTimes();
        if (signTimes <= 0) {
            llSignProgress.setVisibility(View.GONE);
            ivSignComplete.setVisibility(View.GONE);
        } else {
            if (signTimes >= 5) {
                llSignProgress.setVisibility(View.GONE);
                ivSignComplete.setVisibility(View.VISIBLE);
            } else {
                llSignProgress.setVisibility(View.VISIBLE);
                ivSignComplete.setVisibility(View.GONE);
                setSignStatus(signTimes, ivSign1, ivSign2, ivSign3, ivSign4, ivSign5);
            }
        }
        // The user is stored on the strip, keyed by the strip's own id, so the async callback
        // below can check that this recycled view still shows the same user.
        llSignProgress.setTag(R.id.ll_sign_progress, user);
        llSignProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user can't be signed, only a toast is shown and no request is made.
                if(user.isCanSign()){
                    DadaApi.userMaleFavorMore("chase", user.getUserId(), new BaseCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            // The count is taken from the user object, incremented and capped at
                            // 5; e.g. 4 becomes 5 and shows the like dialog, and 5 stays 5 and
                            // shows it again.
                            int signTimes = user.getSignTimes() + 1;
                            if (signTimes > 5) {
                                signTimes = 5;
                            }
                            if (signTimes == 5) {
                                NotificationTipDialogHelper.showLikeDialog(mContext);
                            } else {
                                ToastUtil.showShort(Gravity.CENTER,"送花成功，明天继续来哦~");
                            }
                            // The bean is updated in place, so the next bind of this row reads the
                            // new count and the cleared flag.
                            user.setCanSign(false);
                            user.setSignTimes(signTimes);
                            // Without this check, a callback arriving after the view was recycled
                            // for another user would paint that user's strip with this user's
                            // count.
                            if (llSignProgress.getTag(R.id.ll_sign_progress) == user) {
                                setSignStatus(signTimes, ivSign1, ivSign2, ivSign3, ivSign4, ivSign5);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // The server message is shown as is, and the user object is left
                            // unchanged.
                            ToastUtil.showShort(Gravity.CENTER,msg);
                        }
                    });
                }else{
                    ToastUtil.showShort(Gravity.CENTER,"今日已送过花，\n明天再来吧~");
                }
            }
        });
    }

    /**
     * Maps a count to the five icons: 1 to 4 select that many from the left and leave the rest
     * normal; any other value, 5 or more or 0 or below, selects all five.
     */
    private void setSignStatus(int signTimes, ImageView ivSign1, ImageView ivSign2, ImageView ivSign3, ImageView ivSign4, ImageView ivSign5) {
        if (signTimes == 1) {
            ivSign1.setImageResource(R.drawable.base_lib_dada_signed_1_select);
            ivSign2.setImageResource(R.drawable.base_lib_dada_signed_2_normal);
            ivSign3.setImageResource(R.drawable.base_lib_dada_signed_3_normal);
            ivSign4.setImageResource(R.drawable.base_lib_dada_signed_4_normal);
            ivSign5.setImageResource(R.drawable.base_lib_dada_signed_5_normal);
        } else if (signTimes == 2) {
            ivSign1.setImageResource(R.drawable.base_lib_dada_signed_1_select);
            ivSign2.setImageResource(R.drawable.base_lib_dada_signed_2_select);
            ivSign3.setImageResource(R.drawable.base_lib_dada_signed_3_normal);
            ivSign4.setImageResource(R.drawable.base_lib_dada_signed_4_normal);
            ivSign5.setImageResource(R.drawable.base_lib_dada_signed_5_normal);
        } else if (signTimes == 3) {
            ivSign1.setImageResource(R.drawable.base_lib_dada_signed_1_select);
            ivSign2.setImageResource(R.drawable.base_lib_dada_signed_2_select);
            ivSign3.setImageResource(R.drawable.base_lib_dada_signed_3_select);
            ivSign4.setImageResource(R.drawable.base_lib_dada_signed_4_normal);
            ivSign5.setImageResource(R.drawable.base_lib_dada_signed_5_normal);
        } else if (signTimes == 4) {
            ivSign1.setImageResource(R.drawable.base_lib_dada_signed_1_select);
            ivSign2.setImageResource(R.drawable.base_lib_dada_signed_2_select);
            ivSign3.setImageResource(R.drawable.base_lib_dada_signed_3_select);
            ivSign4.setImageResource(R.drawable.base_lib_dada_signed_4_select);
            ivSign5.setImageResource(R.drawable.base_lib_dada_signed_5_normal);
        } else {
            ivSign1.setImageResource(R.drawable.base_lib_dada_signed_1_select);
            ivSign2.setImageResource(R.drawable.base_lib_dada_signed_2_select);
            ivSign3.setImageResource(R.drawable.base_lib_dada_signed_3_select);
            ivSign4.setImageResource(R.drawable.base_lib_dada_signed_4_select);
            ivSign5.setImageResource(R.drawable.base_lib_dada_signed_5_select);
        }
    }

    /**
     * 关闭全部已经打开的item
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        // Every tracked layout is animated closed, and then the list is emptied.
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }
}
