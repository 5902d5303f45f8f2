/*
 * Stand-in for the built-in terminal's native SDK (slam.ajni.AJniMethod, which also carries the
 * JniCall members): a simulated terminal. Init and release open and close it; its printer's
 * "paper" is a log a run reads with paper() (text lines GBK-decoded, images noted); its ID-card
 * reader returns the card a run put on it with presentCard(), and "no card" otherwise.
 */
package slam.ajni;

import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class AJniMethod {

	private static final AJniMethod instance = new AJniMethod();
	private static volatile boolean open = false;
	private static volatile boolean paperLoaded = true;
	private static volatile IDCardInfo card = null;
	private static final List<String> queue = new ArrayList<String>();
	private static final List<String> paper = new ArrayList<String>();
	private static final List<byte[]> images = new ArrayList<byte[]>();

	public static AJniMethod getInstance() {
		return instance;
	}

	/** The run's part: put a card on the reader, or take it away with null. */
	public static void presentCard(IDCardInfo presented) {
		card = presented;
	}

	/** The run's part: load or take out the printer's paper. */
	public static void setPaper(boolean loaded) {
		paperLoaded = loaded;
	}

	/** Everything printed so far, one entry a line. */
	public static synchronized List<String> paper() {
		return new ArrayList<String>(paper);
	}

	/** The dots of each bitmap printed so far (rows of 16-dot words, high bit first, as sent). */
	public static synchronized List<byte[]> images() {
		return new ArrayList<byte[]>(images);
	}

	public int Mini_Init() {
		open = true;
		return 1;
	}

	public int Mini_release() {
		open = false;
		synchronized (AJniMethod.class) {
			queue.clear();
		}
		return 1;
	}

	public int Mini_manufacturers_get(byte[] id) {
		id[0] = 1;
		return 1;
	}

	public int Mini_version_get(byte type, byte[] version) {
		byte[] v = ("SIM-TERMINAL-" + type + "\0").getBytes();
		System.arraycopy(v, 0, version, 0, Math.min(v.length, version.length));
		return 1;
	}

	public int Mini_rfid_card_is_find(int ms) {
		return card != null ? 1 : 0;
	}

	/** 1 read, -1 terminal not initialised, -2 no card. */
	public int Mini_idcard_read(int ms, IDCardInfo info, short[] lang, byte[] photo, String bmpPath) {
		IDCardInfo c = card;
		if (!open) {
			return -1;
		}
		if (c == null) {
			return -2;
		}
		copy(c.name, info.name);
		info.sex = c.sex;
		info.nation = c.nation;
		copy(c.birthdate, info.birthdate);
		copy(c.address, info.address);
		copy(c.id_number, info.id_number);
		copy(c.organize, info.organize);
		copy(c.valid_period, info.valid_period);
		copy(c.devicesn, info.devicesn);
		lang[0] = 0;
		try {
			FileOutputStream out = new FileOutputStream(bmpPath);
			out.write(placeholderBmp(102, 126));
			out.close();
		} catch (Exception e) {
			return -3;
		}
		return 1;
	}

	private static void copy(byte[] src, byte[] dst) {
		System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
	}

	/** A plain grey 24-bit BMP. */
	public static byte[] placeholderBmp(int w, int h) {
		int row = (w * 3 + 3) & ~3;
		byte[] b = new byte[54 + row * h];
		b[0] = 'B';
		b[1] = 'M';
		int[][] fields = { { 2, b.length }, { 10, 54 }, { 14, 40 }, { 18, w }, { 22, h }, { 34, row * h } };
		for (int[] f : fields) {
			for (int i = 0; i < 4; i++) {
				b[f[0] + i] = (byte) (f[1] >> (8 * i));
			}
		}
		b[26] = 1;
		b[28] = 24;
		java.util.Arrays.fill(b, 54, b.length, (byte) 0xC0);
		return b;
	}

	/** 1 ready, -1 terminal not initialised. Also prints what was queued. */
	public synchronized int Mini_printer_start() {
		if (!open) {
			return -1;
		}
		paper.addAll(queue);
		queue.clear();
		return 1;
	}

	public int Mini_printer_IsPaperExist() {
		return open && paperLoaded ? 1 : 0;
	}

	/** The font and spacing of the lines that follow; the log keeps text only. */
	public int Mini_printer_parameter_set(byte[] parameters) {
		return open ? 1 : -1;
	}

	/** Type 1 queues one line of GBK text, type 0 an empty line. */
	public synchronized int Mini_printer_font_print(byte type, byte[] text) {
		if (!open) {
			return -1;
		}
		queue.add(type == 0 ? "" : new String(text, Charset.forName("GBK")));
		return 1;
	}

	public synchronized int Mini_printer_bmp_print(short width, short height, byte[] data, byte location, byte top) {
		if (!open) {
			return -1;
		}
		queue.add("[image " + width + "x" + height + ", " + data.length + " bytes]");
		images.add(data.clone());
		return 1;
	}
}
