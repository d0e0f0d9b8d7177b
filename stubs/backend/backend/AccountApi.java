// Stand-in backend account endpoints: SMS code, its check, login, register, user download and identity, certification,
// user info, avatar upload and images, prize address, feedback and recommender.
package backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountApi implements Backend.Api {
	private static final SecureRandom RND = new SecureRandom();
	private static final long CODE_LIFE = 10 * 60 * 1000L;
	/** User row key <- request key of the farm and contact fields (register and certification). */
	private static final String[][] FARM = {{"farmerName", "farmerName"}, {"farmerMobile", "farmerMobile"}, {"province", "farmProvince"},
			{"city", "farmCity"}, {"county", "farmCounty"}, {"township", "farmVillage"}, {"address", "farmAddress"},
			{"bisName", "bisName"}, {"bisPhone", "bisPhone"}};
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(; *filename=\"[^\"]*?(\\.\\w+)?\")?");

	@Override
	public void register(Backend b) {
		State st = b.state;
		b.on("/login/getIdentifyingCode.do", (s, q, r) -> {
			String m = q.optString("mobile");
			if (!m.matches("1\\d{10}")) throw new Backend.Fail(1, "请填写正确的手机号");
			String code = String.format("%04d", RND.nextInt(10000));
			st.codes.put(m, new Object[] {code, System.currentTimeMillis()});
			st.sent.put(m, code);
			// No SMS is sent: the code is only printed to the console and kept in st.sent, where
			// Backend.lastCode returns it.
			Backend.log("SMS code for " + m + ": " + code);
			return ok();
		});
		b.on("/login/validateIdentifyingCode.do", (s, q, r) -> {
			String m = r.decrypt(q.getString("mobile")), code = r.decrypt(q.getString("verifyCode"));
			Object[] c = st.codes.get(m);
			if (c == null || System.currentTimeMillis() - (Long) c[1] > CODE_LIFE) throw new Backend.Fail(1, "验证码已失效，请重新获取");
			if (!c[0].equals(code)) throw new Backend.Fail(1, "验证码错误");
			st.codes.remove(m);
			s.verified = m;
			State.User u = st.userByMobile(m);
			return u == null ? ok() : ok().put("uid", u.uid);
		});
		// Allowed after an SMS check of this mobile on the session, or from the device bound at the last login.
		b.on("/login/login.do", (s, q, r) -> {
			String m = q.optString("mobile"), dev = q.optString("deviceId");
			State.User u = st.userByMobile(m);
			if (u == null) throw new Backend.Fail(1, "该手机号尚未注册");
			if (!m.equals(s.verified) && (dev.isEmpty() || !dev.equals(u.deviceId))) throw new Backend.Fail(1, "请先验证手机号");
			if (!dev.isEmpty()) u.deviceId = dev;
			r.login(u);
			return ok().put("data", new JSONObject(u.row.toString()).put("farm_id", u.farmId));
		});
		b.on("/login/regist.do", (s, q, r) -> {
			String m = q.optString("mobile");
			if (!m.equals(s.verified)) throw new Backend.Fail(1, "请先验证手机号");
			State.User u = st.userByMobile(m);
			int res = 1;
			if (u == null) {
				res = 0;
				u = st.addUser(m);
				copy(u.row, q, FARM);
				copy(u.row, q, new String[][] {{"name", "userName"}, {"gesturePwd", "gesturePwd"}, {"isFarmer", "isFarmer"},
						{"longitude", "longitude"}, {"latitude", "latitude"}});
				u.row.put("nickName", u.row.getString("name"));
				if (!q.optString("recommendTelphone").isEmpty()) u.row.put("recommendTelphone", q.getString("recommendTelphone"));
			}
			if (!q.optString("deviceId").isEmpty()) u.deviceId = q.getString("deviceId");
			r.login(u);
			return new JSONObject().put("result", res).put("uid", u.uid).put("farm_id", u.farmId);
		});
		b.onUser("/download/queryTables.do", (s, q, r) -> {
			State.User u = st.users.get(r.uid);
			JSONObject data = new JSONObject();
			JSONArray ts = q.optJSONArray("tables");
			for (int i = 0; ts != null && i < ts.length(); i++) {
				if ("user".equals(ts.getString(i))) data.put("user", u.row);
				if ("userInfo".equals(ts.getString(i))) data.put("userInfo", new JSONObject().put("id", u.uid)
						.put("lottery_address", u.lotteryAddress).put("gold", u.gold));
			}
			return ok().put("data", data);
		});
		b.onUser("/login/getUserIdentity.do", (s, q, r) -> {
			State.User u = st.users.get(r.uid);
			return ok().put("data", u.userType).put("dataList", new JSONArray(u.roles));
		});
		// Certification: the farm (or farmer) and salesman go on the user row; certified 0 = submitted, awaiting review.
		b.onUser("/login/authenticate.do", (s, q, r) -> {
			if (q.optString("bisName").isEmpty() || !q.optString("bisPhone").matches("1\\d{10}")) throw new Backend.Fail(1, "业务员信息不完整");
			if (q.optString("farmAddress").isEmpty() && q.optString("farmerMobile").isEmpty()) throw new Backend.Fail(1, "养殖场信息不完整");
			JSONObject row = st.users.get(r.uid).row;
			copy(row, q, FARM);
			row.put("certified", 0);
			return ok();
		});
		b.onUser("/user/getAuthenticate.do", (s, q, r) -> {
			JSONObject row = st.users.get(r.uid).row, d = new JSONObject().put("certified", row.getInt("certified"));
			for (String[] k : FARM) d.put(k[1].replace("Village", "Township"), row.get(k[0]));
			return ok().put("data", d);
		});
		b.onUser("/user/saveAppUserInfo.do", (s, q, r) -> {
			JSONObject row = st.users.get(r.uid).row;
			String head = q.optString("headLink", null);
			if (head != null && !st.images.containsKey(head)) throw new Backend.Fail(1, "头像未上传");
			for (String k : new String[] {"name", "nickName", "headLink"}) {
				if (q.has(k) && q.getString(k).trim().isEmpty()) throw new Backend.Fail(1, "内容不能为空");
				if (q.has(k)) row.put(k, q.getString(k).trim());
			}
			return ok();
		});
		// Avatar upload (multipart file, project, uid; not signed): kept in memory and served back under /image/<path>.
		b.raw("/fileService-1.0/upload.do", r -> {
			Map<String, String> ext = new HashMap<>();
			Map<String, byte[]> p = multipart(r, ext);
			JSONObject res = new JSONObject().put("result", "1");
			String id = p.containsKey("uid") ? new String(p.get("uid"), ISO_8859_1) : "";
			long uid = id.matches("\\d{1,18}") ? Long.parseLong(id) : 0;
			if (!p.containsKey("file") || p.get("file").length == 0) res.put("desc", "没有文件");
			else if (!st.users.containsKey(uid) || !p.containsKey("project")) res.put("desc", "上传参数错误");
			else {
				String path = new String(p.get("project"), ISO_8859_1) + "/" + uid + "/" + st.nextId() + ext.getOrDefault("file", "");
				byte[] img = p.get("file");
				st.images.put(path, img);
				b.raw("/image/" + path, g -> g.send(200, "image/" + ext.getOrDefault("file", ".jpeg").substring(1).replace("jpg", "jpeg"), img));
				res.put("result", "0").put("path", path);
			}
			r.json(res);
		});
		b.onUser("/user/updatePrizeAddressByUserID.do", (s, q, r) -> {
			if (q.optString("prizeAddress").trim().isEmpty()) throw new Backend.Fail(1, "地址不能为空");
			st.users.get(r.uid).lotteryAddress = q.getString("prizeAddress");
			return ok();
		});
		b.onUser("/user/uploadFeedback.do", (s, q, r) -> {
			if (q.optString("advise").trim().isEmpty()) throw new Backend.Fail(1, "请填写意见");
			st.table("feedback").add(new JSONObject().put("uid", r.uid).put("advise", q.getString("advise")).put("time", System.currentTimeMillis()));
			return ok();
		});
		// The recommender (inviter): a registered mobile other than one's own, set once; data.json "recommend" opens the offer.
		b.onUser("/login/addRecommend.do", (s, q, r) -> {
			State.User u = st.users.get(r.uid), by = st.userByMobile(q.optString("recommendTelphone"));
			if (u.row.has("recommendTelphone")) throw new Backend.Fail(1, "已填写过邀请人");
			if (by == null || by == u) throw new Backend.Fail(1, "邀请人手机号未注册");
			u.row.put("recommendTelphone", by.mobile());
			return ok();
		});
		b.on("/login/shouldShowRecommend.do", (s, q, r) -> ok().put("shouldShow", recommend(st, r.uid)));
	}

	/** 0 (show) while the offer is open and the caller (if signed in) has no recommender yet. */
	private static int recommend(State st, long uid) {
		State.User u = st.users.get(uid);
		return st.data.optBoolean("recommend") && (u == null || !u.row.has("recommendTelphone")) ? 0 : 1;
	}

	private static void copy(JSONObject row, JSONObject q, String[][] map) throws Exception {
		for (String[] k : map) if (q.has(k[1])) row.put(k[0], q.get(k[1]));
	}

	/** The parts of a multipart/form-data body by name; a file part's name extension goes to ext. */
	private static Map<String, byte[]> multipart(Backend.Req r, Map<String, String> ext) {
		Map<String, byte[]> parts = new HashMap<>();
		String ct = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
		int i = ct.indexOf("boundary=");
		if (i < 0) return parts;
		for (String p : new String(r.bytes, ISO_8859_1).split(Pattern.quote("--" + ct.substring(i + 9).trim()))) {
			int h = p.indexOf("\r\n\r\n");
			Matcher m = NAME.matcher(p);
			if (h < 0 || !m.find() || m.start() > h) continue;
			parts.put(m.group(1), p.substring(h + 4, p.length() - (p.endsWith("\r\n") ? 2 : 0)).getBytes(ISO_8859_1));
			if (m.group(3) != null) ext.put(m.group(1), m.group(3).toLowerCase());
		}
		return parts;
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("result", 0);
	}
}
