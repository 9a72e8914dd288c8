/*
 * Stands in for com.ksyun.media.streamer.filter.imgtex.ImgFilterBase of the KSY live streamer
 * SDK, which is not served here: the base of the image filters. It keeps the GLRender it was
 * built with and draws nothing.
 */
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgFilterBase {
    protected GLRender mGLRender;

    public ImgFilterBase(GLRender glRender) {
        mGLRender = glRender;
    }
}
