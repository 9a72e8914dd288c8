/*
 * Serializable list entry that getItemType routes to a layout using the three type tests. Each
 * test compares objectType with a BaseAppCons constant through the null-safe TextUtils.equals, so
 * a null type fails all of them. Every field has a setter.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.seldeno.baseapplib.common.cons.BaseAppCons;

import java.io.Serializable;

/**
 * 列表中的一条内容：objectType 为 Stream、Product 或 MultipleContent，详情在 item 里。
 * uuid 是这条记录本身的 id（分页游标），objectId 是内容的 id。
 */
public class StreamProduct implements Serializable, MultiItemEntity {

    private String uuid;
    private String objectType;
    private String objectId;
    private MixItemDetail item;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public MixItemDetail getItem() {
        return item;
    }

    public void setItem(MixItemDetail item) {
        this.item = item;
    }

    /**
     * 内容本身的 uuid；没有 item 时用 objectId。
     */
    public String getItemUUID() {
        // With item null and objectId "abc" this returns "abc"; once item is present its uuid
        // wins, even if null or different from objectId.
        return item != null ? item.getUuid() : objectId;
    }

    public boolean isStream() {
        return TextUtils.equals(objectType, BaseAppCons.CONTENT_TYPE_STREAM);
    }

    public boolean isProduct() {
        return TextUtils.equals(objectType, BaseAppCons.CONTENT_TYPE_PRODUCT);
    }

    public boolean isMultiContent() {
        return TextUtils.equals(objectType, BaseAppCons.CONTENT_TYPE_MULTIPLE);
    }

    /**
     * 列表类型：1 直播 2 商品 3 复合内容，其他 -1
     */
    @Override
    public int getItemType() {
        // Tests run stream, product, multiple in turn. An objectType equal to
        // CONTENT_TYPE_MULTIPLE fails the first two and returns 3, and any unmatched value,
        // including null, gives -1.
        if (isStream()) {
            return 1;
        } else if (isProduct()) {
            return 2;
        } else if (isMultiContent()) {
            return 3;
        }
        return -1;
    }
}
