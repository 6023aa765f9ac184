/*
 * Stands in for the phone's camera behind the QR scanner (com.zxing.activity.CaptureActivity): the
 * device cannot be had here. Whatever picture is put in front of it (showFrame) is what each
 * preview frame shows; with nothing in front of it, frames are empty (null). Tests and the run put
 * a picture of a QR code in front of it.
 */
package com.zxing.camera;

import android.graphics.Bitmap;

public class CameraManager {

    private static final CameraManager INSTANCE = new CameraManager();

    private volatile Bitmap scene;

    public static CameraManager get() {
        return INSTANCE;
    }

    /**
     * Puts a picture in front of the camera (null takes it away).
     */
    public void showFrame(Bitmap scene) {
        this.scene = scene;
    }

    /**
     * The current preview frame, or null when the camera sees nothing.
     */
    public Bitmap takeFrame() {
        // Frames come only from showFrame's picture; the real CameraManager reads the camera
        // hardware.
        return scene;
    }
}
