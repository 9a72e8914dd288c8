/*
 * Stands in for com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt of the KSY live streamer
 * SDK, which is not served here: keeps the filters set on the streamer's video, without drawing.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.ArrayList;
import java.util.List;

public class ImgTexFilterMgt {
    public static final int KSY_FILTER_BEAUTY_DISABLE = 0;

    private final List<ImgFilterBase> mFilters = new ArrayList<>();

    /**
     * Built-in filter by type: KSY_FILTER_BEAUTY_DISABLE removes it, any beauty type (e.g. 16)
     * sets the beauty filter.
     */
    public void setFilter(GLRender glRender, int type) {
        setFilter(type == KSY_FILTER_BEAUTY_DISABLE ? null : new ImgBeautySoftFilter(glRender));
    }

    /**
     * Replaces the current filter; null removes it.
     */
    public void setFilter(ImgFilterBase filter) {
        mFilters.clear();
        if (filter != null) {
            mFilters.add(filter);
        }
    }

    public List<ImgFilterBase> getFilter() {
        return mFilters;
    }
}
