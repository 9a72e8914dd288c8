/*
 * Stands in for com.ksyun.media.streamer.filter.imgtex.ImgBeautyDenoiseFilter of the KSY live
 * streamer SDK, which is not served here: the built-in beauty filter (降噪美颜). This stand-in
 * draws nothing.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyDenoiseFilter extends ImgFilterBase {

    public ImgBeautyDenoiseFilter(GLRender glRender) {
        super(glRender);
    }
}
