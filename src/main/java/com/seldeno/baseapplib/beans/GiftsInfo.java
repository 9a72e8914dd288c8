/*
 * Gift panel data: a balance string, a border flag, and gift entries whose price, picture, name
 * and uuid are all strings.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

/**
 * Description:礼物信息
 */
public class GiftsInfo {

    public String balance;      // 虚拟币数量
    public boolean isShowBorder;
    public List<GiftInfo> list;

    public static class GiftInfo {
        /**
         * price : 150
         * uuid : 19f7210d
         */

        public String price;
        public String pic;
        public String name;
        public String uuid;
    }
}
