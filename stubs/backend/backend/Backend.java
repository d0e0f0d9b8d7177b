// Stand-in for the app's backend server: JDK HttpServer on loopback with the app's RSA/DES/sign protocol; areas add endpoints through Api.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONObject;

public class Backend {
	/** An area's endpoints: register them with b.on / b.onUser / b.raw. */
	public interface Api { void register(Backend b); }
	/** A JSON call: body is the request JSON; returns the reply JSON. */
	public interface Handler { JSONObject handle(State.Session s, JSONObject body, Req r) throws Exception; }
	/** A raw call (pages, bytes, uploads): writes its reply with r.send. */
	public interface Raw { void handle(Req r) throws Exception; }

	/** The areas, one entry each. */
	static List<Api> apis() { return List.of(new StartApi(), new AccountApi(), new MineApi(), new ProApi(), new ShellApi(), new InfoApi(), new MarketApi(), new FarmApi(), new ExpertApi()); }

	/** Thrown by handlers to reply {"result":code,"desc":desc}. */
	public static class Fail extends RuntimeException {
		final int code;
		public Fail(int code, String desc) { super(desc); this.code = code; }
	}

	private record Route(boolean login, Handler h, Raw raw) {}

	public final State state;
	/** The charset of JSON replies, named in their Content-Type. */
	public Charset charset = StandardCharsets.UTF_8;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final KeyPair rsa;
	private HttpServer server;
	private ExecutorService pool;

