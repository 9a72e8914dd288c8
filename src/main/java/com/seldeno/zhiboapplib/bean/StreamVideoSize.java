/*
 * Describes a named streaming quality preset and derives encoder settings from its name: frame
 * size, bitrate and frame rate. The stored type, width and height are kept alongside, but those
 * derivations do not read them.
 */
package com.seldeno.zhiboapplib.bean;

import android.text.TextUtils;

import java.io.Serializable;

import me.lake.librestreaming.model.Size;

public class StreamVideoSize implements Serializable {

    private int videoResolutionType;
    private int width;
    private int height;
    private String name;

    public StreamVideoSize(int videoResolutionType, String name, int width, int height) {
        this.videoResolutionType = videoResolutionType;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public int getVideoResolutionType() {
        return videoResolutionType;
    }

    public void setVideoResolutionType(int videoResolutionType) {
        this.videoResolutionType = videoResolutionType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Depends only on name; the width and height fields are not consulted. "流畅" gives 640x360,
     * "标清" gives 852x480, and any other name or null gives 1280x720.
     */
    public Size getSize() {
        return TextUtils.equals("流畅", name) ? new Size(640, 360) : TextUtils.equals("标清", name) ? new Size(852, 480) : new Size(1280, 720);
    }

    public int getBitrate() {
        // Bits per second: "流畅" gives 512000, "高清" gives 1200*1024 = 1228800, and "标清", null or
        // any other name gives 800*1024 = 819200.
        return TextUtils.equals("流畅", name) ? 512 * 1000 : TextUtils.equals("高清", name) ? 1200 * 1024 : 800 * 1024;
    }

    public int getFps() {
        // Only "高清" gets 30 fps; every other name, null included, gets 24.
        return TextUtils.equals("高清", name) ? 30 : 24;
    }
}
