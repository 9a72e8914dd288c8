// Stands in for the Tencent IM SDK (imsdk), which is not served here. Messaging runs inside this
// process only, kept by ImLocalStore; no network.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 图片元素。发出后 getImageList 给出原图、大图、缩略图三种规格
 */
public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** 0 原图发送，1 压缩发送 */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    /**
     * This stub ignores the level set by setLevel and does no compression or scaling. All three
     * entries share the original file path, size and dimensions, while the real SDK gives smaller
     * large and thumbnail images.
     */
    @Override
    void onSend() {
        if (!imageList.isEmpty() || path == null) return;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        long size = new File(path).length();
        String uuid = UUID.randomUUID().toString();
        imageList.add(new TIMImage(TIMImageType.Original, uuid, path, opts.outWidth, opts.outHeight, size));
        imageList.add(new TIMImage(TIMImageType.Large, "large_" + uuid, path, opts.outWidth, opts.outHeight, size));
        imageList.add(new TIMImage(TIMImageType.Thumb, "thumb_" + uuid, path, opts.outWidth, opts.outHeight, size));
    }
}
