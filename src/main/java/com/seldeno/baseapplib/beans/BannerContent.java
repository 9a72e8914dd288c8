/*
 * Read-only jump targets for one banner; any field absent from the source stays null, and isVR and
 * isSecret default to 0.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:广告跳转内容，由 Banner 的 content（JSON 字符串）解析而来
 */
public class BannerContent {

    private String url;                 // H5 地址
    /**
     * Id fields for the different targets; there are no setters, so callers only read whichever
     * ones arrived.
     */
    private String userId;
    private String customerServiceId;
    private String productId;
    private String ticketMetaId;
    private String streamId;
    private String playUrl;
    private String playbackUrl;
    /**
     * Numeric flags, not booleans; callers compare the int values.
     */
    private int isVR;
    private int isSecret;

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getCustomerServiceId() {
        return customerServiceId;
    }

    public String getProductId() {
        return productId;
    }

    public String getTicketMetaId() {
        return ticketMetaId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPlaybackUrl() {
        return playbackUrl;
    }

    public int getIsVR() {
        return isVR;
    }

    public int getIsSecret() {
        return isSecret;
    }
}
