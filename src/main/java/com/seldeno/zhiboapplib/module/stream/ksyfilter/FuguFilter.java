/*
 * Declares an image-texture filter type whose constructor only passes its GL renderer to
 * ImgTexFilter.
 */
package com.seldeno.zhiboapplib.module.stream.ksyfilter;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;

public class FuguFilter extends ImgTexFilter {
    public FuguFilter(GLRender glRender) {
        super(glRender);
    }
}
