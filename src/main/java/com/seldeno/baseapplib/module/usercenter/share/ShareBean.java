/*
 * Mutable holder for one share channel: its display name, a drawable resource id for its icon, and
 * an integer shareId. ShareAdapter reads the name and icon, and ShareDefaultList creates the
 * instances.
 */
package com.seldeno.baseapplib.module.usercenter.share;

public class ShareBean {
	private String channelName;
	private int iconId;
	private int shareId;

	public ShareBean(String channelName, int iconId, int shareId) {
		this.channelName = channelName;
		this.iconId = iconId;
		this.shareId = shareId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}
}
