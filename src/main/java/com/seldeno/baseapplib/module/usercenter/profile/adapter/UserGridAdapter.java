/*
 * Binds users into grid cells with avatar, nickname, age, follower count, VIP badge and a follow
 * toggle. The toggle's selected state holds whether the current user follows that row's user. A
 * tap asks UserHelper to flip it, and the result callback sets the label and state again. The
 * current user's own row hides the toggle.
 */
package com.seldeno.baseapplib.module.usercenter.profile.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.beans.user.User;
import com.seldeno.baseapplib.beans.user.UserInfo;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.baseapplib.module.usercenter.helper.UserHelper;
import com.seldeno.commonlib.util.image.ImageLoadUtil;
import com.seldeno.commonlib.widget.recycle_multi.BaseQuickAdapter;
import com.seldeno.commonlib.widget.recycle_multi.BaseRecycleVH;

public class UserGridAdapter extends BaseQuickAdapter<User> {

    /**
     * Read once when the adapter is built, so every later bind compares against that same id.
     */
    private String userId = UserConfig.getUid();

    public UserGridAdapter() {
        super(R.layout.base_lib_user_img_info_item, null);
    }

    @Override
    protected void convert(BaseRecycleVH helper, final User item) {
        ImageView ivPic = helper.getView(R.id.iv_pic);
        TextView tvUserName = helper.getView(R.id.tv_user_name);
        TextView tvUserAge = helper.getView(R.id.tv_user_age);
        TextView tvFollowerCount = helper.getView(R.id.tv_follower_count);
        final TextView tvToggleFollow = helper.getView(R.id.tv_toggle_follow);
        ImageView vUserIcon = helper.getView(R.id.iv_user_icon);
        final ImageView imgIsVip = helper.getView(R.id.imgIsVip);
        TextView tvStreamTime = helper.getView(R.id.tv_stream_time);
        //自己不显示关注按钮
        if (TextUtils.equals(userId, item.getUuid())) {
            tvToggleFollow.setVisibility(View.GONE);
        } else {
            tvToggleFollow.setVisibility(View.VISIBLE);
        }
        final UserInfo profile = item.getProfile();
        // With a null profile, the profile fields are cleared and the rest comes from the user, so a
        // recycled row keeps nothing from its last bind.
        if (profile != null) {
            ImageLoadUtil.loadImage(mContext, ivPic, profile.getAvatar());
            tvUserName.setText(profile.getNickname());
            // %d needs an integral age; an age of 25 shows as " | 25岁".
            tvUserAge.setText(String.format(" | %d岁", profile.getAge()));
        } else {
            ivPic.setImageDrawable(null);
            tvUserName.setText("");
            tvUserAge.setText("");
        }
        tvFollowerCount.setText(String.format("粉丝数: %d", item.getFollowByCount()));
        // Either the user or its profile can mark the follow, so one true flag is enough.
        boolean hasFollow = item.hasFollow() || (profile != null && profile.hasFollow());
        tvToggleFollow.setSelected(hasFollow);
        setHasFollow(hasFollow, tvToggleFollow);
        // A new listener replaces the old one on each bind, so a recycled row acts on its current
        // item's uuid.
        tvToggleFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(tvToggleFollow, item.getUuid());
            }
        });
        imgIsVip.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
    }

    /**
     * The request direction comes from the view's selected state: selected means following, so the
     * call asks to unfollow, and unselected asks to follow.
     */
    private void toggleFollow(final TextView tvToggleFollow, String userId) {
        UserHelper.toggleFollow(!tvToggleFollow.isSelected(), userId, "", new UserHelper.OnFollowListener() {
            @Override
            public void result(boolean success, boolean cancel, String errorMsg) {
                // success means the user is now followed and cancel means now unfollowed. Any
                // other result reapplies the current state, leaving the toggle as it was.
                if (success) {
                    setHasFollow(true, tvToggleFollow);
                } else if (cancel) {
                    setHasFollow(false, tvToggleFollow);
                } else {
                    setHasFollow(tvToggleFollow.isSelected(), tvToggleFollow);
                }
            }
        });
    }

    /**
     * The selected state and the label are set together so they never disagree.
     */
    private void setHasFollow(boolean hasFollow, TextView tvToggleFollow) {
        if (hasFollow) {
            tvToggleFollow.setSelected(true);
            tvToggleFollow.setText("已关注");
        } else {
            tvToggleFollow.setSelected(false);
            tvToggleFollow.setText("关注");
        }
    }
}
