/*
 * Builds a fixed list of share targets when the class loads, each pairing a display label with an
 * icon drawable.
 */
package com.seldeno.playerLib.constants;

import com.seldeno.playerLib.R;
import com.seldeno.playerLib.model.ShareModel;

import java.util.LinkedList;
import java.util.List;

public class ShareModelList {

    /**
     * getItems returns this same list rather than a copy, so a caller's change is seen by every
     * later caller.
     */
    private static final List<ShareModel> items = new LinkedList<ShareModel>();

    static {
        // The order of these calls sets the order in which the targets appear.
        items.add(new ShareModel("微信", R.drawable.ic_video_wechat));
        items.add(new ShareModel("微信朋友圈", R.drawable.ic_video_wemoments));
        items.add(new ShareModel("QQ空间", R.drawable.ic_video_qzone));
        items.add(new ShareModel("新浪微博", R.drawable.ic_video_sina));
        items.add(new ShareModel("好友", R.drawable.ic_video_one_friend));
        items.add(new ShareModel("群组", R.drawable.ic_video_one_group));
        items.add(new ShareModel("兴趣组", R.drawable.ic_video_one_in_group));
    }

    public static List<ShareModel> getItems() {
        return items;
    }
}
