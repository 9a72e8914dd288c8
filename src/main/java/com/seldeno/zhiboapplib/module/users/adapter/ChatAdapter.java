/*
 * Binds live-stream chat messages into one TextView per row. Messages that have a nickname and are
 * not from the SendGift, Follow or Bonus sources show a green nickname prefix followed by the
 * text, and report the sender's uuid on tap. The "groupRedPacket" source shows a fixed notice with
 * an icon and reports the packet id and row position on tap. Every other message shows plain text
 * in a color picked by getTextColor. The click listener is optional and is set through
 * setChatUserClickListener.
 */
package com.seldeno.zhiboapplib.module.users.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.seldeno.baseapplib.beans.im.StreamChatMessage;
import com.seldeno.baseapplib.common.config.UserConfig;
import com.seldeno.commonlib.util.Spanny;
import com.seldeno.commonlib.util.StringUtil;
import com.seldeno.commonlib.widget.recycle_easy.adapter.EasyRecyclerViewAdapter;
import com.seldeno.commonlib.widget.recycle_easy.holder.EasyRecyclerViewHolder;
import com.seldeno.zhiboapplib.R;

public class ChatAdapter extends EasyRecyclerViewAdapter<StreamChatMessage> {

    private OnChatUserClickListener mChatUserClickListener;

    /**
     * One view type and one layout serve every message.
     */
    @Override
    public int getRecycleViewItemType(int position) {
        return 0;
    }

    @Override
    public int[] getItemLayouts() {
        return new int[]{R.layout.zhibo_lib_message_recycle_item};
    }

    @Override
    public void onBindRecycleViewHolder(EasyRecyclerViewHolder viewHolder, final int position) {
        TextView content = (TextView) viewHolder.findViewById(R.id.tv_message_content);
        final StreamChatMessage item = getItem(position);
        // SendGift, Follow and Bonus sources go to the colored system branch even when the message
        // carries a nickname.
        if (!TextUtils.isEmpty(item.getUserInfo().getNickname()) && !TextUtils.equals(item.getMessageSource(), "SendGift")
                && !TextUtils.equals(item.getMessageSource(), "Follow") && !TextUtils.equals(item.getMessageSource(), "Bonus")) {
            content.setTextColor(content.getResources().getColor(R.color.util_lib_white));
            SpannableString colorString = StringUtil.colorString(item.getUserInfo().getNickname() + " :  ", content.getResources().getColor(R.color.util_lib_color_green_7bde4e));
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on your own messages are ignored, because the sender's uuid is compared
                    // with UserConfig.getUid() before the listener is called.
                    if (mChatUserClickListener != null && !TextUtils.equals(item.getUserInfo().getUuid(), UserConfig.getUid()))
                        mChatUserClickListener.onChatUserClick(item.getUserInfo().getUuid());
                }
            });
            content.setText(colorString);
            // append adds the message text after the colored prefix, so setText has to come first.
            content.append(item.getText());
        } else {
            content.setTextColor(content.getResources().getColor(getTextColor(item.getMessageSource())));
            // getTextColor has no case for "groupRedPacket", so this notice is drawn in the
            // default white.
            if (TextUtils.equals(item.getMessageSource(), "groupRedPacket")) {
                Spanny spanny = new Spanny()
                        .append("主播发红包了")
                        .append("  ")
                        .append(" ", new ImageSpan(content.getContext(), R.drawable.base_lib_icon_room_chat_red_packet));
                content.setText(spanny);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mChatUserClickListener != null) {
                            mChatUserClickListener.onChatRedPacketClick(item.getRedPacketId(), position);
                        }
                    }
                });
            } else if (item.getText() != null) {
                content.setText(item.getText());
                // Rows are recycled and may still hold a listener from an earlier message; turning
                // clickability off keeps taps from reaching it.
                content.setClickable(false);
            } else {
                content.setText("");
                content.setClickable(false);
            }
        }
        // Long press is disabled on every row, whichever branch ran.
        content.setLongClickable(false);
    }

    private int getTextColor(String msgType) {
        int color = R.color.util_lib_white;
        // msgType must not be null, since a switch on a String throws NullPointerException for
        // null; for example "GetOutGroupMemmber" gives red, and an unknown source keeps white.
        switch (msgType) {
            case "AddGroupMemmber":
                color = R.color.util_lib_color_green_7bde4f;
                break;
            case "ShutUpGroupMemmber":
            case "GetOutGroupMemmber":
                color = R.color.util_lib_color_red_f43939;
                break;
            case "SendGift":
            case "Bonus":
            case "getGroupRedPacket":
                color = R.color.util_lib_color_yellow_f5e928;
                break;
            case "Follow":
                color = R.color.util_lib_color_blue_abb9ff;
                break;
            default:
                break;
        }
        return color;
    }

    public void setChatUserClickListener(OnChatUserClickListener chatUserClickListener) {
        this.mChatUserClickListener = chatUserClickListener;
    }

    /**
     * Both callbacks run on the main thread from row taps: one for another user's chat line and
     * one for a red packet notice.
     */
    public interface OnChatUserClickListener {
        void onChatUserClick(String userID);

        void onChatRedPacketClick(String redPacketId, int position);
    }
}
