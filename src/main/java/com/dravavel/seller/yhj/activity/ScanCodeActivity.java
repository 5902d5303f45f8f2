/*
 * Scans a code with the camera through the zxing-based CameraManager and CaptureActivityHandler
 * and returns the decoded text to the caller. onCreate runs CameraManager.init, which must happen
 * before onResume and onPause reach CameraManager.get(). initCamera opens the camera once a
 * preview surface exists, either directly from onResume when the surface survived a pause or from
 * surfaceCreated. onPause stops the handler and closes the driver, so each resume opens it again.
 * A decode ends in handleDecode, which gives feedback, returns the text under "result" with
 * RESULT_OK when it is non-empty, and finishes.
 */
package com.dravavel.seller.yhj.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.activity.dialog.DialogToast;
import com.dravavel.seller.yhj.zxing.camera.CameraManager;
import com.dravavel.seller.yhj.zxing.decoding.CaptureActivityHandler;
import com.dravavel.seller.yhj.zxing.decoding.InactivityTimer;
import com.dravavel.seller.yhj.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * 
 * 扫描二维码
 */
public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback {

    private CaptureActivityHandler handler;

    private ViewfinderView viewfinderView;

    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it, and onResume reads it to choose between opening the camera at once or waiting for the
     * callback.
     */
    private boolean hasSurface;

    private Vector<BarcodeFormat> decodeFormats;

    private String characterSet;

    private InactivityTimer inactivityTimer;

    private MediaPlayer beepPlayer;

    private boolean playBeep;

    private boolean vibrate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_code_layout);

        initTitleBar();

        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.scan_code_viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    private void initTitleBar() {
        LinearLayout titleBackImage = (LinearLayout) findViewById(R.id.title_left_btn);
        titleBackImage.setOnClickListener(new ScanCodeFinishListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.scan_code_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        }
        else {
            surfaceHolder.addCallback(this);
            // The push-buffer type is what older Android versions need for a camera preview
            // surface.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        // The beep plays only in normal ringer mode. The mode is checked on every resume, so a
        // silent or vibrate mode set in the meantime takes effect.
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // Decoding is stopped before the driver closes. Dropping the handler makes the next
            // initCamera create a new one.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 处理扫描结果
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String resultString = rawResult.getText();
        // Empty text shows a failure toast and finishes without setResult, so the caller gets the
        // default RESULT_CANCELED.
        if (resultString.equals("")) {
            DialogToast.showToast(this, getString(R.string.scan_code_fail_prompt));
        }
        else {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("result", resultString);
            resultIntent.putExtras(bundle);
            this.setResult(RESULT_OK, resultIntent);
        }
        ScanCodeActivity.this.finish();
    }

    /**
     * If openDriver throws, the error is only printed and no handler is created, so the screen
     * stays open without decoding. The null check keeps an existing handler instead of creating a
     * second one.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guard makes the camera open once per surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while paused or when the camera failed to open.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        }
    }
}
