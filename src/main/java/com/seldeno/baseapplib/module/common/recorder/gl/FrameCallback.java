/*
 * Receives frame bytes with their timestamp from the recorder.
 */
package com.seldeno.baseapplib.module.common.recorder.gl;

public interface FrameCallback {

    void onFrame(byte[] data, long timestamp);
}