	private Backend() throws Exception {
		state = new State();
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		rsa = g.generateKeyPair();
		// The handshake (app side: RequestDecorator); GET or POST, no sign.
		raw("/security/getRSAPublicKey.do", r -> r.json(new JSONObject().put("result", 0).put("data", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded()))));
		raw("/security/uploadSecretKey.do", r -> {
			JSONObject res = new JSONObject();
			try {
				Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
				String des = new String(c.doFinal(Base64.getMimeDecoder().decode(r.body().getString("desSecretKey"))), StandardCharsets.UTF_8);
				if (Base64.getMimeDecoder().decode(des).length != 8) throw new IllegalArgumentException("DES key length");
				r.s.des = des;
				res.put("result", 0);
			} catch (Exception e) {
				res.put("result", 1).put("desc", "密钥无效");
			}
			r.json(res);
		});
		for (Api a : apis()) a.register(this);
	}

	public static Backend start(int port) {
		try {
			Backend b = new Backend();
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			b.pool = Executors.newCachedThreadPool(t -> { Thread th = new Thread(t, "backend"); th.setDaemon(true); return th; });
			b.server.setExecutor(b.pool);
			b.server.createContext("/", b::serve);
			// Started from a daemon thread so that the dispatcher thread is a daemon too and never keeps a JVM alive.
			Thread t = new Thread(b.server::start);
			t.setDaemon(true);
			t.start();
			t.join();
			return b;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); pool.shutdownNow(); }

	/** A signed JSON call that needs no login. */
	public void on(String path, Handler h) { routes.put(path, new Route(false, h, null)); }
	/** A signed JSON call that needs a login: -12 unless the sign carries a token of the body's uid. */
	public void onUser(String path, Handler h) { routes.put(path, new Route(true, h, null)); }
	/** A raw call: no sign check. */
	public void raw(String path, Raw h) { routes.put(path, new Route(false, null, h)); }

	/** The last SMS code made for a mobile, or null. */
	public String lastCode(String mobile) { return state.sent.get(mobile); }

	public static void main(String[] a) throws Exception {
		Backend b = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
		log("listening on 127.0.0.1:" + b.port());
		Thread.currentThread().join();
	}

	static void log(String s) { System.out.println("[backend] " + s); }

	/** Longest registered suffix of the path, e.g. /mobile-1.0-SNAPSHOT/login/login.do -> /login/login.do. */
	private Route route(String p) {
		for (;;) {
			Route r = routes.get(p);
			int i = p.indexOf('/', 1);
			if (r != null || i < 0) return r;
			p = p.substring(i);
		}
	}

	private void serve(HttpExchange ex) {
		Req r = null;
		try {
			r = new Req(this, ex);
			Route rt = route(r.path);
			if (rt == null) { r.send(404, "text/plain", "no such path".getBytes()); return; }
			try {
				if (rt.raw != null) { rt.raw.handle(r); return; }
				JSONObject q = r.body();
				r.uid = signer(r);
				if (rt.login && (r.uid == 0 || q.optLong("uid", r.uid) != r.uid)) throw new Fail(-12, "请先登录");
				r.json(rt.h.handle(r.s, q, r));
			} catch (Fail f) {
				r.json(new JSONObject().put("result", f.code).put("desc", f.getMessage()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try { if (r != null) r.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
		} finally {
			ex.close();
		}
	}

	/** The uid whose token signed the body (0 for "null" or a bad sign); adopts that token into the session. */
	private long signer(Req r) {
		String sign = r.ex.getRequestHeaders().getFirst("sign");
		if (sign == null || sign.equals(md5(r.bytes, "null"))) return 0;
		List<String> ts = new ArrayList<>(state.tokens.keySet());
		if (r.s.token != null) ts.add(0, r.s.token);
		for (String t : ts) {
			Long uid = state.tokens.get(t);
			if (uid != null && sign.equals(md5(r.bytes, t))) { r.s.token = t; return uid; }
		}
		log("bad sign on " + r.path);
		return 0;
	}

	static String md5(byte[] body, String token) {
		try {
			MessageDigest d = MessageDigest.getInstance("MD5");
			d.update(body);
			d.update(token.getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(d.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String des(int mode, String key, String text) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Base64.getMimeDecoder().decode(key), "DES"));
		if (mode == Cipher.ENCRYPT_MODE) return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	/** One request: its session (cookie JSESSIONID), path, query, body bytes and the signer's uid. */
	public static class Req {
		public final HttpExchange ex;
		public final String path;
		public final Map<String, String> query = new HashMap<>();
		public final byte[] bytes;
		public final State.Session s;
		public long uid;
		private final Backend b;

		Req(Backend b, HttpExchange ex) throws Exception {
			this.b = b;
			this.ex = ex;
			path = ex.getRequestURI().getPath();
			String qs = ex.getRequestURI().getRawQuery();
			if (qs != null) for (String kv : qs.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) query.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
			bytes = ex.getRequestBody().readAllBytes();
			String id = null;
			String ck = ex.getRequestHeaders().getFirst("Cookie");
			if (ck != null) for (String c : ck.split(";")) {
				if (c.trim().startsWith("JSESSIONID=")) id = c.trim().substring(11);
			}
			State.Session found = id == null ? null : b.state.sessions.get(id);
			if (found == null) {
				found = b.state.newSession();
				ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + found.id + "; Path=/");
			}
			s = found;
		}

		public String text() { return new String(bytes, StandardCharsets.UTF_8); }

		/** The body as JSON ({} when empty). */
		public JSONObject body() throws Exception { return text().isBlank() ? new JSONObject() : new JSONObject(text()); }

		/** Decrypts a DES field with the session key; -13 when the session has no key or it does not fit. */
		public String decrypt(String text) {
			if (s.des == null) throw new Fail(-13, "密钥失效");
			try {
				return des(Cipher.DECRYPT_MODE, s.des, text);
			} catch (Exception e) {
				throw new Fail(-13, "密钥失效");
			}
		}

		/** Logs the user in on this session: a new token, sent DES-encrypted in the token header. */
		public void login(State.User u) throws Exception {
			if (s.des == null) throw new Fail(-13, "密钥失效");
			String t = UUID.randomUUID().toString().replace("-", "");
			b.state.tokens.put(t, u.uid);
			s.token = t;
			uid = u.uid;
			ex.getResponseHeaders().add("token", des(Cipher.ENCRYPT_MODE, s.des, t));
		}

		public void json(JSONObject o) throws Exception {
			send(200, "application/json; charset=" + b.charset.name(), o.toString().getBytes(b.charset));
		}

		public void send(int code, String type, byte[] data) throws Exception {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
			ex.getResponseBody().write(data);
		}
	}
}
