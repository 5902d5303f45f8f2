/*
 * Stands in for the merchant platform backend: auth/member/SMS/captcha, the mall API (goods, shop,
 * orders, addresses, express, regions, POS order info and results), resource files (static/), the
 * reader key service (MposApp/keyIssued.action), the POS gateway over https, the card host (CardHost)
 * and the FTP drop. State lives in memory, seeded from stubs/server/seed.json. Errors answer
 * {"code":"<http status>","message":"<text>"}; 401 means "log in again".
 */
package stubserver;

import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.json.JSONObject;

import stubdevice.Iso8583;

/**
 * Serves an in-memory merchant backend on loopback: plain HTTP on port 18080, an HTTPS gateway on
 * 443 from the paygate.p12 keystore, a CardHost on TCP and an FTP drop, each started by startAll,
 * and each beyond the HTTP server only logged if it fails. serve hands out /files/ images, files
 * under static/ and a published app version directly, and sends every other request through api
 * while holding this object's lock, so all maps and counters are changed one request at a time.
 * api routes by path to the admin, gateway, key-service, member, mall, order and pos handlers.
 * Outside registration, region and payment-status paths, api needs a tokenId header that a POST
 * /auth mapped to a phone. Orders are paid through a Group, and paid() moves every order of the
 * group from NOT_PAID to NOT_SEND. A Fail becomes a JSON body with its HTTP status, and any other
 * error becomes a 400.
 */
public class BackendServer {
	public static final int HTTP_PORT = 18080, GATE_PORT = 443;
	static final String BASE = "http://127.0.0.1:" + HTTP_PORT, KEYSTORE = "paygate.p12", KEYSTORE_PASSWORD = "changeit";
	private static BackendServer instance;

	final File dir = new File(System.getProperty("stubserver.dir", "stubs/server"));
	final Properties cfg = new Properties();
	final SecureRandom rnd = new SecureRandom();
	boolean owner;
	HttpServer http;
	HttpsServer gate;
	CardHost host;
	org.apache.ftpserver.FtpServer ftp;
	File ftpHome;

	JSONObject seed, pay;
	final Map<String, JSONObject> accounts = new LinkedHashMap<>(), registrations = new HashMap<>();
	final Map<String, String> tokens = new HashMap<>(), lastSms = new HashMap<>(), captchas = new HashMap<>();
	final Map<String, String[]> sms = new HashMap<>(), gateKeys = new HashMap<>(); // kaptchaId -> phone, code; sn -> zpk, zak, tdk
	final Map<String, Shop> shops = new LinkedHashMap<>();
	final Map<String, Goods> goods = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, Group> groups = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, CardHost.Term> terms = new LinkedHashMap<>();    // reader sn -> terminal
	final List<JSONObject> sales = new ArrayList<>();                  // sales the card host approved
	String lastCaptcha = "";
	JSONObject appVersion;                                             // set by publishApp; else static/app/version
	int seq = 1000;

	static final class Shop { String id, name, describe, logo, mapAddress, mid; double lng, lat; long balance, total; }
	static final class Goods { String id, shopId, name, describe = "", code = "", type, status = "UP", created, updated; long price; int stock, sold, orders; List<String> pics = new ArrayList<>(); }
	static final class Item { String goodsId, name, pic; long price; int count; }
	static final class Order {
		String id, requestId, seller, shopId, status = "NOT_PAID", created, updated, payType = "", paidAt = "", expCompany, expCode, expAt;
		long amount, pay; List<Item> items = new ArrayList<>(); JSONObject address; Group group;
		int count() { int n = 0; for (Item i : items) n += i.count; return n; }
	}
	/** One payment: the orders paid together (quick payment, or merged pay). */
	static final class Group {
		String id, requestId, method = "", state = "INIT"; List<Order> orders = new ArrayList<>(); JSONObject payer, voucher;
		long pay() { long n = 0; for (Order o : orders) n += o.pay; return n; }
	}
	static final class Fail extends RuntimeException { final int code; Fail(int code, String m) { super(m); this.code = code; } }

	// ---- start, stop, test/admin calls

