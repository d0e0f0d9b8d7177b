/*
 * Drives tab 0's article fragment under Robolectric, hosted the way the main tab activity hosts
 * it. The tests cover tag paging, the banner's jump to another tag, article opening and view
 * counting, a failing share, the promotion entries and recovery after a failed page load. tab0
 * builds the host through tab(), which gives the tab activity a MainTabActivity parent before
 * setup. list, rows, footer, find and click then reach into the child pages. Each action is
 * followed by settle so background loads and posted callbacks finish before anything is counted,
 * and backend().state exposes the tables the server recorded.
 */
package com.talnodex.cloudfarmer.info;

import static com.talnodex.cloudfarmer.TestCFApplication.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.DetailActivity;
import com.talnodex.cloudfarmer.activity.InforDetailWebViewActivity;
import com.talnodex.cloudfarmer.activity.MainTabActivity;
import com.talnodex.cloudfarmer.activity.TabContentActivity;
import com.talnodex.cloudfarmer.fragment.InfomationFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Articles by tag on tab 0, reading, sharing, the activity entries. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void articlesOfTwoTagsPageAndTheColumnBanner() {
		InfomationFragment info = tab0();
		ViewPager pager = (ViewPager) info.getView().findViewById(R.id.viewpager);
		((ViewGroup) info.getView().findViewById(R.id.container)).getChildAt(1).performClick();
		// Without settling, the page's first load would still be pending and rows would count 0.
		settle(1500);
		ListView news = list(info, 7);
		// banner row + 10 articles; the footer loads the next page from the first shown id
		assertEquals(11, rows(news));
		// footer inflates a fresh footer row for the adapter's last position; clicking it asks for
		// the next page.
		footer(news).performClick();
		settle(1500);
		assertEquals(13, rows(news));
		assertNotNull(find(news, "生猪期货动态"));
		((ViewGroup) info.getView().findViewById(R.id.container)).getChildAt(2).performClick();
		settle(1500);
		// Child 2 of the strip selects the tag 4 page, which holds 3 articles.
		assertEquals(3, rows(list(info, 4)));
		pager.setCurrentItem(1);
		settle(300);
		ListView news2 = list(info, 7);
		// Position 1 is the banner row, because position 0 is the pull header.
		ViewPager banner = (ViewPager) news2.getAdapter().getView(1, null, news2).findViewById(R.id.vp);
		((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
		// Clicking the banner's first item moves the outer pager from item 1 to tag page 4.
		assertEquals(4, pager.getCurrentItem());
	}

	@Test
	public void readingArticlesCountsTheirViews() throws Exception {
		InfomationFragment info = tab0();
		// moveToTag selects a tag directly, without clicking the strip.
		info.moveToTag(4);
		settle(1500);
		ListView tech = list(info, 4);
		click(find(tech, "仔猪断奶管理"));
		Intent web = Shadows.shadowOf(info.getActivity()).getNextStartedActivity();
		assertEquals(InforDetailWebViewActivity.class.getName(), web.getComponent().getClassName());
		// The article address sits inside the href query parameter of the started activity's url
		// extra; the port is matched loosely because the backend's port varies.
		String href = android.net.Uri.parse(web.getStringExtra("url")).getQueryParameter("href");
		assertTrue(href, href.matches("http://127.0.0.1:\\d+/mobile-1.0-SNAPSHOT/jsp/article.jsp\\?tag=4&id=4001"));
		Robolectric.buildActivity(InforDetailWebViewActivity.class, web).setup();
		settle(1500);
		java.util.List<JSONObject> stats = TestCFApplication.backend().state.table("inforOperation");
		// The newest inforOperation row is the one written when the web activity opened.
		JSONObject counted = stats.get(stats.size() - 1);
		assertEquals(4001, counted.getLong("informationId"));
		assertEquals(1, counted.getInt("enter"));
		click(find(tech, "母猪产后护理要点"));
		// This article opens the native DetailActivity instead of the web view.
		Intent native_ = Shadows.shadowOf(info.getActivity()).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), native_.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(DetailActivity.class, native_).setup().get();
		assertEquals("产后三天重点观察", ((TextView) detail.findViewById(R.id.detail_content_tv)).getText().toString());
	}

	@Test
	public void sharingToWeChatWithoutWeChatFails() {
		InfomationFragment info = tab0();
		info.moveToTag(4);
		settle(1500);
		click(find(list(info, 4), "仔猪断奶管理"));
		Activity web = Robolectric.buildActivity(InforDetailWebViewActivity.class,
				Shadows.shadowOf(info.getActivity()).getNextStartedActivity()).setup().get();
		web.findViewById(R.id.share).performClick();
		web.findViewById(R.id.wechat).performClick();
		settle(1000);
		// The toast is the only observable outcome of the failed share.
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activityEntriesOpenTheActivityPageAndThePhotoContest() {
		// Logging in is what makes iv_promote visible; the logged-out case is checked in
		// articlesSurviveAFailingServer.
		TestCFApplication.login("13900000003");
		InfomationFragment info = tab0();
		View promote = info.getView().findViewById(R.id.iv_promote);
		assertEquals(View.VISIBLE, promote.getVisibility());
		promote.performClick();
		Intent page = Shadows.shadowOf(info.getActivity()).getNextStartedActivity();
		assertEquals("四公里求购母猪", page.getStringExtra("title"));
		// The url carries the logged-in user's id and phone number.
		assertTrue(page.getStringExtra("url").matches(".*/mobile-1.0-SNAPSHOT/jsp/activity.jsp\\?id=1&uid=" + CFApplication.config.getUserID()
				+ "&activityId=0&telphone=13900000003"));
		info.getView().findViewById(R.id.iv_promote_2).performClick();
		assertTrue(Shadows.shadowOf(info.getActivity()).getNextStartedActivity().getComponent().getClassName().endsWith("ActivityPigMom"));
	}

	@Test
	public void articlesSurviveAFailingServer() {
		InfomationFragment info = tab0();
		// logged out: the activity entry stays hidden (the stand-in answers -12)
		assertEquals(View.GONE, info.getView().findViewById(R.id.iv_promote).getVisibility());
		ListView news = list(info, 7);
		// Points the app at a port that refuses connections, so the next page load fails.
		CFApplication.self.setIpPort("127.0.0.1", 1);
		footer(news).performClick();
		settle(1500);
		assertEquals("网络出现问题", ShadowToast.getTextOfLatestToast());
		// a new tab 0 shows the cached first page and its stored banner
		assertEquals(11, rows(list(tab0(), 7)));
		CFApplication.self.setIpPort("127.0.0.1", TestCFApplication.backend().port());
		// The old list is reused after the real port is restored, to show the failed page is
		// retried.
		footer(news).performClick();
		settle(1500);
		// the failed page is asked for again, not skipped
		assertEquals(13, rows(news));
	}

	/** Tab 0 as MainTabActivity builds it, hosted by the tab activity; returns its article fragment. */
	static InfomationFragment tab0() {
		Intent intent = new Intent();
		// TabContentActivity reads fragment_class to decide which fragment it hosts.
		intent.putExtra("fragment_class", InfomationFragment.class);
		intent.putExtra("title", "行情");
		TabContentActivity tab = tab(TabContentActivity.class, intent);
		settle(1500);
		// The hosted fragment lives in the fragSeePrice container.
		return (InfomationFragment) tab.getSupportFragmentManager().findFragmentById(R.id.fragSeePrice);
	}

	/** A tab's activity as MainTabActivity's TabHost starts it: a child of the tab activity. */
	static <T extends Activity> T tab(Class<T> cls, Intent intent) {
		// main is created but never set up; it only serves as the parent object.
		Activity main = Robolectric.buildActivity(MainTabActivity.class).get();
		// setClass changes the caller's intent in place.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(main, cls));
		// mParent is set both by reflection and on the shadow, so getParent() returns main as it
		// would under a TabHost.
		ReflectionHelpers.setField(c.get(), "mParent", main);
		Shadows.shadowOf(c.get()).setParent(main);
		return c.setup().get();
	}

	static ListView list(InfomationFragment info, long tag) {
		for (Fragment f : info.getChildFragmentManager().getFragments()) {
			// Pages whose view has not been created yet are skipped; if no match is found, an
			// AssertionError is thrown.
			if (f.getArguments().getLong("tagId") == tag && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.infomations_lv);
			}
		}
		throw new AssertionError("no page of tag " + tag);
	}

	/** Rows between the pull header and the load-more footer. */
	static int rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A null adapter counts as 0 rows; otherwise the header and footer rows are subtracted.
		return a == null ? 0 : a.getCount() - 2;
	}

	static View footer(ListView lv) {
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	/** The first TextView (in the laid-out views or, for a list, any row) whose text is text. */
	static TextView find(View v, String text) {
		if (v instanceof ListView) {
			ListView lv = (ListView) v;
			// List rows are built through the adapter rather than read as children, so rows that
			// were never laid out are still searched.
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				TextView t = find(lv.getAdapter().getView(i, null, lv), text);
				if (t != null) {
					return t;
				}
			}
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		// The loop condition ends at once for leaf views.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** Clicks the nearest clickable view holding v, as a tap on it would. */
	static void click(View v) {
		// Climbs to the nearest ancestor with a listener; v must sit beneath one.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}
}
