/*
 * Banner list built on BaseBeanList with Banner as its element. The nested Banner holds one
 * slide's picture, title, type code, jump content and share text.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.beans.base.BaseBeanList;

/**
 * Description:广告栏
 */
public class BannerList extends BaseBeanList<BannerList.Banner> {

    /**
     * 只带图片地址的 Banner，如本地图 "drawable://" + resId
     */
    public static Banner createBanner(String picUrl) {
        // Every other field stays null and canShare stays false, so a banner made here has no type
        // or content to act on.
        Banner banner = new Banner();
        banner.picUrl = picUrl;
        return banner;
    }

    public static class Banner {
        /**
         * No field has a setter; createBanner writes picUrl directly because the outer class can
         * reach a nested class's private members.
         */
        private String title;
        private String picUrl;
        /**
         * 类型 0 预告页 1 直播 2 录播 3 个人主页 4 H5 7 电商产品 8 领券 9 私信
         */
        private String type;
        private String content;     // 跳转内容，JSON 字符串，见 BannerContent
        private boolean canShare;
        private String shareTitle;
        private String shareDesc;

        public String getTitle() {
            return title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public boolean isCanShare() {
            return canShare;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }
    }
}
