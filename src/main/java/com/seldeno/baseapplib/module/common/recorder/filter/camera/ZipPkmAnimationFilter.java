/*
 * Overlays an animation on the camera image by uploading the next .pkm entry of a zip as an ETC1
 * texture each time onSetExpandData runs. setAnimation chooses the zip, onCreate makes the overlay
 * texture, onSetExpandData advances a frame and tells the shader whether one is loaded, and
 * onBindTexture binds it to texture unit 1. One ZipInputStream stays open between calls and is
 * read sequentially. Reaching its end reopens it from the start, and a read error stops the
 * overlay until a non-null path is set again.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 动画贴纸：zip 里按顺序存放一帧帧 ETC1 压缩的 pkm 图片，每画一帧相机画面就换下一帧贴上去，放完从头再来。
 * 贴图里接近黑色的部分是透明的。
 */
public class ZipPkmAnimationFilter extends AFilter {

    private static final String TAG = "ZipPkmAnimationFilter";
    private static final String ASSETS_PREFIX = "assets/";

    /**
     * step(0.08, m) is 1 when the brightest channel is at least 0.08. So (0.05, 0.07, 0.02) keeps
     * the camera pixel, while brighter overlay pixels replace it completely. A vHasFrame of 0
     * forces alpha to 0, so an empty texture is not shown. Output alpha is always 1.
     */
    private static final String FRAGMENT = FRAGMENT_HEAD
            + "uniform sampler2D vAnimation;\n"
            + "uniform float vHasFrame;\n"
            + "void main(){\n"
            + "    vec4 color = pick(textureCoordinate);\n"
            // pkm 的第一行在上面
            + "    vec3 frame = texture2D(vAnimation, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y)).rgb;\n"
            + "    float alpha = vHasFrame * step(0.08, max(frame.r, max(frame.g, frame.b)));\n"
            + "    gl_FragColor = vec4(mix(color.rgb, frame, alpha), 1.0);\n"
            + "}\n";

    /**
     * Path of the zip; it is set to null after a read error or when the zip holds no .pkm entries,
     * which stops further loading.
     */
    private String mAnimation;
    /**
     * Stream positioned just after the last frame read; null makes the next read reopen the zip
     * from its first entry.
     */
    private ZipInputStream mZip;
    private final int[] mFrameTexture = new int[1];
    /**
     * Whether mFrameTexture holds a frame the shader should show; it is cleared on a path change
     * so the old animation's last frame is not drawn.
     */
    private boolean mHasFrame;
    private int mHAnimation;
    private int mHHasFrame;

    public ZipPkmAnimationFilter(Resources mRes) {
        super(mRes);
    }

    /**
     * @param path 动画 zip 的路径，"assets/" 开头的从 assets 里读
     */
    public void setAnimation(String path) {
        // Compares the paths in a null-safe way. Only a different path closes the stream and hides
        // the old frame, so setting the same path again keeps playing from the current frame.
        if (path == null ? mAnimation != null : !path.equals(mAnimation)) {
            closeZip();
            mHasFrame = false;
        }
        mAnimation = path;
    }

    @Override
    protected void onCreate() {
        createProgram(BASE_VERTEX, FRAGMENT);
        mHAnimation = GLES20.glGetUniformLocation(mProgram, "vAnimation");
        mHHasFrame = GLES20.glGetUniformLocation(mProgram, "vHasFrame");
        GLES20.glGenTextures(1, mFrameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameTexture[0]);
        // Only level 0 is ever uploaded, so the minification filter must not use mipmaps, or GL
        // would treat the texture as incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The new texture has no image yet, so the shader is told to ignore it until loadNextFrame
        // uploads one.
        mHasFrame = false;
    }

    @Override
    protected void onSizeChanged(int width, int height) {

    }

    @Override
    protected void onSetExpandData() {
        super.onSetExpandData();
        // Advances one frame per call, so playback speed follows how often frames are drawn rather
        // than a clock. It runs here because it issues GL uploads that need the current context.
        loadNextFrame();
        GLES20.glUniform1f(mHHasFrame, mHasFrame ? 1f : 0f);
    }

    @Override
    protected void onBindTexture() {
        super.onBindTexture();
        // The overlay goes on unit 1, and the sampler uniform is set to 1 to match; the active
        // texture unit is left at 1 after this call.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameTexture[0]);
        GLES20.glUniform1i(mHAnimation, 1);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releases the overlay texture and the open zip stream; mZip is nulled by closeZip.
        GLES20.glDeleteTextures(1, mFrameTexture, 0);
        closeZip();
    }

    /**
     * 把 zip 里的下一张 pkm 传到贴图纹理；读到结尾就从头开始，读不了就不再贴
     */
    private void loadNextFrame() {
        // With no path there is nothing to play, and mHasFrame keeps its previous value.
        if (mAnimation == null) {
            return;
        }
        try {
            ZipEntry entry = nextPkmEntry();
            // At the end of the stream, closeZip makes nextPkmEntry reopen the zip from the first
            // entry. If the reopened zip still yields no .pkm entry, the path is cleared so the
            // file is not reopened on every draw.
            if (entry == null) {
                // 放完一遍，下一帧从头开始
                closeZip();
                entry = nextPkmEntry();
                if (entry == null) {
                    mAnimation = null;
                    return;
                }
            }
            // ZipInputStream.read returns -1 at the end of the current entry, not the whole zip,
            // so this loop copies exactly one .pkm file.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = mZip.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // createTexture parses the pkm header and ETC1 data. loadTexture uploads it as level
            // 0, or, where ETC1 is not supported, decodes it to the RGB 565 format given by its
            // last two format arguments.
            ETC1Util.ETC1Texture texture = ETC1Util.createTexture(new ByteArrayInputStream(out.toByteArray()));
            // The upload targets whatever is bound to GL_TEXTURE_2D on the active unit, so the
            // overlay texture must be bound first.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameTexture[0]);
            ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, texture);
            mHasFrame = true;
        } catch (IOException e) {
            Log.e(TAG, "read " + mAnimation, e);
            closeZip();
            mHasFrame = false;
            mAnimation = null;
        }
    }

    private ZipEntry nextPkmEntry() throws IOException {
        if (mZip == null) {
            // A path starting with "assets/" opens the remainder as an asset name, so
            // "assets/anim/a.zip" opens asset "anim/a.zip"; any other path is opened as a file.
            mZip = new ZipInputStream(mAnimation.startsWith(ASSETS_PREFIX)
                    ? mRes.getAssets().open(mAnimation.substring(ASSETS_PREFIX.length()))
                    : new FileInputStream(mAnimation));
        }
        ZipEntry entry;
        // Skips directories and entries whose names do not end in ".pkm", so frames play in the
        // zip's stored entry order; null means the stream is exhausted.
        while ((entry = mZip.getNextEntry()) != null) {
            if (!entry.isDirectory() && entry.getName().endsWith(".pkm")) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Close errors are ignored, and mZip is nulled either way so the next read reopens the zip.
     */
    private void closeZip() {
        if (mZip != null) {
            try {
                mZip.close();
            } catch (IOException ignored) {
            }
            mZip = null;
        }
    }
}
