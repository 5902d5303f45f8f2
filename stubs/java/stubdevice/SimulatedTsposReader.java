/*
 * Stand-in for the TSPOS card reader at the far end of the app's Bluetooth link; the protocol is the
 * project's own (pos/parser/CommandSession, PacketFrame). It reads the app's frames
 * 04 04 04 | length BE | cmd | param | size BE | type | addr(2) | payload | 03 | CRC-16 BE (checked) and
 * answers CommandSession's sequences: the open frame (cmd 01) with two acknowledgements, the begin frame
 * (cmd 02) with one, then the command (cmd 04, text, fields separated by FS 0x1C):
 *   INFO            -> task version FS kernel version FS serial number
 *   GET FS names    -> name FS value ... for MerchantNo, TerminalNo, SnNo, then ETX and the status "000000"
 *   SET FS names FS values -> stores MerchantNo, TerminalNo and MastKey1 (the master key, clear hex); "00"
 *   LOGIN           -> an ISO-8583 0800 sign-in block
 *   TRADE FS amount(12) FS 1 -> waits (60 s) for the card a run presents, then a 0200 sale block
 * A block frame carries the message where addr sits (length counts cmd..message). The app relays it to
 * the card host and sends the host's reply back (cmd 05, type 06); the reader checks it (39 "00"; a
 * sign-in's field 62 keys, decrypted under the master key, against their check values; a sale reply's
 * MAC) and ends with "00" FS ... or an error. RESET: the next raw bytes are a firmware image's length
 * (4 bytes BE) and the image ("TSPOS-TASK Vxxxxx ..." or "TSPOS-KERNEL Vxxxxx ..."), installed with
 * its version once all of it has arrived. Errors are the replies ERR01..ERR14 (CommandSession's reply
 * codes): 01 unknown command,
 * 02 broken frame, 03 bad parameter, 04 no card, 05 not signed in, 06 declined, 07 reply MAC wrong,
 * 08 key check failed. Messages: TPDU 60 00 03 00 00, header 60 31 00 00 00 00, CUP style BCD lengths as
 * the app's PosResponseParser reads them; PIN block ISO format 0 under the PIN key; MAC 3DES-CBC
 * (K1K2K1, zero IV, zero-padded) last block under the MAC key over MTI..field 63.
 */
package stubdevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import static stubdevice.Iso8583.*;

public class SimulatedTsposReader {

