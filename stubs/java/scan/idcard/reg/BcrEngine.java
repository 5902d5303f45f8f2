/*
 * Stand-in for the native ID-card recognition engine (scan.idcard.reg.BcrEngine). It starts when
 * its data folder exists and takes the image it is given, but recognizes nothing: every image is
 * "no card".
 */
package scan.idcard.reg;

import java.io.File;

public class BcrEngine {
	private boolean started;
	private boolean hasImage;

	public boolean startBcr(String cfg, String dataDir, int type) {
		started = new File(dataDir).isDirectory() && type >= 1 && type <= 3;
		return started;
	}

	/** address is an image handle from NativeImage.getImageDataEx. */
	public boolean setImage(long address, int width, int height, int components) {
		hasImage = started && address != 0 && width > 0 && height > 0;
		return hasImage;
	}

	public boolean needsDeskew() {
		return false;
	}

	public boolean detectCard() {
		return false;
	}

	public boolean detectOther() {
		return false;
	}

	public boolean readFields(ScanRecord record, int mode) {
		return false;
	}

	public void releaseResult() {
	}

	public void releaseImage() {
		hasImage = false;
	}

	public void close() {
		started = false;
	}

	public static void cancelRecognition() {
	}

	public void finalize() {
		close();
	}
}