	/** Starts every part once per JVM; another class loader (or a server already running) gets a client that reaches it over HTTP. */
	public static synchronized BackendServer start() {
		if (instance != null) return instance;
		BackendServer s = new BackendServer();
		try {
			s.startAll();
		} catch (BindException e) {
			if (!s.admin("ping").optBoolean("ok")) throw new IllegalStateException("port " + HTTP_PORT + " is taken", e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return instance = s;
	}

	public synchronized void stop() {
		if (!owner) admin("stop");
		if (http != null) http.stop(0);
		if (gate != null) gate.stop(0);
		if (host != null) host.close();
		if (ftp != null) ftp.stop();
		owner = false;
		instance = null;
	}

	/** The latest SMS code sent to the phone (the phone's part in a test). */
	public String lastSmsCode(String phone) { return admin("sms/" + phone).optString("code", null); }
	/** The code of the latest image captcha. */
	public String lastCaptchaCode() { return admin("captcha").optString("code", null); }
	/** The paying customer: marks a QR/WeChat/Alipay payment (payment id or order id) paid. */
	public boolean markPaid(String orderId) { return admin("markPaid/" + orderId).optBoolean("paid"); }
	/** Whether payments need the payer's real name first (the merchant platform's setting; the seed says no). */
	public void requireRealName(boolean on) { admin("realName/" + on); }
	/** The payment types the platform offers the merchant (its setting; the seed offers all: qrcode pos tspos xgdpos alipay weixin). */
	public void paymentTypes(String... types) { admin("payTypes/" + String.join(",", types)); }
	/** The terminal the reader key service made for a reader's serial number: mid, tid and the master key tmk (clear hex). */
	public JSONObject readerTerminal(String sn) { return admin("terminal/" + sn); }
	/** Home folder of the FTP user (uploaded sales slips land below it). */
	public File ftpHome() { return new File(admin("ftpHome").optString("path")); }
	/** Publishes a new app version (code, forced or not) on the version URL, as the platform's operator would. */
	public void publishApp(int version, boolean force) { admin("appVersion/" + version + "/" + force); }

	JSONObject admin(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/admin/" + path).openConnection();
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	void startAll() throws Exception {
		File conf = new File(System.getProperty("stubserver.config", "src/main/assets/config.properties"));
		if (conf.exists()) try (InputStream in = new FileInputStream(conf)) { cfg.load(in); }
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		load();
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		owner = true;
		log("merchant API on " + BASE);
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(new File(dir, KEYSTORE))) { ks.load(in, KEYSTORE_PASSWORD.toCharArray()); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			gate = HttpsServer.create(new InetSocketAddress("127.0.0.1", GATE_PORT), 0);
			gate.setHttpsConfigurator(new HttpsConfigurator(ssl));
			gate.createContext("/", this::serve);
			gate.setExecutor(Executors.newCachedThreadPool());
			gate.start();
			log("POS gateway on https port " + GATE_PORT);
		} catch (Exception e) { log("POS gateway not started: " + e); }
		try {
			host = new CardHost(this, Integer.parseInt(cfg.getProperty("serverPort", "18583")));
			log("card host on tcp port " + host.port);
		} catch (Exception e) { log("card host not started: " + e); }
		try {
			ftpHome = Files.createTempDirectory("stub-ftp").toFile();
			FtpServerFactory f = new FtpServerFactory();
			ListenerFactory lf = new ListenerFactory();
			lf.setServerAddress("127.0.0.1");
			lf.setPort(Integer.parseInt(cfg.getProperty("ftpPort", "18021")));
			f.addListener("default", lf.createListener());
			UserManager um = new PropertiesUserManagerFactory().createUserManager();
			BaseUser u = new BaseUser();
			u.setName(cfg.getProperty("ftpUser", "pos"));
			u.setPassword(cfg.getProperty("ftpPassword", "pos123"));
			u.setHomeDirectory(ftpHome.getAbsolutePath());
			u.setAuthorities(List.of(new WritePermission()));
			um.save(u);
			f.setUserManager(um);
			ftp = f.createServer();
			ftp.start();
			log("FTP on port " + lf.getPort() + ", home " + ftpHome);
		} catch (Exception e) { log("FTP not started: " + e); }
	}

	public static void main(String[] args) throws Exception {
		start();
		log("running; seeded account 13800138000 / abc12345. Ctrl-C stops.");
		new CountDownLatch(1).await();
	}

	static void log(String s) { System.out.println("[backend] " + s); }
	static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }
	static String fmt(long cents) { return BigDecimal.valueOf(cents, 2).toPlainString(); }
	static JSONObject o(Object... kv) throws Exception {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
		return j;
	}
	static long money(String s) {
		try { return new BigDecimal(s.trim()).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP).longValueExact(); }
		catch (Exception e) { throw new Fail(400, "金额格式不正确"); }
	}
	static String md5(String t) {
		try { return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(t.getBytes(StandardCharsets.UTF_8)))); }
		catch (Exception e) { throw new IllegalStateException(e); }
	}
	static void check(boolean ok, String msg) { if (!ok) throw new Fail(400, msg); }
	String id() { return String.valueOf(++seq); }
	String digits(int n) { StringBuilder b = new StringBuilder(); while (b.length() < n) b.append(rnd.nextInt(10)); return b.toString(); }
	String stamp() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")); }
	byte[] key() { byte[] k = new byte[16]; rnd.nextBytes(k); return k; }

	void load() throws Exception {
		seed = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
		pay = seed.getJSONObject("payment");
		JSONArray a = seed.getJSONArray("accounts");
		for (int i = 0; i < a.length(); i++) accounts.put(a.getJSONObject(i).getString("phone"), a.getJSONObject(i));
		a = seed.getJSONArray("shops");
		for (int i = 0; i < a.length(); i++) {
			JSONObject j = a.getJSONObject(i);
			Shop s = new Shop();
			s.id = j.getString("shopId"); s.name = j.getString("shopName"); s.describe = j.optString("describe"); s.mid = j.getString("mid");
			s.mapAddress = j.optString("mapAddress"); s.lng = j.getDouble("lng"); s.lat = j.getDouble("lat");
			s.balance = money(j.optString("balance", "0")); s.total = money(j.optString("totalAmount", "0"));
			s.logo = image("logo" + s.id, j.optString("color", "#888888"), "");
			shops.put(s.id, s);
		}
		a = seed.getJSONArray("goods");
		for (int i = 0; i < a.length(); i++) {
			JSONObject j = a.getJSONObject(i);
			Goods g = new Goods();
			g.id = String.valueOf(100 + i); g.shopId = j.getString("shopId"); g.name = j.getString("name"); g.price = money(j.getString("price"));
			g.stock = j.getInt("stock"); g.sold = j.optInt("sold"); g.type = j.getString("type"); g.code = j.optString("code");
			g.describe = j.optString("describe"); g.status = j.optString("status", "UP"); g.created = g.updated = now();
			g.pics.add(image("goods" + g.id, j.optString("color", "#888888"), ""));
			goods.put(g.id, g);
		}
	}

	/** Draws a PNG (a colour, or digits in seven segments for a captcha), keeps it under /files/, returns its URL. */
	String image(String name, String color, String digits) throws Exception {
		BufferedImage img = new BufferedImage(digits.isEmpty() ? 200 : 100, digits.isEmpty() ? 200 : 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.WHITE);
		int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		int[][] r = {{0, 0, 14, 3}, {11, 0, 3, 12}, {11, 12, 3, 12}, {0, 21, 14, 3}, {0, 12, 3, 12}, {0, 0, 3, 12}, {0, 11, 14, 3}};
		for (int d = 0; d < digits.length(); d++)
			for (int k = 0; k < 7; k++)
				if ((segs[digits.charAt(d) - '0'] >> k & 1) != 0) g.fillRect(12 + d * 22 + r[k][0], 8 + r[k][1], r[k][2], r[k][3]);
		if (digits.isEmpty()) g.drawOval(50, 50, 100, 100);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		files.put(name + ".png", out.toByteArray());
		return BASE + "/files/" + name + ".png";
	}

	// ---- HTTP plumbing

	static final class Req {
		String method, path; String[] a; Headers h; JSONObject p = new JSONObject(); List<byte[]> files = new ArrayList<>();

		Req(HttpExchange ex) throws Exception {
			method = ex.getRequestMethod(); path = ex.getRequestURI().getPath(); h = ex.getRequestHeaders();
			form(ex.getRequestURI().getRawQuery());
			byte[] b = ex.getRequestBody().readAllBytes();
			String ct = "";   // Content-type and Content-Type may both come
			for (String v : h.getOrDefault("Content-Type", List.of())) if (ct.isEmpty() || v.contains("boundary=")) ct = v;
			Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
			String text = new String(b, StandardCharsets.UTF_8).trim();
			if (ct.contains("multipart/") && bm.find()) multipart(b, ("--" + bm.group(1)).getBytes(StandardCharsets.UTF_8));
			else if (text.startsWith("{")) { JSONObject j = new JSONObject(text); for (Iterator<String> k = j.keys(); k.hasNext(); ) { String n = k.next(); p.put(n, j.get(n)); } }
			else if (ct.contains("urlencoded")) form(text);
			else if (b.length > 0) files.add(b);
		}

		void form(String q) throws Exception {
			if (q != null) for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}

		/** Parts with a file name (or a non-text type) are files, the others form fields. */
		void multipart(byte[] b, byte[] delim) throws Exception {
			int i = find(b, delim, 0);
			while (i >= 0 && i + delim.length + 2 <= b.length && b[i + delim.length] != '-') {
				int start = i + delim.length + 2, next = find(b, delim, start), he = find(b, "\r\n\r\n".getBytes(), start);
				if (next < 0 || he < 0) break;
				String hdr = new String(b, start, he - start, StandardCharsets.UTF_8), low = hdr.toLowerCase();
				byte[] data = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, next - 2));
				Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(hdr);
				if (low.contains("filename=") || low.contains("content-type:") && !low.contains("text/plain")) files.add(data);
				else if (m.find()) p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
				i = next;
			}
		}

		static int find(byte[] b, byte[] x, int from) {
			outer:
			for (int i = from; i <= b.length - x.length; i++) {
				for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
				return i;
			}
			return -1;
		}

		/** Matches method and path ("*" = one segment, kept in a). */
		boolean is(String m, String pat) {
			String[] ps = pat.split("/"), xs = path.split("/");
			if (m != null && !m.equals(method) || ps.length != xs.length) return false;
			List<String> args = new ArrayList<>();
			for (int i = 0; i < ps.length; i++) if (ps[i].equals("*")) args.add(xs[i]); else if (!ps[i].equals(xs[i])) return false;
			a = args.toArray(new String[0]);
			return true;
		}

		String s(String k) { return p.isNull(k) ? "" : p.optString(k).trim(); }
		int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (Exception e) { return def; } }
		String last() { return path.substring(path.lastIndexOf('/') + 1); }
		JSONArray arr(String k) throws Exception { return p.optJSONArray(k) != null ? p.optJSONArray(k) : s(k).startsWith("[") ? new JSONArray(s(k)) : null; }
	}

	void serve(HttpExchange ex) {
		int code = 200;
		Object out;
		String type = "application/json;charset=UTF-8", path = ex.getRequestURI().getPath();
		try {
			try {
				byte[] f = files.get(path.replaceFirst("^/files/", ""));
				File st = new File(dir, "static" + path);
				if (path.startsWith("/files/")) {
					if (f == null) throw new Fail(404, "文件不存在");
					out = f; type = f[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
				} else if (path.equals("/app/version") && appVersion != null) {
					out = appVersion;
				} else if (!path.contains("..") && st.isFile()) {
					out = Files.readAllBytes(st.toPath());
					if (!path.endsWith(".json") && !path.endsWith("/version")) type = "application/octet-stream";
				} else {
					Req r = new Req(ex);
					synchronized (this) { out = api(r); }
				}
			} catch (Fail e) {
				code = e.code; out = o("code", String.valueOf(code), "message", e.getMessage());
			} catch (Exception e) {
				code = 400; out = o("code", "400", "message", "请求格式不正确: " + e);
			}
			byte[] data = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, data.length);
			ex.getResponseBody().write(data);
			if (!path.startsWith("/admin/")) log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + (code >= 300 ? " " + out : ""));
		} catch (Exception e) {
			log("failed " + ex.getRequestURI() + ": " + e);
		} finally {
			ex.close();
		}
	}

	JSONObject account(String user) {
		for (JSONObject a : accounts.values()) if (a.optString("phone").equals(user) || !user.isEmpty() && a.optString("email").equalsIgnoreCase(user)) return a;
		return null;
	}

	// ---- API

	Object api(Req r) throws Exception {
		if (r.path.startsWith("/admin/")) return admin(r);
		if (r.path.startsWith("/api/")) return gateway(r);
		if (r.is("GET", "/MposApp/keyIssued.action")) return keyIssued(r);
		if (r.is("POST", "/auth")) {
			JSONObject a = account(r.s("username").isEmpty() ? r.s("userName") : r.s("username"));
			check("member".equals(r.s("clientId")), "clientId 不正确");
			check(a != null && a.getString("password").equals(r.s("password")), "用户名或密码错误");
			tokens.values().remove(a.getString("phone"));          // one session per account: a new login ends the old one
			String tok = UUID.randomUUID().toString().replace("-", ""), dev = r.h.getFirst("uniqueDeviceId");
			tokens.put(tok, a.getString("phone"));
			return o("tokenId", tok, "uniqueDeviceId", dev == null ? "" : dev);
		}
		if (r.is("POST", "/exit")) { tokens.remove(r.s("tokenId")); return o(); }
		if (r.is("GET", "/pay/*")) { Group g = group(r.a[0]); return o("orderId", g.id, "payAmount", fmt(g.pay()), "status", g.state); }
		if (r.path.startsWith("/sms/") || r.path.matches("/member/(verifymsg|verifymessage|password)")) return member(r);
		if (r.is("GET", "/mall/register/validatePhone/*"))
			return o("status", accounts.containsKey(r.a[0]) ? "4" : registrations.containsKey(r.a[0]) ? "1" : "0");
		if (r.is("POST", "/mall/register/createRegister")) {     // a new merchant has no session yet: the SMS code is the check
			String ph = r.s("registerPhone");
			smsOk(ph, r.s("smsKaptchaId"), r.s("smsKaptcha"));
			check(!accounts.containsKey(ph) && !registrations.containsKey(ph), "该手机号已注册");
			for (String k : new String[]{"companyPersonalName", "province", "contactName", "contactPhone"}) check(!r.s(k).isEmpty(), "请填写完整的注册信息");
			registrations.put(ph, r.p);
			sms.remove(r.s("smsKaptchaId"));
			log("registration of " + ph + " waits for review");
			return o();
		}
		if (r.path.matches("/mall/mallCommon/(province|city/.*)")) return mall(r, null, null);   // regions: also for a new merchant (register step 3)
		JSONObject acc = accounts.get(tokens.get(r.h.getFirst("tokenId")));
		if (acc == null) throw new Fail(401, "登录已失效，请重新登录");
		Shop s = shops.get(acc.getString("shopId"));
		if (r.is("GET", "/member/member"))
			return o("id", acc.getString("phone"), "name", acc.optString("name"), "birthday", acc.optString("birthday"), "phonenNumber", acc.getString("phone"),
					"IDCard", acc.optString("idCard"), "email", acc.optString("email"));
		if (r.is("POST", "/member/updatePass")) {
			check(acc.getString("password").equals(r.s("oldPassword")), "原密码不正确");
			newPassword(acc, r);
			return o();
		}
		if (r.path.startsWith("/mall/pos/")) return pos(r, acc, s);
		if (r.path.startsWith("/mall/mallOrder")) return order(r, s);
		return mall(r, acc, s);
	}

	Object admin(Req r) throws Exception {
		if (r.is(null, "/admin/ping")) return o("ok", true);
		if (r.is(null, "/admin/sms/*")) return o("code", lastSms.get(r.a[0]));
		if (r.is(null, "/admin/captcha")) return o("code", lastCaptcha);
		if (r.is(null, "/admin/appVersion/*/*")) return appVersion = o("version", Integer.parseInt(r.a[0]), "versionName", r.a[0] + ".0", "url", BASE + "/app/download",
				"force", Boolean.parseBoolean(r.a[1]) ? "MUST" : "", "text", "发现新版本 v" + r.a[0] + ".0，请更新");
		if (r.is(null, "/admin/ftpHome")) return o("path", ftpHome == null ? "" : ftpHome.getAbsolutePath());
		if (r.is(null, "/admin/stop")) { new Thread(this::stop).start(); return o(); }
		if (r.is(null, "/admin/realName/*")) return o("isRealName", pay.put("isRealName", Boolean.parseBoolean(r.a[0])).getBoolean("isRealName"));
		if (r.is(null, "/admin/payTypes/*")) return o("types", pay.put("types", new JSONArray(r.a[0].split(","))).getJSONArray("types"));
		if (r.is(null, "/admin/terminal/*")) {
			CardHost.Term t = terms.get(r.a[0]);
			return t == null ? o() : o("mid", t.mid, "tid", t.tid, "tmk", Iso8583.hex(t.tmk));
		}
		if (r.is(null, "/admin/markPaid/*")) {
			Group g = group(r.a[0]);
			paid(g, g.method.isEmpty() ? "EXPRESS" : g.method);
			return o("paid", true);
		}
		throw new Fail(404, "接口不存在");
	}

	Object member(Req r) throws Exception {
		if (r.is("GET", "/sms/sms/smskaptcha") || r.is("GET", "/sms/sms/smskaptcha/*")) {
			String ph = r.s("phoneNumber"), id = UUID.randomUUID().toString().replace("-", ""), code = digits(6);
			check(ph.matches("1\\d{10}"), "手机号码格式不正确");
			sms.put(id, new String[]{ph, code});
			lastSms.put(ph, code);
			log("SMS to " + ph + ": code " + code);
			return o("kaptchaId", id);
		}
		if (r.is("GET", "/sms/image/generation")) {
			String id = UUID.randomUUID().toString().replace("-", "");
			captchas.put(id, lastCaptcha = digits(4));
			log("captcha " + id + ": " + lastCaptcha);
			return o("kaptchaId", id, "kaptchaUrl", image("captcha-" + id, "#4A6FA5", lastCaptcha));
		}
		if (r.is("POST", "/member/verifymsg")) { smsOk(r.s("phoneNumber"), r.s("smsKaptchaId"), r.s("smsKaptcha")); return o(); }
		if (r.is("POST", "/member/verifymessage")) {
			String code = captchas.remove(r.s("kaptchaId"));               // one try per captcha
			check(code != null && code.equals(r.s("kaptcha")), "图形验证码不正确");
			check(account(r.s("userName")) != null, "账户不存在");
			return o();
		}
		if (r.is("POST", "/member/password")) {
			JSONObject a = accounts.get(r.s("phoneNumber"));
			check(a != null, "账户不存在");
			smsOk(a.getString("phone"), r.s("smsKaptchaId"), r.s("smsKaptcha"));
			newPassword(a, r);
			sms.remove(r.s("smsKaptchaId"));
			return o();
		}
		throw new Fail(404, "接口不存在");
	}

	void smsOk(String phone, String id, String code) {
		String[] c = sms.get(id);
		check(c != null && c[0].equals(phone) && c[1].equals(code), "短信验证码不正确");
	}

	void newPassword(JSONObject a, Req r) throws Exception {
		String pw = r.s("password");
		check(pw.equals(r.s("rePassword")), "两次输入的密码不一致");
		check(pw.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,20}"), "密码须为8-20位字母和数字");
		a.put("password", pw);
		tokens.values().remove(a.getString("phone"));
	}

	// ---- goods, shop, lists

	Object mall(Req r, JSONObject acc, Shop s) throws Exception {
		if (r.is("GET", "/mall/mallGoods")) {       // source=self: own goods; all: also other shops' goods on shelf (agency)
			boolean all = "all".equals(r.s("source")), asc = "asc".equals(r.s("sortdir"));
			String name = r.s("goodsname"), st = r.s("status"), col = r.s("sortcol");
			List<Goods> l = new ArrayList<>();
			for (Goods g : goods.values())
				if ((g.shopId.equals(s.id) || all && g.status.equals("UP")) && (st.isEmpty() || st.equals(g.status))
						&& (name.isEmpty() || g.name.contains(name) || g.code.equals(name))) l.add(g);
			Comparator<Goods> c = Comparator.comparingLong(g -> "sell".equals(col) ? g.sold : "store".equals(col) ? g.stock : Long.parseLong(g.id));
			l.sort(asc ? c : c.reversed());
			return page(r, l, g -> goodsJson(g, s, false));
		}
		if (r.is("GET", "/mall/mallGoods/*")) return goodsJson(goods(r.a[0], s, false), s, true);
		if (r.is("PUT", "/mall/mallGoods")) {
			Goods g = new Goods();
			g.id = id(); g.shopId = s.id; g.created = now();
			goodsFields(g, r);
			goods.put(g.id, g);
			return o("goodsId", g.id);
		}
		if (r.is("POST", "/mall/mallGoods/*")) { goodsFields(goods(r.a[0], s, true), r); return o(); }
		if (r.is("DELETE", "/mall/mallGoods/*")) { goods.remove(goods(r.a[0], s, true).id); return o(); }
		if (r.is("POST", "/mall/mallGoods/upload/*/*")) {
			Goods g = goods(r.a[0], s, true);
			g.pics = uploads(r, "g" + g.id);
			g.updated = now();
			return o("path", new JSONArray(g.pics).toString());
		}
		if (r.is("POST", "/mall/mallGoods/inventory/*")) {
			Goods g = goods(r.a[0], s, true);
			int n = r.i("inventoryCount", -1);
			check(n >= 0, "库存数量不正确");
			check(n > 0 || !g.status.equals("UP"), "上架商品库存不能为0");
			g.stock = n; g.updated = now();
			return o();
		}
		if (r.is("POST", "/mall/mallGoods/up/*") || r.is("POST", "/mall/mallGoods/down/*")) {
			Goods g = goods(r.a[0], s, true);
			boolean up = r.path.contains("/up/");
			check(!up || g.stock > 0, "库存为0的商品不能上架");
			g.status = up ? "UP" : "DOWN"; g.updated = now();
			return o();
		}
		if (r.is("GET", "/mall/mallCommon/goodsType")) return seed.getJSONArray("goodsTypes");
		if (r.is("GET", "/mall/mallCommon/express")) return seed.getJSONArray("express");
		if (r.is("GET", "/mall/mallCommon/province")) return regions(seed.getJSONArray("regions"));
		if (r.is("GET", "/mall/mallCommon/city/*")) {
			JSONArray c = region(seed.getJSONArray("regions"), r.a[0]);
			if (c == null) throw new Fail(404, "地区不存在");
			return regions(c);
		}
		if (r.is("GET", "/mall/mallShop/index")) {   // earnings: the shop's own goods in paid orders; sellAmount: all its paid sales
			long earned = 0, today = 0, sold = 0;
			for (Order o : orders.values())
				if (o.seller.equals(s.id) && !o.paidAt.isEmpty()) {
					sold += o.pay;
					if (o.shopId.equals(s.id)) { earned += o.pay; if (o.paidAt.startsWith(LocalDate.now().toString())) today += o.pay; }
				}
			return o("shopId", s.id, "userName", acc.getString("phone"), "shopName", s.name, "shopLogo", s.logo, "sellAmount", fmt(sold),
					"balance", fmt(s.balance + earned), "totalAmount", fmt(s.total + earned), "saleAmount", fmt(today), "describe", s.describe,
					"lng", s.lng, "lat", s.lat, "mapAddress", s.mapAddress);
		}
		if (r.is("POST", "/mall/mallShop/update")) {
			check(!r.s("shopName").isEmpty() && r.s("shopName").length() <= 30, "店铺名称不能为空");
			s.name = r.s("shopName");
			if (r.p.has("shopDescribe")) s.describe = r.s("shopDescribe");
			if (!r.s("shopLogoAddress").isEmpty()) s.logo = r.s("shopLogoAddress");
			if (r.p.has("mapAddress")) s.mapAddress = r.s("mapAddress");
			if (!r.s("lng").isEmpty() && !r.s("lat").isEmpty()) {
				double lng = Double.parseDouble(r.s("lng")), lat = Double.parseDouble(r.s("lat"));
				check(Math.abs(lng) <= 180 && Math.abs(lat) <= 90, "位置不正确");
				s.lng = lng; s.lat = lat;
			}
			return o();
		}
		if (r.is("POST", "/mall/mallShop/upload")) return o("path", uploads(r, "shop" + s.id).get(0));
		if (r.is("GET", "/mall/mallShop/sales")) {   // last N days, newest first; "dis" = agency goods of other shops
			int n = Math.min(31, Math.max(1, r.i("number", 7)));
			JSONArray amount = new JSONArray(), dis = new JSONArray(), count = new JSONArray(), disCount = new JSONArray();
			long[] sum = new long[2];
			int[] cnt = new int[2];
			for (int d = 0; d < n; d++) {
				String day = LocalDate.now().minusDays(d).toString();
				long all = 0, ag = 0;
				int c = 0, cag = 0;
				for (Order o : orders.values())
					if (o.seller.equals(s.id) && o.paidAt.startsWith(day)) { all += o.pay; c++; if (!o.shopId.equals(s.id)) { ag += o.pay; cag++; } }
				if (d < 2) { sum[d] = all; cnt[d] = c; }
				amount.put(o("time", day, "value", all / 100.0)); dis.put(o("time", day, "value", ag / 100.0));
				count.put(o("time", day, "value", c)); disCount.put(o("time", day, "value", cag));
			}
			return o("amount", amount, "disAmount", dis, "count", count, "disCount", disCount, "now_amount", fmt(sum[0]), "yes_amount", fmt(sum[1]),
					"now_count", String.valueOf(cnt[0]), "yes_count", String.valueOf(cnt[1]));
		}
		throw new Fail(404, "接口不存在");
	}

	/** Own goods, or (not for changes) another shop's goods on shelf. */
	Goods goods(String id, Shop s, boolean change) {
		Goods g = goods.get(id);
		if (g == null || !g.shopId.equals(s.id) && (change || !g.status.equals("UP"))) throw new Fail(404, "商品不存在");
		return g;
	}

	void goodsFields(Goods g, Req r) {
		boolean add = g.name == null;
		if (add || r.p.has("goodsName")) { g.name = r.s("goodsName"); check(!g.name.isEmpty() && g.name.length() <= 60, "商品名称不能为空"); }
		if (add || r.p.has("goodsAmount")) { g.price = money(r.s("goodsAmount")); check(g.price > 0 && g.price <= 100000000, "商品价格须在0.01-1000000之间"); }
		if (add || r.p.has("inventoryCount")) { g.stock = r.i("inventoryCount", -1); check(g.stock >= (add ? 1 : 0), "库存数量不正确"); }
		if (add || r.p.has("goodsType")) {
			JSONArray ts = seed.optJSONArray("goodsTypes");
			String t = null;
			for (int i = 0; i < ts.length(); i++)
				if (ts.optJSONObject(i).optString("id").equals(r.s("goodsType")) || ts.optJSONObject(i).optString("code").equals(r.s("goodsType"))) t = ts.optJSONObject(i).optString("id");
			check(t != null, "请选择商品类型");
			g.type = t;
		}
		if (r.p.has("goodsDescribe")) g.describe = r.s("goodsDescribe");
		if (r.p.has("goodsCode")) g.code = r.s("goodsCode");
		g.updated = now();
	}

	JSONObject goodsJson(Goods g, Shop s, boolean detail) throws Exception {
		JSONObject j = o("id", g.id, "goodsName", g.name, "goodsAmount", g.price / 100.0, "inventoryCount", String.valueOf(g.stock),
				"sellCount", String.valueOf(g.sold), "status", g.status, "shopId", g.shopId, "agency", g.shopId.equals(s.id) ? "0" : "1", "lastUpdateTime", g.updated);
		if (!detail) {
			j.put("createDateTime", g.created).put("orderNum", String.valueOf(g.orders));
			if (!g.pics.isEmpty()) j.put("address", g.pics.get(0)).put("pictureId", g.pics.get(0).substring(g.pics.get(0).lastIndexOf('/') + 1));
			return j;
		}
		JSONArray pics = new JSONArray();
		for (String u : g.pics) pics.put(o("goodsId", g.id, "address", u));
		return j.put("goodsDescribe", g.describe).put("goodsCode", g.code).put("goodsType", g.type).put("createTime", g.created).put("goodsPictures", pics);
	}

	List<String> uploads(Req r, String prefix) {
		check(!r.files.isEmpty(), "请选择图片");
		List<String> urls = new ArrayList<>();
		for (byte[] f : r.files) {
			boolean png = f.length > 8 && f[0] == (byte) 0x89 && f[1] == 'P', jpg = f.length > 2 && f[0] == (byte) 0xFF && f[1] == (byte) 0xD8;
			check(png || jpg, "只支持PNG或JPEG图片");
			check(f.length <= 2 << 20, "图片不能超过2MB");
			String name = prefix + "-" + id() + (png ? ".png" : ".jpg");
			files.put(name, f);
			urls.add(BASE + "/files/" + name);
		}
		return urls;
	}

	JSONArray regions(JSONArray a) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < a.length(); i++)
			out.put(o("id", a.getJSONObject(i).getString("id"), "code", a.getJSONObject(i).getString("id"), "name", a.getJSONObject(i).getString("name")));
		return out;
	}

	/** The children of region id (provinces -> cities -> counties), null if no such region. */
	JSONArray region(JSONArray a, String id) throws Exception {
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject j = a.getJSONObject(i);
			JSONArray c = j.optJSONArray("children");
			if (j.getString("id").equals(id)) return c == null ? new JSONArray() : c;
			if ((c = region(c, id)) != null) return c;
		}
		return null;
	}

	interface Fn<T> { JSONObject apply(T t) throws Exception; }

	<T> JSONObject page(Req r, List<T> l, Fn<T> f) throws Exception {
		int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("size", 20));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) rows.put(f.apply(l.get(i)));
		return o("results", l.size(), "page", page, "rows", rows);
	}

	// ---- orders

	Object order(Req r, Shop s) throws Exception {
		if (r.is("GET", "/mall/mallOrder")) {
			String st = r.s("status"), kw = r.s("orderName");
			List<Order> l = new ArrayList<>();
			for (Order o : orders.values()) {
				boolean ok = st.isEmpty() || st.equals("notPaid") && o.status.equals("NOT_PAID") || st.equals("notSend") && o.status.equals("NOT_SEND")
						|| st.equals("send") && (o.status.equals("SEND") || o.status.equals("SUCCESS"));
				boolean kwOk = kw.isEmpty() || o.requestId.contains(kw) || o.id.equals(kw) || o.address != null && o.address.optString("receiverName").contains(kw);
				for (Item i : o.items) kwOk |= i.name.contains(kw);
				if (o.seller.equals(s.id) && ok && kwOk) l.add(0, o);
			}
			return page(r, l, o -> o("id", o.id, "shopId", o.shopId, "requestId", o.requestId, "payAmount", fmt(o.pay), "orderStatus", o.status,
					"createDateTime", o.created, "lastUpdateTime", o.updated, "receiverName", o.address == null ? "" : o.address.optString("receiverName"),
					"goodsCount", String.valueOf(o.count()), "pictureAddress", o.items.get(0).pic, "paymentType", o.payType, "agency", agency(o, s)));
		}
		if (r.is("PUT", "/mall/mallOrder")) {         // quick payment: one order per shop of the goods; the discount falls on own goods
			JSONArray ds = r.arr("mallOrderDetails");
			check(ds != null && ds.length() > 0, "请选择商品");
			long payAmount = money(r.s("payAmount")), others = 0;
			check(payAmount > 0 && payAmount <= 2000000000L, "收款金额须在0.01-20000000之间");
			Map<String, Order> parcels = new LinkedHashMap<>();
			Map<Goods, Integer> need = new HashMap<>();
			for (int k = 0; k < ds.length(); k++) {
				JSONObject d = ds.getJSONObject(k);
				Goods g = goods(d.optString("goodsId"), s, false);
				int n = d.optInt("goodsCount", 0);
				check(g.status.equals("UP"), g.name + " 已下架");
				check(n > 0 && need.merge(g, n, Integer::sum) <= g.stock, g.name + " 库存不足");
				Order o = parcels.computeIfAbsent(g.shopId, x -> new Order());
				Item i = new Item();
				i.goodsId = g.id; i.name = g.name; i.price = g.price; i.count = n; i.pic = g.pics.isEmpty() ? "" : g.pics.get(0);
				o.items.add(i);
				o.amount += g.price * n;
			}
			for (Map.Entry<String, Order> e : parcels.entrySet()) if (!e.getKey().equals(s.id)) others += e.getValue().pay = e.getValue().amount;
			Order mine = parcels.get(s.id);
			check(payAmount >= others, "收款金额不能低于代销商品金额 " + fmt(others));
			check(mine != null || payAmount == others, "收款金额与商品金额不符");
			if (mine != null) mine.pay = payAmount - others;
			need.forEach((g, n) -> { g.stock -= n; g.orders++; });
			Group grp = group(new ArrayList<>(parcels.values()));
			parcels.forEach((shop, o) -> {
				o.id = id(); o.requestId = stamp() + o.id; o.seller = s.id; o.shopId = shop; o.created = o.updated = now(); o.group = grp;
				orders.put(o.id, o);
			});
			return payInfo(grp, s);
		}
		if (r.is("POST", "/mall/mallOrder/pay")) {     // pay one order, or several merged
			JSONArray ids = r.arr("orderList");
			check(ids != null && ids.length() > 0, "请选择订单");
			Set<Order> l = new LinkedHashSet<>();
			for (int k = 0; k < ids.length(); k++) {
				Order o = mine(ids.getString(k), s);
				check(o.status.equals("NOT_PAID"), "订单 " + o.requestId + " 不是待付款状态");
				l.add(o);
			}
			Group grp = group(new ArrayList<>(l));
			for (Order o : l) o.group = grp;
			return payInfo(grp, s);
		}
		if (r.is("GET", "/mall/mallOrder/detail/*")) {
			Group g = group(r.a[0]);
			JSONArray list = new JSONArray();
			for (Order o : g.orders)
				list.put(o("id", o.id, "orderAmount", fmt(o.amount), "payAmount", fmt(o.pay), "requestId", o.requestId, "agency", agency(o, s), "detail", items(o)));
			return o("id", g.id, "payAmount", fmt(g.pay()), "addressUrl", BASE + "/pay/" + g.id, "printTicket", 1, "hasTicket", g.voucher == null ? 0 : 1,
					"paymentDateTime", g.orders.get(0).paidAt, "wechatUrl", BASE + "/pay/" + g.id, "orderList", list);
		}
		List<Order> target = orders.containsKey(r.last()) ? List.of(mine(r.last(), s)) : group(r.last()).orders;
		if (r.is("GET", "/mall/mallOrder/address/*")) return target.get(0).address == null ? o() : target.get(0).address;
		if (r.is("POST", "/mall/mallOrder/updatAddress/*")) {
			for (String k : new String[]{"receiverName", "receiverTel", "province", "city", "detail"}) check(!r.s(k).isEmpty(), "请填写完整的收货地址");
			check(r.s("receiverTel").matches("[\\d-]{7,20}"), "联系电话格式不正确");
			JSONObject a = o("receiverName", r.s("receiverName"), "receiverTel", r.s("receiverTel"), "province", r.s("province"), "city", r.s("city"),
					"region", r.s("region"), "postcode", r.s("postcode"), "detail", r.s("detail"), "createDateTime", now());
			for (Order o : target) { o.address = a; o.updated = now(); }
			return o();
		}
		Order o = mine(r.last(), s);
		if (r.is("GET", "/mall/mallOrder/*")) {
			JSONObject j = o("agency", agency(o, s), "supplierName", shops.get(o.shopId).name, "paymentType", o.payType, "printTicket", 1,
					"hasTicket", o.group.voucher == null ? 0 : 1, "wechatUrl", BASE + "/pay/" + o.group.id, "paymentDateTime", o.paidAt,
					"mallOrder", o("createDateTime", o.created, "orderAmount", fmt(o.amount), "payAmount", fmt(o.pay), "privilegeAmount", fmt(Math.max(0, o.amount - o.pay)),
							"requestId", o.requestId, "status", o.status, "mallOrderDetails", items(o)));
			if (o.address != null) j.put("mallAddress", o.address);
			if (o.expCode != null) j.put("mallExpress", o("createDateTime", o.expAt, "expressCompany", o.expCompany, "expressCode", o.expCode));
			return j;
		}
		if (r.is("DELETE", "/mall/mallOrder/*")) {
			check(o.status.equals("CANCEL") || o.status.equals("SUCCESS"), "只能删除已取消或已完成的订单");
			orders.remove(o.id);
			return o();
		}
		if (r.is("POST", "/mall/mallOrder/cancel/*")) {
			check(o.status.equals("NOT_PAID"), "只能取消待付款订单");
			for (Item i : o.items) if (goods.containsKey(i.goodsId)) goods.get(i.goodsId).stock += i.count;
			o.status = "CANCEL"; o.updated = now();
			return o();
		}
		if (r.is("POST", "/mall/mallOrder/nosend/*") || r.is("POST", "/mall/mallOrder/send/*")) {   // no express: done at once
			check(o.status.equals("NOT_SEND"), "订单不是待发货状态");
			if (r.path.contains("/send/")) {
				check(r.s("expressCode").matches("[A-Za-z0-9]{1,20}"), "快递单号格式不正确");
				check(seed.getJSONArray("express").toString().contains("\"" + r.s("expressCompany") + "\""), "请选择快递公司");
				o.expCompany = r.s("expressCompany"); o.expCode = r.s("expressCode"); o.expAt = now();
			}
			o.status = o.expCode == null ? "SUCCESS" : "SEND"; o.updated = now();
			return o();
		}
		throw new Fail(404, "接口不存在");
	}

	static String agency(Order o, Shop s) { return o.shopId.equals(s.id) ? "0" : "1"; }

	JSONArray items(Order o) throws Exception {
		JSONArray a = new JSONArray();
		for (Item i : o.items) a.put(o("goodsId", i.goodsId, "goodsName", i.name, "goodsAmount", fmt(i.price), "goodsCount", i.count, "pictureAddress", i.pic));
		return a;
	}

	Order mine(String id, Shop s) {
		Order o = orders.get(id);
		if (o == null || !o.seller.equals(s.id)) throw new Fail(404, "订单不存在");
		return o;
	}

	Group group(List<Order> l) {
		Group g = new Group();
		g.id = id(); g.requestId = stamp() + g.id; g.orders = l;
		groups.put(g.id, g);
		return g;
	}

	/** A payment by its id, or the latest payment of an order id. */
	Group group(String id) {
		Group g = groups.containsKey(id) ? groups.get(id) : orders.containsKey(id) ? orders.get(id).group : null;
		if (g == null) throw new Fail(404, "订单不存在");
		return g;
	}

	JSONObject payInfo(Group g, Shop s) throws Exception {
		JSONArray list = new JSONArray();
		for (Order o : g.orders) {
			JSONArray pics = new JSONArray();
			for (Item i : o.items) pics.put(i.pic);
			list.put(o("id", o.id, "requestId", o.requestId, "payAmount", fmt(o.pay), "orderAmount", fmt(o.amount), "agency", agency(o, s),
					"goodsCount", String.valueOf(o.count()), "pictureList", pics));
		}
		JSONObject j = o("id", g.id, "orderUrl", BASE + "/pay/" + g.id, "aliLimit", pay.getInt("aliLimit"), "wxLimit", pay.getInt("wxLimit"),
				"posLimit", pay.getInt("posLimit"), "isRealName", pay.getBoolean("isRealName"), "paymentType", pay.getJSONArray("types"), "orderList", list);
		if (g.payer != null) j.put("payerName", g.payer.optString("name")).put("idNum", g.payer.optString("idNo")).put("mobileNo", g.payer.optString("mobileNo"));
		return j;
	}

	void paid(Group g, String type) {
		check(!g.state.equals("SUCCESS"), "订单已支付");
		check(!pay.optBoolean("isRealName") || g.payer != null, "请先完成实名认证");   // the app asks for the payer after fetching the code
		for (Order o : g.orders) check(o.status.equals("NOT_PAID") && orders.containsKey(o.id), "订单 " + o.requestId + " 不是待付款状态");
		for (Order o : g.orders) {
			o.status = "NOT_SEND"; o.payType = type; o.paidAt = o.updated = now();
			for (Item i : o.items) if (goods.containsKey(i.goodsId)) goods.get(i.goodsId).sold += i.count;
		}
		g.state = "SUCCESS";
		log("payment " + g.id + " (" + fmt(g.pay()) + ") paid by " + type);
	}

	// ---- POS: payment info, results, vouchers

	Object pos(Req r, JSONObject acc, Shop s) throws Exception {
		Group g = group(r.is("GET", "/mall/pos/ts/callback/*/*") ? r.a[0] : r.method.equals("GET") ? r.last() : r.s("orderId"));
		for (Order o : g.orders) check(o.seller.equals(s.id), "订单不存在");
		double amount = g.pay() / 100.0;
		JSONObject info = o("orderId", g.id, "requestId", g.requestId, "paymentId", "P" + g.id, "amount", amount, "expenseType", pay.getString("expenseType"));
		String signPre = "S" + s.mid, signSuf = pay.getString("agentId"), signId = md5(signPre + g.id + signSuf);   // result signature: md5(prefix + orderId + suffix)
		if (r.method.equals("GET") && r.path.contains("/payment/info/")) info.put("signPrefix", signPre).put("signSuffix", signSuf);
		if (r.is("GET", "/mall/pos/payment/info/*"))
			return info.put("agentId", pay.getString("agentId")).put("matchId", s.mid).put("userName", pay.getString("posUser"))
					.put("password", pay.getString("posPassword")).put("callbackUrl", BASE + "/mall/pos/payment/result");
		if (r.is("GET", "/mall/pos/ts/payment/info/*")) return info.put("username", pay.getString("posUser")).put("password", pay.getString("posPassword"));
		if (r.is("GET", "/mall/pos/trade/payment/info/*")) return info.put("merchantId", s.mid).put("userName", acc.getString("phone"));
		if (r.is("POST", "/mall/pos/payment/otherpay")) {
			String t = r.s("paymentType");
			check(t.equals("WEIXIN") || t.equals("ALIPAY"), "不支持的支付方式");
			check(amount <= pay.getInt(t.equals("WEIXIN") ? "wxLimit" : "aliLimit"), "超过单笔支付限额");
			check(!g.state.equals("SUCCESS"), "订单已支付");
			g.method = t;
			return o("tdcode", BASE + "/pay/" + g.id + "?type=" + t + "&n=" + digits(8));
		}
		if (r.is("PUT", "/mall/pos/payment/user")) {
			check(!r.s("name").isEmpty() && r.s("idNo").matches("\\d{17}[\\dXx]") && r.s("mobileNo").matches("1\\d{10}"), "实名信息不正确");
			g.payer = r.p;
			return o();
		}
		if (r.is("POST", "/mall/pos/upload/param") || r.is("POST", "/mall/pos/ts/upload/param") || r.is("POST", "/mall/pos/trade/upload/sign")) {
			JSONObject v = g.voucher == null ? new JSONObject() : g.voucher;
			for (Iterator<String> k = r.p.keys(); k.hasNext(); ) { String n = k.next(); if (!n.equals("signFile")) v.put(n, r.s(n)); }
			if (!r.s("signFile").isEmpty()) {
				r.files.add(Base64.getMimeDecoder().decode(r.s("signFile")));
				v.put("signFileUrl", uploads(r, "sign" + g.id).get(0));
			}
			if (!r.path.endsWith("/sign")) {
				check(!r.s("voucherNo").isEmpty() && !r.s("terminalNo").isEmpty(), "缺少交易凭证信息");
				check(!r.p.has("orderAmount") || money(r.s("orderAmount")) == g.pay(), "交易金额与订单金额不符");
			}
			g.voucher = v;
			return o();
		}
		if (r.is("POST", "/mall/pos/payment/result") || r.is("POST", "/mall/pos/ts/payment/result")) {
			boolean ts = r.path.contains("/ts/");
			check(signId.equals(r.s("signId")), "签名校验失败");
			if (!"SUCCESS".equals(r.s("status"))) return o();
			check(ts ? hostSale(g, r.s("voucherNo")) != null : !r.s("leshuaOrderId").isEmpty(), "银行卡交易未成功");
			paid(g, ts ? "TSPOS" : "POS");
			return o();
		}
		if (r.is("GET", "/mall/pos/ts/callback/*/*")) return o("tranStatus", hostSale(g, r.a[1]) != null ? "1" : "0");
		if (r.is("GET", "/mall/pos/ts/payment/detail/*")) {
			check(g.voucher != null && g.voucher.has("voucherNo"), "无交易凭证");
			String card = g.voucher.optString("cardNo");
			JSONObject j = o("merchantName", s.name, "tradeType", "消费", "orderAmount", fmt(g.pay()),
					"cardNo", card.length() > 10 ? card.substring(0, 6) + "******" + card.substring(card.length() - 4) : card);
			for (String k : new String[]{"voucherNo", "merchantId", "terminalNo", "batchNo", "refNo", "authCode", "tradeDate", "signFileUrl"}) j.put(k, g.voucher.optString(k));
			return j;
		}
		if (r.is("POST", "/mall/pos/trade/submit")) {    // MAC input: the data fields in their JSON order, amount in cents, padded with 'A' to 8;
			// the MAC is the terminal's (com.selvarel.util.MacCalculator): the first 4 bytes of the last 3DES-CBC block under the zak
			String[] keys = gateKeys.get(r.s("implementSerialNumber"));
			check(keys != null, "设备未签到");
			check(money(r.s("amount")) == g.pay(), "交易金额与订单金额不符");
			JSONObject d = new JSONObject(r.s("data"));
			StringBuilder m = new StringBuilder();
			for (String k : new String[]{"cardNo", "cardType", "defaultPin", "pinWithCardNO", "track2", "sourcePinMode", "IcNumber", "Expire", "DcData"}) m.append(d.optString(k));
			m.append(money(d.optString("amount", r.s("amount"))));
			while (m.length() % 8 != 0) m.append('A');
			String mac = Iso8583.hex(Arrays.copyOf(Iso8583.mac(Iso8583.unhex(keys[1]), m.toString().toUpperCase().getBytes(StandardCharsets.US_ASCII)), 4));
			if (!mac.equalsIgnoreCase(r.s("mac"))) { g.state = "FAILED"; throw new Fail(400, "MAC校验失败"); }
			g.state = "INIT";
			JSONObject v = g.voucher == null ? new JSONObject() : g.voucher;
			v.put("voucherNo", String.format("%06d", seq % 1000000)).put("merchantId", s.mid).put("terminalNo", r.s("implementSerialNumber"))
					.put("cardNo", d.optString("cardNo")).put("batchNo", "000001").put("refNo", digits(12)).put("authCode", digits(6)).put("tradeDate", now());
			g.voucher = v;
			paid(g, "XGDPOS");
			return o("orderId", g.id, "status", "SUCCESS");
		}
		if (r.is("GET", "/mall/pos/trade/query/*")) return o("orderId", g.id, "status", g.state);
		throw new Fail(404, "接口不存在");
	}

	/** The card host's approved sale for this payment: the voucher's terminal, this trace number (STAN), the payment's amount. */
	JSONObject hostSale(Group g, String stan) {
		if (g.voucher == null || !stan.matches("\\d{1,6}")) return null;
		for (JSONObject x : sales)
			if (x.optString("tid").equals(g.voucher.optString("terminalNo")) && Integer.parseInt(x.optString("stan")) == Integer.parseInt(stan)
					&& x.optLong("amount") == g.pay()) return x;
		return null;
	}

	// ---- POS gateway and reader key service

	Object gateway(Req r) throws Exception {
		String sn = r.s("implementSerialNumber");
		if (sn.isEmpty()) return o("hasError", "true", "error", "设备序列号为空");
		if (r.is("POST", "/api/checkAvailAble")) return account(r.s("mobile")) == null ? o("hasError", "true", "error", "账户不存在") : o("hasError", "false");
		if (r.is("POST", "/api/sign")) {    // working keys in clear hex (the simulated terminal has no master key)
			String[] k = {Iso8583.hex(key()), Iso8583.hex(key()), Iso8583.hex(key())};
			gateKeys.put(sn, k);
			return o("hasError", "false", "zpk", k[0], "zpkCheckValue", CardHost.kcv(k[0]), "zak", k[1], "zakCheckValue", CardHost.kcv(k[1]),
					"tdk", k[2], "tdkCheckValue", CardHost.kcv(k[2]));
		}
		throw new Fail(404, "接口不存在");
	}

	/** Reader key download: 0 = the reader holds this terminal's keys, 3 = a new master key (3DES-ECB under terminalKey) with merchant/terminal no. */
	Object keyIssued(Req r) throws Exception {
		JSONObject acc = account(r.s("user")), m;
		String sn = r.s("sn");
		CardHost.Term t = terms.get(sn);
		Shop s = acc == null ? null : shops.get(acc.getString("shopId"));
		if (s == null) m = o("code", 1, "msg", "商户账户不存在");
		else if (sn.isEmpty()) m = o("code", 2, "msg", "设备序列号为空");
		else if (t != null && !t.mid.equals(s.mid)) m = o("code", 5, "msg", "设备已绑定其他商户");
		else if (t != null && t.mid.equals(r.s("mid")) && t.tid.equals(r.s("tid"))) m = o("code", 0, "msg", "设备密钥有效");
		else {
			if (t == null) {
				t = new CardHost.Term();
				t.sn = sn; t.mid = s.mid; t.tid = String.valueOf(88000001 + terms.size());
				terms.put(sn, t);
			}
			t.tmk = key(); t.mak = null;
			byte[] tk = Iso8583.unhex(cfg.getProperty("terminalKey", "0123456789ABCDEFFEDCBA9876543210"));
			m = o("code", 3, "msg", "下发密钥", "tmk", Iso8583.hex(Iso8583.des3(tk, t.tmk, true)), "mid", t.mid, "tid", t.tid);
			log("terminal " + t.tid + " (sn " + sn + ") gets a new master key");
		}
		return o("resultMap", m.toString());
	}
}
