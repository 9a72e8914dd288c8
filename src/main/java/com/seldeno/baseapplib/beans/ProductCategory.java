/*
 * Category node that works both as part of a tree, through childList, and as a row in a sectioned
 * recycler list, where isHeader supplies the section-title flag. Every field has a setter, so
 * screens can build or reshape categories locally, for example by adding header rows. getTags is
 * the one getter with logic.
 */
package com.seldeno.baseapplib.beans;

import android.text.TextUtils;

import com.seldeno.commonlib.base.BaseSectionRecyclerAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 商品 / 内容分类。tags 为逗号分隔的分类标记（如 "ContentRoot"、"ProductRoot"），决定点开后去哪个页面；
 * actionType 为 "h5" 的分类改为打开 h5URL。header 只在分类页右侧列表里用，标记分组标题。
 */
public class ProductCategory implements Serializable, BaseSectionRecyclerAdapter.SectionEntity {
    private String uuid;
    private String name;
    private String showName;
    private String parentId;
    private String parentName;
    private String picUrl;
    /**
     * Icon address, read through getIocdUrl and written through setIocUrl.
     */
    private String iocUrl;
    /**
     * A local resource id, 0 unless set through setIocResId.
     */
    private int iocResId;
    private String tags;
    private int showColumn;
    private String actionType;
    private String h5URL;
    /**
     * Sub-categories; null unless filled or set, so check before walking the tree.
     */
    private List<ProductCategory> childList;
    /**
     * False by default, so every category is an ordinary row until setHeader(true) marks it as a
     * section title.
     */
    private boolean header;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * 图标地址
     */
    public String getIocdUrl() {
        return iocUrl;
    }

    public void setIocUrl(String iocUrl) {
        this.iocUrl = iocUrl;
    }

    /**
     * 本地图标资源（没有图标地址时用）
     */
    public int getIocResId() {
        return iocResId;
    }

    public void setIocResId(int iocResId) {
        this.iocResId = iocResId;
    }

    /**
     * 调用方把 tags 作为跳转地址传给 CategoryIntentJumpHelper；h5 分类的 tags 为空、带的是 h5URL，
     * 所以 actionType 为 "h5" 且有 h5URL 时返回 h5URL。
     */
    public String getTags() {
        // Both conditions must hold: actionType "h5" with an empty h5URL still returns tags, and
        // "H5" fails because the comparison is case-sensitive.
        if (TextUtils.equals(actionType, "h5") && !TextUtils.isEmpty(h5URL)) {
            return h5URL;
        }
        // Also reached when actionType is null, since TextUtils.equals accepts null.
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getShowColumn() {
        return showColumn;
    }

    public void setShowColumn(int showColumn) {
        this.showColumn = showColumn;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * h5URL has no getter, so this value leaves the object only through getTags.
     */
    public void setH5URL(String h5URL) {
        this.h5URL = h5URL;
    }

    public List<ProductCategory> getChildList() {
        return childList;
    }

    public void setChildList(List<ProductCategory> childList) {
        this.childList = childList;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    @Override
    public boolean isHeader() {
        return header;
    }
}
