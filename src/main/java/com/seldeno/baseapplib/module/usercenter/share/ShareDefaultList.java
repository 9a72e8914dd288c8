/*
 * Builds one static list of share channels once, when the class loads, and getItems returns that
 * same list on every call, so a change made through any caller is seen by all. Seven entries are
 * always added. An eighth is added only when IS_LVSHANG or IS_ZHONGPIN is set, and its label
 * depends on IS_ZHONGPIN.
 */
package com.seldeno.baseapplib.module.usercenter.share;

import com.seldeno.baseapplib.R;
import com.seldeno.baseapplib.common.cons.BaseAppCons;

import java.util.LinkedList;
import java.util.List;

public class ShareDefaultList {
    private static final List<ShareBean> items = new LinkedList<>();

    static {
        items.add(new ShareBean("微信", R.drawable.base_lib_share_weixin, 3));
        items.add(new ShareBean("朋友圈", R.drawable.base_lib_share_moments, 2));
        items.add(new ShareBean("QQ好友", R.drawable.base_lib_qq, 5));
        items.add(new ShareBean("QQ空间", R.drawable.base_lib_qzone, 4));
        items.add(new ShareBean("微博", R.drawable.base_lib_share_weibo, 6));
        items.add(new ShareBean("系统分享", R.drawable.base_lib_share_all, -1));
        items.add(new ShareBean("复制链接", R.drawable.base_lib_share_copy, 7));
        if (BaseAppCons.IS_LVSHANG || BaseAppCons.IS_ZHONGPIN) {
            items.add(new ShareBean(BaseAppCons.IS_ZHONGPIN ? "成为推荐员" : "加入示例推荐员", R.drawable.base_lib_share_add_recomment, 8));
        }
    }

    public static List<ShareBean> getItems() {
        return items;
    }
}
