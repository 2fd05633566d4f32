// Stand-in for the two web servers the app talks to, which can't be had here: the dictionary
// API (APIUtil's base address, index.php?app=api&ac=…&ts=…) and the translation API
// (openapi.do). It works on its own data file (stubs/server/words.json): it looks words and roots
// up, counts root clicks and ranks roots by them, keeps users and their word books in memory,
// names and serves pronunciation files (a short generated tone, as WAV data that players detect
// by its content), reports a client version that is a setting of its own, and translates English
// words to their first meaning. Tests and the start command run it on a free loopback port and
// point the app at it through APIUtil's settings.
package dictserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DictServer {
	private static class User {
		String email, username, password, key;
		final List<String> book = new ArrayList<String>();
	}

	private final Map<String, JSONObject> mWords = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> mRoots = new LinkedHashMap<String, JSONObject>();
	private final Map<String, User> mUsersByEmail = new HashMap<String, User>();
	private final Map<String, User> mUsersByKey = new HashMap<String, User>();
	private volatile int mVersion;
	private HttpServer mServer;
	private int mPort;

	public DictServer(File data, int version) throws IOException, JSONException {
		JSONObject all = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		JSONArray roots = all.getJSONArray("roots");
		for (int i = 0; i < roots.length(); i++) {
			mRoots.put(roots.getJSONObject(i).getString("name"), roots.getJSONObject(i));
		}
		JSONArray words = all.getJSONArray("words");
		for (int i = 0; i < words.length(); i++) {
			mWords.put(words.getJSONObject(i).getString("word"), words.getJSONObject(i));
		}
		mVersion = version;
	}

	/** Listens on the loopback address; port 0 takes a free one, and a later start keeps it. */
	public synchronized void start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
		mPort = mServer.getAddress().getPort();
	}

	public synchronized void stop() {
		mServer.stop(0);
	}

	public int getPort() {
		return mPort;
	}

	public String getBase() {
		return "http://127.0.0.1:" + mPort + "/";
	}

	public void setVersion(int version) {
		mVersion = version;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
			p.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (path.equals("/index.php") && "api".equals(p.get("app"))) {
				JSONObject answer = api(p.get("ac") + "/" + p.get("ts"), p);
				if (answer != null) {
					send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
					return;
				}
			} else if (path.equals("/openapi.do")) {
				JSONObject answer = new JSONObject().put("translation", new JSONArray().put(translate(p.get("q"))));
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				return;
			} else if (path.startsWith("/audio/")) {
				byte[] sound = sound(path.substring("/audio/".length()));
				if (sound != null) {
					send(ex, 200, "audio/wav", sound);
					return;
				}
			}
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject api(String call, Map<String, String> p) throws JSONException {
		User user = mUsersByKey.get(p.get("userkey"));
		switch (call) {
		case "word/search":
			String w = p.get("word") == null ? "" : p.get("word").trim().toLowerCase();
			if (mWords.containsKey(w)) {
				return ok("查询成功", wordEntry(mWords.get(w)));
			}
			if (mRoots.containsKey(w)) {
				JSONObject root = mRoots.get(w);
				root.put("clicks", root.getInt("clicks") + 1);
				return ok("查询成功", rootEntry(root));
			}
			return fail("未找到该词");
		case "word/hot":
			List<JSONObject> ranked = new ArrayList<JSONObject>(mRoots.values());
			ranked.sort((a, b) -> b.optInt("clicks") - a.optInt("clicks"));
			JSONArray hot = new JSONArray();
			for (int i = 0; i < ranked.size() && i < Integer.parseInt(p.get("num")); i++) {
				hot.put(new JSONObject().put("name", ranked.get(i).getString("name")));
			}
			return ok("", hot);
		case "word/scb":
			if (user == null) {
				return fail("请先登录");
			}
			JSONArray list = new JSONArray();
			for (String word : user.book) {
				JSONObject e = mWords.get(word);
				list.put(new JSONObject().put("word", word).put("freq", e.getInt("freq")).put("pron", e.getString("pron"))
						.put("trans", e.getJSONArray("def")).put("sents", e.getJSONArray("sent")));
			}
			return ok("", new JSONObject().put("list", list));
		case "word/scbaddword":
			if (user == null) {
				return fail("请先登录");
			}
			if (!mWords.containsKey(p.get("word"))) {
				return fail("没有这个单词");
			}
			if (user.book.contains(p.get("word"))) {
				return fail("单词已在生词本中");
			}
			user.book.add(p.get("word"));
			return ok("已加入生词本", null);
		case "word/scbdelword":
			if (user == null) {
				return fail("请先登录");
			}
			return user.book.remove(p.get("word")) ? ok("已从生词本删除", null) : fail("生词本中没有这个单词");
		case "user/login":
			User u = mUsersByEmail.get(p.get("email"));
			if (u == null || !u.password.equals(p.get("password"))) {
				return fail("邮箱或密码错误");
			}
			return ok("登录成功", new JSONObject().put("userkey", u.key).put("username", u.username));
		case "user/register":
			if (isEmpty(p.get("email")) || isEmpty(p.get("password")) || isEmpty(p.get("username"))) {
				return fail("请填写邮箱、用户名和密码");
			}
			if (mUsersByEmail.containsKey(p.get("email"))) {
				return fail("该邮箱已被注册");
			}
			User n = new User();
			n.email = p.get("email");
			n.username = p.get("username");
			n.password = p.get("password");
			n.key = UUID.randomUUID().toString().replace("-", "");
			mUsersByEmail.put(n.email, n);
			mUsersByKey.put(n.key, n);
			return ok("注册成功", new JSONObject().put("userkey", n.key));
		case "other/version":
			return ok("", mVersion);
		default:
			return null;
		}
	}

	private JSONObject wordEntry(JSONObject w) throws JSONException {
		String word = w.getString("word");
		JSONArray related = new JSONArray();
		JSONArray rel = w.getJSONArray("related");
		for (int i = 0; i < rel.length(); i++) {
			JSONObject root = mRoots.get(rel.getJSONObject(i).getString("root"));
			related.put(new JSONObject().put("ctid", rel.getJSONObject(i).getInt("ctid")).put("cigen", new JSONObject()
					.put("name", root.getString("name")).put("type", root.getInt("type")).put("trans", root.getJSONArray("trans"))));
		}
		return new JSONObject().put("isdanci", 1).put("word", word).put("freq", w.getInt("freq"))
				.put("pron", w.getString("pron")).put("pronaudio", getBase() + "audio/" + word + "_uk.mp3")
				.put("pronaudio_mei", getBase() + "audio/" + word + "_us.mp3").put("related", related)
				.put("memory", w.optString("memory")).put("def", w.getJSONArray("def")).put("sent", w.getJSONArray("sent"));
	}

	/** Each meaning of a root lists the words that are built from that meaning. */
	private JSONObject rootEntry(JSONObject root) throws JSONException {
		JSONArray trans = new JSONArray();
		JSONArray meanings = root.getJSONArray("trans");
		for (int i = 0; i < meanings.length(); i++) {
			JSONArray examples = new JSONArray();
			for (JSONObject w : mWords.values()) {
				JSONArray rel = w.getJSONArray("related");
				for (int j = 0; j < rel.length(); j++) {
					if (rel.getJSONObject(j).getString("root").equals(root.getString("name"))
							&& rel.getJSONObject(j).getInt("ctid") == meanings.getJSONObject(i).getInt("id")) {
						examples.put(new JSONObject().put("word", new JSONObject().put("word", w.getString("word"))
								.put("trans", w.getJSONArray("def").getJSONObject(0).getString("trans"))));
					}
				}
			}
			trans.put(new JSONObject().put("content", meanings.getJSONObject(i).getString("content")).put("example", examples));
		}
		return new JSONObject().put("iscigen", 1).put("name", root.getString("name")).put("type", root.getInt("type"))
				.put("count_click", root.getInt("clicks")).put("trans", trans);
	}

	/** English words become their first meaning; everything else is left as it is. */
	private String translate(String q) throws JSONException {
		StringBuilder sb = new StringBuilder();
		for (String token : (q == null ? "" : q.trim()).split("\\s+")) {
			JSONObject w = mWords.get(token.toLowerCase());
			sb.append(sb.length() > 0 ? " " : "").append(w == null ? token : w.getJSONArray("def").getJSONObject(0).getString("trans"));
		}
		return sb.toString();
	}

	/** A short tone for WORD_uk.mp3 or WORD_us.mp3 (a higher one for us), as 16-bit mono WAV. */
	private byte[] sound(String name) {
		int cut = name.lastIndexOf('_');
		if (cut < 0 || !mWords.containsKey(name.substring(0, cut))) {
			return null;
		}
		String accent = name.substring(cut + 1);
		double freq = accent.equals("uk.mp3") ? 440 : accent.equals("us.mp3") ? 660 : 0;
		if (freq == 0) {
			return null;
		}
		int rate = 8000, samples = rate / 4;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeAscii(out, "RIFF");
		writeInt(out, 36 + samples * 2, 4);
		writeAscii(out, "WAVEfmt ");
		writeInt(out, 16, 4);
		writeInt(out, 1, 2);
		writeInt(out, 1, 2);
		writeInt(out, rate, 4);
		writeInt(out, rate * 2, 4);
		writeInt(out, 2, 2);
		writeInt(out, 16, 2);
		writeAscii(out, "data");
		writeInt(out, samples * 2, 4);
		for (int i = 0; i < samples; i++) {
			writeInt(out, (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate)), 2);
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		out.write(s.getBytes(StandardCharsets.US_ASCII), 0, s.length());
	}

	private static void writeInt(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((v >> (8 * i)) & 0xff);
		}
	}

	private static JSONObject ok(String msg, Object data) throws JSONException {
		return new JSONObject().put("status", 1).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("status", 0).put("msg", msg);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
