/*
 * Turns a group-change tip into one line of text and shows it in the centred system row of a chat
 * item, with both chat panels hidden. getSummary picks the wording from the tip type. For joins
 * and member edits it joins the display names from getName. For kicks and quits it uses raw user
 * ids. The same summary is what showMessage displays.
 */
package com.seldeno.baseapplib.beans.im;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.module.message.im.adapters.ChatAdapter;
import com.seldeno.commonlib.UtilApp;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;

import java.util.Iterator;
import java.util.Map;

/**
 * IM群组变动信息展示类
 */
public class GroupTipMessage extends Message {
    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }


    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Hiding both panels and showing only the system row makes a tip look like a notice rather
        // than a chat bubble.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    /**
     * The adapter variant that takes a container adds nothing, so tips only render through the
     * ChatAdapter holder.
     */
    @Override
    public void showMessage(BaseViewHolder baseViewHolder, Context context, RelativeLayout messageContainer) {

    }

    @Override
    public String getSummary() {
        // The cast relies on element 0 being a group-tips element, which holds when MessageFactory
        // built this object for a GroupTips element at index 0.
        TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder builder = new StringBuilder();
        // The iterator is only walked by the Join and ModifyMemberInfo branches; the others ignore
        // it.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iter = tipsElem.getChangedGroupMemberInfo().entrySet().iterator();
        String summary;
        switch (tipsElem.getTipsType()) {
            // Granting and removing admin share one fixed string that names no member.
            case CancelAdmin:
            case SetAdmin:
                summary = UtilApp.sAppContext.getString(R.string.summary_group_admin_change);
                break;
            case Join:
                // Each changed member's name is followed by a space. For example, members with
                // name cards "Ann" and "" (user id "u2") give "Ann u2 " followed by the
                // joined-group text.
                while (iter.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> item = iter.next();
                    builder.append(getName(item.getValue()));
                    builder.append(" ");
                }
                summary = builder + UtilApp.sAppContext.getString(R.string.summary_group_mem_add);
                break;
            case Kick:
                // Only the first entry of the user list is shown, as a raw id rather than a name
                // card.
                summary = tipsElem.getUserList().get(0) + UtilApp.sAppContext.getString(R.string.summary_group_mem_kick);
                break;
            case ModifyMemberInfo:
                while (iter.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> item = iter.next();
                    builder.append(getName(item.getValue()));
                    builder.append(" ");
                }
                summary = builder + UtilApp.sAppContext.getString(R.string.summary_group_mem_modify);
                break;
            case Quit:
                // A quit names the operating user's id, not a name card.
                summary = tipsElem.getOpUser() + UtilApp.sAppContext.getString(R.string.summary_group_mem_quit);
                break;
            case ModifyGroupInfo:
                summary = UtilApp.sAppContext.getString(R.string.summary_group_info_change);
                break;
            // Any other tip type yields an empty summary, so the system row shows blank text.
            default:
                summary = "";
        }
        return summary;
    }

    @Override
    public void save() {

    }

    @Override
    public void favor(String nickname) {

    }

    @Override
    public boolean canSave() {
        // Tips have no file to save, so the save option is refused.
        return false;
    }

    /**
     * Returns the group name card when it is non-empty, otherwise falls back to the member's user
     * id.
     */
    private String getName(TIMGroupMemberInfo info) {
        if (info.getNameCard().equals("")) {
            return info.getUser();
        } else {
            return info.getNameCard();
        }
    }
}