	private final InputStream in;
	private final OutputStream out;
	private final Object lock = new Object();
	private volatile boolean closed;
	private volatile String sn = "TSP20230001", task = "V01002", kernel = "V01002";
	private volatile String merchantNo = "", terminalNo = "", masterKey;
	private byte[] pik, mak;
	private int stan;
	private String[] card;          // presented: track 2, PIN
	private int pending;            // 1 sign-in, 3 sale: waiting for the host's reply
	private boolean updating;
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	/** Starts answering the frames that arrive on fromApp. */
	public SimulatedTsposReader(InputStream fromApp, OutputStream toApp) {
		in = fromApp;
		out = toApp;
		Thread t = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "simulated-tspos-reader");
		t.setDaemon(true);
		t.start();
	}

	/** The firmware the reader runs (versions like "V01002"). */
	public void setFirmware(String taskVersion, String kernelVersion) {
		task = taskVersion;
		kernel = kernelVersion;
	}

	public String[] firmware() {
		return new String[] {task, kernel};
	}

	/** The image last installed for "task" or "kernel", or null. */
	public byte[] firmwareImage(String type) {
		return images.get(type);
	}

	/** Serial number, merchant number, terminal number and master key (clear hex) the reader holds. */
	public String[] identity() {
		return new String[] {sn, merchantNo, terminalNo, masterKey};
	}

	/** The cardholder swipes a card (track 2 like "6222020200112233445=30121011234567890"; PIN null = none). */
	public void presentCard(String track2, String pin) {
		if (!track2.matches("\\d{12,19}[=D]\\d{4}\\d*")) {
			throw new IllegalArgumentException("track 2 is PAN=YYMM...");
		}
		synchronized (lock) {
			card = new String[] {track2.replace('=', 'D'), pin};
			lock.notifyAll();
		}
	}

	public void close() {
		closed = true;
		try {
			out.close();
		} catch (Exception e) {
			// already closed
		}
	}

	private void serve() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			while (!closed) {
				int n = in.available();
				if (n > 0) {
					byte[] b = new byte[n];
					buf.write(b, 0, in.read(b));
				} else {
					Thread.sleep(5);
				}
				byte[] data = buf.toByteArray();
				int start = 0;
				if (updating) {
					if (data.length < 4) {
						continue;
					}
					int size = ByteBuffer.wrap(data).getInt();
					if (data.length - 4 < size) {
						continue;
					}
					install(Arrays.copyOfRange(data, 4, 4 + size));
					start = 4 + size;
				}
				while (data.length - start >= 8) {
					if (data[start] != 4 || data[start + 1] != 4 || data[start + 2] != 4) {
						start++;
						continue;
					}
					int total = 5 + ((data[start + 3] & 0xFF) << 8 | data[start + 4] & 0xFF) + 3;
					if (data.length - start < total) {
						break;
					}
					handle(Arrays.copyOfRange(data, start, start + total));
					start += total;
				}
				buf.reset();
				buf.write(data, start, data.length - start);
			}
		} catch (Exception e) {
			// link closed
		}
	}

	private void install(byte[] image) {
		updating = false;
		String head = new String(image, 0, Math.min(image.length, 40), StandardCharsets.US_ASCII);
		if (head.matches("TSPOS-(TASK|KERNEL) V\\d{5}[\\s\\S]*")) {
			String version = head.split(" ")[1];
			if (head.startsWith("TSPOS-TASK")) {
				task = version;
				images.put("task", image);
			} else {
				kernel = version;
				images.put("kernel", image);
			}
		}
	}

	private void handle(byte[] f) throws Exception {
		int len = f.length;
		if (f[len - 3] != 3 || crc(f, 3, len - 2) != ((f[len - 2] & 0xFF) << 8 | f[len - 1] & 0xFF)) {
			reply(0x04, text("ERR02"));
			return;
		}
		int cmd = f[5];
		if (cmd == 0x01) {
			reply(0x01, text("OK"));
			reply(0x01, text("READY"));
		} else if (cmd == 0x02) {
			reply(0x01, text("OK"));
		} else if (cmd == 0x05 && f[9] == 0x06 && pending != 0) {
			hostReply(Arrays.copyOfRange(f, 10, len - 3));
		} else if (cmd == 0x04 || cmd == 0x13) {
			command(new String(f, 12, len - 15, StandardCharsets.US_ASCII).split("\u001c", -1));
		}
		// 03 (close) and 06 (host reply follows) need no answer
	}

	private void command(String[] c) throws Exception {
		if (c[0].equals("INFO")) {
			reply(0x04, text(task + "\u001c" + kernel + "\u001c" + sn));
		} else if (c[0].equals("GET")) {
			StringBuilder b = new StringBuilder();
			for (int i = 1; i < c.length; i++) {
				String v = c[i].equals("MerchantNo") ? merchantNo : c[i].equals("TerminalNo") ? terminalNo : c[i].equals("SnNo") ? sn : null;
				if (v == null) {
					reply(0x04, text("ERR03"));
					return;
				}
				b.append(i > 1 ? "\u001c" : "").append(c[i]).append('\u001c').append(v);
			}
			reply(0x04, text(b + "\u0003000000"));
		} else if (c[0].equals("SET") && c.length % 2 == 1) {
			int n = c.length / 2;
			Map<String, String> v = new HashMap<String, String>();
			for (int i = 1; i <= n; i++) {
				v.put(c[i], c[i + n]);
			}
			String key = v.get("MastKey1");
			if (key != null && !key.matches("[0-9A-Fa-f]{32}")) {
				reply(0x04, text("ERR03"));
				return;
			}
			if (v.containsKey("MerchantNo")) merchantNo = v.get("MerchantNo");
			if (v.containsKey("TerminalNo")) terminalNo = v.get("TerminalNo");
			if (key != null) {
				masterKey = key.toUpperCase();
				pik = mak = null;
			}
			reply(0x04, text("00"));
		} else if (c[0].equals("LOGIN")) {
			if (masterKey == null || terminalNo.isEmpty()) {
				reply(0x04, text("ERR05"));
				return;
			}
			TreeMap<Integer, String> m = base();
			m.put(60, "00" + "000001" + "003");
			m.put(63, "001");
			pending = 1;
			reply(0x04, pack("0800", m, null));
		} else if (c[0].equals("TRADE") && c.length == 3 && c[1].matches("\\d{12}")) {
			if (mak == null) {
				reply(0x04, text("ERR05"));
				return;
			}
			String[] k = waitForCard();
			if (k == null) {
				reply(0x04, text("ERR04"));
				return;
			}
			String pan = k[0].split("D")[0];
			TreeMap<Integer, String> m = base();
			m.put(2, pan);
			m.put(3, "000000");
			m.put(4, c[1]);
			m.put(14, k[0].split("D")[1].substring(0, 4));
			m.put(22, k[1] == null ? "022" : "021");
			m.put(25, "00");
			m.put(35, k[0]);
			m.put(49, "156");
			if (k[1] != null) {
				m.put(26, "06");
				m.put(52, hex(pinBlock(k[1], pan)));
				m.put(53, "2600000000000000");
			}
			m.put(60, "22" + "000001" + "000");
			m.put(64, "0000000000000000");
			pending = 3;
			reply(0x04, pack("0200", m, mak));
		} else if (c[0].equals("RESET")) {
			pending = 0;
			updating = true;
		} else {
			reply(0x04, text("ERR01"));
		}
	}

	private TreeMap<Integer, String> base() {
		TreeMap<Integer, String> m = new TreeMap<Integer, String>();
		stan = stan % 999999 + 1;
		m.put(11, String.format("%06d", stan));
		m.put(41, terminalNo);
		m.put(42, merchantNo);
		return m;
	}

	private String[] waitForCard() throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		synchronized (lock) {
			while (card == null && !closed && System.currentTimeMillis() < end) {
				lock.wait(200);
			}
			String[] k = card;
			card = null;
			return k;
		}
	}

	private void hostReply(byte[] msg) throws Exception {
		int kind = pending;
		pending = 0;
		Map<Integer, String> r;
		try {
			r = parse(msg);
		} catch (Exception e) {
			reply(0x04, text("ERR06"));
			return;
		}
		if (!"00".equals(r.get(39))) {
			reply(0x04, text("ERR06"));
		} else if (kind == 1) {
			byte[] keys = unhex(r.get(62));
			byte[] tmk = unhex(masterKey);
			byte[] p = des3(tmk, Arrays.copyOfRange(keys, 0, 16), false), m = des3(tmk, Arrays.copyOfRange(keys, 20, 36), false);
			if (!Arrays.equals(kcv(p), Arrays.copyOfRange(keys, 16, 20)) || !Arrays.equals(kcv(m), Arrays.copyOfRange(keys, 36, 40))) {
				reply(0x04, text("ERR08"));
				return;
			}
			pik = p;
			mak = m;
			reply(0x04, text("00\u001c" + terminalNo));
		} else if (!r.containsKey(64) || !Arrays.equals(unhex(r.get(64)), mac(mak, Arrays.copyOfRange(msg, 11, msg.length - 8)))) {
			reply(0x04, text("ERR07"));
		} else {
			reply(0x04, text("00\u001c" + r.get(38) + "\u001c" + r.get(37)));
		}
	}

	// ---- frames

	private static byte[] text(String s) {
		return ("00" + s).getBytes(StandardCharsets.US_ASCII);   // addr, payload
	}

	/** A reply frame: type 01, body = addr + payload (or a message where addr sits). */
	private void reply(int cmd, byte[] body) throws Exception {
		ByteArrayOutputStream f = new ByteArrayOutputStream();
		int n = body.length + 5;
		f.write(new byte[] {4, 4, 4, (byte) (n >> 8), (byte) n, (byte) cmd, 0, (byte) ((body.length + 1) >> 8), (byte) (body.length + 1), 1});
		f.write(body);
		f.write(3);
		byte[] b = f.toByteArray();
		int c = crc(b, 3, b.length);
		f.write(c >> 8);
		f.write(c);
		synchronized (out) {
			out.write(f.toByteArray());
			out.flush();
		}
		Thread.sleep(30);
	}

	private static int crc(byte[] b, int from, int to) {
		int crc = 0;
		for (int i = from; i < to; i++) {
			crc ^= (b[i] & 0xFF) << 8;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
			crc &= 0xFFFF;
		}
		return crc;
	}

	// ---- ISO 8583

	private static byte[] pack(String mti, TreeMap<Integer, String> f, byte[] macKey) throws Exception {
		byte[] m = Iso8583.pack(unhex("6000030000" + "603100000000"), mti, f);
		if (macKey != null) {
			System.arraycopy(mac(macKey, Arrays.copyOfRange(m, 11, m.length - 8)), 0, m, m.length - 8, 8);
		}
		return m;
	}

	// ---- crypto

	private byte[] pinBlock(String pin, String pan) throws Exception {
		byte[] block = unhex(String.format("%02d%-14s", pin.length(), pin).replace(' ', 'F'));
		String digits = "000000000000" + pan.substring(0, pan.length() - 1);
		byte[] account = unhex("0000" + digits.substring(digits.length() - 12));
		for (int i = 0; i < 8; i++) {
			block[i] ^= account[i];
		}
		return des3(pik, block, true);
	}

	private static byte[] kcv(byte[] key) throws Exception {
		return Arrays.copyOf(des3(key, new byte[8], true), 4);
	}
}
