// Stand-in backend endpoints of the main shell: gold log sync and upload, pop window, coupons, paid activities, recommend flag, version check and APK.
package backend;

import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShellApi implements Backend.Api {
	@Override
	public void register(Backend b) {
		try {
			add(b);
		} catch (Exception e) {
			throw new IllegalStateException("data.json shell", e);
		}
	}

	private static void add(Backend b) throws Exception {
		State st = b.state;
		JSONObject d = b.state.data.getJSONObject("shell");
		// Gold log (table gold: id, uid, goldCount, reson, createAt, deleted, upTime); the user's gold follows the rows.
		b.onUser("/coinlog/syncUserCoinLog.do", (s, q, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject g : st.table("gold")) if (g.getLong("uid") == r.uid && g.getLong("upTime") > q.optLong("lastUpTime")) a.put(g);
			return AccountApi.ok().put("gold", a).put("upTime", System.currentTimeMillis());
		});
		b.onUser("/coinlog/addUserCoinLog.do", (s, q, r) -> {
			State.User u = st.users.get(r.uid);
			JSONArray in = q.getJSONArray("gold"), ids = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				JSONObject g = in.getJSONObject(i), row = null;
				for (JSONObject o : st.table("gold")) if (o.getLong("id") == g.getLong("id") && o.getLong("uid") == r.uid) row = o;
				if (row == null) {
					row = new JSONObject().put("id", st.nextId()).put("uid", r.uid).put("goldCount", g.getInt("goldCount"))
							.put("reson", g.getInt("reson")).put("createAt", g.getLong("createAt")).put("deleted", false);
					st.table("gold").add(row);
					u.gold += g.getInt("goldCount");
				}
				if (g.optBoolean("delete") && !row.getBoolean("deleted")) {
					row.put("deleted", true);
					u.gold -= row.getInt("goldCount");
				}
				row.put("upTime", System.currentTimeMillis());
				ids.put(row.getLong("id"));
			}
			return AccountApi.ok().put("goldIds", ids);
		});
		// Pop window: isPop until the app reports the current activity back as its last one.
		JSONObject pop = d.getJSONObject("popWindow");
		b.onUser("/popWindow/requestPopWindow.do", (s, q, r) -> AccountApi.ok().put("data", new JSONObject()
				.put("activityId", pop.getLong("activityId")).put("activityTime", st.started).put("wapAddr", pop.getString("wapAddr"))
				.put("isPop", q.optLong("lastActivityId") == pop.getLong("activityId") && q.optLong("lastActivityTime") >= st.started ? 0 : 1)));
		b.raw(pop.getString("wapAddr"), r -> r.send(200, "text/html; charset=utf-8", ("<html><body><h3>" + pop.getString("title")
				+ "</h3><script>function go(){android.openWindow('" + new JSONObject().put("url", base(r, pop.getString("wapAddr"))
				+ pop.getString("url")).put("title", pop.getString("title")) + "');}</script><button onclick=\"go()\">查看详情</button></body></html>")
				.getBytes(StandardCharsets.UTF_8)));
		page(b, pop);
		// Coupons: batches of data.json with a stock each; one coupon per batch for a user and for a device (table coupons).
		JSONObject ca = d.getJSONObject("couponActivity");
		JSONArray batchs = ca.getJSONArray("coupon_batchs");
		b.onUser("/coupons/getCurPubActivity.do", (s, q, r) -> {
			JSONArray open = new JSONArray();
			for (int i = 0; i < batchs.length(); i++) if (claim(st, batchs.getJSONObject(i), r.uid, null) == 0) open.put(batchs.get(i));
			JSONArray data = new JSONArray();
			if (open.length() > 0) data.put(new JSONObject().put("title", ca.getString("title")).put("coupon_batchs", open));
			return AccountApi.ok().put("data", data);
		});
		b.onUser("/coupons/getCoupons.do", (s, q, r) -> {
			String dev = q.optString("deviceId");
			if (dev.isEmpty()) throw new Backend.Fail(1, "无法识别设备");
			JSONArray ids = q.getJSONArray("coupon_batch_ids"), data = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				JSONObject batch = null;
				for (int j = 0; j < batchs.length(); j++) if (batchs.getJSONObject(j).getLong("id") == ids.getLong(i)) batch = batchs.getJSONObject(j);
				int state = batch == null ? 1 : claim(st, batch, r.uid, dev);
				if (state == 0) st.table("coupons").add(new JSONObject().put("id", st.nextId()).put("uid", r.uid).put("deviceId", dev)
						.put("batchId", batch.getLong("id")).put("company", batch.getString("company")).put("name", batch.getString("name"))
						.put("coupon_no", "CP" + st.nextId()).put("state", 0).put("start_time", batch.getString("start_time"))
						.put("end_time", batch.getString("end_time")));
				data.put(new JSONObject().put("id", ids.getLong(i)).put("state", state));
			}
			return AccountApi.ok().put("data", data);
		});
		// Paid activities (table actSigns: uid, activityId): a seat each while seats last, paid with coins.
		JSONArray acts = d.getJSONArray("payActs");
		for (int i = 0; i < acts.length(); i++) page(b, acts.getJSONObject(i));
		b.onUser("/operation_activity/getOnlineAct.do", (s, q, r) -> {
			JSONArray a = new JSONArray();
			for (int i = 0; i < acts.length(); i++) {
				JSONObject act = new JSONObject(acts.getJSONObject(i).toString());
				int[] n = signs(st, act.getLong("id"), r.uid);
				a.put(act.put("href", base(r, "/operation_activity/getOnlineAct.do") + act.getString("href"))
						.put("signed", n[1]).put("canSign", n[0] < act.getInt("seats") ? 1 : 0));
			}
			return AccountApi.ok().put("data", a);
		});
		b.onUser("/operation_activity/addUserAct.do", (s, q, r) -> {
			JSONObject act = null;
			for (int i = 0; i < acts.length(); i++) if (acts.getJSONObject(i).getLong("id") == q.optLong("activityId")) act = acts.getJSONObject(i);
			if (act == null) throw new Backend.Fail(1, "活动不存在");
			int[] n = signs(st, act.getLong("id"), r.uid);
			if (n[1] == 1) throw new Backend.Fail(1, "您已报名");
			if (n[0] >= act.getInt("seats")) throw new Backend.Fail(1, "名额已满");
			if (st.users.get(r.uid).gold < act.getInt("costCoin")) throw new Backend.Fail(1, "您没有足够的金币");
			st.table("actSigns").add(new JSONObject().put("uid", r.uid).put("activityId", act.getLong("id")));
			return AccountApi.ok();
		});
		// The pay-activity check: the coin-pay activity's title while one runs.
		b.onUser("/operation_activity/getUserNowAct.do", (s, q, r) -> d.has("coinPayAct")
				? AccountApi.ok().put("data", d.getJSONObject("coinPayAct")) : new JSONObject().put("result", 1));
		// Version check: the latest version with the MD5 of its APK, which is served as bytes.
		JSONObject v = d.getJSONObject("version");
		byte[] apk = ("PK\3\4 cloudfarmer " + v.getString("versionName") + " " + v.getString("upgrade_info")).getBytes(StandardCharsets.UTF_8);
		b.on("/login/mobileVersion.do", (s, q, r) -> AccountApi.ok().put("data", new JSONObject().put("version", v.getInt("version"))
				.put("upgrade_info", v.getString("upgrade_info")).put("force", v.getBoolean("force")).put("md5", Backend.md5(apk, ""))
				.put("url", base(r, "/login/mobileVersion.do") + "/apk/cloudfarmer.apk")));
		b.raw("/apk/cloudfarmer.apk", r -> r.send(200, "application/vnd.android.package-archive", apk));
	}

	/** The detail page of an activity (its url or href) with its title and text. */
	private static void page(Backend b, JSONObject act) throws Exception {
		String html = "<html><body><h3>" + act.getString("title") + "</h3><p>" + act.getString("text") + "</p></body></html>";
		b.raw(act.optString("url", act.optString("href")), r -> r.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)));
	}

	/** 0 if the batch has stock and neither the user nor the device (when given) holds one of it, else 1. */
	private static int claim(State st, JSONObject batch, long uid, String dev) throws Exception {
		int n = 0;
		for (JSONObject c : st.table("coupons")) {
			if (c.optLong("batchId", -1) != batch.getLong("id")) continue;
			if (c.getLong("uid") == uid || c.optString("deviceId").equals(dev)) return 1;
			n++;
		}
		return n < batch.getInt("count") ? 0 : 1;
	}

	/** Sign-ups of an activity, and 1 if the user is among them. */
	private static int[] signs(State st, long act, long uid) throws Exception {
		int[] n = new int[2];
		for (JSONObject o : st.table("actSigns")) if (o.getLong("activityId") == act) {
			n[0]++;
			if (o.getLong("uid") == uid) n[1] = 1;
		}
		return n;
	}

	/** http://host/prefix of this request, the prefix being the path before the given suffix. */
	private static String base(Backend.Req r, String suffix) {
		return "http://" + r.ex.getRequestHeaders().getFirst("Host") + r.path.substring(0, r.path.lastIndexOf(suffix));
	}
}
