/*
 * Stands in for com.ksyun.media.streamer.filter.imgtex.ImgTexFilter of the KSY live streamer
 * SDK, which is not served here: a texture filter run by shaders. This stand-in draws nothing.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilter extends ImgFilterBase {

    public ImgTexFilter(GLRender glRender) {
        super(glRender);
    }
}
