/*
 * Robolectric tests that walk several screens: the pig-mom photo upload, the discover and
 * hot-activity lists, the web page bridge and the symptom pages, follower filtering and search,
 * screens started with no caller, and the splash screen's tag sync. Each test clicks views, reads
 * the intents a screen started through Robolectric shadows, and checks toasts, local daoSession
 * rows and the backend tables kept by TestCFApplication. The helpers at the end get the newest
 * popup's content, the SimpleWebView bridge and the WebView inside it. started calls the client's
 * onPageStarted, so the bridge knows which URL is current, which decides what getUserInfo and
 * activityClose do.
 */
package com.talnodex.cloudfarmer.info;

import static com.talnodex.cloudfarmer.TestCFApplication.settle;
import static com.talnodex.cloudfarmer.info.InfoTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.MediaScanner;
import com.talnodex.cloudfarmer.activity.ExpertWebViewActivity;
import com.talnodex.cloudfarmer.activity.LoginSMSActivity;
import com.talnodex.cloudfarmer.activity.MyActivity;
import com.talnodex.cloudfarmer.activity.WebViewActivity;
import com.talnodex.cloudfarmer.activity.activity.ActivityPigMom;
import com.talnodex.cloudfarmer.activity.discover.DiscoverActivity;
import com.talnodex.cloudfarmer.activity.discover.HotActivity;
import com.talnodex.cloudfarmer.activity.follow.MyFollowActivity;
import com.talnodex.cloudfarmer.activity.follow.SearchMyFolloersActivity;
import com.talnodex.cloudfarmer.activity.SplashActivity;
import com.talnodex.cloudfarmer.activity.activity.PigActivitiesActivity;
import com.talnodex.cloudfarmer.activity.activity.PushMessageActivity;
import com.talnodex.cloudfarmer.activity.follow.FollowerHomeActivity;
import com.talnodex.cloudfarmer.bean.InfoTag;
import com.talnodex.cloudfarmer.bean.InfoTagDao;
import com.talnodex.cloudfarmer.bean.InforOpration;
import com.talnodex.cloudfarmer.view.SimpleWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Pig-mom photos, discover and hot activities, web pages, followers and user search, screens nothing starts, tag sync. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	@Test
	public void pigMomPhotoIsWatermarkedAndUploaded() throws Exception {
		TestCFApplication.login("13900000003");
		MediaScanner.install();
		ActivityPigMom a = Robolectric.buildActivity(ActivityPigMom.class).setup().get();
		settle(1000);
		a.findViewById(R.id.tv_upload).performClick();
		// Uploading with no picture is refused with this toast.
		assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
		ViewGroup pics = (ViewGroup) a.findViewById(R.id.listView);
		// The add-picture button sits in the last child of the list.
		pics.getChildAt(pics.getChildCount() - 1).findViewById(R.id.iv_add_img).performClick();
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera request names its output file, so the test writes a 1280 × 960 JPEG there as
		// a camera app would.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Shadows.shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// scaled to 640 px and written back (the watermark's pixels need native graphics, which this host lacks)
		assertEquals(640, BitmapFactory.decodeFile(photo.getPath()).getWidth());
		a.findViewById(R.id.tv_upload).performClick();
		settle(2500);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// Exactly one picture row is stored on the backend, owned by the current user.
		List<JSONObject> saved = TestCFApplication.backend().state.table("heroPics");
		assertEquals(1, saved.size());
		assertEquals(CFApplication.config.getUserID(), saved.get(0).getLong("uid"));
		ActivityPigMom again = Robolectric.buildActivity(ActivityPigMom.class).setup().get();
		settle(1000);
		ViewGroup shown = (ViewGroup) again.findViewById(R.id.listView);
		// A fresh screen loads the saved picture back and shows two children.
		assertEquals(2, shown.getChildCount());
		((android.widget.AdapterView<?>) shown).performItemClick(shown.getChildAt(0), 0, 0);
		Intent picture = Shadows.shadowOf(again).getNextStartedActivity();
		// The viewer is given the server image prefix joined to the stored picUrl.
		assertEquals(Constants.URL_SERVER_IMAGE + saved.get(0).getString("picUrl"), picture.getStringExtra("path"));
		again.findViewById(R.id.tv_detail).performClick();
		assertTrue(Shadows.shadowOf(again).getNextStartedActivity().getComponent().getClassName().endsWith("ActivityPigMomDetail"));
	}

	@Test
	public void discoverListsFunLifeAndHotActivities() throws Exception {
		DiscoverActivity d = InfoTest.tab(DiscoverActivity.class, new Intent());
		settle(1500);
		ListView fun = (ListView) d.findViewById(R.id.listView);
		assertEquals(3, fun.getAdapter().getCount());
		// No user is logged in for this test, so the gold count shows the not-logged-in text.
		assertEquals("未登录", ((TextView) d.findViewById(R.id.gold_num)).getText().toString());
		// The item at position 1 is expected to open article 101.
		fun.performItemClick(null, 1, 1);
		Intent detail = Shadows.shadowOf(d).getNextStartedActivity();
		assertTrue(detail.getComponent().getClassName().endsWith("DiscoverDetail"));
		assertEquals(Constants.URL_SERVER + "/jsp/article.jsp?id=101", detail.getStringExtra("url"));
		// The detail URL really answers with HTTP 200.
		assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(detail.getStringExtra("url")).openConnection()).getResponseCode());
		assertTrue(detail.getStringExtra("shareData").contains("sharePage.jsp?title="));
		d.findViewById(R.id.rl_hot_activity).performClick();
		HotActivity hot = Robolectric.buildActivity(HotActivity.class, Shadows.shadowOf(d).getNextStartedActivity()).setup().get();
		settle(1500);
		ListView hots = (ListView) hot.findViewById(R.id.listView);
		assertNotNull(find(hots, "母猪英雄评选"));
		// find returns a view showing that title. From its root view the date text of the same
		// screen is read, which carries the activity-time prefix.
		assertTrue(((TextView) find(hots, "金币抽奖周").getRootView().findViewById(R.id.tv_date)).getText().toString().startsWith("活动时间 : "));
	}

	@Test
	public void webPageBridgeAndSymptomPages() throws Exception {
		TestCFApplication.login("13900000003");
		Intent in = new Intent().putExtra("url", Constants.URL_SERVER + "/jsp/activity.jsp?id=1").putExtra("title", "活动");
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, in.setClass(CFApplication.self, WebViewActivity.class)).setup().get();
		SimpleWebView bridge = bridge(w);
		started(w, in.getStringExtra("url"));
		// While the page is on the server's host, the bridge hands over user info that includes
		// the uid.
		assertEquals(CFApplication.config.getUserID(), new JSONObject(bridge.getUserInfo()).getLong("uid"));
		bridge.share("{\"title\":\"活动\",\"targetUrl\":\"http://x/a\"}");
		settle(100);
		// The share request from the page shows the share panel.
		assertEquals(View.VISIBLE, w.findViewById(R.id.share_rl).getVisibility());
		w.findViewById(R.id.wechat).performClick();
		// Sharing to WeChat fails in this environment and says so in a toast.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		bridge.login();
		settle(100);
		// The page's login request opens the SMS login screen for a result.
		ShadowActivity.IntentForResult login = Shadows.shadowOf(w).getNextStartedActivityForResult();
		assertEquals(LoginSMSActivity.class.getName(), login.intent.getComponent().getClassName());
		Shadows.shadowOf(w).receiveResult(login.intent, Activity.RESULT_OK, null);
		// A successful login is passed back to the page by loading a javascript:loginSuccess call
		// with a JSON object.
		assertTrue(Shadows.shadowOf(web(w)).getLastLoadedUrl().startsWith("javascript:loginSuccess({"));
		// A link followed to another host gets nothing from the bridge.
		started(w, "http://other.example/page");
		assertFalse(new JSONObject(bridge.getUserInfo()).has("uid"));
		// With the current page on another host, the close request is ignored.
		bridge.activityClose("");
		assertFalse(w.isFinishing());
		started(w, in.getStringExtra("url"));
		bridge.activityClose("");
		settle(100);
		assertTrue(w.isFinishing());

		// The symptom list URL takes its id appended directly, here 1.
		Intent list = new Intent().putExtra("url", Constants.URL_SERVER + Constants.URL_TO_SYMPTOM_LIST + 1).putExtra("title", "症状");
		ExpertWebViewActivity e = Robolectric.buildActivity(ExpertWebViewActivity.class, list.setClass(w, ExpertWebViewActivity.class)).setup().get();
		started(e, list.getStringExtra("url"));
		bridge(e).openWindow("{\"url\":\"" + Constants.URL_SERVER + "/jsp/questionDetail.jsp?symptomId=10\",\"title\":\"发热不食\"}");
		Intent answer = Shadows.shadowOf(e).getNextStartedActivity();
		// The symptomId from the opened URL becomes the countId of the new screen.
		assertEquals(10, answer.getLongExtra("countId", 0));
		Robolectric.buildActivity(ExpertWebViewActivity.class, answer).setup();
		// unique() requires exactly one stored open. Building the answer screen records it with
		// type 4 and enter 1.
		InforOpration counted = CFApplication.daoSession.getInforOprationDao().queryBuilder().unique();
		assertEquals(4L, (long) counted.getType());
		assertEquals(1L, (long) counted.getEnter());
	}

	@Test
	public void salesmanFiltersFollowersAndFindsOneByName() {
		TestCFApplication.login("13900000002");
		MyActivity mine = InfoTest.tab(MyActivity.class, new Intent());
		mine.findViewById(R.id.rl_my_follow).performClick();
		MyFollowActivity f = Robolectric.buildActivity(MyFollowActivity.class, Shadows.shadowOf(mine).getNextStartedActivity()).setup().get();
		settle(1500);
		TextView result = (TextView) f.findViewById(R.id.tv_result);
		// The summary shows record count, sows, fattening pigs and farms not started, summed over
		// the followers shown.
		assertEquals("3条记录，410母猪，1280肥猪，1未启动", result.getText().toString());
		// The pig popup sorts: 母猪存栏最多 puts 孙建国 (260 sows) first.
		result.getRootView().findViewById(R.id.tv_pig).performClick();
		((ListView) latestPopup().findViewById(R.id.listView)).performItemClick(null, 1, 1);
		settle(1500);
		ListView rows = (ListView) result.getRootView().findViewById(R.id.listView);
		assertEquals("孙建国", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_name)).getText().toString());
		result.getRootView().findViewById(R.id.tv_selection).performClick();
		View pop = latestPopup();
		pop.findViewById(R.id.rb_muzhu_2).performClick();
		pop.findViewById(R.id.tv_confirm).performClick();
		settle(1500);
		// The second sow band leaves one follower, with 120 sows and 300 fattening pigs.
		assertEquals("1条记录，120母猪，300肥猪，0未启动", result.getText().toString());

		// pop, taken when the popup was first opened, is clicked again after reopening, so these
		// clicks go to that same content view.
		result.getRootView().findViewById(R.id.tv_selection).performClick();
		pop.findViewById(R.id.rb_muzhu_3).performClick();
		pop.findViewById(R.id.rb_feizhu_1).performClick();
		pop.findViewById(R.id.tv_confirm).performClick();
		settle(1500);
		// A filter that matches no one keeps the list and reports it in a toast.
		assertEquals("不存在符合条件的结果", ShadowToast.getTextOfLatestToast());

		f.findViewById(R.id.iv_search).performClick();
		ShadowActivity.IntentForResult search = Shadows.shadowOf(f).getNextStartedActivityForResult();
		SearchMyFolloersActivity s = Robolectric.buildActivity(SearchMyFolloersActivity.class, search.intent).setup().get();
		((EditText) s.findViewById(R.id.search_et_input)).setText("孙");
		settle(1500);
		ListView found = (ListView) s.findViewById(R.id.search_lv_tips);
		// Picking a search hit finishes the search screen with the chosen follower as its result.
		found.performItemClick(null, 1, 0);
		assertTrue(s.isFinishing());
		Shadows.shadowOf(f).receiveResult(search.intent, Activity.RESULT_OK, Shadows.shadowOf(s).getResultIntent());
		settle(1500);
		// The returned follower alone is shown: 孙建国 with 260 sows and 900 fattening pigs.
		assertEquals("1条记录，260母猪，900肥猪，0未启动", result.getText().toString());
	}

	@Test
	public void screensNothingStartsRunFromTheirOwnStart() {
		// Built with no intent, as if nothing had started it.
		PigActivitiesActivity p = Robolectric.buildActivity(PigActivitiesActivity.class).setup().get();
		p.findViewById(R.id.btn_complete_info).performClick();
		ShadowActivity.IntentForResult area = Shadows.shadowOf(p).getNextStartedActivityForResult();
		// The area request carries the extra "waa" set to "waa".
		assertEquals("waa", area.intent.getStringExtra("waa"));
		Shadows.shadowOf(p).receiveResult(area.intent, Activity.RESULT_OK, new Intent());
		// An OK result from the area screen shows the activity block.
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_activity).getVisibility());
		settle(1500);
		ListView acts = (ListView) p.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listView);
		acts.performItemClick(null, 1, 1);
		// Item 1 of the first fragment's list opens activity 2.
		assertTrue(Shadows.shadowOf(p).getNextStartedActivity().getStringExtra("url").endsWith("/jsp/activity.jsp?id=2"));

		ActivityController<FollowerHomeActivity> homes = Robolectric.buildActivity(FollowerHomeActivity.class).setup();
		homes.get().findViewById(R.id.rb_experts).performClick();
		settle(100);
		assertNotNull(find(homes.get().getWindow().getDecorView(), "暂无服务记录"));
		// Rebuilt with its fragments restored, the screen shows them again instead of adding them twice.
		FollowerHomeActivity home = homes.recreate().get();
		// Switching to another tab and back to experts must show the empty-record text again after
		// the rebuild.
		home.findViewById(R.id.rb_b_scan).performClick();
		home.findViewById(R.id.rb_experts).performClick();
		settle(100);
		assertNotNull(find(home.getWindow().getDecorView(), "暂无服务记录"));

		PushMessageActivity push = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
		push.findViewById(R.id.ll_go_back).performClick();
		// Going back from a push message opens the splash screen.
		assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(push).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startSyncsTheArticleTags() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Starting the splash screen fetches the article tags into the local table.
		settle(2500);
		List<InfoTag> tags = CFApplication.daoSession.getInfoTagDao().queryBuilder().orderAsc(InfoTagDao.Properties.Id).list();
		// Five tags are stored, and the lowest id is named 政策.
		assertEquals(5, tags.size());
		assertEquals("政策", tags.get(0).getName());
	}

	private static View latestPopup() {
		// The newest popup window of the application; the caller must have just opened one.
		return Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static SimpleWebView bridge(Activity a) {
		return (SimpleWebView) a.findViewById(R.id.simpleWeb);
	}

	/** The page at url starts loading, as the WebView tells its client. */
	private static void started(Activity a, String url) {
		Shadows.shadowOf(web(a)).getWebViewClient().onPageStarted(web(a), url, null);
	}

	/**
	 * The WebView is the SimpleWebView's first child.
	 */
	private static WebView web(Activity a) {
		return (WebView) bridge(a).getChildAt(0);
	}
}
