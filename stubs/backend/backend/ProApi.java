// Stand-in backend endpoints of the professional farm mode: batches, batch changes and feeding records (with fodder and medicine rows) stored per user.
package backend;

import java.util.HashSet;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProApi implements Backend.Api {
	@Override
	public void register(Backend b) {
		State st = b.state;
		// Uploads: rows with id -1 get a new id, others replace the caller's stored row; the ids go back in order.
		up(b, "/batch/uploadbatch.do", "pigBatch");
		up(b, "/batch/uploadbatchdata.do", "pigAdd");
		up(b, "/diary/uploadRaiseDiary.do", "pigFeed");
		up(b, "/diary/uploadFeedDiary.do", "pigFeedFodder");
		up(b, "/diary/uploadDrugsDiary.do", "pigFeedDrug");
		// Downloads: batches and feeding records changed after lastUpTime; fodder and medicine rows of the feeding records asked for.
		b.onUser("/batch/syncbatch.do", (s, q, r) -> since(st, "pigBatch", r.uid, q.optLong("lastUpTime")));
		b.onUser("/diary/syncRaiseDiary.do", (s, q, r) -> since(st, "pigFeed", r.uid, q.optLong("lastUpTime")));
		b.onUser("/diary/syncFeedDiary.do", (s, q, r) -> of(st, "pigFeedFodder", r.uid, q.getJSONArray("ids")));
		b.onUser("/diary/syncDrugsDiary.do", (s, q, r) -> of(st, "pigFeedDrug", r.uid, q.getJSONArray("ids")));
	}

	private static void up(Backend b, String path, String table) {
		b.onUser(path, (s, q, r) -> {
			JSONArray rows = q.getJSONArray(table), ids = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				long id = row.getLong("id");
				if (id == -1 || !b.state.table(table).removeIf(o -> o.optLong("id") == row.optLong("id") && o.optLong("owner") == r.uid)) id = b.state.nextId();
				// The app reads a feeding record's day as "date" and deletion as "deleted".
				row.put("id", id).put("owner", r.uid).put("upTime", System.currentTimeMillis()).put("date", row.opt("time"))
						.put("deleted", row.optBoolean("delete") || row.optBoolean("isDeleted"));
				b.state.table(table).add(row);
				ids.put(id);
			}
			return new JSONObject().put("result", 0).put(table + "Ids", ids);
		});
	}

	private static JSONObject since(State st, String table, long uid, long t) throws Exception {
		long now = System.currentTimeMillis();
		JSONArray a = new JSONArray();
		for (JSONObject o : st.table(table)) if (o.getLong("owner") == uid && o.getLong("upTime") > t) a.put(o);
		return new JSONObject().put("result", 0).put(table, a).put("upTime", now);
	}

	private static JSONObject of(State st, String table, long uid, JSONArray ids) throws Exception {
		Set<Long> want = new HashSet<>();
		for (int i = 0; i < ids.length(); i++) want.add(ids.getLong(i));
		JSONArray a = new JSONArray();
		for (JSONObject o : st.table(table)) if (o.getLong("owner") == uid && want.contains(o.getLong("diaryID"))) a.put(o);
		return new JSONObject().put("result", 0).put(table, a);
	}
}
