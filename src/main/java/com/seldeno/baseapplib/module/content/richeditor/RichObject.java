/*
 * Serializable block of rich content that serves both as an adapter row and as the data passed
 * between screens. The block type is held two ways: a numeric itemType given by the constructor,
 * and a string key. getItemType prefers the number and falls back to the key, so objects made with
 * the no-arg constructor and only a string type still map to a layout.
 */
package com.seldeno.baseapplib.module.content.richeditor;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class RichObject implements MultiItemEntity, Serializable {


    /**
     * String keys stored in type; the adapter writes the matching key each time it binds a row.
     */
    public static final String TITLE_KEY = "TITLE";
    public static final String TEXT_KEY = "CONTENT";
    public static final String IMG_KEY = "IMAGE";
    public static final String VIDEO_KEY = "VIDEO";

    /**
     * Numeric types, which are also the adapter's view-type keys.
     */
    public static final int TITLE = 1;//标题
    public static final int TEXT = 2;//文本
    public static final int IMG = 3;//图片
    public static final int VIDEO = 4;//视频

    /**
     * 0 when unset, which getItemType reads as "derive the type from the string key".
     */
    private int itemType;//标题、文本、图片...
    private String type;
    /**
     * Text of title and text blocks, or the media path or URL of image and video blocks.
     */
    private String description;
    /**
     * Intrinsic pixel size of an image; 0 until the adapter measures it.
     */
    private int width;
    private int height;

    public RichObject() {

    }

    public RichObject(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        // Any positive itemType wins, for example 3 returns IMG whatever the string key holds.
        if (itemType > 0) {
            return itemType;
        }

        // Defaults to TEXT, so a null, empty or unknown key such as "AUDIO" yields 2.
        int type = TEXT;

        if (!TextUtils.isEmpty(this.type)) {
            switch (this.type) {
                case TITLE_KEY:
                    type = TITLE;
                    break;
                case TEXT_KEY:
                    type = TEXT;
                    break;
                case IMG_KEY:
                    type = IMG;
                    break;
                case VIDEO_KEY:
                    type = VIDEO;
                    break;
                default:
                    break;
            }
        }


        return type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
