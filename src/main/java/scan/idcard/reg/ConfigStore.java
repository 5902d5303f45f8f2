/*
 * Holds the settings and state of the camera and recognition screens as static fields, so every
 * screen and view reads and writes the same values without passing them along. Nothing
 * synchronises them: a caller sets what it wants before a screen starts, and the screens read them
 * as they run. The paths hang off the external storage directory, taken once when the class loads.
 */
package scan.idcard.reg;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Settings and state of the camera capture and recognition screens, shared by IdCardScanner, the
 * two activities and their views.
 */
public class ConfigStore {
	/** Folder of the screens' images (O5) and of the recognition data. */
	public static String baseDir = Environment.getExternalStorageDirectory().getPath() + "/idcard";
	/**
	 * imageRoot, imageDir and imageFile are built once from baseDir, so changing baseDir later
	 * does not move them.
	 */
	public static String imageRoot = baseDir;
	public static String imageDir = baseDir + "/camera";
	/** The photo a capture writes and recognition reads. */
	public static String imageFile = imageDir + "/idcard.jpg";
	public static String licensekey;
	public static boolean licenseSet = false;

	/** JPEG quality of the saved photo. */
	public static int limit = 80;
	public static String flashMode = "off";
	public static String focusMode = "auto";
	/** Display rotation of the preview, in degrees. */
	public static int rotation = 0;
	/** Wanted picture size; the camera's nearest size replaces it once the preview starts. */
	public static int resolutionWidth = 1280;
	public static int resolutionHeight = 960;
	public static int previewWidth = 1280;
	/** When set, a capture first checks that an ID card lies on the RFID reader. */
	public static boolean requireIdCard = false;
	public static boolean deskewEnabled = false;
	public static int deskewLevel = 0;
	public static int terminalType = 0;
	/** 1 drops the top 20 rows of the photo. */
	public static int cardType = 0;
	public static boolean sampleRecord = false;
	public static int sampleIndex = 0;
	public static long snapTime;
	public static Bitmap capturedBitmap;
	public static int screenWidth;
	public static int screenHeight;
	public static boolean countdownEnabled = false;
	public static int countdown = 0;

	public static int buttonSize = 100;
	/**
	 * Names with a leading slash, to be joined to a folder; the example writes these three files
	 * into baseDir.
	 */
	public static String defaultBackground = "/default_background_66.png";
	public static String pressedBackground = "/pressed_background_66.png";
	public static String cameraIcon = "/camera_66.png";

	public static String titleText, captionText, hintText, tipText;
	public static int titleSize = 20, captionSize = 20, hintSize = 20, tipSize = 20;
	public static int titleColor = 0xFF000000, captionColor = 0xFF000000, hintColor = 0xFF000000, tipColor = 0xFF000000;
	public static String closeText = "关闭";
	public static String firstButtonText = "重拍";
	/**
	 * Also used by the example to find the confirm button by its label.
	 */
	public static String secondButtonText = "确定";
	public static int closeTextSize = 20, firstButtonTextSize = 20, secondButtonTextSize = 20;
	public static int closeTextColor = 0xFF000000, firstButtonTextColor = 0xFF000000, secondButtonTextColor = 0xFF000000;

	/** Where the recognition engine finds ScanBcr_mob.cfg and its data. */
	public static String getOcrDataDir() {
		return baseDir;
	}

	/** Clears what one preview session leaves behind; the caller's settings stay. */
	public static void reset() {
		// Only countdown is cleared; capturedBitmap, snapTime and the sizes keep their last
		// values.
		countdown = 0;
	}
}
