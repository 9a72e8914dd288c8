/*
 * Holds the content of one danmu row plus a live flag. The constructor and change() both fill all
 * content fields and set live, over() clears live, and the content can then be replaced through
 * change() to reuse the same object.
 */
package com.seldeno.zhiboapplib.widget.danmuview.barrage;

/**
 * 一行弹幕：发送者名字、消息、头像。live 为 true 表示这一行正在飘过，
 * over() 后这一行可以被 change() 换上新的弹幕再用。
 */
public class BarrageEntity {

    private String pname;
    private String chatStr;
    private String pic;
    private String userId;
    private String barrageType;
    private boolean isVip;
    /**
     * Has no setter of its own: only change() sets it to true and only over() sets it to false.
     */
    private boolean live;

    public BarrageEntity(String pname, String chatStr, String pic, String userId, String barrageType, boolean isVip) {
        // Delegates to change() so a new entity starts live, exactly like a reused one.
        change(pname, chatStr, pic, userId, barrageType, isVip);
    }

    /**
     * 换上新的弹幕内容，这一行重新变为 live
     */
    public void change(String pname, String chatStr, String pic, String userId, String barrageType, boolean isVip) {
        this.pname = pname;
        this.chatStr = chatStr;
        this.pic = pic;
        this.userId = userId;
        this.barrageType = barrageType;
        this.isVip = isVip;
        // Set last, after all content fields are replaced.
        this.live = true;
    }

    /**
     * 飘完了
     */
    public void over() {
        live = false;
    }

    public boolean isLive() {
        return live;
    }

    public String getPname() {
        return pname;
    }

    public String getChatStr() {
        return chatStr;
    }

    public String getPic() {
        return pic;
    }

    public String getUserId() {
        return userId;
    }

    public String getBarrageType() {
        return barrageType;
    }

    public boolean isVip() {
        return isVip;
    }

    @Override
    public String toString() {
        // The avatar url is left out of this text.
        return "BarrageEntity{pname=" + pname + ", chatStr=" + chatStr + ", userId=" + userId
                + ", barrageType=" + barrageType + ", isVip=" + isVip + ", live=" + live + "}";
    }
}
