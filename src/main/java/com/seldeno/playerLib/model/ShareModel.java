package com.seldeno.playerLib.model;

/**
 * A share target in the player's share grid: the channel name and its icon (a drawable id).
 */
public class ShareModel {

    private String channelName;
    private int iconId;

    public ShareModel(String channelName, int iconId) {
        this.channelName = channelName;
        this.iconId = iconId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getIconId() {
        return iconId;
    }
}
