/*
 * Stands in for com.ksyun.media.streamer.util.gles.GLRender of the KSY (Kingsoft Cloud) live
 * streamer SDK, which is not served here: the streamer's GL render thread. This stand-in draws
 * nothing; it is only the handle the filters are built with.
 */
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
