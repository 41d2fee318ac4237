// Stand-in for the market server: the app's /android/dami/*.do API, images, APKs and article pages, from stubs/market-data.json.
package market;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MarketServer {

	/** The app's own package, used for the self-update APK. */
	private static final String APP_PACKAGE = "com.evrafen.damigamemarket.activity";
	private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
	private static final String[] GAME_FIELDS = { "id", "name", "pakcageName", "categoryId", "imageRotators", "inAWrod",
			"introduce", "downloadNum", "versionName", "versionCode", "uploadTime", "language", "star", "hasAd", "isSafe",
			"chargeType" };
	/** The fixed categories of FenLeiAct. */
	private static final Map<String, String> CATEGORIES = new HashMap<String, String>();
	static {
		String[] names = { "动作冒险", "休闲益智", "即时策略", "角色扮演", "经营策略", "棋牌桌游", "体育竞技", "飞行射击" };
		for (int i = 0; i < names.length; i++) {
			CATEGORIES.put("" + (10001 + i), names[i]);
		}
	}
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	/** -Dmarket.pace: bytes per second at which APK bodies are sent; unset or 0, at once. */
	private static final int PACE = Integer.getInteger("market.pace", 0);
	/** APKs built in this process, by "package:versionCode". */
	private static final Map<String, File> BUILT = new HashMap<String, File>();
	private static Path apkDir;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final JsonObject update;
	private final Map<String, JsonObject> games = new LinkedHashMap<String, JsonObject>();
	private final Map<String, JsonObject> subjects = new LinkedHashMap<String, JsonObject>();
	private final List<JsonObject> news = new ArrayList<JsonObject>();
	private final List<JsonObject> guides = new ArrayList<JsonObject>();
	private final JsonObject data;
	/** Served APKs by their path under /files/. */
	private final Map<String, File> apks = new ConcurrentHashMap<String, File>();
	private final List<String> requests = new ArrayList<String>();
	private final Map<String, Integer> counters = new HashMap<String, Integer>();
	private String newestUpload = "";
	private volatile int updateVersionCode;

	private MarketServer(int port) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/market-data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("games")) {
			JsonObject g = e.getAsJsonObject();
			games.put(str(g, "id"), g);
			if (str(g, "uploadTime").compareTo(newestUpload) > 0) {
				newestUpload = str(g, "uploadTime");
			}
			apks.put("apk/" + str(g, "id") + ".apk", buildApk(str(g, "pakcageName"), str(g, "name"),
					g.get("versionCode").getAsInt(), str(g, "versionName")));
		}
		for (JsonElement e : data.getAsJsonArray("subjects")) {
			subjects.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("news")) {
			news.add(e.getAsJsonObject());
		}
		for (JsonElement e : data.getAsJsonArray("guides")) {
			guides.add(e.getAsJsonObject());
		}
		update = data.getAsJsonObject("update");
		setUpdateVersionCode(Integer.getInteger("market.updateVersionCode", update.get("versionCode").getAsInt()));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	/** Loads the data, builds the APKs and listens on 127.0.0.1:port. */
	public static MarketServer start(int port) throws IOException {
		MarketServer m = new MarketServer(port);
		m.server.start();
		return m;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public synchronized int counter(String key) {
		return counters.getOrDefault(key, 0);
	}

	/** The versionCode userLogin.do answers; the update APK is built with it. */
	public void setUpdateVersionCode(int v) {
		try {
			apks.put(str(update, "apkFileName"), buildApk(APP_PACKAGE, str(update, "name"), v, str(update, "versionName")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		updateVersionCode = v;
	}

	/** Runs the server alone on the port of base_url in src/main/res/values/strings.xml. */
	public static void main(String[] args) {
		int port = 8080;
		try {
			Matcher m = Pattern.compile("name=\"base_url\">\\s*http://[^:/<]+:(\\d+)").matcher(new String(
					Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8));
			if (m.find()) {
				port = Integer.parseInt(m.group(1));
			}
		} catch (IOException e) {
			System.out.println("strings.xml not read, using the default port");
		}
		try {
			start(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.out.println("market server listening on port " + port);
	}

	private synchronized void record(String request) {
		requests.add(request);
	}

	private synchronized void count(String key) {
		counters.put(key, counter(key) + 1);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			record(query == null ? path : path + "?" + query);
			String host = ex.getRequestHeaders().getFirst("Host");
			String baseUrl = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/files/";
			if (path.startsWith("/files/")) {
				String file = path.substring("/files/".length());
				if (file.endsWith(".png")) {
					send(ex, png(file), "image/png");
				} else if (apks.containsKey(file)) {
					send(ex, Files.readAllBytes(apks.get(file).toPath()), APK_TYPE);
				} else {
					ex.sendResponseHeaders(404, -1);
				}
			} else if (path.startsWith("/android/dami/page/")) {
				String html = articlePage(path.substring("/android/dami/page/".length()));
				if (html != null) {
					send(ex, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
				} else {
					ex.sendResponseHeaders(404, -1);
				}
			} else {
				JsonObject r = path.startsWith("/android/dami/")
						? api(path.substring("/android/dami/".length()), params(query), baseUrl) : null;
				if (r != null) {
					send(ex, GSON.toJson(r).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
				} else {
					ex.sendResponseHeaders(404, -1);
				}
			}
		} finally {
			ex.close();
		}
	}

	private JsonObject api(String name, Map<String, String> q, String baseUrl) {
		JsonObject r = new JsonObject();
		r.addProperty("flag", "true");
		r.addProperty("baseUrl", baseUrl);
		switch (name) {
		case "userLogin.do":
			count("userLogin.do:" + q.get("imei"));
			r.addProperty("versionCode", "" + updateVersionCode);
			r.addProperty("versionName", str(update, "versionName"));
			r.addProperty("apkFileName", str(update, "apkFileName"));
			break;
		case "getIndexBanner.do":
			JsonArray banners = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("banners")) {
				JsonObject b = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				if (b.has("gameId")) {
					o.addProperty("id", str(b, "gameId"));
					o.addProperty("type", "0");
					o.addProperty("entityId", str(b, "gameId"));
					o.add("banner", game(games.get(str(b, "gameId"))));
				} else {
					o.addProperty("id", str(b, "subjectId"));
					o.addProperty("type", "1");
					o.addProperty("entityId", str(b, "subjectId"));
					o.addProperty("name", str(subjects.get(str(b, "subjectId")), "name"));
					o.addProperty("banner", "banners/s" + str(b, "subjectId") + ".png");
				}
				banners.add(o);
			}
			r.add("bannerList", banners);
			break;
		case "getIndexModule.do":
			List<JsonObject> modules = new ArrayList<JsonObject>();
			for (JsonElement e : data.getAsJsonArray("modules")) {
				JsonObject m = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("id", str(m, "id"));
				o.addProperty("name", str(m, "name"));
				o.add("banner", game(games.get(str(m, "bannerGameId"))));
				JsonArray list = new JsonArray();
				for (JsonElement id : m.getAsJsonArray("gameIds")) {
					list.add(game(games.get(id.getAsString())));
				}
				o.add("gameList", list);
				modules.add(o);
			}
			r.add("moduleList", page(modules, q, 2));
			break;
		case "getRankList.do":
			String type = "" + q.get("type");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject g : rank(type, q.get("id"))) {
				list.add(game(g));
			}
			r.add("gameList", page(list, q, type.equals("3") || type.equals("4") ? 10 : type.equals("5") || type.equals("6") ? 20 : 7));
			break;
		case "getCategoryOrSubjectList.do":
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (JsonObject s : subjects.values()) {
				JsonObject o = new JsonObject();
				o.addProperty("id", str(s, "id"));
				o.addProperty("name", str(s, "name"));
				o.addProperty("icon", "subjects/" + str(s, "id") + ".png");
				o.addProperty("type", "4");
				items.add(o);
			}
			r.add("list", page(items, q, 12));
			break;
		case "getNewsList.do":
			r.add("newsList", page(articles(news, "news", null), q, 10));
			break;
		case "getGameGuideList.do":
			r.add("gameGuideList", page(articles(guides, "guide", "" + q.get("gameId")), q, 7));
			break;
		case "getArticle.do":
			count("getArticle.do:" + q.get("id") + ":" + q.get("type"));
			break;
		case "gameDownload.do":
			count("gameDownload.do:" + q.get("gameId") + ":" + q.get("type"));
			break;
		case "checkDami.do":
			count("checkDami.do:" + q.get("imei"));
			count("checkDami.do:" + q.get("imei") + ":" + LocalDate.now());
			break;
		default:
			return null;
		}
		return r;
	}

	/** Games of a getRankList.do type, in its order. */
	private List<JsonObject> rank(String type, String id) {
		List<JsonObject> list = new ArrayList<JsonObject>(games.values());
		Comparator<JsonObject> hot = Comparator.comparingInt(g -> -g.get("downloadNum").getAsInt());
		switch (type) {
		case "0":
			list.sort(Comparator.comparing((JsonObject g) -> str(g, "uploadTime")).reversed());
			break;
		case "1":
			// rising: downloads per day since upload (counted up to the newest upload in the data, plus a week)
			list.sort(Comparator.comparingDouble(g -> -g.get("downloadNum").getAsInt()
					/ (ChronoUnit.DAYS.between(LocalDate.parse(str(g, "uploadTime")), LocalDate.parse(newestUpload)) + 7.0)));
			break;
		case "2":
			list.sort(hot);
			break;
		case "3":
		case "5":
			list.removeIf(g -> !str(g, "categoryId").equals(id));
			list.sort(hot);
			break;
		case "4":
			list.clear();
			if (subjects.containsKey(id)) {
				for (JsonElement e : subjects.get(id).getAsJsonArray("gameIds")) {
					list.add(games.get(e.getAsString()));
				}
			}
			break;
		case "6":
			list.removeIf(g -> !(g.has("recommend") && g.get("recommend").getAsBoolean()));
			break;
		default:
			list.clear();
		}
		return list;
	}

	/** News or guides as the app lists them: pinned first, then newest first. */
	private List<JsonObject> articles(List<JsonObject> all, String kind, String gameId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject a : all) {
			if (gameId != null && !str(a, "gameId").equals(gameId)) {
				continue;
			}
			JsonObject o = new JsonObject();
			for (String f : new String[] { "id", "title", "introduce", "isStick", "createTime" }) {
				o.addProperty(f, str(a, f));
			}
			o.addProperty("icon", kind + "/" + str(a, "id") + ".png");
			o.addProperty("url", "android/dami/page/" + kind + "/" + str(a, "id") + ".html");
			list.add(o);
		}
		list.sort(Comparator.comparing((JsonObject o) -> !str(o, "isStick").equals("0"))
				.thenComparing(o -> str(o, "createTime")).reversed());
		return list;
	}

	/** The article page of "news/<id>.html" or "guide/<id>.html", or null. */
	private String articlePage(String file) {
		String[] parts = file.split("/");
		if (parts.length != 2 || !parts[1].endsWith(".html")) {
			return null;
		}
		String id = parts[1].substring(0, parts[1].length() - ".html".length());
		for (JsonObject a : parts[0].equals("news") ? news : parts[0].equals("guide") ? guides : new ArrayList<JsonObject>()) {
			if (str(a, "id").equals(id)) {
				StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
						.append(str(a, "title")).append("</title></head><body><h3>").append(str(a, "title"))
						.append("</h3><p>").append(str(a, "createTime")).append("</p>");
				for (String p : str(a, "body").split("\n")) {
					html.append("<p>").append(p).append("</p>");
				}
				return html.append("</body></html>").toString();
			}
		}
		return null;
	}

	/** A game record with every field the app reads, all strings. */
	private JsonObject game(JsonObject g) {
		JsonObject o = new JsonObject();
		String id = str(g, "id");
		for (String f : GAME_FIELDS) {
			o.addProperty(f, str(g, f));
		}
		o.addProperty("category", CATEGORIES.get(str(g, "categoryId")));
		o.addProperty("icon", "icons/" + id + ".png");
		o.addProperty("banner", "banners/" + id + ".png");
		JsonArray shots = new JsonArray();
		for (int i = 1; i <= g.get("shots").getAsInt(); i++) {
			JsonObject s = new JsonObject();
			s.addProperty("img", "shots/" + id + "-" + i + ".png");
			shots.add(s);
		}
		o.add("imgJsonList", shots);
		o.addProperty("gameFileName", "apk/" + id + ".apk");
		o.addProperty("gameSize", String.format("%.1fKB", apks.get("apk/" + id + ".apk").length() / 1024.0));
		return o;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	private static Map<String, String> params(String query) {
		Map<String, String> q = new HashMap<String, String>();
		if (query != null) {
			for (String p : query.split("&")) {
				int eq = p.indexOf('=');
				if (eq > 0) {
					q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	/** Page pageNo (from 1) of pageSize items; past the end an empty array. */
	private static JsonArray page(List<JsonObject> items, Map<String, String> q, int defaultSize) {
		int no = Math.max(1, number(q.get("pageNo"), 1));
		int size = number(q.get("pageSize"), defaultSize);
		if (size < 1) {
			size = defaultSize;
		}
		JsonArray a = new JsonArray();
		for (int i = (no - 1) * size; i < Math.min(items.size(), no * size); i++) {
			a.add(items.get(i));
		}
		return a;
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Sends the body, or the part a "Range: bytes=a-b" header asks for; an APK at PACE bytes a second when set. */
	private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		int from = 0;
		int to = body.length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring("bytes=".length()).split("-", -1);
			from = Integer.parseInt(r[0].trim());
			if (!r[1].trim().isEmpty()) {
				to = Math.min(to, Integer.parseInt(r[1].trim()));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
		}
		ex.sendResponseHeaders(status, to - from + 1);
		int step = PACE > 0 && type.equals(APK_TYPE) ? Math.max(1, PACE / 10) : to - from + 1;
		for (int at = from; at <= to; at += step) {
			ex.getResponseBody().write(body, at, Math.min(step, to - at + 1));
			if (step <= to - at) {
				ex.getResponseBody().flush();
				try {
					Thread.sleep(step * 1000L / PACE);
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
			}
		}
	}

	/** A solid-colour PNG, the colour from the path's hash, the size from its folder. */
	static byte[] png(String path) throws IOException {
		int w = 96;
		int h = 96;
		if (path.startsWith("banners/")) {
			w = 480;
			h = 200;
		} else if (path.startsWith("shots/")) {
			w = 240;
			h = 400;
		} else if (path.startsWith("subjects/")) {
			w = 223;
			h = 93;
		}
		int c = path.hashCode();
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (c >> 16);
			row[2 + x * 3] = (byte) (c >> 8);
			row[3 + x * 3] = (byte) c;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < h; y++) {
				z.write(row);
			}
		}
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(header);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** An APK holding only a manifest with this package, label, version and one launcher activity, built with aapt once per process. */
	private static synchronized File buildApk(String pkg, String label, int versionCode, String versionName) throws IOException {
		String key = pkg + ":" + versionCode;
		if (BUILT.containsKey(key)) {
			return BUILT.get(key);
		}
		if (apkDir == null) {
			apkDir = Files.createTempDirectory("market-apks");
		}
		Path dir = Files.createDirectories(apkDir.resolve(pkg + "-" + versionCode));
		Path manifest = dir.resolve("AndroidManifest.xml");
		Files.write(manifest, ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
				+ "\" android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName + "\">\n"
				+ "<uses-sdk android:minSdkVersion=\"8\"/>\n"
				+ "<application android:label=\"" + label + "\">\n"
				+ "<activity android:name=\".MainActivity\" android:label=\"" + label + "\"><intent-filter>"
				+ "<action android:name=\"android.intent.action.MAIN\"/>"
				+ "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter></activity>\n"
				+ "</application>\n</manifest>\n").getBytes(StandardCharsets.UTF_8));
		File apk = dir.resolve("app.apk").toFile();
		Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I", FRAMEWORK, "-F",
				apk.toString()).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (p.waitFor() != 0) {
				throw new IOException("aapt failed for " + pkg + ": " + output);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		BUILT.put(key, apk);
		return apk;
	}
}
