package me.lake.librestreaming.filter.hardvideofilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.List;

import me.lake.librestreaming.tools.GLESTools;

/**
 * 组合滤镜：按列表顺序依次作用，前一个画到中间帧缓冲，最后一个画到目标帧缓冲
 */
public class HardVideoGroupFilter extends BaseHardVideoFilter {
    private List<BaseHardVideoFilter> filters;
    private int[] frameBuffers;
    private int[] frameBufferTextures;

    public HardVideoGroupFilter(List<BaseHardVideoFilter> filters) {
        this.filters = filters;
    }

    @Override
    public void onInit(int VWidth, int VHeight) {
        super.onInit(VWidth, VHeight);
        // Expects at least one filter; each filter but the last needs one intermediate buffer, so
        // three filters get two.
        int count = filters.size() - 1;
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        int[] fb = new int[1];
        int[] tex = new int[1];
        // The one-element arrays are reused per step, and each newly created id is copied out
        // before the next call overwrites it.
        for (int i = 0; i < count; i++) {
            GLESTools.createFrameBuff(fb, tex, VWidth, VHeight);
            frameBuffers[i] = fb[0];
            frameBufferTextures[i] = tex[0];
        }
        // The buffers are created before the inner filters are set up; all of this runs on the GL
        // thread.
        for (BaseHardVideoFilter filter : filters) {
            filter.onInit(VWidth, VHeight);
        }
    }

    @Override
    public void onDraw(int cameraTexture, int targetFrameBuffer, FloatBuffer shapeBuffer, FloatBuffer textrueBuffer) {
        // Chains the filters. Example with three: filter 0 draws the camera texture into buffer 0,
        // filter 1 reads texture 0 into buffer 1, and filter 2 reads texture 1 into the target.
        int input = cameraTexture;
        for (int i = 0; i < filters.size(); i++) {
            boolean last = i == filters.size() - 1;
            filters.get(i).onDraw(input, last ? targetFrameBuffer : frameBuffers[i], shapeBuffer, textrueBuffer);
            if (!last) {
                input = frameBufferTextures[i];
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Inner filters release their resources before the intermediate buffers and textures are
        // deleted.
        for (BaseHardVideoFilter filter : filters) {
            filter.onDestroy();
        }
        GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
        GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
    }
}
