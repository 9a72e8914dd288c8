package com.seldeno.testsupport;

import android.hardware.Camera;

import org.robolectric.shadows.ShadowCamera;

/** The phone's hardware as a test needs it. */
public final class Phone {

    private Phone() {
    }

    /** A phone with a back camera (id 0) and a front camera (id 1). */
    public static void twoCameras() {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
    }
}
