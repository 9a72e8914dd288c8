/*
 * Holds the data needed to share a product: a recommend id, a link, a title, body text and a
 * picture URL. The title and content getters substitute fixed Chinese defaults when the field is
 * null, so they never return null.
 */
package com.seldeno.baseapplib.beans;

public class ShareObject {
    private String newRecommendId;
    private String recommendUrl;
    private String shareTitle;
    private String shareContent;
    private String sharePicUrl;

    public String getNewRecommendId() {
        return newRecommendId;
    }

    public void setNewRecommendId(String newRecommendId) {
        this.newRecommendId = newRecommendId;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    /**
     * Only null triggers the default; an empty title is passed through unchanged, as is the
     * content in getShareContent.
     */
    public String getShareTitle() {
        return null == shareTitle ? "快来看看这个产品吧" : shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return null == shareContent ? "这个产品很不错，推荐给你" : shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }
}
