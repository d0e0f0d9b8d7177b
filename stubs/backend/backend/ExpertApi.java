// Stand-in backend expert service: the order life cycle (stage 1 calling .. 8 rated, 9 cancelled) for farmer and expert, expert positions, profile, income and ratings from the orders held.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertApi implements Backend.Api {
	/** Calls reach experts within this many km. */
	static final double REACH = 100;
	private Backend b;
	private State st;
	private JSONObject cfg;
	/** Expert uid -> {latitude, longitude, date, prevLatitude, prevLongitude, prevDate, on (taking orders)}; data.json gives the first. */
	private final Map<Long, JSONObject> pos = new HashMap<>();

	@Override
	public void register(Backend b) {
		this.b = b;
		st = b.state;
		try {
			cfg = st.data.getJSONObject("expertService");
			JSONArray ex = cfg.getJSONArray("experts");
			for (int i = 0; i < ex.length(); i++) {
				JSONObject e = ex.getJSONObject(i);
				State.User u = st.userByMobile(e.getString("mobile"));
				if (u == null) { u = st.addUser(e.getString("mobile")); u.row.put("name", e.getString("name")).put("nickName", e.getString("name")); }
				u.userType = 1;
				pos.put(u.uid, new JSONObject().put("latitude", e.getDouble("latitude")).put("longitude", e.getDouble("longitude")).put("date", st.started).put("on", e.getBoolean("on")));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		farmer(b);
		expert(b);
		content(b);
	}

	private void farmer(Backend b) {
		b.onUser("/ddOrder/queryUnCompleteOrder.do", (s, q, r) -> {
			JSONArray un = new JSONArray(), ev = new JSONArray();
			synchronized (this) {
				for (JSONObject o : orders()) {
					int g = o.getInt("stage");
					if (q.optInt("type") == 2) {
						if (o.optLong("expertId") == r.uid && g >= 3 && g <= 6) un.put(new JSONObject().put("id", o.getLong("id")).put("reward", o.getDouble("reward"))
								.put("farmerId", o.getLong("farmerId")).put("orderDate", o.getLong("callDate")).put("orderNum", o.getString("orderNum"))
								.put("serviceAddress", o.getString("serviceAddress")).put("serviceAddressLatitude", o.getDouble("serviceAddressLatitude"))
								.put("serviceAddressLongitude", o.getDouble("serviceAddressLongitude")).put("name", name(o.getLong("farmerId"))));
					} else if (o.getLong("farmerId") == r.uid) {
						if (g <= 6) un.put(new JSONObject().put("orderNum", o.getString("orderNum")));
						if (g == 7) ev.put(new JSONObject().put("orderNum", o.getString("orderNum")));
					}
				}
			}
			return ok().put("data", new JSONObject().put("unComplete", un).put("unEvaluate", ev));
		});
		// A farmer has one open order: calling again while it still calls notifies again; later stages refuse.
		b.onUser("/didiFarmer/call.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = null;
				for (JSONObject x : orders()) if (x.getLong("farmerId") == r.uid && x.getInt("stage") <= 6) o = x;
				if (o != null && o.getInt("stage") > 1) throw new Backend.Fail(1, "您有未完成的订单");
				if (o == null) {
					long id = st.nextId();
					o = new JSONObject().put("id", id).put("orderNum", "DD" + id).put("stage", 1).put("farmerId", r.uid).put("callDate", now())
							.put("serviceAddressLatitude", q.getDouble("latitude")).put("serviceAddressLongitude", q.getDouble("longitude"))
							.put("serviceAddress", q.optString("address")).put("reward", cfg.getJSONObject("fee").getDouble("base")).put("grabbers", new JSONArray());
					st.table("ddOrder").add(o);
				}
				int n = 0;
				for (long e : pos.keySet()) if (on(e) && km(pos.get(e), o) <= REACH) n++;
				return ok().put("data", new JSONObject().put("notice", n).put("ddOrder", new JSONObject().put("orderNum", o.getString("orderNum")).put("stage", 1)));
			}
		});
		b.onUser("/nearByExperts/queryNearByExpert.do", (s, q, r) -> {
			JSONArray a = new JSONArray();
			JSONObject at = new JSONObject().put("serviceAddressLatitude", q.getDouble("latitude")).put("serviceAddressLongitude", q.getDouble("longitude"));
			synchronized (this) {
				for (long e : pos.keySet()) {
					JSONObject p = pos.get(e);
					if (!on(e) || km(p, at) > REACH) continue;
					a.put(new JSONObject().put("startDate", p.optLong("prevDate", p.getLong("date"))).put("endDate", p.getLong("date")).put("currentSysTime", now())
							.put("startLatitude", p.optDouble("prevLatitude", p.getDouble("latitude"))).put("startLongitude", p.optDouble("prevLongitude", p.getDouble("longitude")))
							.put("endLatitude", p.getDouble("latitude")).put("endLongitude", p.getDouble("longitude")));
				}
			}
			return ok().put("data", a);
		});
		b.onUser("/expertServ/queryCatchExpertList.do", (s, q, r) -> {
			JSONArray a = new JSONArray();
			synchronized (this) {
				JSONObject o = order(q);
				JSONArray g = o.getJSONArray("grabbers");
				for (int i = 0; i < g.length(); i++) {
					JSONObject e = expertInfo(g.getLong(i)), p = pos.get(g.getLong(i));
					a.put(e.put("latitude", p.getDouble("latitude")).put("longitude", p.getDouble("longitude")).put("distance", km(p, o)));
				}
			}
			return ok().put("data", a);
		});
		b.onUser("/ddOrder/queryOrderStage.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = order(q);
				return ok().put("data", new JSONObject().put("stage", o.getInt("stage")).put("cancelId", o.optLong("cancelId")).put("cancelReason", o.optString("cancelReason")));
			}
		});
		// The request's uid is the chosen expert, so the caller is checked here.
		b.on("/ddOrder/saveOrderAndChooseExpert.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = mine(q, r);
				long e = q.getLong("uid");
				if (o.getInt("stage") != 2 || !has(o.getJSONArray("grabbers"), e) || busy(e)) throw new Backend.Fail(1, "该专家已取消订单");
				o.put("stage", 3).put("expertId", e).put("chooseDate", now());
				return ok();
			}
		});
		b.onUser("/ddOrder/cancelCall.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = mine(q, r);
				move(o, 1, 2);
				cancel(o, r.uid, 0, "");
				return ok();
			}
		});
		b.onUser("/ddOrder/cancelOrder.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = mine(q, r);
				move(o, 3, 6);
				cancel(o, r.uid, 0, q.optString("cancelReason"));
				return ok();
			}
		});
		b.onUser("/ddOrder/queryOrderDetail.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = order(q), d = new JSONObject().put("orderNum", o.getString("orderNum")).put("stage", o.getInt("stage"))
						.put("serviceAddressLatitude", o.getDouble("serviceAddressLatitude")).put("serviceAddressLongitude", o.getDouble("serviceAddressLongitude"));
				if (o.has("expertId")) {
					long e = o.getLong("expertId");
					JSONObject i = expertInfo(e), p = pos.get(e);
					d.put("expertUid", e).put("expertName", i.getString("name")).put("expertMobile", st.users.get(e).mobile()).put("avgScore", i.getDouble("avgScore"))
							.put("expYears", i.getInt("expYears")).put("expertHeadLink", i.getString("headLink"))
							.put("expertStartLatitude", p.optDouble("prevLatitude", p.getDouble("latitude"))).put("expertStartLongitude", p.optDouble("prevLongitude", p.getDouble("longitude")))
							.put("expertEndLatitude", p.getDouble("latitude")).put("expertEndLongitude", p.getDouble("longitude"))
							.put("expertStartDate", p.optLong("prevDate", p.getLong("date"))).put("expertEndDate", p.getLong("date")).put("currentSysTime", now());
				}
				return ok().put("data", d);
			}
		});
		b.onUser("/order/rewardExpertAndFinish.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = mine(q, r);
				move(o, 6, 6);
				o.put("stage", 7).put("finishDate", now());
				return ok();
			}
		});
		b.onUser("/ddLabel/saveEvaluateLabelScore.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = order(q);
				if (o.getLong("farmerId") != r.uid || o.getInt("stage") != 7) throw new Backend.Fail(1, "该订单不能评价");
				double score = q.getDouble("score");
				if (score < 1 || score > 5) throw new Backend.Fail(1, "请选择评分");
				JSONArray ids = new JSONArray(), d = q.optJSONArray("data");
				for (int i = 0; d != null && i < d.length(); i++) ids.put(d.getJSONObject(i).getInt("id"));
				o.put("stage", 8).put("score", score).put("content", q.optString("content")).put("labels", ids).put("rateDate", now());
				return ok();
			}
		});
		b.onUser("/order/getOrderDetailByOrderNum.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = order(q), d = new JSONObject().put("cancelType", o.optInt("cancelType")).put("cancelReason", o.optString("cancelReason"))
						.put("score", o.optDouble("score", 0)).put("detectionNumber", o.optInt("detectionNumber")).put("pregnancyNumber", o.optInt("pregnancyNumber"));
				if (o.has("expertId")) {
					JSONObject i = expertInfo(o.getLong("expertId"));
					d.put("expertId", o.getLong("expertId")).put("expertName", i.getString("name")).put("workYears", i.getInt("expYears"))
							.put("telPhone", st.users.get(o.getLong("expertId")).mobile()).put("avgScore", i.getDouble("avgScore")).put("headLink", i.getString("headLink"));
				}
				return ok().put("data", d);
			}
		});
		b.onUser("/order/queryFarmOrdersByPage.do", (s, q, r) -> {
			List<JSONObject> l = new ArrayList<>();
			synchronized (this) {
				for (JSONObject o : orders()) if (o.getLong("farmerId") == r.uid) l.add(new JSONObject().put("orderNum", o.getString("orderNum"))
						.put("name", o.has("expertId") ? name(o.getLong("expertId")) : "").put("orderStaus", o.getInt("stage")).put("callDate", o.getLong("callDate"))
						.put("companyOffice", o.getString("serviceAddress")));
			}
			return ok().put("data", page(l, q));
		});
		b.onUser("/expertServ/queryExpertDetailInfo.do", (s, q, r) -> {
			long e = q.getLong("expertId");
			synchronized (this) {
				int n = served(e), rank = 1;
				for (long x : pos.keySet()) if (served(x) > n) rank++;
				Map<Integer, Integer> c = new TreeMap<>();
				for (JSONObject o : orders()) if (o.optLong("expertId") == e && o.has("labels")) {
					JSONArray ls = o.getJSONArray("labels");
					for (int i = 0; i < ls.length(); i++) c.merge(ls.getInt(i), 1, Integer::sum);
				}
				JSONArray ls = new JSONArray();
				for (Map.Entry<Integer, Integer> x : c.entrySet()) ls.put(new JSONObject().put("label", label(x.getKey())).put("count", x.getValue()));
				return ok().put("data", new JSONObject().put("serviceCounts", n).put("rank", "第" + rank + "名").put("label", ls));
			}
		});
		b.onUser("/expertServ/queryExpertEvaluateList.do", (s, q, r) -> {
			List<JSONObject> l = new ArrayList<>();
			synchronized (this) {
				for (JSONObject o : orders()) if (o.optLong("expertId") == q.getLong("expertId") && o.getInt("stage") == 8)
					l.add(new JSONObject().put("id", o.getLong("id")).put("createDate", o.getLong("rateDate")).put("content", o.getString("content")).put("score", o.getDouble("score")));
			}
			return ok().put("data", new JSONObject().put("evaluate", page(l, q.optInt("page"), q.optInt("pageSize", 15))));
		});
	}

	private void expert(Backend b) {
		b.onUser("/expertServ/uploadMyLocation.do", (s, q, r) -> {
			expertOnly(r);
			synchronized (this) {
				JSONObject p = pos.computeIfAbsent(r.uid, k -> new JSONObject()), n = new JSONObject().put("latitude", q.getDouble("latitude"))
						.put("longitude", q.getDouble("longitude")).put("date", now()).put("on", true);
				if (p.has("latitude")) n.put("prevLatitude", p.get("latitude")).put("prevLongitude", p.get("longitude")).put("prevDate", p.get("date"));
				pos.put(r.uid, n);
			}
			return ok();
		});
		b.onUser("/expertServ/pauseAcceptOrders.do", (s, q, r) -> {
			expertOnly(r);
			synchronized (this) {
				if (pos.containsKey(r.uid)) pos.get(r.uid).put("on", false);
			}
			return ok();
		});
		b.onUser("/expertServ/queryMyCategory.do", (s, q, r) -> {
			synchronized (this) {
				double money = 0;
				int n = 0;
				for (JSONObject o : orders()) if (o.optLong("expertId") == r.uid && o.getInt("stage") >= 7) { money += o.getDouble("reward"); n++; }
				return ok().put("data", new JSONObject().put("totalMoney", money).put("totalOrders", n).put("avgScore", expertInfo(r.uid).getDouble("avgScore")));
			}
		});
		// A paused expert gets no data key (the app treats any data as "started").
		b.onUser("/didiExpert/getAllCalls.do", (s, q, r) -> {
			if (q.optLong("id") != r.uid) throw new Backend.Fail(-12, "请先登录");
			JSONArray a = new JSONArray();
			synchronized (this) {
				if (!on(r.uid)) return ok();
				for (JSONObject o : orders()) if (o.getInt("stage") <= 2 && km(pos.get(r.uid), o) <= REACH)
					a.put(new JSONObject().put("stage", o.getInt("stage")).put("id", o.getLong("id")).put("callDate", o.getLong("callDate"))
							.put("ddFarmer", new JSONObject().put("uid", o.getLong("farmerId")).put("name", name(o.getLong("farmerId"))))
							.put("orderNum", o.getString("orderNum")).put("reward", o.getDouble("reward")).put("serviceAddress", o.getString("serviceAddress"))
							.put("serviceAddressLatitude", o.getDouble("serviceAddressLatitude")).put("serviceAddressLongitude", o.getDouble("serviceAddressLongitude")));
			}
			return ok().put("data", a);
		});
		b.onUser("/ddOrder/queryOrderListStage.do", (s, q, r) -> {
			JSONArray a = new JSONArray(), in = q.optJSONArray("orderList");
			synchronized (this) {
				for (int i = 0; in != null && i < in.length(); i++) {
					JSONObject o = find(in.getJSONObject(i).optString("orderNum"));
					if (o != null && o.getInt("stage") <= 2) a.put(new JSONObject().put("orderNum", o.getString("orderNum")));
				}
			}
			return ok().put("data", new JSONObject().put("stage", a));
		});
		// 200 grabbed, 400 another expert was chosen, 600 the farmer cancelled, 800 this expert may not grab.
		b.onUser("/didiExpert/grab.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = find(q.optString("orderNum"));
				if (o == null) throw new Backend.Fail(1, "呼叫不存在");
				int g = o.getInt("stage");
				long e = q.getLong("expertId");
				int code = g == 9 ? 600 : g >= 3 ? 400 : e != r.uid || st.users.get(e).userType != 1 || !on(e) || busy(e) ? 800 : 200;
				if (code == 200) {
					if (!has(o.getJSONArray("grabbers"), e)) o.getJSONArray("grabbers").put(e);
					o.put("stage", 2);
				}
				return ok().put("data", code);
			}
		});
		b.onUser("/expertServ/cancelAnyway.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = order(q);
				JSONArray g = o.getJSONArray("grabbers");
				for (int i = g.length() - 1; i >= 0; i--) if (g.getLong(i) == r.uid) g.remove(i);
				if (o.getInt("stage") == 2 && g.length() == 0) o.put("stage", 1);
				return ok();
			}
		});
		b.onUser("/ddOrder/queryOrderStageByExpert.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = order(q);
				long c = o.optLong("cancelId");
				return ok().put("data", new JSONObject().put("stage", o.getInt("stage")).put("uid", o.optLong("expertId")).put("cancelId", c)
						.put("cancelName", c == 0 ? "" : name(c)).put("cancelReason", o.optString("cancelReason")));
			}
		});
		b.onUser("/ddOrder/expertHandlerOrder.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = served(q, r);
				State.User f = st.users.get(o.getLong("farmerId"));
				return ok().put("data", new JSONObject().put("orderNum", o.getString("orderNum")).put("stage", o.getInt("stage")).put("name", name(f.uid))
						.put("mobile", f.mobile()).put("headLink", f.row.optString("headLink")).put("serviceAddress", o.getString("serviceAddress"))
						.put("serviceAddressLatitude", o.getDouble("serviceAddressLatitude")).put("serviceAddressLongitude", o.getDouble("serviceAddressLongitude")));
			}
		});
		b.onUser("/expertServ/expertDepart.do", (s, q, r) -> step(q, r, 3));
		b.onUser("/didiExpert/arrived.do", (s, q, r) -> step(q, r, 4));
		b.onUser("/expertServ/commitDetectedData.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = served(q, r);
				int d = q.getInt("detectionNumber"), p = q.getInt("pregnancyNumber");
				JSONArray pics = q.optJSONArray("picUrl");
				if (d < 1 || p < 0 || p > d) throw new Backend.Fail(1, "怀孕数不能大于检测数");
				if (pics == null || pics.length() < 1 || pics.length() > 9) throw new Backend.Fail(1, "请上传1到9张照片");
				move(o, 5, 5);
				JSONObject fee = cfg.getJSONObject("fee");
				o.put("stage", 6).put("detectionNumber", d).put("pregnancyNumber", p).put("picUrl", pics).put("reward", fee.getDouble("base") + fee.getDouble("perHead") * d);
				return ok().put("rewardCoins", fee.getInt("coins"));
			}
		});
		b.onUser("/expertServ/cancelOrder.do", (s, q, r) -> {
			synchronized (this) {
				JSONObject o = served(q, r);
				move(o, 3, 6);
				cancel(o, r.uid, 1, q.optString("reason"));
				return ok();
			}
		});
		b.onUser("/expertServ/queryMyMonyPage.do", (s, q, r) -> {
			List<JSONObject> l = new ArrayList<>();
			synchronized (this) {
				for (JSONObject o : orders()) if (o.optLong("expertId") == r.uid && o.getInt("stage") >= 7 && o.getInt("stage") <= 8)
					l.add(new JSONObject().put("obtainMoney", o.getDouble("reward")).put("obtainReason", "B超服务 " + name(o.getLong("farmerId"))).put("obtainTime", o.getLong("finishDate")));
			}
			return ok().put("data", page(l, q));
		});
		b.onUser("/expertServ/queryMyOrders.do", (s, q, r) -> {
			List<JSONObject> l = new ArrayList<>();
			synchronized (this) {
				for (JSONObject o : orders()) if (o.optLong("expertId") == r.uid) {
					State.User f = st.users.get(o.getLong("farmerId"));
					int g = o.getInt("stage");
					l.add(new JSONObject().put("id", o.getLong("id")).put("orderNum", o.getString("orderNum")).put("orderStatus", g == 9 ? "已取消" : g >= 7 ? "已完成" : "进行中")
							.put("catchDate", o.getLong("chooseDate")).put("farmerName", name(f.uid)).put("serviceAddress", o.getString("serviceAddress"))
							.put("detectionNumber", o.optInt("detectionNumber")).put("pregnancyNumber", o.optInt("pregnancyNumber")).put("headLink", f.row.optString("headLink"))
							.put("telPhone", f.mobile()).put("cancelType", o.optInt("cancelType")).put("cancelReason", o.optString("cancelReason")));
				}
			}
			return ok().put("data", page(l, q));
		});
		b.onUser("/expertServ/queryMyEvaluates.do", (s, q, r) -> {
			List<JSONObject> l = new ArrayList<>();
			synchronized (this) {
				for (JSONObject o : orders()) if (o.optLong("expertId") == r.uid && o.getInt("stage") == 8)
					l.add(new JSONObject().put("farmerName", name(o.getLong("farmerId"))).put("score", o.getDouble("score")).put("content", o.getString("content")).put("createDate", o.getLong("rateDate")));
			}
			return ok().put("data", page(l, q));
		});
	}

	/** Labels, support contacts, expert questions and the pages the Q&A tab opens. */
	private void content(Backend b) {
		b.on("/ddLabel/getEvaluateLabelList.do", (s, q, r) -> ok().put("data", new JSONObject().put("labelList", cfg.getJSONArray("labels"))));
		b.onUser("/support/getsupport.do", (s, q, r) -> ok().put("support", cfg.getJSONObject("support")));
		b.on("/expertQuestion/getExpertQuestionList.do", (s, q, r) -> {
			List<JSONObject> l = new ArrayList<>();
			JSONArray a = cfg.getJSONArray("questions");
			for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
			return ok().put("data", page(l, q.optInt("page", 1) - 1, q.optInt("pageSize", 10)));
		});
	}

	private static void html(Backend.Req r, String body) throws Exception {
		r.send(200, "text/html; charset=utf-8", ("<html><body><h3>" + body + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject step(JSONObject q, Backend.Req r, int from) throws Exception {
		synchronized (this) {
			JSONObject o = served(q, r);
			move(o, from, from);
			o.put("stage", from + 1);
			if (from == 3) o.put("departDate", now());
			return ok();
		}
	}

	private List<JSONObject> orders() { return st.table("ddOrder"); }

	private JSONObject find(String num) throws Exception {
		for (JSONObject o : orders()) if (o.getString("orderNum").equals(num)) return o;
		return null;
	}

	private JSONObject order(JSONObject q) throws Exception {
		JSONObject o = find(q.optString("orderNum"));
		if (o == null) throw new Backend.Fail(1, "订单不存在");
		return o;
	}

	/** The order, when the caller is its farmer. */
	private JSONObject mine(JSONObject q, Backend.Req r) throws Exception {
		JSONObject o = order(q);
		if (r.uid == 0 || o.getLong("farmerId") != r.uid) throw new Backend.Fail(-12, "请先登录");
		return o;
	}

	/** The order, when the caller is its chosen expert. */
	private JSONObject served(JSONObject q, Backend.Req r) throws Exception {
		JSONObject o = order(q);
		if (o.optLong("expertId") != r.uid) throw new Backend.Fail(1, "这不是您的订单");
		return o;
	}

	private static void move(JSONObject o, int lo, int hi) throws Exception {
		int g = o.getInt("stage");
		if (g < lo || g > hi) throw new Backend.Fail(1, g == 9 ? "订单已取消" : "订单状态已变化");
	}

	private void cancel(JSONObject o, long by, int type, String reason) throws Exception {
		o.put("stage", 9).put("cancelId", by).put("cancelType", type).put("cancelReason", reason).put("cancelDate", now());
	}

	private void expertOnly(Backend.Req r) throws Exception {
		if (st.users.get(r.uid).userType != 1) throw new Backend.Fail(1, "您不是专家");
	}

	private boolean on(long e) throws Exception { return pos.containsKey(e) && pos.get(e).optBoolean("on") && pos.get(e).has("latitude"); }

	/** Whether the expert is serving an order already. */
	private boolean busy(long e) throws Exception {
		for (JSONObject o : orders()) if (o.optLong("expertId") == e && o.getInt("stage") >= 3 && o.getInt("stage") <= 6) return true;
		return false;
	}

	private int served(long e) throws Exception {
		int n = 0;
		for (JSONObject o : orders()) if (o.optLong("expertId") == e && o.getInt("stage") >= 7 && o.getInt("stage") <= 8) n++;
		return n;
	}

	/** {uid, name, headLink, expYears, avgScore (of the ratings held, 0 without)}. */
	private JSONObject expertInfo(long e) throws Exception {
		double sum = 0;
		int n = 0;
		for (JSONObject o : orders()) if (o.optLong("expertId") == e && o.getInt("stage") == 8) { sum += o.getDouble("score"); n++; }
		int years = 0;
		JSONArray ex = cfg.getJSONArray("experts");
		for (int i = 0; i < ex.length(); i++) if (ex.getJSONObject(i).getString("mobile").equals(st.users.get(e).mobile())) years = ex.getJSONObject(i).getInt("expYears");
		return new JSONObject().put("uid", e).put("name", name(e)).put("headLink", st.users.get(e).row.optString("headLink")).put("expYears", years)
				.put("avgScore", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0);
	}

	private String label(int id) throws Exception {
		JSONArray ls = cfg.getJSONArray("labels");
		for (int i = 0; i < ls.length(); i++) if (ls.getJSONObject(i).getInt("id") == id) return ls.getJSONObject(i).getString("label");
		return "";
	}

	private String name(long uid) throws Exception { return st.users.get(uid).row.optString("name"); }

	private static boolean has(JSONArray a, long v) throws Exception {
		for (int i = 0; i < a.length(); i++) if (a.getLong(i) == v) return true;
		return false;
	}

	/** Newest first, pageNo from 0. */
	private static JSONArray page(List<JSONObject> l, JSONObject q) throws Exception { return page(l, q.optInt("pageNo"), q.optInt("pageSize", 15)); }

	private static JSONArray page(List<JSONObject> l, int no, int size) throws Exception {
		List<JSONObject> c = new ArrayList<>(l);
		Collections.reverse(c);
		JSONArray a = new JSONArray();
		for (int i = Math.max(no, 0) * size; i < c.size() && i < (Math.max(no, 0) + 1) * size; i++) a.put(c.get(i));
		return a;
	}

	/** Great-circle km between an expert position and an order's service point. */
	private static double km(JSONObject p, JSONObject o) throws Exception {
		double la1 = Math.toRadians(p.getDouble("latitude")), la2 = Math.toRadians(o.getDouble("serviceAddressLatitude"));
		double dl = Math.toRadians(o.getDouble("serviceAddressLongitude") - p.getDouble("longitude"));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
		return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
	}

	private static long now() { return System.currentTimeMillis(); }

	static JSONObject ok() throws Exception { return new JSONObject().put("result", 0); }
}
