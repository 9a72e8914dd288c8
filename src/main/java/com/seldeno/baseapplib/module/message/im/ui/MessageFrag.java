/*
 * Conversation list screen that styles the inherited title bar and, each time the title is set up,
 * asks the IM service to let anyone add the signed-in user as a friend.
 */
package com.seldeno.baseapplib.module.message.im.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.cons.BaseAppCons;
import com.seldeno.baseapplib.module.message.im.ui.relation.ChooseFriendActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.qcloud.ui.TemplateTitle;

public class MessageFrag extends ConversationFragment {

    /**
     * @return 对象
     */
    public static MessageFrag newInstance() {
        // An empty arguments bundle is attached, so the fragment carries no parameters.
        Bundle args = new Bundle();
        MessageFrag fragment = new MessageFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initTitle(View parent) {
        super.initTitle(parent);
        TemplateTitle title = (TemplateTitle) parent.findViewById(R.id.titleBar);

        // With the IS_SHUANGCHUANG flag, the title gets a white background, dark text, a black
        // back icon and no action icon. Otherwise, the action icon opens ChooseFriendActivity.
        if (BaseAppCons.IS_SHUANGCHUANG) {
            title.setMoreImgVisible(View.GONE);
            title.setBackgroundColor(Color.WHITE);
            title.setTitleColor(Color.parseColor("#333333"));
            title.setBackImg(R.drawable.icon_back_black);
        } else {
            title.setMoreImg(R.drawable.base_lib_add_publiccontent);

            title.setMoreImgAction(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), ChooseFriendActivity.class));
                }
            });
        }
        //设置好友申请
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        // Both callbacks are empty, so whether this profile change succeeds or fails has no
        // visible effect here.
        param.setAllowType(TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }
}
