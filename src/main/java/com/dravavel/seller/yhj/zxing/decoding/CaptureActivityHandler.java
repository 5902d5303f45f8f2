/*
 * Runs the decode loop between the main thread and a worker thread. The camera's next frame goes
 * to a worker handler, which tries zxing on it and posts success or failure back here on the main
 * thread. A failure asks for another frame, so one frame is handled at a time; the first success
 * stops the loop. CameraManager must be initialised with its driver open before construction,
 * because the constructor starts the preview.
 */
package com.dravavel.seller.yhj.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dravavel.seller.yhj.R;
import com.dravavel.seller.yhj.activity.ScanCodeActivity;
import com.dravavel.seller.yhj.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: starts the preview, decodes preview frames with zxing on a worker thread until one
 * holds a code, then hands the result to ScanCodeActivity.handleDecode.
 */
public final class CaptureActivityHandler extends Handler {

    private final ScanCodeActivity activity;

    private final HandlerThread decodeThread = new HandlerThread("decode");

    private final Handler decodeHandler;

    /**
     * Cleared by the first success or by quitSynchronously; once it is false, every later message
     * is ignored.
     */
    private boolean running = true;

    public CaptureActivityHandler(ScanCodeActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        final MultiFormatReader reader = new MultiFormatReader();
        // Hints: only the given formats if any are given, the given character set if any, and
        // always the slower, more thorough search.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                byte[] data = (byte[]) message.obj;
                Result result = null;
                try {
                    // The crop is the whole frame (offset 0,0, full width and height), and only
                    // the first width*height bytes, the luminance plane, are read.
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                            data, message.arg1, message.arg2, 0, 0, message.arg1, message.arg2, false))));
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    // reset clears the reader's state, so the next frame starts fresh whether or
                    // not this one decoded.
                    reader.reset();
                }
                if (result != null) {
                    CaptureActivityHandler.this.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
                } else {
                    CaptureActivityHandler.this.sendEmptyMessage(R.id.decode_failed);
                }
            }
        };
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == R.id.decode_succeeded) {
            // Cleared before the hand-over, so no frame is requested after a success.
            running = false;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            requestFrame();
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // quit stops the worker after its current message and join waits for that. No decode runs
        // after this returns, and the removals drop results it already posted.
        decodeThread.quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
