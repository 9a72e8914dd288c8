/*
 * Holds uploaded file addresses; files stays null unless filled, as no setter exists.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

/**
 * Description:文件（视频）上传结果，files 为上传后的地址
 */
public class FileList {

    private List<String> files;

    public List<String> getFiles() {
        return files;
    }
}
