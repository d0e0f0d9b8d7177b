// Stand-in backend account endpoints: SMS code, its check, login, register, user download and identity.
package backend;

import java.security.SecureRandom;
import org.json.JSONArray;
import org.json.JSONObject;

public class AccountApi implements Backend.Api {
	private static final SecureRandom RND = new SecureRandom();
	private static final long CODE_LIFE = 10 * 60 * 1000L;

	@Override
	public void register(Backend b) {
		State st = b.state;
		b.on("/login/getIdentifyingCode.do", (s, q, r) -> {
			String m = q.optString("mobile");
			if (!m.matches("1\\d{10}")) throw new Backend.Fail(1, "请填写正确的手机号");
			String code = String.format("%04d", RND.nextInt(10000));
			st.codes.put(m, new Object[] {code, System.currentTimeMillis()});
			st.sent.put(m, code);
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
				String[][] map = {{"name", "userName"}, {"gesturePwd", "gesturePwd"}, {"isFarmer", "isFarmer"}, {"farmerName", "farmerName"},
						{"farmerMobile", "farmerMobile"}, {"province", "farmProvince"}, {"city", "farmCity"}, {"county", "farmCounty"},
						{"township", "farmVillage"}, {"address", "farmAddress"}, {"longitude", "longitude"}, {"latitude", "latitude"},
						{"bisName", "bisName"}, {"bisPhone", "bisPhone"}};
				for (String[] k : map) if (q.has(k[1])) u.row.put(k[0], q.get(k[1]));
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
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("result", 0);
	}
}
