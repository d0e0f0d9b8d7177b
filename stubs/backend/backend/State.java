// Stand-in backend's memory: server content from data.json, users, sessions, tokens, SMS codes and stored tables.
package backend;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONArray;
import org.json.JSONObject;

public class State {
	/** Keys of the app's "user" table row; the numeric ones start at 0, the others at "". */
	static final String[] USER_KEYS = {"age", "sex", "certifyType", "isFarmer", "certified", "longitude", "latitude",
			"certify", "certifyLink", "headLink", "password", "gesturePwd", "province", "city", "county", "township", "address",
			"mobile", "telArea", "telPhone", "telExt", "zipCode", "bisName", "bisPhone", "farmerName", "farmerMobile", "email", "name", "nickName"};

	public static class Session {
		public final String id;
		/** DES key text uploaded at the handshake, last token issued, SMS-verified mobile. */
		public volatile String des, token, verified;
		Session(String id) { this.id = id; }
	}

	public static class User {
		public final long uid, farmId;
		/** The "user" table row the app downloads (id and mobile kept in step). */
		public final JSONObject row = new JSONObject();
		public volatile String deviceId, lotteryAddress = "";
		public volatile int gold, userType = 2;
		/** Roles sent as dataList (3 = salesman). */
		public final List<Integer> roles = new CopyOnWriteArrayList<>();

		User(long uid, long farmId, String mobile) throws Exception {
			this.uid = uid;
			this.farmId = farmId;
			for (int i = 0; i < USER_KEYS.length; i++) row.put(USER_KEYS[i], i < 7 ? (Object) 0 : "");
			row.put("id", uid).put("mobile", mobile);
		}

		public String mobile() { return row.optString("mobile"); }
	}

	/** data.json as read. */
	public final JSONObject data;
	public final long started = System.currentTimeMillis();
	public final Map<Long, User> users = new ConcurrentHashMap<>();
	public final Map<String, Session> sessions = new ConcurrentHashMap<>();
	/** Token text -> uid. */
	public final Map<String, Long> tokens = new ConcurrentHashMap<>();
	/** Live SMS codes (mobile -> {code, time made}) and the last code made per mobile. */
	final Map<String, Object[]> codes = new ConcurrentHashMap<>();
	final Map<String, String> sent = new ConcurrentHashMap<>();
	/** Uploaded files by path (served under /image/). */
	public final Map<String, byte[]> images = new ConcurrentHashMap<>();
	private final Map<String, List<JSONObject>> tables = new ConcurrentHashMap<>();
	private final AtomicLong seq = new AtomicLong(1000);

	State() throws Exception {
		data = new JSONObject(read());
		JSONArray us = data.optJSONArray("users");
		for (int i = 0; us != null && i < us.length(); i++) {
			JSONObject o = us.getJSONObject(i);
			User u = addUser(o.getString("mobile"));
			for (String k : USER_KEYS) if (o.has(k) && !k.equals("mobile")) u.row.put(k, o.get(k));
			u.userType = o.optInt("userType", u.userType);
			u.gold = o.optInt("gold");
			JSONArray rs = o.optJSONArray("roles");
			for (int j = 0; rs != null && j < rs.length(); j++) u.roles.add(rs.getInt(j));
		}
	}

	/** stubs/backend/data.json, or the file named by -Dbackend.data, or the class-path resource backend/data.json. */
	private static String read() throws Exception {
		Path p = Path.of(System.getProperty("backend.data", "stubs/backend/data.json"));
		if (Files.exists(p)) return Files.readString(p, StandardCharsets.UTF_8);
		try (InputStream in = State.class.getResourceAsStream("/backend/data.json")) {
			if (in == null) throw new IllegalStateException("data.json not found: " + p.toAbsolutePath());
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public long nextId() { return seq.incrementAndGet(); }

	Session newSession() {
		Session s = new Session(UUID.randomUUID().toString().replace("-", ""));
		sessions.put(s.id, s);
		return s;
	}

	public User addUser(String mobile) throws Exception {
		User u = new User(nextId(), nextId(), mobile);
		users.put(u.uid, u);
		return u;
	}

	public User userByMobile(String mobile) {
		for (User u : users.values()) if (u.mobile().equals(mobile)) return u;
		return null;
	}

	/** A named table of rows (server content or uploaded records), created empty on first use. */
	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
	}
}
