/*
 * Part of the stand-ins for the TSPOS card reader and its card host (SimulatedTsposReader, and the backend
 * stand-in's CardHost): the ISO-8583 messages both ends speak, as the app's PosResponseParser reads them
 * (CUP style BCD lengths), and their 3DES keys and MAC (key K1K2K1, zero IV, data zero-padded to 8 bytes).
 */
package stubdevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Iso8583 {
	/** Field formats: n fixed BCD digits, N LL-BCD digits, M LLL-BCD digits, a fixed ASCII, A LL ASCII, C LLL ASCII, b fixed bytes, B LLL bytes. */
	static final Map<Integer, String> F = new TreeMap<>();
	static {
		for (String e : ("2N19 3n6 4n12 11n6 12n6 13n4 14n4 15n4 22n3 23n3 25n2 26n2 32N11 35N37 36M104 37a12 38a6 39a2 41a8 42a15 44A25 48M322 "
				+ "49a3 52b8 53n16 54C20 55B255 60M17 61M29 62B512 63C163 64b8").split(" ")) F.put(Integer.parseInt(e.replaceAll("\\D.*", "")), e.replaceAll("^\\d+", ""));
	}

	/** The fields of a message (TPDU and header 11 bytes, MTI, bitmap); key 0 holds where field 64 starts. */
	public static Map<Integer, String> parse(byte[] m) {
		Map<Integer, String> f = new TreeMap<>();
		int p = 21;
		// Bit 1 is never read and only one 8-byte bitmap is assumed, so fields 65 to 128 cannot be
		// reached; in ISO 8583, a set bit 1 means a secondary bitmap follows.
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
			f.put(k, t == 'n' ? h.substring(h.length() - len) : "NM".indexOf(t) >= 0 ? h.substring(0, len) : "aAC".indexOf(t) >= 0 ? new String(v, StandardCharsets.US_ASCII) : h);
		}
		return f;
	}

	public static byte[] pack(byte[] head, String mti, Map<Integer, String> f) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] bitmap = new byte[8];
		for (int k : f.keySet()) bitmap[(k - 1) / 8] |= 0x80 >> ((k - 1) % 8);
		b.writeBytes(head);
		b.writeBytes(unhex(mti));
		b.writeBytes(bitmap);
		f.forEach((k, v) -> {
			char t = F.get(k).charAt(0);
			int n = "bB".indexOf(t) >= 0 ? v.length() / 2 : v.getBytes(StandardCharsets.US_ASCII).length;
			if (t == 'N' || t == 'A') b.writeBytes(unhex(String.format("%02d", n)));
			if (t == 'M' || t == 'B' || t == 'C') b.writeBytes(unhex(String.format("%04d", n)));
			if (t == 'n') b.writeBytes(unhex((v.length() % 2 == 1 ? "0" : "") + v));
			else if (t == 'N' || t == 'M') b.writeBytes(unhex(v + (v.length() % 2 == 1 ? "0" : "")));
			else b.writeBytes("bB".indexOf(t) >= 0 ? unhex(v) : v.getBytes(StandardCharsets.US_ASCII));
		});
		return b.toByteArray();
	}

	public static Cipher cipher(String alg, byte[] k16, int mode) throws Exception {
		byte[] k = Arrays.copyOf(k16, 24);
		System.arraycopy(k16, 0, k, 16, 8);
		Cipher c = Cipher.getInstance(alg);
		if (alg.contains("CBC")) c.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
		else c.init(mode, new SecretKeySpec(k, "DESede"));
		return c;
	}

	public static byte[] des3(byte[] key, byte[] data, boolean enc) throws Exception {
		return cipher("DESede/ECB/NoPadding", key, enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE).doFinal(data);
	}

	public static byte[] mac(byte[] key, byte[] data) throws Exception {
		byte[] out = cipher("DESede/CBC/NoPadding", key, Cipher.ENCRYPT_MODE).doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
		return Arrays.copyOfRange(out, out.length - 8, out.length);
	}

	public static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append(String.format("%02X", x));
		return s.toString();
	}

	public static byte[] unhex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
