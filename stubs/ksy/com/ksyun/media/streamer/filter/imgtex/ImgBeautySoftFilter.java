/*
 * Stands in for com.ksyun.media.streamer.filter.imgtex.ImgBeautySoftFilter of the KSY live
 * streamer SDK, which is not served here: the built-in beauty filter (磨皮美颜). This stand-in
 * draws nothing.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySoftFilter extends ImgFilterBase {

    public ImgBeautySoftFilter(GLRender glRender) {
        super(glRender);
    }
}
