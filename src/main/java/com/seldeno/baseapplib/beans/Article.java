/*
 * Serializable holder for one rich-content article: cover, title, category path, coin price and
 * pay flag, description, the body as a list of RichObject, and a review status with the rejection
 * remark. Every field has a getter and setter, so screens can build or change it before passing it
 * on. isRefused is the only derived check. Java serialization also needs the RichObject elements
 * and the list object itself to be serializable.
 */
package com.seldeno.baseapplib.beans;

import com.seldeno.baseapplib.module.content.richeditor.RichObject;

import java.io.Serializable;
import java.util.List;

/**
 * Description:图文（复合内容），编辑页通过 Intent 传递
 */
public class Article implements Serializable {

    private String uuid;
    private String cover;
    private String title;
    private String category;
    private String categoryIds;     // 各级分类 id，逗号分隔
    private String categoryName;
    private long price;             // 虚拟币价格
    /**
     * Stored apart from price; nothing in this class links a price of 0 to this flag.
     */
    private boolean needToPay;
    private String description;
    /**
     * Null until set.
     */
    private List<RichObject> content;
    /**
     * 0 未发布 1 审核中 3 审核驳回 5 已删除，其他为已发布
     */
    private int status;
    private String remark;          // 驳回原因

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public boolean isNeedToPay() {
        return needToPay;
    }

    public void setNeedToPay(boolean needToPay) {
        this.needToPay = needToPay;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<RichObject> getContent() {
        return content;
    }

    public void setContent(List<RichObject> content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 审核驳回（status 3）
     */
    public boolean isRefused() {
        // Only status 3 counts; 0, 1, 5 and any other value give false.
        return status == 3;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
