/*
 * Drives account flows from the app's first screen by clicks and typing, then checks toasts, the
 * backend's state rows and the local DAO tables. The helpers chain together: main brings up the
 * tab screen, touchMine and mine open the mine tab, open and openC build whichever activity was
 * started last, and answer returns a finished child's result to its parent. Each open must
 * therefore follow the click that started its activity. Steps that send requests are followed by
 * settle with a millisecond budget before anything is checked.
 */
package com.talnodex.cloudfarmer;

import static com.talnodex.cloudfarmer.TestCFApplication.backend;
import static com.talnodex.cloudfarmer.TestCFApplication.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.Geo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talnodex.cloudfarmer.activity.AddressActivity;
import com.talnodex.cloudfarmer.activity.LoginSMSActivity;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.activity.MyActivity;
import com.talnodex.cloudfarmer.activity.MycentifiedPhotoActivity;
import com.talnodex.cloudfarmer.activity.PersonInfoActivity;
import com.talnodex.cloudfarmer.activity.SalerMobileActivity;
import com.talnodex.cloudfarmer.bean.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import backend.State;

/** The account jobs AC1-AC9 from the program's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The app from its start: splash, the guide's enter button, the tab screen. */
	static MainTabActivity main() throws Exception {
		Activity guide = StartRun.start();
		guide.findViewById(R.id.ibEnter).performClick();
		// Builds the tab screen from the intent the enter button started.
		MainTabActivity m = Robolectric.buildActivity(MainTabActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
		settle(300);
		return m;
	}

	/** Touches the mine tab (Robolectric's TabHost keeps the tab's indicator view and intent in its spec). */
	static ShadowTabHost.ShadowTabSpec touchMine(MainTabActivity m) {
		// The spec is found by the tab's tag; its shadow holds the indicator view and the content
		// intent.
		ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(m.getTabHost()).getSpecByTag(MainTabActivity.TAG_PERSONINFO));
		// Only ACTION_DOWN is sent; the tests expect the tab switch, or for a logged-out user the
		// login start, from that touch alone.
		spec.getIndicatorAsView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return spec;
	}

	/** The mine tab's screen as the tab host starts it: the tab's intent, the tab screen as parent. */
	static MyActivity mine(MainTabActivity m) {
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class, touchMine(m).getContentAsIntent());
		// The parent is set before setup so the screen already has it while it is created.
		shadowOf(c.get()).setParent(m);
		MyActivity my = c.setup().get();
		settle(600);
		return my;
	}

	/** Builds the activity that from started last and lets its requests settle. */
	static ActivityController<? extends Activity> openC(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component, so any started activity can be built; setup
		// takes it through create, start and resume.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
		settle(600);
		return c;
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from) throws Exception {
		// The cast is unchecked, so a different started class fails at the caller's assignment.
		return (T) openC(from).get();
	}

	/** Hands a finished activity's result back to the one that started it. */
	static void answer(Activity from, Activity child) {
		// A child that did not finish fails here instead of delivering a stale result.
		assertTrue(child.isFinishing());
		// The child's own intent lets the shadow match the original request.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle(600);
	}

	/** Picks the first area of each level in the AreaSelectActivity that from started; returns the picker. */
	static Activity pickArea(Activity from) throws Exception {
		Activity p = open(from);
		ListView lv = (ListView) p.findViewById(R.id.listView);
		// Each click on the first row goes one level down until the picker finishes.
		while (!p.isFinishing()) {
			lv.performItemClick(null, 0, 0);
		}
		return p;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Requests a code for the mobile on the login screen and returns the code the stand-in made. */
	static String code(LoginSMSActivity a, String mobile) {
		type(a, R.id.etMobile, mobile);
		a.findViewById(R.id.btnReTime).performClick();
		settle(800);
		// The code is read from the backend's state, not from an SMS.
		return backend().lastCode(mobile);
	}

	/** Logs in from the mine tab as a logged-out user does and returns the tab screen. */
	static MainTabActivity loggedIn(String mobile) throws Exception {
		MainTabActivity m = main();
		touchMine(m);
		LoginSMSActivity l = open(m);
		// Typing the code is enough to send the check; no button is pressed.
		type(l, R.id.etVerify, code(l, mobile));
		settle(1500);
		answer(m, l);
		return m;
	}

	/** A new farmer in the stand-in's state (as data.json seeds them), so that tests don't share one. */
	static String farmer() throws Exception {
		// nextId is padded to eight digits, so id 7 gives 13600000007 and each call gets its own
		// number.
		String mobile = String.format("136%08d", backend().state.nextId());
		backend().state.addUser(mobile).row.put("name", "张养殖").put("nickName", "老张");
		return mobile;
	}

	static State.User user() {
		// The state row for whoever is logged in now.
		return backend().state.users.get(CFApplication.config.getUserID());
	}

	@Test
	public void ac1SmsLoginFromTheMineTab() throws Exception {
		MainTabActivity m = main();
		touchMine(m);
		LoginSMSActivity l = open(m);
		// Seven digits are rejected with a toast before any code is requested.
		type(l, R.id.etMobile, "1390000");
		l.findViewById(R.id.btnReTime).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		String code = code(l, "13900000003");
		assertEquals("发送短信验证码成功", ShadowToast.getTextOfLatestToast());
		// Whichever of the two fixed codes differs from the real one is typed as the wrong code.
		type(l, R.id.etVerify, code.equals("0000") ? "1111" : "0000");
		settle(800);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// A wrong code clears the field.
		assertEquals("", text(l, R.id.etVerify));
		// The code arrives by SMS and fills the field itself.
		byte[] text = ("【" + l.getString(R.string.app_name) + "】验证码:" + code).getBytes("UTF-16BE");
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// Fixed header bytes come first, and the last of them is the UTF-16BE body's byte length,
		// so the body must stay under 256 bytes.
		pdu.write(new byte[] {0, 4, 11, (byte) 0x81, 0x01, 0x56, 0x09, 0x00, 0x00, (byte) 0xF0, 0, 8, 0x62, 0x21, 0x71, 0x21, 0x43, 0, 0, (byte) text.length});
		pdu.write(text);
		// Delivered as the platform's SMS broadcast with its pdus extra.
		l.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()}));
		settle(1500);
		assertEquals(code, text(l, R.id.etVerify));
		// Filling the field from the SMS also completes the login and finishes the screen.
		assertTrue(l.isFinishing());
		assertTrue(CFApplication.config.isLogin());
		assertEquals(2, CFApplication.config.getUserType());
		User u = CFApplication.daoSession.getUserDao().load(CFApplication.config.getUserID());
		assertEquals("张养殖", u.getUsername());
		assertEquals(80, (int) CFApplication.daoSession.getUserInfoDao().load(u.getUid()).getGold());
		// Once the result reaches the tab screen, the mine page shows the name stored at login.
		answer(m, l);
		assertEquals("张养殖", text(mine(m), R.id.name));
	}

	@Test
	public void ac2RegisterWithTheAreaPicker() throws Exception {
		MainTabActivity m = main();
		touchMine(m);
		LoginSMSActivity l = open(m);
		// A mobile unknown to the backend, so the check leads to registration instead of login.
		String mobile = String.format("137%08d", backend().state.nextId());
		type(l, R.id.etVerify, code(l, mobile));
		settle(800);
		Activity r = open(l);
		assertTrue(l.isFinishing());
		// The referrer field is shown when registering.
		assertEquals(View.VISIBLE, r.findViewById(R.id.et_recommend_telphone).getVisibility());
		LocationManager lm = (LocationManager) r.getSystemService(Context.LOCATION_SERVICE);
		// The network provider is enabled and the geocoder's answer is set before the locate
		// button asks for a fix.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Address place = new Address(Locale.CHINA);
		place.setAdminArea("河南省");
		place.setLocality("南阳市");
		place.setSubLocality("宛城区");
		place.setThoroughfare("东关街道");
		shadowOf(Geo.get(r)).setFromLocation(Arrays.asList(place));
		r.findViewById(R.id.imbtn_dingwei).performClick();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(33.0);
		fix.setLongitude(112.5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		settle(500);
		// The located parts are joined with spaces.
		assertEquals("河南省 南阳市 宛城区 东关街道", text(r, R.id.etArea));
		type(r, R.id.etName, "赵新");
		r.findViewById(R.id.btnNext).performClick();
		assertFalse(r.findViewById(R.id.btnNext).isEnabled());
		r.findViewById(R.id.etArea).performClick();
		// The picker's area replaces the located one and is joined without spaces.
		answer(r, pickArea(r));
		assertEquals("河南省郑州市中原区林山寨街道", text(r, R.id.etArea));
		type(r, R.id.etDetails, "张庄");
		type(r, R.id.et_recommend_telphone, "13900000003");
		r.findViewById(R.id.btnNext).performClick();
		settle(1500);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JSONObject row = user().row;
		assertEquals(mobile, row.getString("mobile"));
		assertEquals("林山寨街道", row.getString("township"));
		// The fix's longitude is still sent after the area was picked by hand.
		assertEquals(112.5, row.getDouble("longitude"), 1e-9);
		assertEquals("13900000003", row.getString("recommendTelphone"));
		assertTrue(CFApplication.config.isLogin());
		// Three seconds of main-looper time pass before the gold record is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(10, (int) CFApplication.daoSession.getGoldGetDao().loadAll().get(0).getReson());
		assertTrue(r.isFinishing());
		// Registration ends by opening the tab screen.
		assertEquals(MainTabActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ac3CertifyFromTheMinePage() throws Exception {
		MyActivity my = mine(loggedIn(farmer()));
		my.findViewById(R.id.certify_rl).performClick();
		// The controller is kept so the certify screen can be paused and resumed later.
		ActivityController<? extends Activity> cc = openC(my);
		Activity c = cc.get();
		assertEquals("马上认证", text(c, R.id.certity_bt));
		c.findViewById(R.id.certity_bt).performClick();
		Activity addr = open(c);
		addr.findViewById(R.id.etArea).performClick();
		answer(addr, pickArea(addr));
		type(addr, R.id.etDetails, "张庄");
		addr.findViewById(R.id.btnNext).performClick();
		Activity saler = open(addr);
		type(saler, R.id.etEmployeeName, "李业务");
		// Ten digits fail the local check with the toast_mobile text.
		type(saler, R.id.etEmployeeMobile, "1390000000");
		saler.findViewById(R.id.btnFinish).performClick();
		assertEquals(c.getString(R.string.toast_mobile), ShadowToast.getTextOfLatestToast());
		type(saler, R.id.etEmployeeMobile, "13900000002");
		saler.findViewById(R.id.btnFinish).performClick();
		settle(800);
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		// The saler screen's result goes back to the address screen, not to the certify screen.
		answer(addr, saler);
		JSONObject row = user().row;
		assertEquals("林山寨街道", row.getString("township"));
		assertEquals("13900000002", row.getString("bisPhone"));
		// Resuming makes the certify screen load the status again.
		cc.pause().resume();
		settle(800);
		assertEquals("恭喜您，已经完成认证", text(c, R.id.certity_bt));
		// The review passes: the next visit opens the result screen in its place.
		row.put("certified", 1);
		cc.pause().resume();
		settle(800);
		assertEquals("已经认证通过", ShadowToast.getTextOfLatestToast());
		// getShortClassName is relative to the package, so substring(10) drops a ten-character
		// prefix such as ".activity.".
		assertEquals("MycertifiedActivity", shadowOf(c).getNextStartedActivity().getComponent().getShortClassName().substring(10));
		assertTrue(c.isFinishing());
		my.findViewById(R.id.certify_rl).performClick();
		// Opening the certify row again now leads to the certified screen.
		assertEquals("业务员：张养殖", text(open(my), R.id.certified_name_tv));
		// These two screens are only built to check that they set up without throwing.
		Robolectric.buildActivity(MycentifiedPhotoActivity.class).setup();
		Robolectric.buildActivity(PersonInfoActivity.class).setup();
	}

	/** A refused certification (-1) asks for it again and leads back into the form. */
	@Test
	public void refusedCertificationAsksAgain() throws Exception {
		MyActivity my = mine(loggedIn(farmer()));
		// Set before the screen opens, so its first load sees the refusal.
		user().row.put("certified", -1);
		my.findViewById(R.id.certify_rl).performClick();
		Activity c = open(my);
		assertEquals("认证失败，重新认证", text(c, R.id.certity_bt));
		c.findViewById(R.id.certity_bt).performClick();
		// The retry button starts the address form.
		assertEquals(AddressActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ac4RenameFromMyInfo() throws Exception {
		MyActivity my = mine(loggedIn(farmer()));
		my.findViewById(R.id.info_rl).performClick();
		Activity info = open(my);
		info.findViewById(R.id.rl_nickname).performClick();
		Activity mod = open(info);
		assertEquals("老张", text(mod, R.id.et_value));
		// Cleared and saved empty, so the save is refused with a toast.
		mod.findViewById(R.id.iv_clear).performClick();
		mod.findViewById(R.id.right_name).performClick();
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
		// Surrounding spaces are trimmed, as the three checks below show.
		type(mod, R.id.et_value, " 张哥 ");
		mod.findViewById(R.id.right_name).performClick();
		settle(800);
		answer(info, mod);
		assertEquals("张哥", text(info, R.id.tv_nickname));
		assertEquals("张哥", user().row.getString("nickName"));
		assertEquals("张哥", CFApplication.daoSession.getUserDao().load(CFApplication.config.getUserID()).getNickName());
	}

	@Test
	public void ac5AvatarFromTheCameraOrGallery() throws Exception {
		MyActivity my = mine(loggedIn(farmer()));
		my.findViewById(R.id.info_rl).performClick();
		Activity info = open(my);
		MediaScanner.install();
		info.findViewById(R.id.rl_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();
		// The camera is started for a result, and the photo path comes from its EXTRA_OUTPUT uri.
		Intent cam = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		File photo = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// avatar(photo, null) writes the file and returns null, the way a camera answers with only
		// the file.
		shadowOf(info).receiveResult(cam, Activity.RESULT_OK, avatar(photo, null));
		String first = avatarSaved(info);
		info.findViewById(R.id.rl_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_selet_photo).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery answer carries the picture's uri as its data.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, avatar(new File(info.getCacheDir(), "p.png"), new Intent()));
		String head = avatarSaved(info);
		// Each upload gets its own headLink.
		assertTrue(!head.equals(first));
		// Shown from the file host's /image/ path.
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().toString().contains("/image/" + head));
	}

	/** Writes a 300x400 picture to f, as the camera or gallery leaves it; returns result with f as its data. */
	private static Intent avatar(File f, Intent result) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return result == null ? null : result.setData(Uri.fromFile(f));
	}

	/** Answers the cropper info started; returns the uploaded headLink after checking it is stored and saved. */
	private static String avatarSaved(Activity info) throws Exception {
		// The cropper is opened from info and its result handed straight back.
		answer(info, open(info));
		settle(1500);
		String head = user().row.getString("headLink");
		// Uploaded links sit under a folder named by the user's id.
		assertTrue(head, head.startsWith("zhufuda/" + CFApplication.config.getUserID() + "/"));
		assertTrue(backend().state.images.get(head).length > 0);
		assertEquals(head, CFApplication.daoSession.getUserDao().load(CFApplication.config.getUserID()).getHeadLink());
		return head;
	}

	@Test
	public void ac6PrizeAddressWithTheAreaPicker() throws Exception {
		MyActivity my = mine(loggedIn(farmer()));
		my.findViewById(R.id.info_rl).performClick();
		ActivityController<? extends Activity> ic = openC(my);
		Activity info = ic.get();
		info.findViewById(R.id.winning_rl).performClick();
		ActivityController<? extends Activity> wc = openC(info);
		Activity w = wc.get();
		w.findViewById(R.id.right_name).performClick();
		assertEquals("所属区域不能为空", ShadowToast.getTextOfLatestToast());
		w.findViewById(R.id.address_et).performClick();
		// The picker's result is not handed back, yet after the resume below the screen has the
		// area, since the area toast no longer shows.
		pickArea(w);
		wc.pause().resume();
		w.findViewById(R.id.right_name).performClick();
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		type(w, R.id.detail_address_tv, "张庄3号");
		w.findViewById(R.id.right_name).performClick();
		settle(800);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
		// Stored as the area, a newline, the details and a trailing space.
		assertEquals("河南省郑州市中原区林山寨街道\n张庄3号 ", user().lotteryAddress);
		assertEquals(user().lotteryAddress, CFApplication.daoSession.getUserInfoDao().load(CFApplication.config.getUserID()).getLotteryAddress());
		ic.pause().resume();
		// Shown without the newline, keeping the trailing space.
		assertEquals("河南省郑州市中原区林山寨街道张庄3号 ", text(info, R.id.address_tv));
	}

	@Test
	public void ac7SettingsAboutAndLogOut() throws Exception {
		MainTabActivity m = loggedIn(farmer());
		MyActivity my = mine(m);
		my.findViewById(R.id.setting_rl).performClick();
		Activity set = open(my);
		set.findViewById(R.id.rdbtn_perfession).performClick();
		// The professional choice saves farm module 1.
		assertEquals(1, CFApplication.config.getFarmModule());
		set.findViewById(R.id.about_rl).performClick();
		assertEquals("版本号：V2.2.0", text(open(set), R.id.versionname));
		set.findViewById(R.id.exit_rl).performClick();
		Activity exit = open(set);
		exit.findViewById(R.id.exit_bt).performClick();
		assertFalse(CFApplication.config.isLogin());
		assertEquals(MainTabActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
		// The still-open tab screen now sends the mine tab to the login screen.
		touchMine(m);
		assertEquals(LoginSMSActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ac8FeedbackFromTheMenu() throws Exception {
		MyActivity my = mine(loggedIn(farmer()));
		my.findViewById(R.id.right_button).performClick();
		// The right button opens a popup whose content view, when clicked, opens the feedback
		// screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
		Activity up = open(my);
		// Commit stays disabled until advice is typed.
		assertFalse(up.findViewById(R.id.btn_commit).isEnabled());
		type(up, R.id.et_advise, "希望增加饲料价格");
		up.findViewById(R.id.btn_commit).performClick();
		settle(800);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(up.isFinishing());
		assertEquals("希望增加饲料价格", backend().state.table("feedback").get(0).getString("advise"));
	}

	@Test
	public void ac9InvitePhoneFromTheMinePage() throws Exception {
		MyActivity my = mine(loggedIn(farmer()));
		assertEquals(View.VISIBLE, my.findViewById(R.id.rl_recommend).getVisibility());
		my.findViewById(R.id.rl_recommend).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_confirm).performClick();
		assertEquals("邀请人手机号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.et_recommend_telphone)).setText(user().mobile());
		// The user's own mobile was typed, and confirming it gives the not-registered toast.
		d.findViewById(R.id.tv_confirm).performClick();
		settle(800);
		assertEquals("邀请人手机号未注册", ShadowToast.getTextOfLatestToast());
		// The row is clicked again and the same dialog instance d is used, so the dialog is
		// expected to be reused.
		my.findViewById(R.id.rl_recommend).performClick();
		((EditText) d.findViewById(R.id.et_recommend_telphone)).setText("13900000002");
		d.findViewById(R.id.tv_confirm).performClick();
		settle(800);
		// A saved inviter hides the row.
		assertEquals(View.GONE, my.findViewById(R.id.rl_recommend).getVisibility());
		assertEquals("13900000002", user().row.getString("recommendTelphone"));
	}

	/** The server no longer knows the token: the sign is refused (-12) with its message, nothing is saved, the login screen opens. */
	@Test
	public void unknownTokenIsRefusedAndOpensLogin() throws Exception {
		loggedIn(farmer());
		// With no tokens left, the saved login no longer matches any on the server.
		backend().state.tokens.clear();
		// The reply is read in the charset that its Content-Type names.
		backend().charset = java.nio.charset.Charset.forName("GBK");
		// The saler screen is built directly, not reached by clicks.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SalerMobileActivity.class).putExtra("uid", CFApplication.config.getUserID())
				.putExtra("certify", true).putExtra("farmProvince", "河南省").putExtra("farmAddress", "张庄");
		Activity saler = Robolectric.buildActivity(SalerMobileActivity.class, i).setup().get();
		type(saler, R.id.etEmployeeName, "李业务");
		type(saler, R.id.etEmployeeMobile, "13900000002");
		saler.findViewById(R.id.btnFinish).performClick();
		settle(800);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(saler.isFinishing());
		assertEquals("", user().row.getString("bisPhone"));
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginSMSActivity.class.getName(), login.getComponent().getClassName());
		// Taken from the application's started list; the flags must be exactly NEW_TASK and
		// CLEAR_TOP.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
	}

	/** Keys the server lost: the login screen renews them; lost between code and check, -13 clears them and reopens the login. */
	@Test
	public void lostKeysAreRenewed() throws Exception {
		MainTabActivity m = main();
		// Sessions are dropped before the first code request, and the login still succeeds.
		backend().state.sessions.clear();
		touchMine(m);
		LoginSMSActivity l = open(m);
		type(l, R.id.etVerify, code(l, "13900000003"));
		settle(1500);
		assertTrue(CFApplication.config.isLogin());
		CFApplication.config.setUserID(0L);
		l = Robolectric.buildActivity(LoginSMSActivity.class).setup().get();
		String code = code(l, "13900000003");
		// Sessions are dropped again between the code request and the check, which gives -13.
		backend().state.sessions.clear();
		type(l, R.id.etVerify, code);
		settle(800);
		assertFalse(CFApplication.config.isLogin());
		// The login screen that -13 started is built from its intent, and a new code then logs in.
		l = Robolectric.buildActivity(LoginSMSActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		type(l, R.id.etVerify, code(l, "13900000003"));
		settle(1500);
		assertTrue(CFApplication.config.isLogin());
	}
}
