package me.lake.librestreaming.filter.hardvideofilter;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import me.lake.librestreaming.tools.GLESTools;

/**
 * 硬滤镜基类，在推流的 GL 线程上调用：onInit 建资源，onDraw 把 cameraTexture 画到
 * targetFrameBuffer，onDestroy 释放。
 */
public class BaseHardVideoFilter {
    protected int SIZE_WIDTH;
    protected int SIZE_HEIGHT;
    protected ShortBuffer drawIndecesBuffer;

    public void onInit(int VWidth, int VHeight) {
        SIZE_WIDTH = VWidth;
        SIZE_HEIGHT = VHeight;
        drawIndecesBuffer = GLESTools.getDrawIndecesBuffer();
    }

    /**
     * @param shapeBuffer   顶点坐标，每点 2 个 float
     * @param textrueBuffer 纹理坐标，每点 2 个 float
     */
    public void onDraw(int cameraTexture, int targetFrameBuffer, FloatBuffer shapeBuffer, FloatBuffer textrueBuffer) {
    }

    public void onDestroy() {
    }
}
