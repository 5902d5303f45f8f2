package cn.com.selnorio.idcr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Converts an ID card's WLT photo file into a BMP file through JniCall's decoder.
 */
public class DecodeWlt {

	/** A decoded card photo: 102 x 126 pixels, 24-bit BMP with 4-byte aligned rows. */
	private static final int BMP_SIZE = 54 + 126 * (102 * 3 + 2);

	/** Returns 1 when the BMP was written, otherwise -1. */
	public int Wlt2Bmp(String wltPath, String bmpPath) {
		try {
			File wltFile = new File(wltPath);
			byte[] wlt = new byte[(int) wltFile.length()];
			FileInputStream in = new FileInputStream(wltFile);
			int n = 0;
			while (n < wlt.length) {
				int r = in.read(wlt, n, wlt.length - n);
				if (r < 0) break;
				n += r;
			}
			in.close();
			byte[] bmp = new byte[BMP_SIZE];
			if (JniCall.convertWltToBmp(wlt, bmp, bmp.length) != 1) {
				return -1;
			}
			FileOutputStream out = new FileOutputStream(bmpPath);
			out.write(bmp);
			out.close();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} catch (LinkageError e) {
			// the native decoder is missing
			e.printStackTrace();
			return -1;
		}
	}
}
