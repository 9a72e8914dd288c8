/*
 * Holds uploaded image addresses; images stays null unless filled, as no setter exists.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

/**
 * Description:图片上传结果，images 为上传后的地址
 */
public class ImageList {

    private List<String> images;

    public List<String> getImages() {
        return images;
    }
}
