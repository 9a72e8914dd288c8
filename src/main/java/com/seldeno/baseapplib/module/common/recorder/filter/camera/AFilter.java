/*
 * Base for camera filters: it wraps one GLES20 program whose fragment shader reads the camera's
 * external OES texture through pick() and paints it over the whole viewport as a four-vertex
 * triangle strip. On the GL thread a filter is built with create(), which runs the subclass's
 * onCreate to compile and link through createProgram, then sized with setSize, then drawn each
 * frame with draw(). draw uses the program, uploads uniforms, binds the texture and draws, in that
 * order, reading the matrix and texture id set through setMatrix and setTextureId. The static
 * helpers load shader text from assets and compile and link it.
 */
package com.seldeno.baseapplib.module.common.recorder.filter.camera;

import android.content.res.Resources;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 相机滤镜基类：一个由顶点着色器和片元着色器组成的 GLES20 程序，把相机的 OES 纹理画满当前视口。
 * <p>
 * 着色器约定：顶点属性 vPosition、vCoord，片元里的 textureCoordinate 是屏幕坐标（0..1，左下为原点），
 * 用 pick(p) 按屏幕坐标取相机颜色（pick 里用 vMatrix 换算到纹理坐标，其中已含相机的旋转和前置镜像），
 * vTexture 是相机纹理，vSize 是输出的宽高（像素）。子类在 onCreate 里 createProgram，需要更多参数的
 * 在 onSetExpandData 里设置自己的 uniform。只能在 GL 线程里使用。
 */
public abstract class AFilter {

    private static final String TAG = "AFilter";

    /**
     * 通用顶点着色器
     */
    public static final String BASE_VERTEX = ""
            + "attribute vec4 vPosition;\n"
            + "attribute vec2 vCoord;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main(){\n"
            + "    gl_Position = vPosition;\n"
            + "    textureCoordinate = vCoord;\n"
            + "}\n";

    /**
     * 片元着色器公共头：相机纹理、坐标换算矩阵、输出尺寸和 pick()
     */
    public static final String FRAGMENT_HEAD = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES vTexture;\n"
            + "uniform mat4 vMatrix;\n"
            + "uniform vec2 vSize;\n"
            + "vec4 pick(vec2 p){\n"
            + "    return texture2D(vTexture, (vMatrix * vec4(p, 0.0, 1.0)).xy);\n"
            + "}\n";

    /**
     * 直接输出相机画面
     */
    public static final String NO_FILTER_FRAGMENT = FRAGMENT_HEAD
            + "void main(){\n"
            + "    gl_FragColor = pick(textureCoordinate);\n"
            + "}\n";

    /**
     * 铺满视口的两个三角形（TRIANGLE_STRIP）
     */
    private static final float[] POSITION = {
            -1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f,
    };
    /**
     * Pairs with POSITION vertex by vertex: the top-left corner (-1, 1) gets (0, 1) and the
     * bottom-left (-1, -1) gets (0, 0), so textureCoordinate runs 0..1 with its origin at the
     * bottom-left of the output.
     */
    private static final float[] COORD = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    /**
     * 没有人脸检测：人脸滤镜用画面中央一张标准脸的五个关键点（屏幕坐标 x,y，左下为原点）：
     * 左眼、右眼、鼻尖、左嘴角、右嘴角
     */
    protected static final float[] FACE_POINTS = {
            0.40f, 0.58f,
            0.60f, 0.58f,
            0.50f, 0.50f,
            0.43f, 0.40f,
            0.57f, 0.40f,
    };

    /**
     * Only used by createProgramByAssetsFile to reach the assets.
     */
    protected Resources mRes;

    /**
     * Stays 0 until createProgram runs, and is 0 again after destroy or when compiling or linking
     * fails.
     */
    protected int mProgram;
    /**
     * Locations from createProgram; GL reports -1 for a name the program lacks or optimised away,
     * and calls made with -1 are silently ignored, so a shader may leave out vSize or vMatrix.
     */
    protected int mHPosition;
    protected int mHCoord;
    protected int mHMatrix;
    protected int mHTexture;
    protected int mHSize;

    /**
     * Direct, native-order buffers built once in the constructor and read by every onDraw; they
     * are never written again.
     */
    protected FloatBuffer mVerBuffer;
    protected FloatBuffer mTexBuffer;

    /**
     * Output size in pixels, written by setSize and uploaded as vSize on each draw.
     */
    protected int mWidth;
    protected int mHeight;

    /**
     * Identity by default, so pick() samples the texture at the screen coordinate unchanged until
     * setMatrix is called.
     */
    private float[] matrix = new float[16];
    /**
     * Bound as GL_TEXTURE_EXTERNAL_OES in onBindTexture, so it must name an external texture.
     */
    private int textureId = 0;
    private int mFlag = 0;

    /**
     * Makes no GL calls, so a filter can be constructed before a GL context exists; GL work starts
     * in create().
     */
    public AFilter(Resources mRes) {
        this.mRes = mRes;
        Matrix.setIdentityM(matrix, 0);
        mVerBuffer = toBuffer(POSITION);
        mTexBuffer = toBuffer(COORD);
    }

    /**
     * 编译着色器（GL 线程）
     */
    public final void create() {
        // The subclass's onCreate has to call createProgram or createProgramByAssetsFile, or
        // mProgram stays 0 and draw has nothing to use.
        onCreate();
    }

