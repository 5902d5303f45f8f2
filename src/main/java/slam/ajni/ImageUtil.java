/*
 * Builds the 102x126 card photo bitmap from packed 3-byte pixels. decodePixels turns each byte
 * triple into an opaque ARGB int, reverses pixel order within each 102-pixel row, expands by SCALE
 * and flattens the result to IMAGE_WIDTH*IMAGE_HEIGHT ints. decodeBitmap wraps that array in a
 * Bitmap and rotates it 180 degrees.
 */
package slam.ajni;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {

	public static final int SCALE = 1;
	public static final int IMAGE_WIDTH = 102;
	public static final int IMAGE_HEIGHT = 126;

	public static Bitmap decodeBitmap(byte[] pixelBytes, final int width, final int height) {
		int[] pixels = decodePixels(pixelBytes);
		if (pixels == null) return null;

		// The pixel array always has IMAGE_WIDTH*IMAGE_HEIGHT entries, so width and height must
		// match those constants.
		Bitmap bm = Bitmap.createBitmap(pixels, 0, width * SCALE, width * SCALE, height * SCALE, Bitmap.Config.ARGB_8888);
		
		//rotate
		Matrix m = new Matrix();
		m.reset();
		m.setRotate(180);
		// Scaling by 1 keeps the size. The 180-degree turn combined with the per-row reversal in
		// decodePixels leaves columns in source order and reverses the row order.
		m.postScale(1f * 1f, 1f * 1f);
		bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);

		return bm;
	}

	/**
	 * High nibble times 16 plus low nibble equals the unsigned byte value, so 0x9F gives 9*16+15 =
	 * 159.
	 */
	public static int bcdByteToInt(byte bcd) {
		int a = (bcd >> 4) & 0x0f;
		int b = bcd & 0x0f;
		return a * 16 + b;
	}

	public static int[] decodePixels(byte[] pixelBytes) {
		final int size = pixelBytes.length;
		if (size == 0) return null;

		if (size % 3 != 0) {
		}

		int[] ints = new int[size / 3];
		// Only whole 102-pixel rows are converted, and a full photo is 102*126*3 = 38556 bytes.
		// The first byte of each triple lands in bits 16..23, the third in bits 0..7, and alpha is
		// forced to 0xff.
		for (int row = 0; row < (ints.length / IMAGE_WIDTH); row++) {
			// col walks a row from its last pixel down while col2 counts from IMAGE_WIDTH down to
			// 1. The target (row+1)*IMAGE_WIDTH - col2 therefore climbs from row*IMAGE_WIDTH, so
			// pixel 101 of row 0 lands at index 0.
			for (int col = (row + 1) * IMAGE_WIDTH - 1, col2 = IMAGE_WIDTH; col >= row * IMAGE_WIDTH; col--, col2--) {//说明：图像数据中行是颠倒的，而每行里面的列是正常的
				ints[(row + 1) * IMAGE_WIDTH - col2] = 0xff000000
						| bcdByteToInt(pixelBytes[col * 3]) << 16
						| bcdByteToInt(pixelBytes[col * 3 + 1]) << 8
						| bcdByteToInt(pixelBytes[col * 3 + 2]);
			}
		}

		// With SCALE 1 every pixel keeps its row and column, so this copy and the flattening below
		// return the same values in the same order.
		int[][] scaled = new int[IMAGE_HEIGHT][IMAGE_WIDTH];
		for (int i = 0; i < ints.length; i++) {
			int r = i / IMAGE_WIDTH;
			int c = i % IMAGE_WIDTH;
			for (int ii = 0; ii < SCALE; ii++) {
				for (int jj = 0; jj < SCALE; jj++) {
					scaled[r * SCALE + ii][c * SCALE + jj] = ints[i];
				}
			}
		}

		ints = new int[IMAGE_WIDTH * IMAGE_HEIGHT];
		for (int r = 0; r < IMAGE_HEIGHT; r++) {
			for (int c = 0; c < IMAGE_WIDTH; c++) {
				ints[r * IMAGE_WIDTH * SCALE + c] = scaled[r][c];
			}
		}

		return ints;
	}
}
