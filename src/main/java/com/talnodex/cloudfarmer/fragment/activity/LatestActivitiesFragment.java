/*
 * Shows the server's recent activities in a list: onCreateView binds an ArrayAdapter to titles and
 * sends GetActivity tagged "latestActivities", and latestActivities refills titles and hrefs from
 * the reply. The two lists grow together, so a tapped position indexes both; the tap opens
 * WebViewActivity with that href and title.
 */
package com.talnodex.cloudfarmer.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.WebViewActivity;
import com.talnodex.cloudfarmer.custom.request.GetActivity;
import com.talnodex.cloudfarmer.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 近期活动: the server's activities by title; a tap opens the activity page.
 */
public class LatestActivitiesFragment extends Fragment {
	/**
	 * titles and hrefs stay the same length; the adapter reads titles directly, so reassigning
	 * that field would leave the adapter on the old list.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<String> hrefs = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView tvEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_latest_activities, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		tvEmpty = (TextView) view.findViewById(R.id.tv_tishi);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_pig_activity_listitem, R.id.tv_title, titles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", hrefs.get(position));
				intent.putExtra("title", titles.get(position));
				startActivity(intent);
			}
		});
		new GetActivity(CFApplication.config.getUserID(), 0).request(getActivity().getApplication(), "latestActivities", this);
		return view;
	}

	@Response(value = "latestActivities")
	public void latestActivities(JSONObject json) {
		// Skips a reply arriving after the fragment is detached, when getString would throw.
		if (getActivity() == null) {
			return;
		}
		// A null json counts as a network error; a reply without an activities array just yields
		// an empty list, e.g. {} shows 暂无活动.
		JSONArray activities = json == null ? null : json.optJSONArray("activities");
		titles.clear();
		hrefs.clear();
		for (int i = 0; activities != null && i < activities.length(); i++) {
			JSONObject item = activities.optJSONObject(i);
			// Non-object entries are skipped in both lists, keeping them aligned; a missing title
			// or href becomes an empty string.
			if (item != null) {
				titles.add(item.optString("title"));
				hrefs.add(item.optString("href"));
			}
		}
		adapter.notifyDataSetChanged();
		tvEmpty.setText(json == null ? getString(R.string.network_error) : "暂无活动");
		tvEmpty.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
