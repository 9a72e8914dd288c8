package com.seldeno.zhiboapplib.widget.gift;

/**
 * Describes one gift send: who sent it, which gift, and its combo count.
 */
public interface GiftVo {

	//赠送者用户Id
	String getUserId();

	//赠送者头像
	String getUserLogo();

	//赠送者用户昵称
	String getUserName();

	boolean isVip();

	//礼物Id
	String getGiftId();

	//赠送者连击数
	int getNum();

	//赠送者本次礼物id，必须要有，以免连击数相同，重复播落
	String generateId();

	//礼物名称
	String getGiftName();

	//礼物图片
	String getGiftPic();
}
