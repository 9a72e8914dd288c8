/*
 * Draws an input texture into a target framebuffer with one GLSL program, running once per frame
 * on the GL thread. The constructor picks the shader source, using the pass-through defaults for
 * null. onInit compiles it and caches the attribute and uniform locations, onDraw binds buffers,
 * feeds two-float vertex and texture coordinates, lets a subclass set extra uniforms in onPreDraw,
 * and draws the shared index buffer. onDraw ends by restoring zero bindings, so filters can be
 * chained.
 */
package me.lake.librestreaming.filter.hardvideofilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import me.lake.librestreaming.tools.GLESTools;

/**
 * 用一对着色器把输入纹理画到目标帧缓冲。传 null 用默认着色器(原样输出)。
 * 子类可在 onPreDraw 里设置自己的 uniform。
 */
public class OriginalHardVideoFilter extends BaseHardVideoFilter {
    /**
     * Passes position and texture coordinate through unchanged; custom vertex shaders must keep
     * the aCamPosition and aCamTextureCoord names, since onInit looks them up by name.
     */
    protected static final String DEFAULT_VERTEX_SHADER = ""
            + "attribute vec4 aCamPosition;\n"
            + "attribute vec2 aCamTextureCoord;\n"
            + "varying vec2 vCamTextureCoord;\n"
            + "void main(){\n"
            + "    gl_Position = aCamPosition;\n"
            + "    vCamTextureCoord = aCamTextureCoord;\n"
            + "}";
    /**
     * Samples uCamTexture as is; custom fragment shaders must declare this uniform name.
     */
    protected static final String DEFAULT_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 vCamTextureCoord;\n"
            + "uniform sampler2D uCamTexture;\n"
            + "void main(){\n"
            + "    gl_FragColor = texture2D(uCamTexture, vCamTextureCoord);\n"
            + "}";

    protected int glProgram;
    protected int glCamTextureLoc;
    protected int glCamPostionLoc;
    protected int glCamTextureCoordLoc;
    protected String vertexShaderCode;
    protected String fragmentShaderCode;

    public OriginalHardVideoFilter(String vertexShaderCode, String fragmentShaderCode) {
        this.vertexShaderCode = vertexShaderCode == null ? DEFAULT_VERTEX_SHADER : vertexShaderCode;
        this.fragmentShaderCode = fragmentShaderCode == null ? DEFAULT_FRAGMENT_SHADER : fragmentShaderCode;
    }

    @Override
    public void onInit(int VWidth, int VHeight) {
        super.onInit(VWidth, VHeight);
        // Needs a current GL context, so onInit must run on the GL thread before any onDraw.
        glProgram = GLESTools.createProgram(vertexShaderCode, fragmentShaderCode);
        // The program is bound while locations are read and unbound afterwards.
        GLES20.glUseProgram(glProgram);
        glCamTextureLoc = GLES20.glGetUniformLocation(glProgram, "uCamTexture");
        glCamPostionLoc = GLES20.glGetAttribLocation(glProgram, "aCamPosition");
        glCamTextureCoordLoc = GLES20.glGetAttribLocation(glProgram, "aCamTextureCoord");
        GLES20.glUseProgram(0);
    }

    @Override
    public void onDraw(int cameraTexture, int targetFrameBuffer, FloatBuffer shapeBuffer, FloatBuffer textrueBuffer) {
        // Target 0 draws to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetFrameBuffer);
        GLES20.glUseProgram(glProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, cameraTexture);
        // The sampler reads unit 0, the unit the input texture was just bound to.
        GLES20.glUniform1i(glCamTextureLoc, 0);
        GLES20.glEnableVertexAttribArray(glCamPostionLoc);
        GLES20.glEnableVertexAttribArray(glCamTextureCoordLoc);
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound first.
        shapeBuffer.position(0);
        // Stride 2 × 4: each vertex is two 4-byte floats, x and y.
        GLES20.glVertexAttribPointer(glCamPostionLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, shapeBuffer);
        textrueBuffer.position(0);
        GLES20.glVertexAttribPointer(glCamTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 2 * 4, textrueBuffer);
        // Runs after the program and attributes are set, so uniforms a subclass sets here apply to
        // this draw.
        onPreDraw();
        // Viewport matches the size given to onInit, which is the size of the intermediate buffers
        // in a group.
        GLES20.glViewport(0, 0, SIZE_WIDTH, SIZE_HEIGHT);
        // Cleared to transparent black so nothing left from an earlier frame shows through.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The index count comes from the shared buffer's limit.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawIndecesBuffer.limit(), GLES20.GL_UNSIGNED_SHORT, drawIndecesBuffer);
        // Unbinding everything returns GL to a neutral state for the next filter in a chain.
        GLES20.glDisableVertexAttribArray(glCamPostionLoc);
        GLES20.glDisableVertexAttribArray(glCamTextureCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 程序已启用、画之前调用
     */
    protected void onPreDraw() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the program compiled in onInit.
        GLES20.glDeleteProgram(glProgram);
    }
}
