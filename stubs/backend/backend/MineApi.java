// Stand-in backend endpoints of the mine tab: wallet, share picture, page flags, lucky-pig lottery, my coupons, coin pay and the exchange page.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public class MineApi implements Backend.Api {
	private static final long DAY = 86400000L;
	private static final String SALT = "YOUR_LOTTERY_SIGN_SALT";

	@Override
	public void register(Backend b) {
		try {
			setUp(b, b.state);
		} catch (Exception e) {
			throw new IllegalStateException("data.json", e);
		}
	}

	private static void setUp(Backend b, State st) throws Exception {
		JSONObject mine = st.data.getJSONObject("mine"), lot = st.data.getJSONObject("lottery");
		int cost = lot.getInt("cost");
		long len = lot.getInt("days") * DAY;
		// Lottery periods run back to back from the stand-in's start; period -1 holds the seeded draws.
		JSONArray held = lot.getJSONArray("held");
		for (int i = 0; i < held.length(); i++) draw(st, st.userByMobile(held.getString(i)).uid, -1, len);
		// myCoupons: [mobile, company, name, state, days the coupon lasts after the stand-in's start (-1: ended yesterday)]
		JSONArray cs = st.data.getJSONArray("myCoupons");
		for (int i = 0; i < cs.length(); i++) {
			JSONArray c = cs.getJSONArray(i);
			long id = st.nextId();
			st.table("coupons").add(new JSONObject().put("id", id).put("uid", st.userByMobile(c.getString(0)).uid).put("company", c.getString(1))
					.put("name", c.getString(2)).put("coupon_no", String.format("YHQ%08d", id)).put("state", c.getInt(3))
					.put("start_time", day(st.started - 30 * DAY)).put("end_time", day(st.started + c.getInt(4) * DAY)));
		}
		b.onUser("/user/getMoney.do", (s, q, r) -> AccountApi.ok().put("money", mine.getJSONObject("wallet").optDouble(user(st, r).mobile(), 0)));
		b.onUser("/barcode/getBarCodeByUid.do", (s, q, r) -> AccountApi.ok().put("barCodeUrl", host(r) + "/barcode/qr.png?uid=" + r.uid));
		// No QR encoder here: the picture is a grid drawn from the MD5 of the user's share link.
		b.raw("/barcode/qr.png", r -> r.send(200, "image/png", png("http://www.app.example/downlink?uid=" + r.query.get("uid"), 0xFF000000)));
		b.onUser("/pageShowController/isShowPage.do", (s, q, r) -> AccountApi.ok().put("isShow", user(st, r).userType == 1 ? 0 : mine.getInt("bService")));
		// 0 = show the recommender row: the user has named no recommender yet.
		b.onUser("/login/shouldShowRecommendLine.do", (s, q, r) -> AccountApi.ok()
				.put("shouldShowRecommendLine", user(st, r).row.optString("recommendTelphone").isEmpty() ? 0 : 1));

		b.on("/lottery/lotteryIndexPage.do", (s, q, r) -> {
			long k = period(st, len);
			return AccountApi.ok().put("current_period_lottery_info", new JSONObject().put("endDate", end(st, k, len))
					.put("lotteryPicture", host(r) + "/lottery/picture.png")).put("user_count_for_current_lottery_period", rows(st, k, 0).size())
					.put("subtract_gold_amount_per_draw", cost).put("forzen_time", lot.getInt("frozenSeconds"));
		});
		b.raw("/lottery/picture.png", r -> r.send(200, "image/png", png("lucky-pig", 0xFFE65100)));
		// A draw costs the coins the app deducts on its side; the reply carries the text under "message".
		b.onUser("/lottery/getLottery.do", (s, q, r) -> {
			State.User u = user(st, r);
			long k = period(st, len);
			synchronized (st) {
				String no = null;
				if (end(st, k, len) - System.currentTimeMillis() < lot.getInt("frozenSeconds") * 1000L) no = "本期抽奖已经结束，请期待下期";
				else if (u.gold < cost) no = "金币余额不足";
				if (no != null) return new JSONObject().put("result", 1).put("message", no);
				u.gold -= cost;
				return AccountApi.ok().put("lotteryNO", draw(st, u.uid, k, len).getString("no")).put("lotteryCount", rows(st, k, 0).size());
			}
		});
		b.onUser("/lottery/oneUserLotteryInfo.do", (s, q, r) -> {
			long k = period(st, len);
			JSONArray cur = new JSONArray(), past = new JSONArray();
			for (JSONObject o : rows(st, null, r.uid)) {
				long p = o.getLong("period");
				if (p == k) cur.put(new JSONObject().put("lottery_no", o.get("no")));
				else past.put(new JSONObject().put("run_lottery_date", end(st, p, len)).put("lottery_no", o.get("no"))
						.put("prize_title", prize(st, lot, p, o.getString("no"))));
			}
			return AccountApi.ok().put("current_lottery", new JSONObject().put("run_lottery_date", end(st, k, len)).put("lotteries", cur))
					.put("lottery_no_info", past);
		});
		// Winners of the last period drawn.
		b.on("/lottery/lotteryWinningInfo.do", (s, q, r) -> {
			long k = period(st, len) - 1;
			JSONArray ps = lot.getJSONArray("prizes"), info = new JSONArray();
			for (int i = 0; i < ps.length(); i++) info.put(new JSONObject().put("prize_title", ps.getJSONArray(i).getString(0))
					.put("prize_picture", host(r) + "/lottery/picture.png").put("prize_user", new JSONArray()));
			for (JSONObject o : rows(st, k, 0)) {
				String t = prize(st, lot, k, o.getString("no"));
				State.User u = st.users.get(o.getLong("uid"));
				for (int i = 0; i < ps.length(); i++) if (ps.getJSONArray(i).getString(0).equals(t)) info.getJSONObject(i).getJSONArray("prize_user")
						.put(new JSONObject().put("lottery_period", day(end(st, k, len)).replace("-", "") + "期").put("name", u.row.optString("name"))
						.put("address", u.lotteryAddress).put("telephone", u.mobile()).put("lottery_no", o.get("no")));
			}
			return AccountApi.ok().put("winning_prize_info", info);
		});

		// A coupon still 0 or 2 after its end day is reported as 4 (expired).
		b.onUser("/coupons/getMyCouponsInfo.do", (s, q, r) -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : st.table("coupons")) if (c.getLong("uid") == r.uid) {
				JSONObject o = new JSONObject(c.toString());
				int state = o.getInt("state");
				if ((state == 0 || state == 2) && o.getString("end_time").compareTo(day(System.currentTimeMillis())) < 0) o.put("state", 4);
				a.put(o);
			}
			return AccountApi.ok().put("data", a);
		});
		// The app deducts the coins and uploads the spend itself; this only records the payment.
		b.onUser("/user/payCoin.do", (s, q, r) -> {
			if (q.optInt("pay") <= 0) throw new Backend.Fail(1, "支付金额有误");
			st.table("coinPay").add(new JSONObject().put("uid", r.uid).put("pay", q.getInt("pay")).put("time", System.currentTimeMillis()));
			return AccountApi.ok();
		});

		// The exchange page: the user's items by price; its JS asks exchange.do and reports to the app's bridge contact.response.
		b.raw("/reward/tolottery.do", r -> {
			State.User u = signed(st, r);
			if (u == null) { r.send(403, "text/plain", "sign".getBytes()); return; }
			StringBuilder h = new StringBuilder("<html><head><meta charset='utf-8'><title>兑换</title></head><body><p>金币：" + u.gold + "</p>");
			JSONArray ex = mine.getJSONArray("exchange");
			for (int i = 0; i < ex.length(); i++) h.append("<p>").append(ex.getJSONArray(i).getString(0)).append(" <button onclick='ex(").append(i)
					.append(',').append(ex.getJSONArray(i).getInt(1)).append(")'>").append(ex.getJSONArray(i).getInt(1)).append(" 金币兑换</button></p>");
			h.append("<script>function ex(i,c){if(!confirm('确认兑换？'))return;var x=new XMLHttpRequest();x.timeout=10000;")
					.append("x.open('GET','exchange.do?").append(r.ex.getRequestURI().getRawQuery()).append("&item='+i);")
					.append("x.onload=function(){contact.response(JSON.parse(x.responseText).result==0?1:2,c)};")
					.append("x.onerror=x.ontimeout=function(){contact.response(0,c)};x.send()}</script></body></html>");
			r.send(200, "text/html; charset=utf-8", h.toString().getBytes(StandardCharsets.UTF_8));
		});
		b.raw("/reward/exchange.do", r -> {
			State.User u = signed(st, r);
			JSONArray it = mine.getJSONArray("exchange").optJSONArray(Integer.parseInt(r.query.getOrDefault("item", "-1")));
			if (u == null || it == null) { r.json(new JSONObject().put("result", 1)); return; }
			if (u.gold < it.getInt(1)) { r.json(new JSONObject().put("result", 2)); return; }
			st.table("exchange").add(new JSONObject().put("uid", u.uid).put("item", it.getString(0)).put("time", System.currentTimeMillis()));
			r.json(AccountApi.ok());
		});
	}

	private static State.User user(State st, Backend.Req r) { return st.users.get(r.uid); }

	/** The user of ?uid=&sign=MD5(uid+salt), or null. */
	private static State.User signed(State st, Backend.Req r) throws Exception {
		String uid = r.query.getOrDefault("uid", "");
		byte[] d = MessageDigest.getInstance("MD5").digest((uid + SALT).getBytes(StandardCharsets.UTF_8));
		if (!HexFormat.of().formatHex(d).equals(r.query.get("sign")) || !uid.matches("\\d+")) return null;
		return st.users.get(Long.parseLong(uid));
	}

	private static String host(Backend.Req r) { return "http://" + r.ex.getRequestHeaders().getFirst("Host"); }

	private static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

	private static long period(State st, long len) { return Math.floorDiv(System.currentTimeMillis() - st.started, len); }

	private static Long end(State st, long k, long len) { return st.started + (k + 1) * len; }

	/** Draws of a period (null = all), of one user (0 = all). */
	private static List<JSONObject> rows(State st, Long k, long uid) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : st.table("lottery")) if ((k == null || o.getLong("period") == k) && (uid == 0 || o.getLong("uid") == uid)) l.add(o);
		return l;
	}

	/** A new number: the period's draw day and its sequence. */
	private static JSONObject draw(State st, long uid, long k, long len) throws Exception {
		String no = day(end(st, k, len)).replace("-", "") + String.format("%04d", rows(st, k, 0).size() + 1);
		JSONObject o = new JSONObject().put("uid", uid).put("period", k).put("no", no);
		st.table("lottery").add(o);
		return o;
	}

	/** The prize a number of a drawn period won ("" for none): the period's numbers shuffled with the period as seed, prizes dealt in order. */
	private static String prize(State st, JSONObject lot, long k, String no) throws Exception {
		List<String> nos = new ArrayList<>();
		for (JSONObject o : rows(st, k, 0)) nos.add(o.getString("no"));
		Collections.sort(nos);
		Collections.shuffle(nos, new Random(k));
		JSONArray ps = lot.getJSONArray("prizes");
		int at = nos.indexOf(no);
		for (int i = 0; i < ps.length(); i++) {
			at -= ps.getJSONArray(i).getInt(1);
			if (at < 0) return ps.getJSONArray(i).getString(0);
		}
		return "";
	}

	/** A 21x21 grid, 8 px a cell, its cells from the MD5 of the text. */
	private static byte[] png(String text, int ink) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		BufferedImage im = new BufferedImage(168, 168, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 168; y++) for (int x = 0; x < 168; x++) {
			int c = (y / 8) * 21 + x / 8;
			im.setRGB(x, y, ((d[c / 8 % 16] >> (c % 8)) & 1) == 1 ? ink : 0xFFFFFFFF);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}
}
