/*
 * Static helpers for OpenGL ES 2.0 setup, to be called on a thread with a current GL context.
 * Shader text read by readTextFile feeds createProgram, which compiles both stages through
 * loadShader, links them and returns 0 on link failure. createFrameBuff makes an off-screen render
 * target whose texture can be sampled later, and getDrawIndecesBuffer supplies the six indices
 * that draw one quad as two triangles.
 */
package me.lake.librestreaming.tools;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * OpenGL ES 2.0 小工具：读着色器文本、编译链接程序、建帧缓冲
 */
public class GLESTools {
    private static final String TAG = "GLESTools";

    /**
     * 两个三角形画满一个四边形的顶点下标
     */
    private static final short[] DRAW_INDICES = {0, 1, 2, 0, 2, 3};

    /**
     * 读 raw 资源里的文本(如着色器代码)，每行后加换行；读失败返回 null
     */
    public static String readTextFile(Resources res, int resId) {
        InputStream inputStream = res.openRawResource(resId);
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder result = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // The newline is kept because GLSL is line-sensitive: without it a // comment
                // would swallow the rest of the shader and a #define would run into the next line.
                result.append(line).append("\n");
            }
            br.close();
        } catch (IOException e) {
            Log.e(TAG, "readTextFile", e);
            return null;
        }
        return result.toString();
    }

    /**
     * Returns the new shader id, or 0 when compilation fails, after logging the info log and
     * deleting the shader so nothing leaks.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * 编译并链接顶点、片元着色器，返回程序 id，失败返回 0
     */
    public static int createProgram(String vertexShaderCode, String fragmentShaderCode) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Deleting here only marks the shaders; GL keeps them while they are attached, so the
        // program still works and they are freed with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (linked[0] == 0) {
            Log.e(TAG, "link program failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * 建一个帧缓冲，颜色附件为 width x height 的 RGBA 纹理，结果写入两个数组的第 0 位
     */
    public static void createFrameBuff(int[] frameBuffer, int[] frameBufferTex, int width, int height) {
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameBufferTex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTex[0]);
        // Null data allocates width x height RGBA storage without uploading pixels; contents are
        // undefined until something renders into the frame buffer.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Linear filtering without mipmaps and clamp-to-edge wrapping keep the texture complete
        // under ES 2.0 even for sizes that are not powers of two, such as 540 x 960.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTex[0], 0);
        // Both bindings are reset to 0, so later drawing goes to the default frame buffer until
        // the caller binds frameBuffer[0].
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public static ShortBuffer getDrawIndecesBuffer() {
        // GL reads index data from direct buffers in native byte order; two bytes per short gives
        // 12 bytes for six indices.
        ShortBuffer result = ByteBuffer.allocateDirect(2 * DRAW_INDICES.length)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        result.put(DRAW_INDICES);
        // put left the position at 6; rewinding makes GL read from the first index.
        result.position(0);
        return result;
    }
}
