/*
 * Keeps one shared camera for the scan screen. Callers must call init, then openDriver with a
 * ready surface, then startPreview; after that, each requestPreviewFrame yields one frame to a
 * handler. stopPreview and closeDriver undo these steps. Calls made while the camera is not open
 * or not previewing do nothing.
 */
package com.dravavel.seller.yhj.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scan screen's camera: opens the back camera on the preview surface, runs the preview and hands
 * single preview frames (luminance first, NV21) to a handler for decoding.
 */
public final class CameraManager {

    /**
     * Created once by init; get returns null until init has run.
     */
    private static CameraManager cameraManager;

    private Camera camera;

    private boolean previewing;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open gives the first back-facing camera or null when there is none, and null
            // becomes an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Dropping the pending callback first means no frame is delivered once the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what: arg1 width, arg2 height, obj the bytes. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // A one-shot callback delivers a single frame, so the caller must ask again for each
            // frame it wants.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }
}
