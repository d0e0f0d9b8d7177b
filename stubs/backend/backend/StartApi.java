// Stand-in backend endpoints of the start and the first sync: remind config, dictionary, areas, tags, mating records, gold rules.
package backend;

import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class StartApi implements Backend.Api {
	@Override
	public void register(Backend b) {
		State st = b.state;
		try {
			load(st);
		} catch (Exception e) {
			throw new IllegalStateException("data.json", e);
		}
		b.on("/toolRemind/getToolRemind.do", (s, q, r) -> new JSONObject().put("result", 0).put("data", since(st.table("toolRemind"), -1)));
		b.on("/dict/syncdict.do", (s, q, r) -> synced(st, "dictionary", q));
		b.on("/popularize/syncPopularizeArea.do", (s, q, r) -> synced(st, "popularize", q));
		b.on("/informationTag/syncInformationTag.do", (s, q, r) -> synced(st, "tags", q));
		// Mating records of the signed-in user (table pigMate: uid, localId, mateTime, mateNumber, delete).
		b.on("/pigMate/getPigMateListByUid.do", (s, q, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject m : st.table("pigMate")) {
				if (r.uid != 0 && m.optLong("uid") == r.uid) {
					a.put(new JSONObject().put("localId", m.getLong("localId")).put("mateTime", m.getLong("mateTime"))
							.put("mateNumber", m.getInt("mateNumber")).put("delete", m.optBoolean("delete")));
				}
			}
			return new JSONObject().put("result", 0).put("data", a);
		});
		b.on("/coinlog/getGoldRules.do", (s, q, r) -> new JSONObject().put("result", 0)
				.put("goldRules", since(st.table("goldRules"), q.optLong("lastGetTime"))).put("serverTime", System.currentTimeMillis()));
	}

	/** Rows of a content table changed after lastUpTime, with the cursor for the next call. */
	private static JSONObject synced(State st, String table, JSONObject q) throws Exception {
		return new JSONObject().put("result", 0).put(table, since(st.table(table), q.optLong("lastUpTime")))
				.put("upTime", System.currentTimeMillis());
	}

	static JSONArray since(List<JSONObject> rows, long t) {
		JSONArray a = new JSONArray();
		for (JSONObject o : rows) if (o.optLong("upTime") > t) a.put(o);
		return a;
	}

	/** Builds the content tables from data.json's compact forms; every row gets upTime = start time. */
	private static void load(State st) throws Exception {
		JSONObject d = st.data;
		long t = st.started;
		JSONArray rs = d.getJSONArray("toolRemind");
		for (int i = 0; i < rs.length(); i++) st.table("toolRemind").add(rs.getJSONObject(i).put("upTime", t));
		// dictionary: {parentCode: [parentText, childText...]}; children are parentCode_1, _2, ...
		JSONObject dic = d.getJSONObject("dictionary");
		long id = 1;
		for (Iterator<String> it = dic.keys(); it.hasNext(); ) {
			String code = it.next();
			JSONArray texts = dic.getJSONArray(code);
			for (int i = 0; i < texts.length(); i++) {
				st.table("dictionary").add(new JSONObject().put("id", id++).put("is_class", i == 0 ? 1 : 0)
						.put("code", i == 0 ? code : code + "_" + i).put("text", texts.getString(i))
						.put("parent_code", i == 0 ? "" : code).put("levels", i == 0 ? 1 : 2).put("upTime", t));
			}
		}
		// popularize: {province: [city...]}
		JSONObject pop = d.getJSONObject("popularize");
		id = 1;
		for (Iterator<String> it = pop.keys(); it.hasNext(); ) {
			String p = it.next();
			st.table("popularize").add(area(id++, p, 1, "", t));
			JSONArray cs = pop.getJSONArray(p);
			for (int i = 0; i < cs.length(); i++) st.table("popularize").add(area(id++, cs.getString(i), 2, p, t));
		}
		JSONObject tags = d.getJSONObject("infoTags");
		for (Iterator<String> it = tags.keys(); it.hasNext(); ) {
			String k = it.next();
			st.table("tags").add(new JSONObject().put("id", Long.parseLong(k)).put("name", tags.getString(k)).put("upTime", t));
		}
		// goldRules: [[code, min, max]...]
		JSONArray gr = d.getJSONArray("goldRules");
		for (int i = 0; i < gr.length(); i++) {
			JSONArray g = gr.getJSONArray(i);
			st.table("goldRules").add(new JSONObject().put("code", g.getInt(0)).put("min", g.getInt(1)).put("max", g.getInt(2)).put("upTime", t));
		}
	}

	private static JSONObject area(long id, String name, int level, String parent, long t) throws Exception {
		return new JSONObject().put("id", id).put("area", name).put("level", level).put("parent", parent).put("resultable", true).put("upTime", t);
	}
}
