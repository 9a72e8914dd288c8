/*
 * GLSurfaceView renderer that callers can also tell to release its resources.
 */
package com.seldeno.baseapplib.module.common.recorder.gl;

import android.opengl.GLSurfaceView;

public interface MyRenderer extends GLSurfaceView.Renderer {
    void onDestroy();
}
