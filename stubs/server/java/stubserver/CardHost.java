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

import static stubdevice.Iso8583.*;

class CardHost {
	static final class Term { String sn, mid, tid; byte[] tmk, pik, mak; }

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
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(c.getOutputStream()));
			out.writeShort(reply.length);
			out.flush();
			Thread.sleep(50);   // the length and the message arrive as two segments, as a network may split them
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

	static String kcv(String keyHex) throws Exception { return hex(des3(unhex(keyHex), new byte[8], true)).substring(0, 8); }

}
