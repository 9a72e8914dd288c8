/*
 * Adapts a chat message that carries a gift into the GiftVo shape, copying the sender id, name,
 * avatar, gift picture and VIP flag once, at construction.
 */
package com.seldeno.zhiboapplib.bean;

import com.seldeno.baseapplib.beans.GiftsInfo;
import com.seldeno.baseapplib.beans.im.StreamChatMessage;
import com.seldeno.commonlib.util.MD5;
import com.seldeno.zhiboapplib.widget.gift.GiftVo;

public class Gift extends GiftsInfo.GiftInfo implements GiftVo {

    private String userId;
    private String userName;
    private String userLogo;
    private String giftPic;
    private String giftTitle;

    private boolean isVip;

    /**
     * msg and its getUserInfo() must be non-null or this throws NullPointerException; later
     * changes to msg are not seen here.
     */
    public Gift(StreamChatMessage msg) {
        this.userId = msg.getUserInfo().getUuid();
        this.userName = msg.getUserInfo().getNickname();
        this.userLogo = msg.getUserInfo().getAvatar();
        this.giftPic = msg.getGiftPic();
        this.isVip = msg.isVip();
    }

    @Override
    public boolean isVip() {
        return this.isVip;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        // Falls back to a fixed placeholder name when the sender has no nickname.
        return userName == null ? "佚名" : userName;
    }

    @Override
    public String getUserLogo() {
        return userLogo;
    }

    @Override
    public String getGiftName() {
        return giftTitle == null ? "神秘礼物" : giftTitle;
    }

    @Override
    public String getGiftPic() {
        return giftPic;
    }

    @Override
    public int getNum() {
        // Each message counts as a single gift.
        return 1;
    }

    @Override
    public String getGiftId() {
        return uuid;
    }

    @Override
    public String generateId() {
        // A null part is concatenated as the text "null", so an id is still produced; the same
        // sender and picture always hash to the same id.
        return MD5.getMd5(userId + giftPic);
    }

}
