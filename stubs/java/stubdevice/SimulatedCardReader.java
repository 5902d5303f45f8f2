/*
 * Stand-in for the Bluetooth card reader and printer at the far end of com.aldavio.card's SPP link.
 * It reads the host's frames from one stream and answers on the other: long frames
 * 02 | lenLE | 07 01 01 seq payload | CRC LE | 03 and short frames 7E | code param lenLE payload |
 * CRC LE | 7F, CRC-16/XMODEM. A request payload starts [tag][00] (short frames: the code and
 * param carry the command), a reply payload is [tag][status][data], tag being the command's low
 * byte. It holds a printer whose paper is a log, two PSAM slots (slot 1 holds a card), a SIM card
 * in slot 0 with the GSM 11.11 files ICCID 2FE2, 2F02, IMSI 7F20|7FF0/6F07 and SMS parameters
 * 7F10/6F42, and an RFID field where a run puts an ID card with presentIdCard.
 */
package stubdevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimulatedCardReader {
	private static final Charset GBK = Charset.forName("GBK");
	private static final Charset UCS2 = Charset.forName("UTF-16LE");
	private final InputStream in;
	private final OutputStream out;
	private final List<String> paper = new ArrayList<String>();
	private final StringBuilder line = new StringBuilder();
	private final boolean[] powered = new boolean[3];
	private final Map<String, byte[]> simFiles = new HashMap<String, byte[]>();
	private String simDf = "3F00", simEf = null;
	private byte[] idText, idPhoto, idSerial;
	/** Starts answering the frames that arrive on fromHost. */
	public SimulatedCardReader(InputStream fromHost, OutputStream toHost) {
		in = fromHost;
		out = toHost;
		simFiles.put("3F00/2FE2", bcd("89860012345678901234"));
		simFiles.put("3F00/2F02", new byte[] { 0x10, 0x32, 0x54, 0x76, (byte) 0x98, (byte) 0xBA, (byte) 0xDC, (byte) 0xFE });
		byte[] imsi = new byte[9];
		Arrays.fill(imsi, (byte) 0xFF);
		imsi[0] = 8;
		simFiles.put("7F20/6F07", imsi);
		simFiles.put("7FF0/6F07", imsi);
		byte[] smsp = new byte[40];
		Arrays.fill(smsp, (byte) 0xFF);
		simFiles.put("7F10/6F42", smsp);
		Thread t = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "simulated-card-reader");
		t.setDaemon(true);
		t.start();
	}

	/** The test key of PSAM key index i (DES, 8 bytes). */
	public static byte[] psamKey(int i) {
		return new byte[] { (byte) i, 0x23, 0x45, 0x67, (byte) 0x89, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };
	}

	/** Everything printed so far, one entry a line. */
	public synchronized List<String> paper() {
		return new ArrayList<String>(paper);
	}

	/** Puts an ID card on the reader (sex and nation as their codes, validity yyyyMMddyyyyMMdd). */
	public synchronized void presentIdCard(String name, String sex, String nation, String birth, String address,
			String idNo, String organize, String validity) {
		String[] f = { name, sex, nation, birth, address, idNo, organize, validity };
		int[] w = { 15, 1, 2, 8, 35, 18, 15, 16 };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < f.length; i++) {
			sb.append(f[i]);
			for (int k = f[i].length(); k < w[i]; k++) sb.append(' ');
		}
		idText = Arrays.copyOf(sb.toString().getBytes(UCS2), 256);
		idPhoto = new byte[1024];
		idSerial = new byte[50];
		byte[] seed = idNo.getBytes(GBK);
		for (int i = 0; i < idPhoto.length; i++) idPhoto[i] = (byte) (seed[i % seed.length] * 31 + i);
		for (int i = 0; i < idSerial.length; i++) idSerial[i] = (byte) (seed[i % seed.length] ^ i);
	}

	private void serve() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			while (true) {
				byte[] chunk = new byte[4096];
				int n;
				try {
					n = in.read(chunk);
				} catch (java.io.IOException e) {
					Thread.sleep(5); // the thread that last wrote has ended; wait for the next writer
					continue;
				}
				if (n < 0) {
					return; // the host closed the link
				}
				buf.write(chunk, 0, n);
				byte[] b = buf.toByteArray();
				int start = 0;
				while (start < b.length) {
					int s = b[start] & 0xFF;
					if (s != 0x02 && s != 0x7E) { start++; continue; }
					int head = s == 0x02 ? 3 : 5;
					if (b.length - start < head) break;
					int total = s == 0x02 ? u16(b, start + 1) + 6 : u16(b, start + 3) + 8;
					if (b.length - start < total) break;
					byte[] frame = Arrays.copyOfRange(b, start, start + total);
					start += total;
					byte[] reply;
					try {
						reply = s == 0x02 ? onLong(frame) : onShort(frame);
					} catch (RuntimeException e) {
						reply = null; // a request it cannot read goes unanswered
					}
					if (reply != null) {
						out.write(reply);
						out.flush();
					}
				}
				buf.reset();
				buf.write(b, start, b.length - start);
			}
		} catch (Exception e) {
			// the link is gone
		}
	}

	private static int u16(byte[] b, int at) {
		return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
	}

	static int crc(byte[] b, int off, int len) {
		int c = 0;
		for (int i = off; i < off + len; i++) {
			c ^= (b[i] & 0xFF) << 8;
			for (int k = 0; k < 8; k++) c = (c & 0x8000) != 0 ? (c << 1) ^ 0x1021 : c << 1;
		}
		return c & 0xFFFF;
	}

	private static boolean crcOk(byte[] f) {
		int c = crc(f, f[0] == 0x02 ? 3 : 1, f.length - (f[0] == 0x02 ? 6 : 4));
		return u16(f, f.length - 3) == c;
	}

	private byte[] onLong(byte[] f) {
		if (f[f.length - 1] != 0x03 || !crcOk(f)) return null;
		byte[] p = Arrays.copyOfRange(f, 7, f.length - 3);
		byte[] data = handle(p[0] & 0xFF, Arrays.copyOfRange(p, 2, p.length));
		byte[] r = new byte[data.length + 10];
		r[0] = 0x02;
		r[1] = (byte) (data.length + 4);
		r[2] = (byte) ((data.length + 4) >> 8);
		System.arraycopy(f, 3, r, 3, 4);
		System.arraycopy(data, 0, r, 7, data.length);
		return seal(r, 3, r.length - 6, 0x03);
	}

	private byte[] onShort(byte[] f) {
		if (f[f.length - 1] != 0x7F || !crcOk(f)) return null;
		byte[] p = Arrays.copyOfRange(f, 5, f.length - 3);
		byte[] data = f[1] == 0x05 ? detectIdCard() : f[1] == 0x03 ? readIdCard(p) : reply(f[2], 0x01);
		byte[] r = new byte[data.length + 8];
		r[0] = 0x7E;
		r[1] = (byte) (f[1] + 1);
		r[2] = f[2];
		r[3] = (byte) data.length;
		r[4] = (byte) (data.length >> 8);
		System.arraycopy(data, 0, r, 5, data.length);
		return seal(r, 1, r.length - 4, 0x7F);
	}

	private static byte[] seal(byte[] r, int from, int len, int end) {
		int c = crc(r, from, len);
		r[r.length - 3] = (byte) c;
		r[r.length - 2] = (byte) (c >> 8);
		r[r.length - 1] = (byte) end;
		return r;
	}

	/** [tag][status][data...] */
	private static byte[] reply(int tag, int status, byte[]... data) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(tag);
		b.write(status);
		for (byte[] d : data) b.write(d, 0, d.length);
		return b.toByteArray();
	}

	private synchronized byte[] handle(int tag, byte[] p) {
		switch (tag) {
		case 0x30: case 0x35: case 0x52: case 0x53: case 0x55: case 0x5A: case 0x3A:
			return reply(tag, 0);
		case 0x31: // version of the part the mode letter names
			return reply(tag, 0, ("SIMREADER-" + (p.length > 0 ? (char) p[0] : 'S') + " V1.0\0").getBytes(GBK));
		case 0x34:
			return reply(tag, 0);
		case 0x37: // one string
			printText(Arrays.copyOf(p, Math.max(0, p.length - 1)));
			endLine();
			return reply(tag, 0);
		case 0x38:
			paper.add("[image " + u16(p, 0) + "x" + u16(p, 2) + ", " + (p.length - 7) + " bytes]");
			return reply(tag, 0);
		case 0x39:
			printCommands(p);
			return reply(tag, 0);
		case 0x3F:
			if (p[0] == 2) return reply(tag, 0x01); // slot 2 is empty
			powered[p[0]] = true;
			return reply(tag, 0, p[0] == 0 ? new byte[] { 0x3B, 0x16, (byte) 0x94, 0x20, 0x02, 0x01, 0x00, 0x00 }
					: new byte[] { 0x3B, 0x6C, 0x00, 0x02, 0x50, 0x53, 0x41, 0x4D, 0x31 });
		case 0x40:
			powered[p[0]] = false;
			return reply(tag, 0);
		case 0x41: {
			int slot = p[0];
			if (slot < 0 || slot > 1 || !powered[slot]) return reply(tag, 0x02);
			byte[] apdu = Arrays.copyOfRange(p, 3, 3 + u16(p, 1));
			return reply(tag, 0, slot == 0 ? sim(apdu) : psam(apdu));
		}
		case 0x42: // PSAM serial and terminal number
			return reply(tag, 0, psamId(), "00000001".getBytes(GBK));
		case 0x43: { // work key = DES^-1(master key, p[3..10]); data encrypted under it
			byte[] work = des(Cipher.DECRYPT_MODE, psamKey(p[0]), Arrays.copyOfRange(p, 3, 11));
			byte[] d = Arrays.copyOfRange(p, 14, 14 + u16(p, 12));
			return reply(tag, 0, des(Cipher.ENCRYPT_MODE, work, Arrays.copyOf(d, (d.length + 7) / 8 * 8)));
		}
		case 0x44:
			return p[0] == 1 ? reply(tag, 0, new byte[] { 0x01 }, psamId()) : reply(tag, 0x01);
		case 0x45: // MAC of the data to write
			return reply(tag, 0, mac(p[0], Arrays.copyOfRange(p, 12, 12 + p[11])));
		case 0x46: { // p[3..6] must be the MAC of the data under key p[0]
			byte[] m = mac(p[0], Arrays.copyOfRange(p, 12, 12 + p[11]));
			return Arrays.equals(m, Arrays.copyOfRange(p, 3, 7)) ? reply(tag, 0, m) : reply(tag, 0x05);
		}
		case 0x5B: // on battery, 3900 mV
			return reply(tag, 0, new byte[] { 0x01, 0x3C, 0x0F });
		default:
			return reply(tag, 0x01);
		}
	}

	private void printText(byte[] gbk) {
		String s = new String(gbk, GBK);
		for (char c : s.toCharArray()) {
			if (c == '\r' || c == '\n') endLine();
			else line.append(c);
		}
	}

	private void endLine() {
		paper.add(line.toString());
		line.setLength(0);
	}

	/** aa 07 cmd p1..p6 bb settings (cmd 0 p1 3: feed p3 lines), cc lenLE text 00 dd text. */
	private void printCommands(byte[] p) {
		int i = 0;
		while (i < p.length) {
			if ((p[i] & 0xFF) == 0xAA) {
				if (p[i + 2] == 0 && p[i + 3] == 3) for (int k = 0; k < p[i + 5]; k++) endLine();
				i += 10;
			} else if ((p[i] & 0xFF) == 0xCC) {
				int n = u16(p, i + 1);
				printText(Arrays.copyOfRange(p, i + 3, i + 3 + n - 1));
				i += n + 4;
			} else {
				i++;
			}
		}
	}

	private static byte[] psamId() {
		return new byte[] { 0x12, 0x34, 0x56, 0x78, (byte) 0x90, 0x12, 0x34, 0x56 };
	}

	private static byte[] des(int mode, byte[] key, byte[] d) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(key, "DES"));
			return c.doFinal(d);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** CBC-MAC, zero IV, zero padding: first 4 bytes of the last block. */
	private static byte[] mac(int key, byte[] d) {
		try {
			Cipher c = Cipher.getInstance("DES/CBC/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(psamKey(key), "DES"), new IvParameterSpec(new byte[8]));
			byte[] e = c.doFinal(Arrays.copyOf(d, (d.length + 7) / 8 * 8));
			return Arrays.copyOfRange(e, e.length - 8, e.length - 4);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] sw(int sw1, int sw2, byte[]... data) {
		byte[] d = data.length > 0 ? data[0] : new byte[0];
		byte[] r = Arrays.copyOf(d, d.length + 2);
		r[d.length] = (byte) sw1;
		r[d.length + 1] = (byte) sw2;
		return r;
	}

	private byte[] psam(byte[] a) {
		if ((a[1] & 0xFF) == 0x84) { // GET CHALLENGE
			byte[] r = new byte[a[4] == 0 ? 8 : a[4]];
			new SecureRandom().nextBytes(r);
			return sw(0x90, 0, r);
		}
		return (a[1] & 0xFF) == 0xA4 ? sw(0x90, 0) : sw(0x6D, 0);
	}

	/** GSM 11.11 commands (CLA A0) on the SIM's files. */
	private byte[] sim(byte[] a) {
		int ins = a[1] & 0xFF, p1 = a[2] & 0xFF, p2 = a[3] & 0xFF, p3 = a.length > 4 ? a[4] & 0xFF : 0;
		byte[] file = simEf == null ? null : simFiles.get(simEf);
		switch (ins) {
		case 0xA4: {
			String fid = String.format("%02X%02X", a[5], a[6]);
			if (fid.equals("3F00") || fid.startsWith("7F") && simFiles.containsKey(fid + "/6F07") || fid.equals("7F10")) {
				simDf = fid;
				simEf = null;
			} else if (simFiles.containsKey(simDf + "/" + fid)) {
				simEf = simDf + "/" + fid;
			} else {
				return sw(0x94, 0x04);
			}
			// Every successful SELECT gets 90 00 here; a GSM 11.11 SIM answers 9F with the length
			// of its response data, which GET RESPONSE then fetches.
			return sw(0x90, 0);
		}
		case 0xB0: case 0xB2: case 0xD6: case 0xDC: {
			if (file == null) return sw(0x94, 0);
			// Records are taken as 40 bytes each, and P2 is ignored for record commands; on a GSM
			// 11.11 SIM the record length comes from the EF, and P2 chooses next, previous or
			// absolute mode.
			int off = ins == 0xB2 || ins == 0xDC ? (p1 - 1) * 40 : p1 << 8 | p2;
			if (off < 0 || off + p3 > file.length) return sw(0x94, 0x02);
			if (ins == 0xB0 || ins == 0xB2) return sw(0x90, 0, Arrays.copyOfRange(file, off, off + p3));
			System.arraycopy(a, 5, file, off, p3);
			return sw(0x90, 0);
		}
		case 0xF4: // write IMSI: [08][8 bytes] twice
			System.arraycopy(a, 5, simFiles.get("7F20/6F07"), 0, 9);
			return sw(0x90, 0);
		default:
			return sw(0x6D, 0);
		}
	}

	private static byte[] bcd(String digits) {
		byte[] b = new byte[digits.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (Character.digit(digits.charAt(2 * i), 16) | Character.digit(digits.charAt(2 * i + 1), 16) << 4);
		}
		return b;
	}

	private synchronized byte[] detectIdCard() {
		return idText == null ? reply(0x01, 0x80) : reply(0x01, 0, idSerial);
	}

	private synchronized byte[] readIdCard(byte[] psu) {
		if (idText == null || !Arrays.equals(psu, idSerial)) return reply(0x02, 0x41);
		return reply(0x02, 0, new byte[] { 1, 0, 4, 0 }, idText, idPhoto);
	}
}
