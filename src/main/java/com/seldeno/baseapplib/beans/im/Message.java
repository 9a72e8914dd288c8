/*
 * Abstract base for every chat message type, wrapping one TIMMessage. Subclasses draw content,
 * build summaries and handle save and favourite. The base supplies shared bubble layout,
 * send-status icons, revoke display and the time-header flag. The expected order is: setHasTime
 * with the previous message, then showMessage. showMessage clears the view, runs checkRevoke, adds
 * content into getBubbleView, and finally calls showStatus.
 */
package com.seldeno.baseapplib.beans.im;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.baseapplib.module.message.im.adapters.ChatAdapter;
import com.seldeno.baseapplib.utils.IMTimeUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.utils.ImUtil;

/**
 * IM单聊/群聊界面展示的消息基类
 */
public abstract class Message {

    /**
     * Package-private and set by subclass constructors; nearly every method dereferences it, so it
     * must be non-null before use.
     */
    TIMMessage message;

    /**
     * Decides whether the time row appears above a non-system message; it is set only by
     * setHasTime and is false until then.
     */
    private boolean hasTime;

    /**
     * Optional text shown by showDesc in the right-side description view.
     */
    private String desc;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String ext;

    protected final String TAG = "Message";


    /**
     * Renders into a ChatAdapter holder, which may be recycled and carry state from another
     * message.
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 在聊天界面展示消息内容
     * @param baseViewHolder
     * @param context
     * @param messageContainer
     */
    public abstract void showMessage(BaseViewHolder baseViewHolder, Context context, RelativeLayout messageContainer);

    /**
     * checkRevoke shows this text in the system row for revoked messages.
     */
    public abstract String getSummary();

    public abstract void save();

    public abstract void favor(String nickname);

    public abstract boolean canSave();

    public TIMMessage getMessage(){
        return message;
    }


    /**
     * Every call has side effects: it sets the time row, description and panel visibility, plus
     * the sender label for incoming group messages. It then returns the right container for own
     * messages and the left one otherwise.
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder){
        if(ImUtil.isSystemUser(getSenderId())){//系统消息不显示时间
            viewHolder.systemMessage.setVisibility(View.GONE);
        }else{
            viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        }
        // The time text is set even when the row is hidden.
        viewHolder.systemMessage.setText(IMTimeUtil.getChatTimeStr(message.timestamp()));
        showDesc(viewHolder);
        RelativeLayout messageContainer;
        if (message.isSelf()){
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            messageContainer = viewHolder.rightMessage;
        }else{
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            if(message.getConversation().getType() == TIMConversationType.Group){
                viewHolder.sender.setVisibility(View.VISIBLE);
                // The sender label falls back from the group name card to the profile nickname,
                // then to the raw sender id, using whichever is first non-empty.
                String name = "";
                if(message.getSenderGroupMemberProfile()!=null){
                    name = message.getSenderGroupMemberProfile().getNameCard();
                }
                if(name.equals("") && message.getSenderProfile()!=null){
                    name = message.getSenderProfile().getNickName();
                }
                if(name.equals("")){
                    name = message.getSender();
                }
                viewHolder.sender.setText(name);
            }else{
                viewHolder.sender.setVisibility(View.GONE);
            }
            messageContainer = viewHolder.leftMessage;
        }
        return messageContainer;
    }

    public void showStatus(ChatAdapter.ViewHolder viewHolder){
        // Failure shows the error icon and also hides the left panel. Statuses not listed leave
        // both icons as the holder last had them.
        switch (message.status()){
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);

                break;
        }
    }

    public boolean isSelf(){
        return message.isSelf();
    }

    String getRevokeSummary(){
        String summary = null;
        // Returns null unless the message is revoked, so callers test for null to pick their
        // normal summary.
        if(message.status() == TIMMessageStatus.HasRevoked){
            summary = message.isSelf() ? "你撤回了一条消息" : "对方撤回了一条消息";
        }
        return summary;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void remove(){
        // Removal goes through the SDK extension wrapper around this message.
        TIMMessageExt ext = new TIMMessageExt(message);
        ext.remove();
    }

    public boolean getHasTime() {
        return hasTime;
    }

    public void setHasTime(TIMMessage msgLastTim) {
        // With no previous message the time is always shown. Otherwise it shows when the gap is
        // more than 300: for example 1000 against 650 gives 350 and shows, while 1000 against 800
        // gives 200 and does not.
        if(msgLastTim == null) hasTime = true;
        else hasTime = message.timestamp() - msgLastTim.timestamp() > 300L;
    }

    public boolean isSendFail(){
        return message.status() == TIMMessageStatus.SendFail;
    }

    protected void clearView(ViewGroup viewGroup){
        viewGroup.removeAllViews();
        // The click listener is cleared too, so a recycled view does not keep another message's
        // tap action.
        viewGroup.setOnClickListener(null);
    }

    protected void clearView(ChatAdapter.ViewHolder viewHolder){
        // getBubbleView runs twice here, applying its layout side effects both times. It returns
        // the same container each time because isSelf does not change.
        this.getBubbleView(viewHolder).removeAllViews();
        this.getBubbleView(viewHolder).setOnClickListener(null);
    }

    /**
     * 判断是否是撤销消息
     * @param viewHolder
     * @return
     */
    boolean checkRevoke(ChatAdapter.ViewHolder viewHolder){
        boolean isRevoke = false;
        if(message.status() == TIMMessageStatus.HasRevoked){
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            // Text size is set on both branches so a holder reused after a revoked item returns to
            // the normal size 10.
            viewHolder.systemMessage.setTextSize(12);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
            isRevoke = true;
        }else{
            viewHolder.systemMessage.setTextSize(10);
        }
        return isRevoke;
    }

    public String getSender(){
        // Returns the profile nickname, or "" when no profile is attached.
        return message.getSenderProfile() == null ? "" : message.getSenderProfile().getNickName();
    }

    public String getSenderId(){
        return message.getSender() == null ? "" : message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private void showDesc(ChatAdapter.ViewHolder viewHolder){
        // Null and empty descriptions both hide the view, so a recycled holder never keeps an old
        // description.
        if(this.desc != null && !desc.equals("")) {
            viewHolder.rightDesc.setVisibility(View.VISIBLE);
            viewHolder.rightDesc.setText(this.desc);
        } else {
            viewHolder.rightDesc.setVisibility(View.GONE);
        }
    }
}
