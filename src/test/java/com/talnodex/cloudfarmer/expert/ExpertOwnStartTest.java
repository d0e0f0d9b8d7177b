package com.talnodex.cloudfarmer.expert;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.TestCFApplication;
import com.talnodex.cloudfarmer.activity.service.expert.MyNewMessage;
import com.talnodex.cloudfarmer.activity.service.expert.MyNoEvaluateOrderActivity;
import com.talnodex.cloudfarmer.adapter.MyNewMessageAdapter;
import com.talnodex.cloudfarmer.bean.HistoryOrderBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The two screens nothing starts, from their own start (an explicit intent). */
@RunWith(RobolectricTestRunner.class)
public class ExpertOwnStartTest {
	/** A farmer's finished order, not yet rated, opened with its list row under "data": the expert's details and the results show, the call button dials him; an unknown order shows a message. */
	@Test
	public void noEvaluateOrderShowsExpertAndResults() throws Exception {
		TestCFApplication.login(ExpertOrderTest.FARMER);
		backend.State st = TestCFApplication.backend().state;
		// The order as the life cycle leaves it once the farmer has confirmed the results.
		st.table("ddOrder").add(new JSONObject().put("orderNum", "N1").put("farmerId", st.userByMobile(ExpertOrderTest.FARMER).uid)
				.put("expertId", st.userByMobile(ExpertOrderTest.EXPERT).uid).put("stage", 7).put("detectionNumber", 12).put("pregnancyNumber", 9));
		HistoryOrderBean.HistoryDataBean row = new HistoryOrderBean.HistoryDataBean();
		row.setOrderNum("N1");
		row.setName("王专家");
		MyNoEvaluateOrderActivity a = Robolectric.buildActivity(MyNoEvaluateOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyNoEvaluateOrderActivity.class).putExtra("data", row)).setup().get();
		TestCFApplication.settle(1500);
		assertEquals("王专家", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("12", ((TextView) a.findViewById(R.id.tv_detection)).getText().toString());
		assertEquals("9", ((TextView) a.findViewById(R.id.tv_pregnancy)).getText().toString());
		assertEquals("0.0", ((TextView) a.findViewById(R.id.avgscore)).getText().toString());
		a.findViewById(R.id.iv_call).performClick();
		Intent call = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + ExpertOrderTest.EXPERT, call.getDataString());
		// An order the server does not know is answered without data: a message, no crash.
		row.setOrderNum("NOPE");
		Robolectric.buildActivity(MyNoEvaluateOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyNoEvaluateOrderActivity.class).putExtra("data", row)).setup();
		TestCFApplication.settle(1500);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	/** The message list shows the discover articles of tag 0, newest first; a short page ends loading more. */
	@Test
	public void newMessageListsDiscoverArticles() {
		MyNewMessage m = Robolectric.buildActivity(MyNewMessage.class).setup().get();
		TestCFApplication.settle(1500);
		ListView lv = (ListView) m.findViewById(R.id.order_lv);
		MyNewMessageAdapter ad = (MyNewMessageAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(3, ad.getCount());
		assertEquals("农家菜谱：红烧肉", ((TextView) ad.getView(0, null, lv).findViewById(R.id.tv_messsagetitle)).getText().toString());
	}
}
