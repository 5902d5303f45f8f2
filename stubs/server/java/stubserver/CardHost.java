/*
 * Stands in for the card host the TSPOS reader's messages are relayed to (AppConfig serverHost:serverPort),
 * part of the merchant platform backend stand-in. TCP, one message per connection: [2-byte big-endian
 * length][TPDU(5, 0x60..) | header(6) | MTI(2 BCD) | bitmap(8) | fields], field formats as the app's
 * PosResponseParser reads them (CUP style BCD lengths). 0800 sign-in: field 62 = PIK(16, 3DES-ECB under the
 * terminal's master key from keyIssued) + KCV(4) + MAK(16, same) + KCV(4). 0200 sale: field 64 = MAC over
 * MTI..field 63 with the MAK (bytes after field 64 are ignored); an expired card (field 14) is declined
 * with 54; approved with 39 "00", 37 reference, 38 auth code. MAC here: 3DES-CBC (key K1K2K1), zero IV,
 * data zero-padded to 8 bytes, last block. KCV = first 4 bytes of 3DES-ECB of 8 zero bytes.
 */
package stubserver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class CardHost {
	static final class Term { String sn, mid, tid; byte[] tmk, pik, mak; }

	/** Field formats: n fixed BCD digits, N LL-BCD digits, M LLL-BCD digits, a fixed ASCII, A LL ASCII, C LLL ASCII, b fixed bytes, B LLL bytes. */
	static final Map<Integer, String> F = new TreeMap<>();
	static {
		for (String e : ("2N19 3n6 4n12 11n6 12n6 13n4 14n4 15n4 22n3 23n3 25n2 26n2 32N11 35N37 36M104 37a12 38a6 39a2 41a8 42a15 44A25 48M322 "
				+ "49a3 52b8 53n16 54C20 55B255 60M17 61M29 62B512 63C163 64b8").split(" ")) F.put(Integer.parseInt(e.replaceAll("\\D.*", "")), e.replaceAll("^\\d+", ""));
	}

	final BackendServer server;
	final ServerSocket socket;
	final int port;
	int ref;

	CardHost(BackendServer server, int port) throws Exception {
		this.server = server;
		this.port = port;
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (!socket.isClosed()) try {
				Socket c = socket.accept();
				new Thread(() -> serve(c)).start();
			} catch (Exception e) { /* closed */ }
		}, "card-host");
		t.setDaemon(true);
		t.start();
	}

	void close() { try { socket.close(); } catch (Exception e) { /* already */ } }

	void serve(Socket c) {
		try (c) {
			DataInputStream in = new DataInputStream(c.getInputStream());
			byte[] msg = new byte[in.readUnsignedShort()];
			in.readFully(msg);
			byte[] reply;
			synchronized (server) { reply = handle(msg); }
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(c.getOutputStream()));   // one write: the app stops at a short read
			out.writeShort(reply.length);
			out.write(reply);
			out.flush();
		} catch (Exception e) {
			BackendServer.log("card host: " + e);
		}
	}

	byte[] handle(byte[] msg) throws Exception {
		if (msg.length < 21 || msg[0] != 0x60) throw new IllegalArgumentException("no TPDU");
		String mti = hex(Arrays.copyOfRange(msg, 11, 13));
		Map<Integer, String> f = parse(msg), r = new TreeMap<>();
		for (int k : new int[]{2, 3, 4, 11, 22, 25, 41, 42, 49, 60}) if (f.containsKey(k)) r.put(k, f.get(k));
		LocalDateTime now = LocalDateTime.now();
		r.put(12, now.format(DateTimeFormatter.ofPattern("HHmmss")));
		r.put(13, now.format(DateTimeFormatter.ofPattern("MMdd")));
		Term t = null;
		for (Term x : server.terms.values()) if (x.tid.equals(f.get(41))) t = x;
		String code;
		if (t == null || !t.mid.equals(f.get(42))) code = "03";                            // unknown terminal or merchant
		else if (mti.equals("0800")) {
			t.pik = server.key();
			t.mak = server.key();
			r.put(62, hex(des3(t.tmk, t.pik, true)) + kcv(hex(t.pik)) + hex(des3(t.tmk, t.mak, true)) + kcv(hex(t.mak)));
			code = "00";
		} else if (!mti.equals("0200")) code = "12";
		else if (t.mak == null) code = "77";                                               // sign in first
		else if (!f.containsKey(64) || !Arrays.equals(unhex(f.get(64)), mac(t.mak, Arrays.copyOfRange(msg, 11, Integer.parseInt(f.get(0)))))) code = "A0";
		else if (f.containsKey(14) && f.get(14).compareTo(now.format(DateTimeFormatter.ofPattern("yyMM"))) < 0) code = "54";   // expired card
		else if (!f.containsKey(4) || !f.containsKey(11) || Long.parseLong(f.get(4)) <= 0 || !f.containsKey(2) && !f.containsKey(35)) code = "30";
		else {
			code = "00";
			r.put(15, r.get(13));
			r.put(37, now.format(DateTimeFormatter.ofPattern("HHmmss")) + String.format("%06d", ++ref));
			r.put(38, String.format("%06d", server.rnd.nextInt(1000000)));
			String pan = f.containsKey(2) ? f.get(2) : f.get(35).split("[D=]")[0];
			server.sales.add(BackendServer.o("tid", t.tid, "stan", f.get(11), "batch", f.containsKey(60) && f.get(60).length() >= 8 ? f.get(60).substring(2, 8) : "",
					"amount", Long.parseLong(f.get(4)), "pan", pan, "ref", r.get(37), "auth", r.get(38), "time", now.toString()));
			BackendServer.log("card host approved sale " + f.get(4) + " cents on terminal " + t.tid + ", trace " + f.get(11));
		}
		r.put(39, code);
		if (mti.equals("0200") && t != null && t.mak != null) r.put(64, "0000000000000000");
		byte[] head = Arrays.copyOf(msg, 11);
		System.arraycopy(msg, 3, head, 1, 2);                                              // TPDU: swap source and destination
		System.arraycopy(msg, 1, head, 3, 2);
		byte[] out = pack(head, String.format("%04d", Integer.parseInt(mti) + 10), r);
		if (r.containsKey(64)) System.arraycopy(mac(t.mak, Arrays.copyOfRange(out, 11, out.length - 8)), 0, out, out.length - 8, 8);
		return out;
	}

	static Map<Integer, String> parse(byte[] m) {
		Map<Integer, String> f = new TreeMap<>();
		int p = 21;
		for (int k = 2; k <= 64; k++) {
			if ((m[13 + (k - 1) / 8] >> (7 - (k - 1) % 8) & 1) == 0) continue;
			if (k == 64) f.put(0, String.valueOf(p));                                      // where the MAC starts (bytes may follow it)
			String fm = F.get(k);
			if (fm == null) throw new IllegalArgumentException("field " + k + " not supported");
			char t = fm.charAt(0);
			int len = "nab".indexOf(t) >= 0 ? Integer.parseInt(fm.substring(1)) : 0;
			if (t == 'N' || t == 'A') len = Integer.parseInt(hex(Arrays.copyOfRange(m, p, ++p)));
			if (t == 'M' || t == 'B' || t == 'C') { len = Integer.parseInt(hex(Arrays.copyOfRange(m, p, p + 2))); p += 2; }
			int bytes = "nNM".indexOf(t) >= 0 ? (len + 1) / 2 : len;
			byte[] v = Arrays.copyOfRange(m, p, p + bytes);
			p += bytes;
			String h = hex(v);
			f.put(k, t == 'n' ? h.substring(h.length() - len) : "NM".indexOf(t) >= 0 ? h.substring(0, len) : "aAC".indexOf(t) >= 0 ? new String(v) : h);
		}
		return f;
	}

	static byte[] pack(byte[] head, String mti, Map<Integer, String> f) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] bitmap = new byte[8];
		for (int k : f.keySet()) bitmap[(k - 1) / 8] |= 0x80 >> ((k - 1) % 8);
		b.writeBytes(head);
		b.writeBytes(unhex(mti));
		b.writeBytes(bitmap);
		f.forEach((k, v) -> {
			char t = F.get(k).charAt(0);
			int n = "bB".indexOf(t) >= 0 ? v.length() / 2 : v.length();
			if (t == 'N' || t == 'A') b.writeBytes(unhex(String.format("%02d", n)));
			if (t == 'M' || t == 'B' || t == 'C') b.writeBytes(unhex(String.format("%04d", n)));
			if (t == 'n') b.writeBytes(unhex((v.length() % 2 == 1 ? "0" : "") + v));
			else if (t == 'N' || t == 'M') b.writeBytes(unhex(v + (v.length() % 2 == 1 ? "0" : "")));
			else b.writeBytes("bB".indexOf(t) >= 0 ? unhex(v) : v.getBytes());
		});
		return b.toByteArray();
	}

	static Cipher cipher(String alg, byte[] k16, int mode) throws Exception {
		byte[] k = Arrays.copyOf(k16, 24);
		System.arraycopy(k16, 0, k, 16, 8);
		Cipher c = Cipher.getInstance(alg);
		if (alg.contains("CBC")) c.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
		else c.init(mode, new SecretKeySpec(k, "DESede"));
		return c;
	}

	static byte[] des3(byte[] key, byte[] data, boolean enc) throws Exception {
		return cipher("DESede/ECB/NoPadding", key, enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE).doFinal(data);
	}

	static byte[] mac(byte[] key, byte[] data) throws Exception {
		byte[] out = cipher("DESede/CBC/NoPadding", key, Cipher.ENCRYPT_MODE).doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
		return Arrays.copyOfRange(out, out.length - 8, out.length);
	}

	static String kcv(String keyHex) throws Exception { return hex(des3(unhex(keyHex), new byte[8], true)).substring(0, 8); }

	static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02X", x));
		return s.toString();
	}

	static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
