/*
 * Robolectric tests of the farmer's side of the expert tab, run against the test application's
 * in-memory backend through helpers shared with ExpertOrderTest. Each test builds a screen, clicks
 * its views and then idles the main looper for a set time so that requests and callbacks finish
 * before anything is asserted. Results are read from view text, from the intents the screen
 * started, or from the newest order row that lastOrder returns. The farm search test needs a fixed
 * order of steps: pick the result, pause the tab, deliver the result, then resume it.
 */
package com.talnodex.cloudfarmer.expert;

import static com.talnodex.cloudfarmer.expert.ExpertOrderTest.FARMER;
import static com.talnodex.cloudfarmer.expert.ExpertOrderTest.idle;
import static com.talnodex.cloudfarmer.expert.ExpertOrderTest.lastOrder;
import static com.talnodex.cloudfarmer.expert.ExpertOrderTest.tab2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.service.ServicesActivity;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.fragment.ExpertFragmentSource;
import android.support.v4.app.FragmentActivity;
import org.robolectric.Robolectric;
import android.support.v4.app.Fragment;
import com.talnodex.cloudfarmer.fragment.ExpertFragment;
import com.talnodex.cloudfarmer.activity.ServiceActivity;
import org.robolectric.shadows.ShadowActivity;
import android.widget.EditText;
import com.talnodex.cloudfarmer.activity.service.farmers.ChooseLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The farmer's side of the expert service (tab 2) on its own. */
@RunWith(RobolectricTestRunner.class)
public class FarmerServiceTest {

	@Test
	public void callReachesStageOneAndIsCancelled() throws Exception {
		// tab2 is the shared helper that logs FARMER in and opens the services screen on its
		// second tab; the farm address it shows comes from the backend's data for that user.
		ServicesActivity tab = tab2(FARMER);
		assertEquals("山东省济南市历城区王家庄猪场", ((TextView) tab.findViewById(R.id.pig_farm_address)).getText().toString());
		assertTrue(tab.findViewById(R.id.text_call_expert).isEnabled());
		tab.findViewById(R.id.text_call_expert).performClick();
		// Without this idle the call request would still be pending and lastOrder would not yet
		// hold the new order.
		idle(1000);
		// lastOrder returns the newest order row as JSON; the call leaves its stage field at 1.
		assertEquals(1, lastOrder().getInt("stage"));
		tab.findViewById(R.id.text_cancel_call).performClick();
		// getLatestAlertDialog returns the most recently shown dialog, which here is the cancel
		// confirmation the click opened.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要取消B超呼叫吗？", Shadows.shadowOf(d).getMessage().toString());
		// The test confirms through the negative button; after it, the same order row reads stage
		// 9 and cancelType 0.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(1000);
		assertEquals(9, lastOrder().getInt("stage"));
		assertEquals(0, lastOrder().getInt("cancelType"));
	}

	@Test
	public void questionTabListsQuestionsAndOpensPages() throws Exception {
		ServicesActivity tab = tab2(FARMER);
		tab.findViewById(R.id.rb_experts).performClick();
		idle(1500);
		// The Q&A fragment is found by its tag "second", and its root view is used directly as the
		// list.
		ListView list = (ListView) tab.getSupportFragmentManager().findFragmentByTag("second").getView();
		// Calling getView with a null convertView builds row 2 straight from the adapter, so no
		// layout pass is needed to read its title.
		assertEquals("仔猪腹泻用什么药", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_question_title)).getText().toString());
		list.performItemClick(null, 2, 0);
		// getNextStartedActivity removes each intent as it reads it, so the next call sees only
		// the symptom page started below.
		assertTrue(Shadows.shadowOf(tab).getNextStartedActivity().getStringExtra("url").contains("/jsp/questionDetail.jsp?questionId=32&uid="));
		tab.findViewById(R.id.llSymptom2).performClick();
		assertTrue(Shadows.shadowOf(tab).getNextStartedActivity().getStringExtra("url").endsWith("/jsp/symptomList.jsp?symptomType=2"));
	}

	/** The older Q&A fragment, which nothing starts, hosted on its own: a certified user sees the support contacts. */
	@Test
	public void olderQuestionFragmentShowsContacts() throws Exception {
		// The contact fields are written onto the backend's user row before login, so the login
		// that follows reads them.
		TestCFApplication.backend().state.userByMobile(FARMER).row.put("bisName", "济南牧业").put("bisPhone", "053188886666");
		TestCFApplication.login(FARMER);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The commit runs on the next looper pass; the idle below runs it and lets the fragment's
		// requests return.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExpertFragmentSource()).commit();
		idle(1500);
		assertEquals("业务员 : 刘明", ((TextView) host.findViewById(R.id.yewu)).getText().toString());
		assertEquals("技术专家 : 陈刚", ((TextView) host.findViewById(R.id.fuwu)).getText().toString());
	}

	@Test
	public void farmIsPickedBySearch() throws Exception {
		ServicesActivity tab = tab2(FARMER);
		tab.findViewById(R.id.ll_call_expert).performClick();
		// The click starts the location picker for a result; IntentForResult keeps the request
		// intent so the picker can be built from it and the result sent back to it.
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(tab).getNextStartedActivityForResult();
		ChooseLocationActivity c = Robolectric.buildActivity(ChooseLocationActivity.class, pick.intent).setup().get();
		((EditText) c.findViewById(R.id.et_search_address)).setText("王家庄");
		// The search runs after the text changes; the idle lets its results fill the list before
		// row 0 is clicked.
		idle(1000);
		ListView l = (ListView) c.findViewById(R.id.list);
		l.performItemClick(null, 0, 0);
		// The picked address is captured from the picker's result intent and later compared with
		// the tab's text.
		String chosen = Shadows.shadowOf(c).getResultIntent().getStringExtra("address");
		// Pausing before receiveResult and resuming after it matches the order in which the system
		// hands a result to a paused screen, so the tab's result handling runs before onResume.
		ExpertOrderTest.tabController.pause();
		Shadows.shadowOf(tab).receiveResult(pick.intent, Shadows.shadowOf(c).getResultCode(), Shadows.shadowOf(c).getResultIntent());
		ExpertOrderTest.tabController.resume();
		idle(1500);
		assertEquals(chosen, ((TextView) tab.findViewById(R.id.pig_farm_address)).getText().toString());
	}

	/** The old three-tab host, which nothing starts: the user's gold and the Q&A tab. */
	@Test
	public void oldServiceHostShowsGoldAndQuestions() throws Exception {
		TestCFApplication.login(FARMER);
		ServiceActivity old = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		idle(1500);
		// The gold figure comes from the logged-in user's backend data.
		assertEquals("80", ((TextView) old.findViewById(R.id.gold_num)).getText().toString());
		old.findViewById(R.id.rbtn_bigo_expert).performClick();
		idle(1500);
		// The loop stops at the first ExpertFragment; if the fragment manager holds none, the
		// AssertionError after the loop fails the test.
		for (Fragment f : old.getSupportFragmentManager().getFragments()) if (f instanceof ExpertFragment) {
			ListView list = (ListView) f.getView();
			assertEquals("仔猪腹泻用什么药", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_question_title)).getText().toString());
			return;
		}
		throw new AssertionError("no Q&A tab");
	}
}
