// Stand-in backend market endpoints: prices from data.json's "market" figures, quotes, nearby quotes, pig dealers, banner.
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import org.json.JSONArray;
import org.json.JSONObject;

public class MarketApi implements Backend.Api {
	/** The daily lists' order (3 and 5 swapped) in panel indexes: data.json's five items, then 猪粮比 (5). */
	private static final int[] LIST_ORDER = {0, 1, 2, 5, 4, 3};
	private static final DateTimeFormatter MD = DateTimeFormatter.ofPattern("MM-dd");
	private JSONObject m;

	@Override
	public void register(Backend b) {
		State st = b.state;
		m = st.data.optJSONObject("market");
		b.on("/price/queryDyncPrice.do", (s, q, r) -> {
			State.User u = st.users.get(r.uid);
			return dync(u == null ? "全国" : area(u.row.optString("province"), u.row.optString("city")));
		});
		b.on("/price/queryAreaDyncPrice.do", (s, q, r) -> dync(area(q.optString("province"), q.optString("city"))));
		b.on("/price/queryDyncPriceList.do", (s, q, r) -> days("全国", q.optInt("page")));
		b.on("/price/queryAreaDyncPriceList.do", (s, q, r) -> days(area(q.optString("province"), q.optString("city")), q.optInt("page")));
		// Last 30 days, newest first: the area against the country.
		b.on("/price/queryMonthAreaPriceList.do", (s, q, r) -> {
			String a = area(q.optString("province"), q.optString("city"));
			return new JSONObject().put("result", 0).put("local", month(a).put("area", a)).put("globle", month("全国"));
		});
		// Mid-month values up to this month, oldest first: this year against last year.
		b.on("/price/queryYearAreaPriceList.do", (s, q, r) -> {
			String a = area(q.optString("province"), q.optString("city"));
			return new JSONObject().put("result", 0).put("thisYear", year(a, 0)).put("lastYear", year(a, 1));
		});
		// Quotes keep the id the app sends (its local id), per user.
		b.onUser("/quote/uploadPrice.do", (s, q, r) -> {
			JSONArray a = q.getJSONArray("data");
			long t = System.currentTimeMillis();
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				JSONObject row = new JSONObject().put("uid", r.uid).put("upTime", t).put("deleted", o.optBoolean("delete"));
				// A place left out by the app (null) comes back as "".
				for (String k : new String[] {"id", "pigType", "price", "province", "city", "county", "township", "mobile", "createAt"}) row.put(k, o.has(k) ? o.get(k) : "");
				st.table("quotes").removeIf(x -> x.optLong("uid") == r.uid && x.optLong("id") == o.optLong("id"));
				st.table("quotes").add(row);
			}
			return AccountApi.ok();
		});
		b.onUser("/quote/syncPrice.do", (s, q, r) -> {
			java.util.List<JSONObject> mine = new java.util.ArrayList<>();
			for (JSONObject o : st.table("quotes")) if (o.getLong("uid") == r.uid) mine.add(o);
			return new JSONObject().put("result", 0).put("data", StartApi.since(mine, q.optLong("lastUpTime"))).put("upTime", System.currentTimeMillis());
		});
		// Newest quote of each other user whose last known position lies within r km of the centre.
		b.on("/nearByQuote/queryNearByQuotePrice.do", (s, q, r) -> {
			if (r.uid != 0 && q.optDouble("my_latitude", 0) != 0) {
				st.table("positions").removeIf(p -> p.optLong("uid") == r.uid);
				st.table("positions").add(new JSONObject().put("uid", r.uid).put("latitude", q.getDouble("my_latitude")).put("longitude", q.getDouble("my_longitude")));
			}
			JSONArray a = new JSONArray();
			for (JSONObject p : st.table("positions")) {
				long uid = p.getLong("uid");
				if (uid == r.uid || km(p.getDouble("latitude"), p.getDouble("longitude"), q.getDouble("latitude"), q.getDouble("longitude")) > q.getDouble("r")) continue;
				JSONObject last = null;
				for (JSONObject o : st.table("quotes")) {
					if (o.getLong("uid") == uid && !o.getBoolean("deleted") && (last == null || o.getLong("createAt") >= last.getLong("createAt"))) last = o;
				}
				if (last != null) a.put(new JSONObject().put("uid", uid).put("latitude", p.get("latitude")).put("longitude", p.get("longitude"))
						.put("price", last.get("price")).put("pigType", last.get("pigType")).put("createat", last.get("createAt")));
			}
			// The hotline strip is offered when nobody quotes nearby.
			return new JSONObject().put("result", 0).put("showphone", a.length() == 0 ? 0 : 1).put("data", a);
		});
		// Dealers buying in the farmer's province, or all when none does (or no province is known).
		b.onUser("/sale/findPigDealer.do", (s, q, r) -> {
			String prov = st.users.get(r.uid).row.optString("province");
			JSONArray all = m.getJSONArray("dealers"), a = new JSONArray();
			for (int i = 0; i < all.length(); i++) if (!prov.isEmpty() && all.getJSONObject(i).getString("buyArea").contains(prov)) a.put(all.get(i));
			return new JSONObject().put("result", 0).put("pigDealers", a.length() == 0 ? all : a);
		});
		b.raw("/market/banner.html", r -> {
			JSONObject o = m.getJSONArray("activities").getJSONObject(Integer.parseInt(r.query.get("id")) - 1);
			r.send(200, "text/html; charset=utf-8", ("<html><body><h3>" + o.getString("title") + "</h3><p>" + o.getString("text") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The most specific priced area named: city, else province, else 全国. */
	private String area(String province, String city) throws Exception {
		JSONObject f = m.getJSONObject("areas");
		return f.has(city) ? city : f.has(province) ? province : "全国";
	}

	/** Item i (0..5, 5 = 猪粮比) in an area, d days before today. */
	double value(String area, int i, int d) throws Exception {
		if (i == 5) return Math.round(value(area, 0, d) / value(area, 3, d) * 100000) / 100.0;
		JSONArray it = m.getJSONArray("items").getJSONArray(i), w = m.getJSONArray("swing");
		double v = it.getDouble(2) * m.getJSONObject("areas").getDouble(area) / 100 * (1 + w.getDouble((d + i) % w.length()) / 100);
		return i >= 3 ? Math.round(v) : Math.round(v * 100) / 100.0;
	}

	private JSONObject item(int i) throws Exception {
		JSONArray it = i == 5 ? new JSONArray().put("猪粮比").put("") : m.getJSONArray("items").getJSONArray(i);
		return new JSONObject().put("name", it.getString(0)).put("unit", it.getString(1));
	}

	/** Today's price of every item with yesterday's and the direction (0 same, 1 down, 2 up). */
	private JSONObject dync(String area) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; i < 6; i++) {
			double v = value(area, i, 0), p = value(area, i, 1);
			a.put(item(i).put("value", v).put("preValue", p).put("ascDesc", v == p ? 0 : v < p ? 1 : 2));
		}
		String date = LocalDate.now() + " " + java.time.LocalTime.now().withNano(0);
		return new JSONObject().put("result", 0).put("data", new JSONObject().put("area", area).put("date", date)
				.put("list", new JSONArray().put(new JSONObject().put("data", a))));
	}

	/** Daily values, newest first, in pages: page 0 has 16 (15 rows and the base of the last), later pages 15. */
	private JSONObject days(String area, int page) throws Exception {
		int from = page == 0 ? 0 : 15 * page + 1, to = Math.min(15 * page + 16, m.getInt("days"));
		JSONArray list = new JSONArray();
		for (int i : LIST_ORDER) {
			JSONArray v = new JSONArray();
			for (int d = from; d < to; d++) v.put(value(area, i, d));
			list.put(item(i).put("values", v));
		}
		return new JSONObject().put("result", 0).put("data", new JSONObject().put("area", area).put("list", list));
	}

	private JSONObject month(String area) throws Exception {
		JSONArray list = new JSONArray();
		LocalDate today = LocalDate.now();
		for (int i = 0; i < 6; i++) {
			JSONArray v = new JSONArray(), ds = new JSONArray();
			for (int d = 0; d < 30; d++) {
				v.put(value(area, i, d));
				ds.put(today.minusDays(d).format(MD));
			}
			list.put(item(i).put("values", v).put("dates", ds));
		}
		return new JSONObject().put("list", list);
	}

	private JSONObject year(String area, int back) throws Exception {
		JSONArray list = new JSONArray();
		LocalDate today = LocalDate.now();
		for (int i = 0; i < 6; i++) {
			JSONArray v = new JSONArray(), ds = new JSONArray();
			for (int mo = 1; mo <= today.getMonthValue(); mo++) {
				LocalDate day = LocalDate.of(today.getYear() - back, mo, 15);
				v.put(value(area, i, (int) Math.abs(ChronoUnit.DAYS.between(day, today))));
				ds.put(mo + "月");
			}
			list.put(item(i).put("values", v).put("dates", ds));
		}
		return new JSONObject().put("list", list);
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), c = Math.sin((lng2 - lng1) * p / 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * c * c));
	}
}
