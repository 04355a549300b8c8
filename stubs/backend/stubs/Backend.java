/*
 * Stand-in of the SDK's HTTP backend (not to be had here), for the tests and the example. It
 * listens for HTTPS on 127.0.0.1:443, where stubs/hosts points api.example, with the key that the
 * build makes in target/backend.p12 (pom.xml), and answers
 * /<shortName>/<path>/<platformKey> as the SDK reads it (errno, errmsg, title, data), computed from
 * each request and the settings below. It keeps the parameters each path received, and serves the
 * update package at /download/update.apk.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Handles every HTTPS request in one handler. After the optional delayMillis sleep, it keys the
 * request by the second segment of the URI path, so /demo/login/k gives "login". It merges the
 * query and the form body into one map and records it, then either uses up one of that path's 503
 * countdown or builds the JSON reply while holding the instance lock. A refused path answers errno
 * 1 before any path-specific reply. Login rejects a token it has seen before with 30000, then a
 * blocked uid with 30001. It numbers each new puid 100000, 100001 and so on, in first-seen order.
 * It answers 30002 with the user data when newestVersionCode exceeds the request's vcode. Order
 * numbers run SY1, SY2 and onward. reset restores the settings and clears the records, activations
 * and order count, but keeps the seen tokens and the user list.
 */
public final class Backend {
	public static final String UPDATE_URL = "https://api.example/download/update.apk";

	private static Backend instance;

	/** Starts the server once per JVM; each call forgets the settings and records of the last. */
	public static synchronized Backend start() throws Exception {
		if (instance == null) {
			instance = new Backend();
			HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("target/backend.p12")) {
				keys.load(in, "backend".toCharArray());
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "backend".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			server.createContext("/", instance::handle);
			server.start();
		}
		instance.reset();
		return instance;
	}

	// settings
	public Set<String> blockedUids;
	public boolean activationRequired;
	public Set<String> activationCodes;
	public String activateUrl;
	public int newestVersionCode;
	public boolean updateForced;
	public boolean updateBySelf;
	public int openType;
	public int antiAddiction;
	public boolean payClosed;
	public String webPayUrl;
	/** paths whose answer is errno 1 */
	public Set<String> refusedPaths;
	/** path -> how many of its next requests get HTTP 503 */
	public Map<String, Integer> unavailable;
	public long delayMillis;

	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	private final Set<String> verifiedTokens = new HashSet<>();
	private final Set<String> activated = new HashSet<>();
	private final List<String> users = new ArrayList<>();
	private int orders;

	public synchronized void reset() {
		blockedUids = new HashSet<>();
		activationRequired = false;
		activationCodes = new HashSet<>();
		activateUrl = "http://api.example/activate/help";
		newestVersionCode = 0;
		updateForced = false;
		updateBySelf = false;
		openType = 0;
		antiAddiction = 0;
		payClosed = false;
		webPayUrl = null;
		refusedPaths = new HashSet<>();
		unavailable = new HashMap<>();
		delayMillis = 0;
		received.clear();
		activated.clear();
		orders = 0;
	}

	/** What the path received, oldest first; each map also holds the HTTP method as "_method". */
	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = received.get(path);
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}

	public synchronized Map<String, String> last(String path) {
		List<Map<String, String>> list = received(path);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** The update package's bytes, for the given version code. */
	public static byte[] updatePackage(int versionCode) {
		return ("update package " + versionCode + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
	}

	private void handle(HttpExchange exchange) {
		try {
			if (delayMillis > 0) {
				Thread.sleep(delayMillis);
			}
			String[] parts = exchange.getRequestURI().getPath().split("/");
			String path = parts.length > 2 ? parts[2] : exchange.getRequestURI().getPath();
			if (exchange.getRequestURI().getPath().equals("/download/update.apk")) {
				answer(exchange, 200, updatePackage(newestVersionCode));
				return;
			}
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			params.put("_method", exchange.getRequestMethod());
			JSONObject json;
			synchronized (this) {
				received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
				Integer failures = unavailable.get(path);
				if (failures != null && failures > 0) {
					unavailable.put(path, failures - 1);
					answer(exchange, 503, "unavailable".getBytes(StandardCharsets.UTF_8));
					return;
				}
				json = answer(path, params);
			}
			answer(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private JSONObject answer(String path, Map<String, String> params) throws Exception {
		if (refusedPaths.contains(path)) {
			return result(1, "refused", null);
		}
		switch (path) {
		case "login":
			return login(params);
		case "activate":
			if (!activationCodes.contains(params.get("cardno"))) {
				return result(40001, "激活码错误", null);
			}
			activated.add(params.get("puid"));
			return result(0, "激活成功", null);
		case "order":
			if (payClosed) {
				return result(30010, "充值暂未开放", null).put("title", "充值关闭");
			}
			String orderNo = "SY" + (++orders);
			JSONObject data = new JSONObject().put("orderno", orderNo).put("sid", params.get("psid"));
			if (webPayUrl != null) {
				data.put("sdk", new JSONObject().put("code", "web").put("use_web_pay", 1)
						.put("web_pay_url", webPayUrl + "?orderno=" + orderNo));
			}
			return result(0, "ok", data);
		default:
			return result(0, "ok", null);
		}
	}

	private JSONObject login(Map<String, String> params) throws Exception {
		String puid = params.get("uid");
		if (!verifiedTokens.add(params.get("token"))) {
			return result(30000, "登录token超时", null);
		}
		if (blockedUids.contains(puid)) {
			return result(30001, "该帐号已被限制登录", null).put("title", "登录限制");
		}
		if (!users.contains(puid)) {
			users.add(puid);
		}
		JSONObject user = new JSONObject().put("uid", "" + (100000 + users.indexOf(puid))).put("puid", puid)
				.put("pfid", 185).put("token", UUID.randomUUID().toString()).put("appid", 1)
				.put("custom", "{}").put("anti_addiction", antiAddiction);
		if (activationRequired && !activated.contains(puid)) {
			user.put("activate", new JSONObject().put("status", 1).put("title", "激活").put("message", "请输入激活码")
					.put("ok_btn_text", "激活").put("cancel_btn_text", "取消").put("url", activateUrl));
		}
		int versionCode = Integer.parseInt(params.getOrDefault("vcode", "0"));
		if (newestVersionCode > versionCode) {
			return result(30002, "发现新版本|请更新", user).put("title", "更新").put("vcode", newestVersionCode)
					.put("vname", "v" + newestVersionCode).put("updateurl", UPDATE_URL)
					.put("isforce", updateForced ? 1 : 0).put("is_update_by_self", updateBySelf ? 1 : 0)
					.put("open_type", openType);
		}
		return result(0, "ok", user);
	}

	private static JSONObject result(int errno, String errmsg, JSONObject data) throws Exception {
		JSONObject json = new JSONObject().put("errno", errno).put("errmsg", errmsg).put("title", "");
		return data == null ? json : json.put("data", data);
	}

	private static Map<String, String> parse(String form) throws Exception {
		Map<String, String> map = new LinkedHashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int i = pair.indexOf('=');
				map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", status != 200 ? "text/plain"
				: exchange.getRequestURI().getPath().endsWith(".apk") ? "application/vnd.android.package-archive"
				: "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		exchange.close();
	}
}
