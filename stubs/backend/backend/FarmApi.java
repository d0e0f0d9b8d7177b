// Stand-in backend endpoints of the farm map and diary: nearby farms and their figures, promotions, sow count, diaries, mating records, usage statistics.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class FarmApi implements Backend.Api {
	private static final String[] DIARY_KEYS = {"pigSowStock", "pigMateSow", "pigLittleStock", "pigFatStock", "pigAdd", "pigDeath", "fodder"};

	@Override
	public void register(Backend b) {
		State st = b.state;
		try {
			load(st);
		} catch (Exception e) {
			throw new IllegalStateException("data.json farmMap", e);
		}
		// Farms within farmMap.km of the caller's farm, other than the caller's own.
		b.onUser("/nearby/syncFarms.do", (s, q, r) -> {
			long now = System.currentTimeMillis(), since = q.optLong("lastUpTime");
			JSONArray a = new JSONArray();
			for (State.User u : near(st, r.uid)) {
				JSONObject f = farm(st, u.uid);
				if (f.optLong("upTime") > since) a.put(new JSONObject().put("id", u.farmId).put("latitude", f.getDouble("latitude")).put("longitude", f.getDouble("longitude")));
			}
			return ok().put("farm", a).put("upTime", now);
		});
		// Their figures: fat-pig stock of each farm's last diary and its earnings per day.
		b.onUser("/nearby/syncFarmsMsg.do", (s, q, r) -> {
			long now = System.currentTimeMillis(), since = q.optLong("lastUpTime");
			JSONArray a = new JSONArray();
			for (State.User u : near(st, r.uid)) {
				JSONObject d = lastDiary(st, u.uid), f = farm(st, u.uid);
				if (d != null && Math.max(d.getLong("upTime"), f.optLong("upTime")) > since) {
					a.put(new JSONObject().put("id", u.farmId).put("pigNum", d.getInt("pigFatStock")).put("earn", f.optDouble("earn", 0))
							.put("userUpdateTime", d.getLong("createAt")));
				}
			}
			return ok().put("farmInfo", a).put("upTime", now);
		});
		b.on("/promotion/getPromotionList.do", (s, q, r) -> {
			JSONArray ps = st.data.getJSONArray("promotions"), a = new JSONArray();
			String host = "http://" + r.ex.getRequestHeaders().getFirst("Host");
			for (int i = 0; i < ps.length(); i++) {
				JSONObject p = new JSONObject(ps.getJSONObject(i).toString()).put("id", i + 1);
				a.put(p.put("url", host + "/promotion/page.do?id=" + (i + 1)));
			}
			return ok().put("data", a);
		});
		b.raw("/promotion/page.do", r -> {
			JSONObject p = st.data.getJSONArray("promotions").getJSONObject(Integer.parseInt(r.query.get("id")) - 1);
			r.send(200, "text/html; charset=utf-8", ("<html><head><title>" + p.getString("title") + "</title></head><body><h3>"
					+ p.getString("title") + "</h3><p>" + p.optString("artDesc") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		});
		b.onUser("/pigMate/saveSowInfo.do", (s, q, r) -> {
			int n = q.getInt("sowNum");
			if (n < 0) throw new Backend.Fail(1, "母猪数量不能小于0");
			farm(st, r.uid).put("sowNum", n);
			return ok();
		});
		// The saved count, else the last diary's sows.
		b.onUser("/pigMate/getSowNumByUid.do", (s, q, r) -> {
			JSONObject d = lastDiary(st, r.uid), f = farm(st, r.uid);
			return ok().put("data", f.has("sowNum") ? f.getInt("sowNum") : d == null ? 0 : d.getInt("pigSowStock"));
		});
		// Diaries: id -1 makes a row, others are updated; ids come back in order.
		b.onUser("/diary/uploadSimDiary.do", (s, q, r) -> {
			JSONArray in = q.getJSONArray("pigDiary"), ids = new JSONArray();
			long now = System.currentTimeMillis();
			for (int i = 0; i < in.length(); i++) {
				JSONObject d = in.getJSONObject(i), row = null;
				for (JSONObject o : st.table("pigDiary")) if (o.getLong("uid") == r.uid && o.getLong("id") == d.getLong("id")) row = o;
				if (row == null) {
					if (d.getLong("id") != -1) throw new Backend.Fail(1, "日记不存在");
					row = new JSONObject().put("id", st.nextId()).put("uid", r.uid);
					st.table("pigDiary").add(row);
				}
				for (String k : DIARY_KEYS) row.put(k, d.optInt(k));
				row.put("createAt", d.getLong("createAt")).put("deleted", d.optBoolean("delete")).put("upTime", now);
				ids.put(row.getLong("id"));
			}
			return ok().put("pigDiaryIds", ids);
		});
		b.onUser("/diary/syncSimDiary.do", (s, q, r) -> {
			long now = System.currentTimeMillis(), since = q.optLong("lastUpTime");
			JSONArray a = new JSONArray();
			for (JSONObject o : st.table("pigDiary")) if (o.getLong("uid") == r.uid && o.getLong("upTime") > since) a.put(o);
			return ok().put("pigDiary", a).put("upTime", now);
		});
		// Mating records keep the app's localId (table pigMate, read by StartApi's download).
		b.onUser("/pigMate/uploadMateRecord.do", (s, q, r) -> {
			JSONArray in = q.getJSONArray("pigMateList");
			for (int i = 0; i < in.length(); i++) {
				JSONObject m = in.getJSONObject(i), row = mate(st, r.uid, m.getLong("localId"));
				if (row == null) st.table("pigMate").add(row = new JSONObject().put("uid", r.uid).put("localId", m.getLong("localId")));
				row.put("mateTime", m.getLong("mateTime")).put("mateNumber", m.getInt("mateNumber")).put("delete", false);
			}
			return ok();
		});
		b.onUser("/pigMate/deleteMateRecord.do", (s, q, r) -> {
			JSONArray in = q.getJSONArray("pigMateList");
			for (int i = 0; i < in.length(); i++) {
				JSONObject row = mate(st, r.uid, in.getJSONObject(i).getLong("localId"));
				if (row != null) row.put("delete", true);
			}
			return ok();
		});
		// Statistics host: page counts are summed per user, page and operation; the other rows are kept as sent.
		b.on("/pagestatistics/operation.do", (s, q, r) -> {
			JSONArray in = q.getJSONArray("data");
			for (int i = 0; i < in.length(); i++) {
				JSONObject c = in.getJSONObject(i), row = null;
				for (JSONObject o : st.table("pageCount")) {
					if (o.getLong("uid") == q.getLong("uid") && o.getString("name").equals(c.getString("name")) && o.getString("operation").equals(c.getString("operation"))) row = o;
				}
				if (row == null) st.table("pageCount").add(row = new JSONObject().put("uid", q.getLong("uid")).put("name", c.getString("name"))
						.put("operation", c.getString("operation")).put("value", 0L));
				row.put("value", row.getLong("value") + c.getLong("value"));
			}
			return ok();
		});
		b.on("/statistics/uploadstatistics.do", (s, q, r) -> keep(st, "operation", q, "statistics"));
		b.on("/inforstatistics/uploadstatistics.do", (s, q, r) -> keep(st, "inforOperation", q, "data"));
		b.on("/locrecord/locate.do", (s, q, r) -> keep(st, "location", q, "data"));
	}

	private static JSONObject keep(State st, String table, JSONObject q, String key) throws Exception {
		JSONArray in = q.getJSONArray(key);
		for (int i = 0; i < in.length(); i++) st.table(table).add(in.getJSONObject(i).put("uid", q.getLong("uid")));
		return ok();
	}

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("result", 0);
	}

	private static JSONObject mate(State st, long uid, long localId) throws Exception {
		for (JSONObject m : st.table("pigMate")) if (m.optLong("uid") == uid && m.optLong("localId") == localId) return m;
		return null;
	}

	private static JSONObject lastDiary(State st, long uid) throws Exception {
		JSONObject last = null;
		for (JSONObject o : st.table("pigDiary")) {
			if (o.getLong("uid") == uid && !o.optBoolean("deleted") && (last == null || o.getLong("createAt") > last.getLong("createAt"))) last = o;
		}
		return last;
	}

	/** The user's farm row (table farms); made from the user row's position, else the last uploaded one. */
	private static JSONObject farm(State st, long uid) throws Exception {
		for (JSONObject f : st.table("farms")) if (f.getLong("uid") == uid) return f;
		JSONObject row = st.users.get(uid).row, f = new JSONObject().put("uid", uid).put("upTime", st.started);
		f.put("latitude", row.optDouble("latitude", 0)).put("longitude", row.optDouble("longitude", 0));
		for (JSONObject l : st.table("location")) {
			if (f.getDouble("latitude") == 0 && l.getLong("uid") == uid) f.put("latitude", l.getDouble("latitude")).put("longitude", l.getDouble("longitude"));
		}
		st.table("farms").add(f);
		return f;
	}

	private static List<State.User> near(State st, long uid) throws Exception {
		List<State.User> out = new ArrayList<>();
		JSONObject me = farm(st, uid);
		double km = st.data.getJSONObject("farmMap").getDouble("km");
		for (State.User u : st.users.values()) {
			JSONObject f = farm(st, u.uid);
			if (u.uid != uid && me.getDouble("latitude") != 0 && f.getDouble("latitude") != 0
					&& km(me.getDouble("latitude"), me.getDouble("longitude"), f.getDouble("latitude"), f.getDouble("longitude")) <= km) out.add(u);
		}
		return out;
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dl = Math.toRadians(lat2 - lat1), dn = Math.toRadians(lng2 - lng1);
		double h = Math.pow(Math.sin(dl / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dn / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** farmMap.farms: {mobile: [latitude, longitude, earn, sows, fat pigs]}; a new mobile is a new farmer, sows/fat make yesterday's diary. */
	private static void load(State st) throws Exception {
		JSONObject fs = st.data.getJSONObject("farmMap").getJSONObject("farms");
		for (Iterator<String> it = fs.keys(); it.hasNext(); ) {
			String m = it.next();
			JSONArray v = fs.getJSONArray(m);
			State.User u = st.userByMobile(m);
			if (u == null) u = st.addUser(m);
			st.table("farms").add(new JSONObject().put("uid", u.uid).put("latitude", v.getDouble(0)).put("longitude", v.getDouble(1))
					.put("earn", v.getDouble(2)).put("upTime", st.started));
			if (v.length() > 3) {
				JSONObject d = new JSONObject().put("id", st.nextId()).put("uid", u.uid).put("createAt", st.started - 86400000L)
						.put("deleted", false).put("upTime", st.started);
				for (String k : DIARY_KEYS) d.put(k, 0);
				st.table("pigDiary").add(d.put("pigSowStock", v.getInt(3)).put("pigFatStock", v.getInt(4)));
			}
		}
	}
}
