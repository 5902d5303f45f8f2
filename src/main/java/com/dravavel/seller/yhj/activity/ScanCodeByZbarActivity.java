/*
 * Scans codes with zbar's ImageScanner on frames from the device camera, shown through a
 * CameraPreview. onCreate opens the camera once and wires the preview callback, autofocus callback
 * and camera view to it. It then starts the preview, requests focus, and prepares a quiet beep
 * when the ringer is in normal mode. Frames, autofocus and the back button are handled by helper
 * objects that receive this activity, and the camera is released in onDestroy.
 */
package com.dravavel.seller.yhj.activity;

import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.base.BaseActivity;
import com.dravavel.seller.yhj.camera.CameraPreview;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.ImageScanner;

/**
 * 使用Zbar扫描二维码
 */
public class ScanCodeByZbarActivity extends BaseActivity {

    ImageScanner imageScanner;

    private MediaPlayer beepPlayer;

    private boolean playBeep = true;

    Handler handler;

    Camera camera;

    /**
     * Set true once the preview starts, and cleared in releaseCamera before the camera is freed.
     */
    boolean cameraActive = true;

    private CameraPreview cameraPreview;

    /** 自动对焦的Runnable */
    Runnable scanRunnable = new ScanCodeAutoFocusRunnable(this);

    /**
     * Created with this activity at construction, so these objects exist before onCreate hands
     * them to CameraPreview and the camera.
     */
    Camera.PreviewCallback previewCb = new ScanCodePreviewCallback(this);

    // Performs periodic autofocus requests
    Camera.AutoFocusCallback autoFocusCallback = new ScanCodeAutoFocusCallback(this);

    static {
        // Loads the native iconv library once, when the class is initialized, ahead of any
        // ImageScanner being created in onCreate.
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_code_zbar_layout);

        initTitleBar();

        // 初始化界面
        handler = new Handler();
        camera = openCamera();
        imageScanner = new ImageScanner();
        // Config on symbol type 0 applies to every symbology. Density 3 scans every third pixel
        // line in each direction, trading thoroughness for speed.
        imageScanner.setConfig(0, Config.X_DENSITY, 3);
        imageScanner.setConfig(0, Config.Y_DENSITY, 3);

        // Without a camera (in use or missing) the screen opens with no preview and scans nothing.
        if (camera != null) {
            cameraPreview = new CameraPreview(this, camera, previewCb, autoFocusCallback);
            FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
            preview.addView(cameraPreview);

            camera.setPreviewCallback(previewCb);
            camera.startPreview();
            cameraActive = true;
            camera.autoFocus(autoFocusCallback);
        }

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }

        initBeep();
    }

    private void initTitleBar() {
        LinearLayout titleBackImage = (LinearLayout) findViewById(R.id.title_left_btn);
        titleBackImage.setOnClickListener(new ScanCodeByZbarFinishListener(this));
    }

    /**
     * The camera, opened only in onCreate, is released when the screen goes away.
     */
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    /**
     * 打开摄像头
     * @return Camera
     */
    public static Camera openCamera() {
        // Camera.open() takes the first back-facing camera. Any exception, such as the camera
        // being held elsewhere, leaves c null.
        Camera c = null;
        try {
            c = Camera.open();
        }
        catch (Exception e) {
            // 摄像头不可用时返回 null
        }
        return c;
    }

    /**
     * 释放摄像头
     */
    private void releaseCamera() {
        if (camera != null) {
            // The flag is cleared and the preview callback detached before release, so no frame is
            // handed on for a released camera. Nulling camera makes a second call do nothing.
            cameraActive = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    private void initBeep() {
        if (playBeep && beepPlayer == null) {
            // 匹配媒体音频
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(completionListener);
            // The raw resource is read through a descriptor with its offset and length, because it
            // lives inside the package file. The descriptor is closed once the source is set.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            }
            catch (IOException e) {
                // On a load failure the player is dropped, so playBeepAndVibrate only vibrates.
                beepPlayer = null;
            }
        }
    }

    /** 播放提示音并振动 */
    final void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * 提示音播放完成监听
     */
    private final MediaPlayer.OnCompletionListener completionListener = new ScanCodeBeepCompletionListener(this);

}
