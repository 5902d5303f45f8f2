/*
 * Shows a live camera preview on a SurfaceView. The constructor stores an already opened Camera
 * and its callbacks and registers for surface events. surfaceCreated attaches the camera to the
 * surface, and every surfaceChanged restarts the preview with rotation, the frame callback and one
 * autofocus pass. The camera is never opened, stopped or released here, so whoever opened it owns
 * its lifetime.
 */
package com.dravavel.seller.yhj.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览
 */
@SuppressLint("NewApi") public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {


    private Camera camera;
    private SurfaceHolder holder;
    private PreviewCallback previewCallback;
    private AutoFocusCallback autoFocusCallback;

    public CameraPreview(Context context, Camera camera, PreviewCallback previewCallback,
        AutoFocusCallback autoFocusCallback) {
        super(context);

        this.camera = camera;
        this.previewCallback = previewCallback;
        this.autoFocusCallback = autoFocusCallback;

        holder = getHolder();
        holder.addCallback(this);
        // Older Android versions require the push-buffer type on surfaces used for camera preview;
        // newer ones ignore it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            // also no camera (openCamera gave null): the preview stays dark instead of crashing
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // A size or format change can arrive before a surface exists; without one there is nothing
        // to attach the preview to.
        if (holder.getSurface() == null) {
            return;
        }

        try {
            //停止预览设置，才可以更改配置
            camera.stopPreview();
        } catch (Exception e) {
            //这种情况不需要处理
        }

        try {
            // Turns the preview output by 90 degrees for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // autoFocus comes after startPreview because the camera only accepts it while a
            // preview runs; any failure in this block is only printed, and the preview may stay
            // stopped.
            camera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
