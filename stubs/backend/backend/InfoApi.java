// Stand-in backend endpoints of articles, discover, activities, the pig-mom photo contest, followers and the web pages the app loads.
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class InfoApi implements Backend.Api {
	private static final long DAY = 86400000L;
	private State st;
	private JSONObject d;
	/** Articles by tag (newest first), banners by tag, discover articles (newest first). */
	private final JSONObject articles = new JSONObject(), ads = new JSONObject();
	private final List<JSONObject> discover = new ArrayList<>();

	@Override
	public void register(Backend b) {
		st = b.state;
		try {
			d = st.data.getJSONObject("info");
			load();
			pages(b);
		} catch (Exception e) {
			throw new IllegalStateException("data.json info", e);
		}
		b.on("/information/queryInformationList.do", (s, q, r) -> {
			String tag = String.valueOf(q.getLong("tag"));
			List<JSONObject> rows = new ArrayList<>();
			JSONArray a = articles.optJSONArray(tag);
			for (int i = 0; a != null && i < a.length(); i++) rows.add(a.getJSONObject(i).put("informationLink", base(r) + a.getJSONObject(i).getString("path")));
			JSONObject o = new JSONObject().put("result", 0).put("data", page(rows, q.optLong("firstId"), q.optInt("page"), q.optInt("pageSize", 10)));
			if (q.optInt("page") == 0) {
				JSONArray ad = new JSONArray(), src = ads.optJSONArray(tag);
				for (int i = 0; src != null && i < src.length(); i++) ad.put(new JSONObject(src.getJSONObject(i).toString()).put("content", base(r) + src.getJSONObject(i).getString("content")));
				o.put("adList", ad);
			}
			return o;
		});
		b.onUser("/popWindow/showActivityButton.do", (s, q, r) -> {
			JSONObject act = d.getJSONArray("activities").getJSONObject(0);
			return new JSONObject().put("result", 0).put("data", new JSONObject().put("title", act.getString("title")).put("wapAddr", "jsp/activity.jsp?id=" + act.getLong("id")));
		});
		b.on("/popWindow/showPhotoActivityButton.do", (s, q, r) -> new JSONObject().put("result", d.optBoolean("heroPigOpen") ? 0 : 1).put("desc", "活动已结束"));
		b.on("/activity/getactivity.do", (s, q, r) -> {
			JSONArray a = new JSONArray(), acts = d.getJSONArray("activities");
			for (int i = 0; i < acts.length(); i++) {
				JSONObject act = acts.getJSONObject(i);
				a.put(new JSONObject().put("id", act.getLong("id")).put("title", act.getString("title")).put("href", base(r) + "/jsp/activity.jsp?id=" + act.getLong("id")));
			}
			// The market's banner activities (data.json "market") follow, while newer than the caller's lastUpTime.
			JSONArray more = st.data.getJSONObject("market").getJSONArray("activities");
			for (int i = 0; i < more.length() && st.started > q.optLong("lastUpTime"); i++)
				a.put(new JSONObject().put("id", i + 1).put("title", more.getJSONObject(i).getString("title")).put("href", base(r) + "/market/banner.html?id=" + (i + 1)));
			return new JSONObject().put("result", 0).put("activities", a);
		});
		// Pig-mom photos go through the file host's upload (AccountApi); savePics records the caller's pictures (table heroPics).
		b.onUser("/heroPig/getAllPics.do", (s, q, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject p : st.table("heroPics")) if (p.getLong("uid") == r.uid) a.put(new JSONObject().put("picUrl", p.getString("picUrl")));
			return new JSONObject().put("result", 0).put("data", a);
		});
		b.onUser("/heroPig/savePics.do", (s, q, r) -> {
			JSONArray p = q.getJSONArray("picUrls");
			if (p.length() == 0) throw new Backend.Fail(1, "请添加图片");
			for (int i = 0; i < p.length(); i++) st.table("heroPics").add(new JSONObject().put("uid", r.uid).put("picUrl", p.getString(i)));
			return new JSONObject().put("result", 0);
		});
		b.on("/discover/getDiscoverArt.do", (s, q, r) -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject o : discover) if (o.getLong("tag") == q.getLong("tag")) rows.add(o.put("url", base(r) + "/jsp/article.jsp?id=" + o.getLong("id")));
			return new JSONObject().put("result", 0).put("data", page(rows, q.optLong("firstId"), q.optInt("pageNo"), q.optInt("pageSize", 10)));
		});
		b.on("/followShow/queryFollowInfosByPhone.do", (s, q, r) -> followers(q));
		b.on("/followShow/queryUsersByName.do", (s, q, r) -> {
			JSONArray a = new JSONArray();
			String name = q.optString("name");
			for (JSONObject f : followersOf(q.getLong("bisUid"))) {
				if (!name.isEmpty() && f.getString("name").contains(name)) a.put(new JSONObject().put("uid", f.getLong("uid")).put("name", f.getString("name")).put("mobile", f.getString("mobile")));
			}
			return new JSONObject().put("result", "0").put("data", page(list(a), 0, q.optInt("pageNo"), q.optInt("pageSize", 15)));
		});
	}

	/** Ids, dates and links of the content in data.json "info". */
	private void load() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		JSONObject src = d.getJSONObject("articles");
		for (Iterator<String> it = src.keys(); it.hasNext(); ) {
			String tag = it.next();
			JSONArray a = src.getJSONArray(tag), out = new JSONArray();
			for (int i = 0; i < a.length(); i++) {
				JSONArray t = a.getJSONArray(i);
				long id = Long.parseLong(tag) * 1000 + a.length() - i, time = st.started - i * DAY;
				out.put(new JSONObject().put("id", id).put("title", t.getString(0)).put("content", t.getString(1)).put("category", t.getInt(2))
						.put("logoLink", "").put("pictureLink", "").put("date", f.format(new Date(time))).put("createDate", time)
						.put("skillCount", a.length() - i).put("path", "/jsp/article.jsp?tag=" + tag + "&id=" + id));
			}
			articles.put(tag, out);
		}
		JSONArray a = d.getJSONArray("ads");
		for (int i = 0; i < a.length(); i++) {
			JSONArray t = a.getJSONArray(i);
			long time = st.started - i * DAY;
			String tag = String.valueOf(t.getLong(0));
			if (!ads.has(tag)) ads.put(tag, new JSONArray());
			ads.getJSONArray(tag).put(new JSONObject().put("id", 900 + i).put("title", t.getString(1)).put("content", t.getString(2))
					.put("picture", "").put("modifyTime", time).put("pubTime", time).put("createTime", time));
		}
		a = d.getJSONArray("discover");
		for (int i = 0; i < a.length(); i++) {
			JSONArray t = a.getJSONArray(i);
			long time = st.started - i * DAY;
			discover.add(new JSONObject().put("id", 100 + i).put("tag", t.getLong(0)).put("title", t.getString(1)).put("img", "").put("pubTime", time)
					.put("activityTimeBegin", time).put("activityTimeEnd", time + 30 * DAY));
		}
	}

	/** Rows from the one with firstId (the top of the list the app shows; 0 = none), page by page. */
	static JSONArray page(List<JSONObject> rows, long firstId, int page, int size) throws Exception {
		int from = 0;
		while (firstId > 0 && from < rows.size() && rows.get(from).getLong("id") != firstId) from++;
		JSONArray a = new JSONArray();
		for (int i = from + page * size; i < rows.size() && i < from + (page + 1) * size; i++) a.put(rows.get(i));
		return a;
	}

	private static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	private static String base(Backend.Req r) {
		return "http://" + r.ex.getRequestHeaders().getFirst("Host") + "/mobile-1.0-SNAPSHOT";
	}

	/** Farmers following the salesman (data.json followers: [uid, name, mobile, salesman mobile, sows, fat pigs, active days, address]). */
	private List<JSONObject> followersOf(long bisUid) throws Exception {
		State.User bis = st.users.get(bisUid);
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = d.getJSONArray("followers");
		for (int i = 0; bis != null && i < a.length(); i++) {
			JSONArray t = a.getJSONArray(i);
			if (!t.getString(3).equals(bis.mobile())) continue;
			l.add(new JSONObject().put("uid", t.getLong(0)).put("name", t.getString(1)).put("mobile", t.getString(2)).put("bisPhone", t.getString(3))
					.put("bisName", bis.row.optString("name")).put("pigSowStock", t.getInt(4)).put("pigFatStock", t.getInt(5))
					.put("weekLive", t.getInt(6)).put("address", t.getString(7)).put("createTime", st.started));
		}
		return l;
	}

	/** Ranges of the filter types 1-3 (the app's selection popup) and the sort orders of maxType 1-7. */
	private static final int[][] SOW = {{0, 49}, {50, 200}, {201, Integer.MAX_VALUE}}, FAT = {{0, 99}, {100, 500}, {501, Integer.MAX_VALUE}},
			WEEK = {{0, 0}, {1, 3}, {4, 7}};
	private static final String[] ORDER = {"", "pigSowStock", "pigSowStock", "pigFatStock", "pigFatStock", "weekLive", "weekLive"};

	private JSONObject followers(JSONObject q) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		int sows = 0, fats = 0, idle = 0;
		for (JSONObject f : followersOf(q.getLong("bisUid"))) {
			if (q.has("uIds") && f.getLong("uid") != q.getLong("uIds") || !in(f, "pigSowStock", SOW, q.optInt("pigSowStockType", -1))
					|| !in(f, "pigFatStock", FAT, q.optInt("pigFatStockType", -1)) || !in(f, "weekLive", WEEK, q.optInt("weekActiveNumsType", -1))) continue;
			l.add(f);
			sows += f.getInt("pigSowStock");
			fats += f.getInt("pigFatStock");
			if (f.getInt("weekLive") == 0) idle++;
		}
		int m = Math.max(1, Math.min(7, q.optInt("maxType", 1)));
		if (m > 1) {
			final String k = ORDER[m - 1];
			Comparator<JSONObject> c = Comparator.comparingInt(o -> o.optInt(k));
			l.sort(m % 2 == 0 ? c.reversed() : c);
		}
		return new JSONObject().put("result", 0).put("data", new JSONObject().put("users", page(l, 0, q.optInt("pageNo"), q.optInt("pageSize", 15)))
				.put("recordNums", l.size()).put("pigSowStockNums", sows).put("pigFatStockNums", fats).put("unActiveNums", idle));
	}

	private static boolean in(JSONObject f, String key, int[][] ranges, int type) throws Exception {
		if (type < 1 || type > 3) return true;
		int v = f.getInt(key);
		return v >= ranges[type - 1][0] && v <= ranges[type - 1][1];
	}

	/** The pages the app loads: plain HTML calling the app's JS object "android" where a job goes through it. */
	private void pages(Backend b) throws Exception {
		b.raw("/jsp/article.jsp", r -> {
			long id = Long.parseLong(r.query.getOrDefault("id", "0"));
			JSONObject a = null;
			for (Iterator<String> it = articles.keys(); it.hasNext(); ) for (JSONObject o : list(articles.getJSONArray(it.next()))) if (o.getLong("id") == id) a = o;
			for (JSONObject o : discover) if (o.getLong("id") == id) a = o;
			if (a == null) { r.send(404, "text/plain", "no such article".getBytes()); return; }
			html(r, a.getString("title"), "<p>" + esc(a.optString("content", a.getString("title"))) + "</p>");
		});
		b.raw("/jsp/comment.jsp", r -> html(r, r.query.getOrDefault("title", ""), "<iframe src=\"" + esc(r.query.getOrDefault("href", "")) + "\"></iframe>"
				+ "<p>" + esc(r.query.getOrDefault("nickName", "")) + "</p><textarea id=\"c\"></textarea>"
				+ "<button onclick=\"var u=JSON.parse(android.getUserInfo());if(!u.uid){android.login()}\">评论</button>"
				+ "<button onclick=\"android.share(JSON.stringify({title:document.title,summary:'',targetUrl:location.href}))\">分享</button>"
				+ "<script>function loginSuccess(u){document.getElementById('c').focus()}</script>"));
		b.raw("/jsp/activity.jsp", r -> {
			JSONObject act = null;
			for (JSONObject o : list(d.getJSONArray("activities"))) if (String.valueOf(o.getLong("id")).equals(r.query.get("id"))) act = o;
			if (act == null) { r.send(404, "text/plain", "no such activity".getBytes()); return; }
			html(r, act.getString("title"), "<p>" + esc(act.getString("text")) + "</p>"
					+ "<button onclick=\"var u=JSON.parse(android.getUserInfo());if(u.uid){android.addCoin('" + act.getInt("coinReason") + "');android.activityClose('')}else{android.login()}\">参加</button>"
					+ "<script>function loginSuccess(u){location.reload()}function onNetworkChanged(b){}</script>");
		});
		b.raw("/jsp/symptomList.jsp", r -> {
			StringBuilder sb = new StringBuilder("<ul>");
			JSONArray a = d.getJSONObject("symptoms").optJSONArray(r.query.getOrDefault("symptomType", ""));
			for (int i = 0; a != null && i < a.length(); i++) {
				String name = a.getJSONArray(i).getString(0);
				sb.append("<li onclick=\"android.openWindow(JSON.stringify({url:location.href.replace(/symptomList.*/,'questionDetail.jsp?symptomId=")
						.append(r.query.get("symptomType")).append(i).append("'),title:'").append(esc(name)).append("'}))\">").append(esc(name)).append("</li>");
			}
			html(r, "症状", sb.append("</ul>").toString());
		});
		// A symptom's page (symptomId), or an expert question's (questionId, data.json "expertService").
		b.raw("/jsp/questionDetail.jsp", r -> {
			JSONArray qs = st.data.getJSONObject("expertService").getJSONArray("questions");
			for (int i = 0; r.query.containsKey("questionId") && i < qs.length(); i++) if (r.query.get("questionId").equals(String.valueOf(qs.getJSONObject(i).getLong("questionId")))) {
				html(r, qs.getJSONObject(i).getString("questionTitle"), "<p>" + esc(qs.getJSONObject(i).getString("lastCommentContent")) + "</p>");
				return;
			}
			String id = r.query.getOrDefault("symptomId", "");
			JSONArray a = id.length() < 2 ? null : d.getJSONObject("symptoms").optJSONArray(id.substring(0, 1));
			int i = id.length() < 2 ? -1 : Integer.parseInt(id.substring(1));
			if (a == null || i >= a.length()) { r.send(404, "text/plain", "no such symptom".getBytes()); return; }
			html(r, a.getJSONArray(i).getString(0), "<p>" + esc(a.getJSONArray(i).getString(1)) + "</p><button onclick=\"android.goBack()\">返回</button>");
		});
		b.raw("/sharePage.jsp", r -> html(r, r.query.getOrDefault("title", ""), "<iframe src=\"" + esc(r.query.getOrDefault("url", "")) + "\"></iframe>"));
	}

	private static void html(Backend.Req r, String title, String body) throws Exception {
		r.send(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
