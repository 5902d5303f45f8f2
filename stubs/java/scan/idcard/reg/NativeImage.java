/*
 * Stand-in for the native image engine (scan.idcard.reg.NativeImage). A handle names one image
 * slot; images go through BitmapFactory. Results: 1 done, 0 failed.
 */
package scan.idcard.reg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class NativeImage {
	private static final Map<Long, Bitmap> images = new HashMap<Long, Bitmap>();
	private static long nextHandle = 1;

	private static String path(byte[] p) {
		String s = new String(p, Charset.forName("GBK"));
		int nul = s.indexOf('\0');
		return nul < 0 ? s : s.substring(0, nul);
	}

	private static int save(Bitmap b, String file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean ok = b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return ok ? 1 : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	public synchronized long createEngine() {
		images.put(nextHandle, null);
		return nextHandle++;
	}

	public synchronized void freeImage(long h) {
		images.put(h, null);
	}

	public synchronized void closeEngine(long h) {
		images.remove(h);
	}

	public int initImage(long h, int format, int quality) {
		return images.containsKey(h) ? 1 : 0;
	}

	public synchronized int loadmemjpg(long h, byte[] data, int len) {
		Bitmap b = BitmapFactory.decodeByteArray(data, 0, len);
		images.put(h, b);
		return b != null ? 1 : 0;
	}

	public synchronized int saveImage(long h, byte[] file) {
		Bitmap b = images.get(h);
		return b == null ? 0 : save(b, path(file));
	}

	public int setSaveParams(long h, byte[] params, int a, int b, int c) {
		return images.containsKey(h) ? 1 : 0;
	}

	public synchronized int isGrayImage(long h) {
		return 0;
	}

	public synchronized int getImageWidth(long h) {
		Bitmap b = images.get(h);
		return b == null ? 0 : b.getWidth();
	}

	public synchronized int getImageHeight(long h) {
		Bitmap b = images.get(h);
		return b == null ? 0 : b.getHeight();
	}

	public synchronized int getImageComponent(long h) {
		return images.get(h) == null ? 0 : 3;
	}

	/** RGB bytes, row by row. */
	public synchronized byte[] getImageData(long h) {
		Bitmap b = images.get(h);
		if (b == null) {
			return null;
		}
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		byte[] rgb = new byte[px.length * 3];
		for (int i = 0; i < px.length; i++) {
			rgb[3 * i] = (byte) (px[i] >> 16);
			rgb[3 * i + 1] = (byte) (px[i] >> 8);
			rgb[3 * i + 2] = (byte) px[i];
		}
		return rgb;
	}

	/** The image's address for the recognition engine: its handle, or 0 with no image. */
	public synchronized long getImageDataEx(long h) {
		return images.get(h) == null ? 0 : h;
	}

	public int scale(byte[] src, byte[] dst, int width, int height) {
		Bitmap b = BitmapFactory.decodeFile(path(src));
		return b == null ? 0 : save(Bitmap.createScaledBitmap(b, width, height, true), path(dst));
	}

	/** Loads the file's image into the slot so its size can be read. */
	public synchronized int getProperty(long h, byte[] file) {
		Bitmap b = BitmapFactory.decodeFile(path(file));
		images.put(h, b);
		return b != null ? 1 : 0;
	}
}
