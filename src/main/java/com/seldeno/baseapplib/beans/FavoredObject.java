/*
 * Favorite record that a multi-type list adapter routes to a layout through getItemType. Type
 * checks compare objectType against BaseAppCons constants with TextUtils.equals, which accepts
 * null, so a missing type fails each check instead of throwing. All fields are read-only.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldeno.baseapplib.common.cons.BaseAppCons;

/**
 * Description:收藏记录。objectType 为 Stream、Product、MultipleContent 或 MESSAGE；
 * 内容收藏的详情在 item 里，消息收藏的内容在 extAttr（JSON，见 FavorImExt）。
 */
public class FavoredObject implements MultiItemEntity {

    private String uuid;
    private String objectType;
    private String objectId;
    private MixItemDetail item;
    private String extAttr;
    private long created;       // 收藏时间，毫秒

    public String getUuid() {
        return uuid;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public MixItemDetail getItem() {
        return item;
    }

    public String getExtAttr() {
        return extAttr;
    }

    public long getCreated() {
        return created;
    }

    public boolean isStream() {
        return TextUtils.equals(objectType, BaseAppCons.CONTENT_TYPE_STREAM);
    }

    public boolean isMultiContent() {
        return TextUtils.equals(objectType, BaseAppCons.CONTENT_TYPE_MULTIPLE);
    }

    /**
     * 列表类型：1 直播 2 商品 3 复合内容，其他 -1
     */
    @Override
    public int getItemType() {
        // Tests run stream, product, multiple in turn. For example, an objectType equal to
        // CONTENT_TYPE_PRODUCT fails the first test and returns 2, while null or any unmatched
        // value falls through to -1.
        if (isStream()) {
            return 1;
        } else if (TextUtils.equals(objectType, BaseAppCons.CONTENT_TYPE_PRODUCT)) {
            return 2;
        } else if (isMultiContent()) {
            return 3;
        }
        return -1;
    }
}
