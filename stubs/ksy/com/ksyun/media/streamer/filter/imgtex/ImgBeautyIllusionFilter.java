/*
 * Stands in for com.ksyun.media.streamer.filter.imgtex.ImgBeautyIllusionFilter of the KSY live
 * streamer SDK, which is not served here: the built-in beauty filter (梦幻美颜). This stand-in
 * draws nothing.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyIllusionFilter extends ImgFilterBase {

    public ImgBeautyIllusionFilter(GLRender glRender) {
        super(glRender);
    }
}
