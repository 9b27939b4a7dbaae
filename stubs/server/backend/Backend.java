// Stand-in for the city portal's backend (HttpIp.ImageIP, http://city-portal.example/), which can't be had here:
// a small HTTP server on loopback that answers the app's GET /app/<endpoint>?... requests (and the POSTs of the upload and of the forms with a password)
// from in-memory tables seeded from stubs/server/seed.txt. Every answer is computed from the tables and the request.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

public class Backend {

	public static final int PAGE_SIZE = 10;
	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().create();

	/** One request: the query string's and the form body's parameters. */
	public static class Req {
		public final String endpoint;
		public final Map<String, String> p;

		Req(String endpoint, Map<String, String> p) {
			this.endpoint = endpoint;
			this.p = p;
		}

		public String str(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		public long num(String key) {
			try {
				return Long.parseLong(str(key).trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		/** true when the parameter is given and names something (not empty, 0 or -1). */
		public boolean has(String key) {
			String v = str(key).trim();
			return !v.isEmpty() && !v.equals("0") && !v.equals("-1");
		}
	}

	private final Path seed;
	private final HttpServer server;
	private final Map<String, Function<Req, Object>> routes = new HashMap<>();
	final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	/** The SMS gateway's plain stand-in: the last code sent to each phone number. */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** Each request's path and query, as a server's or a proxy's access log keeps them (a form body is not in it). */
	public final List<String> accessLog = new ArrayList<>();

	public Backend(int port, Path seed) throws IOException {
		this.seed = seed;
		reset();
		HomeRoutes.register(this);
		AccountRoutes.register(this);
		ConvRoutes.register(this);
		JobRoutes.register(this);
		HouseRoutes.register(this);
		ShopRoutes.register(this);
		CircleRoutes.register(this);
		OrderRoutes.register(this);
		EventRoutes.register(this);
		on("upLoadImage", q -> {
			String name = "upload/" + System.nanoTime() + ".jpg";
			files.put(name, Base64.getMimeDecoder().decode(q.str("base64ImgStr")));
			return ok(map("fileUrl", name));
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the stand-in on a free loopback port with the seed file beside this source. */
	public static Backend start() throws IOException {
		return new Backend(0, Paths.get("stubs/server/seed.txt"));
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Back to the seeded tables. */
	public synchronized void reset() throws IOException {
		tables.clear();
		files.clear();
		smsCodes.clear();
		accessLog.clear();
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			int sp = line.indexOf(' ');
			Map<String, Object> rec = GSON.fromJson(line.substring(sp + 1), new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
			table(line.substring(0, sp)).add(rec);
		}
	}

	public void on(String endpoint, Function<Req, Object> route) {
		routes.put(endpoint, route);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body;
		int code = 200;
		String type = "application/json; charset=utf-8";
		synchronized (this) {
			accessLog.add(ex.getRequestURI().toString());
			if (files.containsKey(path)) {
				body = files.get(path);
				type = "image/jpeg";
			} else {
				String endpoint = path.startsWith("app/") ? path.substring(4) : path;
				Function<Req, Object> route = routes.get(endpoint);
				Object answer;
				if (route == null) {
					code = 404;
					answer = fail("no such endpoint: " + endpoint);
				} else {
					Map<String, String> p = new HashMap<>();
					parse(ex.getRequestURI().getRawQuery(), p);
					parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
					answer = route.apply(new Req(endpoint, p));
				}
				body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- answers

	public static Map<String, Object> reply(int status, String msg, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("msg", msg);
		m.put("message", msg);
		m.put("data", data);
		return m;
	}

	public static Map<String, Object> ok(Object data) {
		return reply(1, "操作成功", data);
	}

	public static Map<String, Object> fail(String msg) {
		return reply(0, msg, null);
	}

	/** A map from key, value pairs. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	// ---------------------------------------------------------------- tables

	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The records of a table that pass a test, newest first (by id). */
	public List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : table(table)) {
			if (test.test(r)) {
				out.add(r);
			}
		}
		out.sort((a, b) -> Long.compare(id(b), id(a)));
		return out;
	}

	/** The record whose field equals the value, or null. */
	public Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> r : table(table)) {
			if (eq(r.get(field), value)) {
				return r;
			}
		}
		return null;
	}

	/** Adds a record under the next id (field "id"). */
	public Map<String, Object> insert(String table, Map<String, Object> rec) {
		long max = 0;
		for (Map<String, Object> r : table(table)) {
			max = Math.max(max, id(r));
		}
		rec.put("id", max + 1);
		table(table).add(rec);
		return rec;
	}

	public boolean delete(String table, String field, Object value) {
		return table(table).removeIf(r -> eq(r.get(field), value));
	}

	/** The page that the request's currentPage (from 1) names. */
	public static <T> List<T> page(List<T> all, Req q) {
		long page = Math.max(1, q.num("currentPage"));
		int from = (int) Math.min(all.size(), (page - 1) * PAGE_SIZE);
		return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), from + PAGE_SIZE)));
	}

	public static long id(Map<String, Object> r) {
		Object v = r.get("id");
		return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(v.toString());
	}

	/** Equal as text: a table's 3 equals a parameter's "3". */
	public static boolean eq(Object a, Object b) {
		return a != null && b != null && num(a).equals(num(b));
	}

	private static String num(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return String.valueOf(o);
	}

	/** A copy of a record with the fields given on top. */
	public static Map<String, Object> with(Map<String, Object> r, Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>(r);
		m.putAll(map(kv));
		return m;
	}

	/** The member's nickname, or "" when there is no such member. */
	public Object nick(Object membersId) {
		Map<String, Object> m = find("members", "id", membersId);
		return m == null ? "" : m.get("nickName");
	}

	/** The time now, as the tables keep it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The logged-in member the request names by membersId, or null. */
	public Map<String, Object> member(Req q) {
		return q.has("membersId") ? find("members", "id", q.str("membersId")) : null;
	}
}