    /**
     * 输出尺寸变化（GL 线程）
     */
    public final void setSize(int width, int height) {
        // The fields are written before the hook runs, so onSizeChanged and the next draw both see
        // the new size.
        mWidth = width;
        mHeight = height;
        onSizeChanged(width, height);
    }

    /**
     * 画一帧
     */
    public void draw() {
        // The program must be current first, because glUniform calls in onSetExpandData and
        // onBindTexture apply to whichever program is in use.
        GLES20.glUseProgram(mProgram);
        onSetExpandData();
        onBindTexture();
        onDraw();
    }

    /**
     * 删除 GL 程序（GL 线程）
     */
    public void destroy() {
        // The guard and the reset to 0 let destroy be called twice without deleting the program
        // twice.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /**
     * 屏幕坐标到相机纹理坐标的换算矩阵
     */
    public void setMatrix(float[] matrix) {
        // Keeps the caller's array itself, not a copy, so later changes to that array show up in
        // the next draw; it is read as a column-major 4x4 matrix.
        this.matrix = matrix;
    }

    public final void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    /**
     * 同一个滤镜类的不同效果，由子类解释
     */
    public void setFlag(int flag) {
        // Stored and returned as-is; what each value means is left to the subclass.
        this.mFlag = flag;
    }

    public int getFlag() {
        return mFlag;
    }

    protected abstract void onCreate();

    protected abstract void onSizeChanged(int width, int height);

    protected final void createProgram(String vertex, String fragment) {
        // On a compile or link failure this is 0, and the lookups below then find nothing.
        mProgram = uCreateGlProgram(vertex, fragment);
        mHPosition = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mHCoord = GLES20.glGetAttribLocation(mProgram, "vCoord");
        mHMatrix = GLES20.glGetUniformLocation(mProgram, "vMatrix");
        mHTexture = GLES20.glGetUniformLocation(mProgram, "vTexture");
        mHSize = GLES20.glGetUniformLocation(mProgram, "vSize");
    }

    /**
     * 着色器源码放在 assets 里
     */
    protected final void createProgramByAssetsFile(String vertex, String fragment) {
        // Both paths are asset paths; uRes returns null for a file it cannot read.
        createProgram(uRes(mRes, vertex), uRes(mRes, fragment));
    }

    /**
     * 设置矩阵和尺寸，子类可追加自己的 uniform
     */
    protected void onSetExpandData() {
        // transpose is false because the array is already column-major, the layout
        // android.opengl.Matrix produces and GLSL expects.
        GLES20.glUniformMatrix4fv(mHMatrix, 1, false, matrix, 0);
        // The int size is passed as floats, so a 720x1280 output gives vSize (720.0, 1280.0), the
        // pixel scale the shaders use to turn pixel offsets into 0..1 steps.
        GLES20.glUniform2f(mHSize, mWidth, mHeight);
    }

    protected void onBindTexture() {
        // Unit 0 is the one the sampler is pointed at on the next line; the two must match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(mHTexture, 0);
    }

    protected void onDraw() {
        // Each attribute reads two tightly packed floats per vertex (stride 0), so four vertices
        // cover the eight values in each buffer.
        GLES20.glEnableVertexAttribArray(mHPosition);
        GLES20.glVertexAttribPointer(mHPosition, 2, GLES20.GL_FLOAT, false, 0, mVerBuffer);
        GLES20.glEnableVertexAttribArray(mHCoord);
        GLES20.glVertexAttribPointer(mHCoord, 2, GLES20.GL_FLOAT, false, 0, mTexBuffer);
        // Four vertices as a strip make two triangles that fill the viewport, so the fragment
        // shader runs once for every output pixel.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays afterwards leaves no attribute enabled for whatever draws next with
        // other locations.
        GLES20.glDisableVertexAttribArray(mHPosition);
        GLES20.glDisableVertexAttribArray(mHCoord);
    }

    protected static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float; GL needs a direct buffer in the device's native byte order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // put leaves the position at the end, so it is rewound for GL to read from the first
        // value.
        buffer.position(0);
        return buffer;
    }

    /**
     * 读取 assets 里的文本文件，读不到返回 null
     */
    public static String uRes(Resources mRes, String path) {
        InputStream is = null;
        try {
            is = mRes.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Turns CRLF line endings into LF before the source reaches the shader compiler.
            return out.toString("UTF-8").replaceAll("\\r\\n", "\n");
        } catch (IOException e) {
            Log.e(TAG, "read " + path, e);
            // Any read failure is logged and turned into null rather than thrown.
            return null;
        } finally {
            // is stays null when open itself throws, so the stream is closed only when it was
            // opened.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Returns a linked program id, or 0 if either shader fails to compile, the program cannot be
     * created or linking fails; each failure is logged by the step that found it.
     */
    public static int uCreateGlProgram(String vertexSource, String fragmentSource) {
        int vertex = uLoadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertex == 0) {
            return 0;
        }
        int fragment = uLoadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragment == 0) {
            // The vertex shader is already compiled, so it is deleted here to avoid leaking it
            // when the fragment shader fails.
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A program that fails to link is deleted and reported as 0, the same value callers
            // get for a compile failure.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // 程序持有着色器，标记删除即可
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    /**
     * Returns the compiled shader id, or 0 when creation or compilation fails; on a failed compile
     * the info log and shader type are logged and the shader is deleted.
     */
    public static int uLoadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(TAG, "compile shader " + shaderType + ": " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
