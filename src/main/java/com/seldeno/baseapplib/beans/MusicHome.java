/*
 * Pairs category labels with a music list; either list is null unless filled, so check before
 * iterating.
 */
package com.seldeno.baseapplib.beans;

import java.util.List;

/**
 * Description:音乐首页：分类和热门音乐
 */
public class MusicHome {

    private List<Label> labelList;
    private List<Music> musicList;

    public List<Label> getLabelList() {
        return labelList;
    }

    public List<Music> getMusicList() {
        return musicList;
    }
}
