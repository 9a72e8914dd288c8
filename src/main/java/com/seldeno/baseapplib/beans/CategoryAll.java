/*
 * Serializable pair of category lists, one for online entries and one for playback entries, stored
 * and returned as given.
 */
package com.seldeno.baseapplib.beans;

import java.io.Serializable;
import java.util.List;

public class CategoryAll implements Serializable {

    private List<CategoryList.CategoryInfo> onlineList;
    private List<CategoryList.CategoryInfo> playbackList;

    public List<CategoryList.CategoryInfo> getOnlineList() {
        return onlineList;
    }

    /**
     * Spelled setOnlinelist with a lowercase l, unlike the field and the getter, so callers must
     * use this exact spelling.
     */
    public void setOnlinelist(List<CategoryList.CategoryInfo> onlineList) {
        this.onlineList = onlineList;
    }

    public List<CategoryList.CategoryInfo> getPlaybackList() {
        return playbackList;
    }

    public void setPlaybackList(List<CategoryList.CategoryInfo> playbackList) {
        this.playbackList = playbackList;
    }

}
