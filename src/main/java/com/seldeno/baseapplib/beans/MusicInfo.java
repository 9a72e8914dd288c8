/*
 * Wraps one Music; music stays null unless filled, having no setter.
 */
package com.seldeno.baseapplib.beans;

/**
 * Description:音乐详情
 */
public class MusicInfo {

    private Music music;

    public Music getMusic() {
        return music;
    }
}
