/*
 * Camera preview surface that opens the back camera, sets the preview and picture sizes, takes a
 * picture on request and saves it to ConfigStore.imageFile. The SurfaceHolder callbacks drive the
 * setup: surfaceCreated opens the camera, surfaceChanged applies parameters and starts preview,
 * and surfaceDestroyed releases it. capture, optionally gated by a JNI RFID check, calls
 * takePicture. The shutter and raw callbacks then send state 4, and the JPEG callback closes the
 * camera, saves the image and sends 2. Progress and failures reach the constructor's Handler as
 * bare message codes, and sizes, flags and the captured bitmap are shared through static
 * ConfigStore fields.
 */
package scan.idcard.reg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import slam.ajni.AJniMethod;

/**
 * 预览和拍照界面
 * 
 * <pre>
 * 此类是摄像头的预览和拍照基本实现
 * 使用jni接口检测RFID卡
 * </pre>
 * 
 */
@SuppressWarnings("unused")
public class CameraSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * 日志信息的标签内容
	 */
	private static final String TAG = "CameraView";
	private Camera.ErrorCallback errorCallback;
	/**
	 * SurfaceHolder实例
	 */
	private SurfaceHolder holder = null;
	/**
	 * camera组件
	 */
	protected Camera camera = null;
	/**
	 * 处理线程
	 */
	private Handler handler = null;

	/**
	 * sendState calls this handler directly, so it must be non-null before any state is sent.
	 */
	public CameraSurfaceView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		try {
			holder = this.getHolder();
			holder.addCallback(this);
			// Push-buffer type is what older Android versions need for a camera preview surface;
			// newer ones ignore it.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceCreated(SurfaceHolder surfaceholder) {
		try {
			Log.v(TAG, " surfaceCreated...");

			// Failure to open is reported as state 1, whether open returns null here or throws
			// into the catch below.
			camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
			if (camera == null)
			{
				Log.e(TAG, " open camera failed!");
				sendState(1);
			}
			else
			{
				// Orientation and display are set here, but preview only starts in surfaceChanged
				// once the size is known.
				camera.setDisplayOrientation(ConfigStore.rotation);
				camera.setPreviewDisplay(surfaceholder);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			sendState(1);
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		try {
			Log.v(TAG, " surfaceChanged...");
			if (camera != null) {
				// Preview is stopped before the sizes change, because they cannot be changed while
				// previewing; it is restarted afterwards.
				camera.stopPreview();

				long millis = SystemClock.uptimeMillis();
				setCameraParameters();
				millis = SystemClock.uptimeMillis() - millis;
				Log.v(TAG, " set Parameters in " + millis + " ms");
				camera.startPreview();
				Log.i(TAG, " start preview ok");
				// This callback is installed only after preview starts. A focus-driven capture
				// later replaces it with AutoFocusErrorLogger.
				camera.setErrorCallback(new SurfaceErrorCallback(this));
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			sendState(1);
		}
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.v(TAG, " surfaceDestroyed...");
		releaseCamera();
	}

	/**
	 * 释放资源
	 */
	final void releaseCamera() {
		// With no camera it only clears the field. camera is set to null even when release throws,
		// so capture then sees no camera and sends state 3.
		try {
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		camera = null;
	}

	/**
	 * 参数设置
	 */
	private void setCameraParameters() {
		// Requires an open camera. Sizes are matched by width only, and the chosen picture size is
		// written back into ConfigStore.
		Camera.Parameters parameters = camera.getParameters();
		Log.v(TAG, " setting params...");
		List<Camera.Size> szlist = parameters.getSupportedPreviewSizes();
		if (szlist != null) {
			List<Integer> listdata = new ArrayList<Integer>();
			int needwidth = ConfigStore.previewWidth;
			int i = 0;
			int count = szlist.size();
			Log.d(TAG, String.format("preview count=%d, size= \r\n", count));
			for (i = 0; i < count; i++) {
				listdata.add(szlist.get(i).width);
				Log.d(TAG,
						String.format(" %d", szlist.get(i).width));
			}
			Log.d(TAG, " ");
			Collections.sort(listdata);
			int ret = Collections.binarySearch(listdata, needwidth);
			if (ret < 0) {
				// A miss returns -(insertion point)-1, so -ret-2 is the index of the largest width
				// below previewWidth. Example: widths 640,1280,1920 and previewWidth 1000 give -2,
				// then 0, so 640 is used. A target below every width gives -1, and the preview
				// size is left unchanged.
				ret = -ret - 2;
			}
			if (ret > -1) {
				int width = listdata.get(ret);
				// If several sizes share that width, the first one in the camera's list supplies
				// the height.
				for (i = 0; i < count; i++) {
					if (szlist.get(i).width == width) {
						Log.v(TAG,
								" setPreviewSize width=" + szlist.get(i).width
										+ ", height=" + szlist.get(i).height);
						parameters.setPreviewSize(szlist.get(i).width,
								szlist.get(i).height);
						break;
					}
				}
			}
		}
		szlist = parameters.getSupportedPictureSizes();
		if (szlist != null) {
			List<Integer> listdata = new ArrayList<Integer>();
			int i = 0;
			int count = szlist.size();
			Log.d(TAG, String.format("picture count=%d, size=", count));
			for (i = 0; i < count; i++) {
				listdata.add(szlist.get(i).width);
				Log.d(TAG,
						String.format(" (%d,%d) ", szlist.get(i).width,
								szlist.get(i).height));
			}
			Log.d(TAG, "");
			Collections.sort(listdata);
			int ret = Collections.binarySearch(listdata, ConfigStore.resolutionWidth);
			if (ret < 0) {
				// Unlike preview, a miss maps to the insertion point, the smallest width at or
				// above resolutionWidth. Example: widths 1280,2592 with target 2000 give -2, then
				// 1, so 2592 is used. A target of 3000 gives index 2, which is clamped to the
				// widest size.
				ret = -ret - 1;
			}
			if (ret > -1) {
				if (ret >= listdata.size()) {
					ret = listdata.size() - 1;
				}
				int width = listdata.get(ret);
				for (i = 0; i < count; i++) {
					if (szlist.get(i).width == width) {
						// The requested size is overwritten with the one actually set, so the crop
						// in saveJpeg uses the real dimensions.
						ConfigStore.resolutionWidth = szlist.get(i).width;
						ConfigStore.resolutionHeight = szlist.get(i).height;
						Log.v(TAG, " gRatioX=" + ConfigStore.resolutionWidth + ", gRatioY="
								+ ConfigStore.resolutionHeight);

						parameters.setPictureSize(szlist.get(i).width,
								ConfigStore.resolutionHeight);
						break;
					}
				}
			}
		}

		// Flash and focus modes are passed as is. If the camera rejects a value, setParameters
		// throws and surfaceChanged sends state 1.
		parameters.setFlashMode(ConfigStore.flashMode);
		System.out.println(String.valueOf(ConfigStore.flashMode));
		parameters.setFocusMode(ConfigStore.focusMode);
		// The camera encodes at full quality. Unless sampling, saveJpeg re-encodes at
		// ConfigStore.limit.
		parameters.setJpegQuality(100);
		camera.setParameters(parameters);
		Log.i(TAG, " set params ok");
	}

	public void sendState(int messageId) {
		// Only the what code is sent; there is no payload.
		Message msg = new Message();
		msg.what = messageId;
		handler.sendMessage(msg);
	}

	public boolean capture(int step) {
		try {
			// Returns true only when takePicture was issued. With no camera it sends state 3.
			if (camera == null) {
				sendState(3);
			} else {
				if (ConfigStore.requireIdCard) {
					// Blocking JNI call with argument 1000. Only a result of exactly 1 lets the
					// capture go ahead; anything else sends state 8.
					int ret = AJniMethod.getInstance().Mini_rfid_card_is_find(1000);
					if (ret != 1) {
						sendState(8);
						return false;
					}
				}

				// Start time that saveJpeg reads to log the time from capture to save.
				ConfigStore.snapTime = SystemClock.uptimeMillis();
				Log.v(TAG, " starting auto focus...");
				/**
				 * 直接拍照
				 */
				camera.takePicture(shutterCallback, rawCallback, jpegCallback);
				Log.v(TAG, " start auto focus ok");
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			releaseCamera();
			sendState(3);
		}
		return false;
	}

	private final Camera.AutoFocusCallback autoFocusListener = new AutoFocusListener(
			this);

	/**
	 * 快门回调
	 */
	ShutterListener shutterCallback = new ShutterListener();

	/**
	 * Sends state 4 at the shutter. RawPictureCallback sends the same code, so the handler can get
	 * 4 twice for one picture.
	 */
	class ShutterListener implements Camera.ShutterCallback {

		private ShutterListener() {
		}

		@Override
		public void onShutter() {
			sendState(4);
		}
	}

	/**
	 * 快照回调
	 */
	RawPictureCallback rawCallback = new RawPictureCallback();

	class RawPictureCallback implements Camera.PictureCallback {
		private RawPictureCallback() {
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			sendState(4);
		}

	}

	/**
	 * 拍照回调
	 */
	JpegPictureCallback jpegCallback = new JpegPictureCallback();

	class JpegPictureCallback implements Camera.PictureCallback {
		private JpegPictureCallback() {
		}

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The camera is released first, so each picture closes it. capture then sends 3 until
			// surfaceCreated opens the camera again. State 2 follows the save attempt whether or
			// not it succeeded.
			releaseCamera();

			if (data != null) {
				saveJpeg(data);
			}
			if (handler != null) {
				sendState(2);
			}
		}

	}

	/**
	 * 图片保存到本地
	 * @param data 图片数据
	 */
	private void saveJpeg(byte[] data) {
		FileOutputStream outfile = null;
		try {
			Log.v(TAG,
					" snap photo in "
							+ (SystemClock.uptimeMillis() - ConfigStore.snapTime)
							+ " ms");
			// snapTime is reset so the second log measures only decoding and writing.
			ConfigStore.snapTime = SystemClock.uptimeMillis();

			// In sample mode the camera's JPEG bytes are written unchanged to a new numbered file.
			// Example: sampleIndex 3 is incremented to 4, giving .../idscan/camera/4.jpg.
			if (ConfigStore.sampleRecord) { // 取样图片保存独立文件名
				++ConfigStore.sampleIndex;
				 ConfigStore.imageFile =  Environment.getExternalStorageDirectory().toString()+ "/idscan/camera/" + (ConfigStore.sampleIndex)
				 + ".jpg";

				File parentDirs = new File(ConfigStore.imageFile);
				if (!parentDirs.getParentFile().exists()) {
					parentDirs.getParentFile().mkdirs();
				}
			}
			Log.v(TAG, ConfigStore.imageFile);

			// The previous captured bitmap is recycled before decoding, so only one full-size
			// image is held.
			if (ConfigStore.capturedBitmap != null) {
				ConfigStore.capturedBitmap.recycle();
				ConfigStore.capturedBitmap = null;
			}
			Bitmap bitmap;
			// Normal mode decodes the JPEG, crops it by cardType and re-encodes it at
			// ConfigStore.limit into imageFile. The result stays in ConfigStore.capturedBitmap
			// after this method returns.
			if (!ConfigStore.sampleRecord) {
				ConfigStore.capturedBitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				if (ConfigStore.capturedBitmap == null) {
					Log.e(TAG, " decode jpeg data failed...");
					return;
				}
				// The crop drops the top 20 rows, so 2592x1944 becomes 2592x1924. The rectangle
				// comes from resolutionWidth and resolutionHeight, so a smaller decoded image makes
				// createBitmap throw and no file is written.
				if (ConfigStore.cardType == 1) { // 去掉头部20个像素,保留中间到下边
					bitmap = Bitmap.createBitmap(ConfigStore.capturedBitmap, 0, 20,
							ConfigStore.resolutionWidth, ConfigStore.resolutionHeight - 20);
					// createBitmap can return its source when the rectangle covers all of it, so
					// only a distinct source is recycled.
					if (bitmap != ConfigStore.capturedBitmap) {
						Log.e(TAG, "new bimtap, recycle old...");
						ConfigStore.capturedBitmap.recycle();
					}
					ConfigStore.capturedBitmap = bitmap;
				} else {
					bitmap = Bitmap.createBitmap(ConfigStore.capturedBitmap, 0, 0,
							ConfigStore.resolutionWidth, ConfigStore.resolutionHeight);
					ConfigStore.capturedBitmap = bitmap;
				}

				outfile = new FileOutputStream(ConfigStore.imageFile);

				ConfigStore.capturedBitmap.compress(Bitmap.CompressFormat.JPEG,
						ConfigStore.limit, outfile);
				outfile.flush();
				outfile.close();
			} else {
				outfile = new FileOutputStream(ConfigStore.imageFile);
				outfile.write(data);
				outfile.flush();
				outfile.close();
			}
			Log.i(TAG,
					" write jpeg file in "
							+ (SystemClock.uptimeMillis() - ConfigStore.snapTime)
							+ " ms");
		} catch (Exception ex) {
			// Any failure, including a crop outside the decoded image, is only logged; the JPEG
			// callback still sends state 2.
			ex.printStackTrace();
			Log.e(TAG, " write jpeg file fail!");
		}
	}

}
