/*
 * Lets the user type a place name and pick one of the matching points of interest from AMap's POI
 * search, then returns the pick to the calling screen. Each text change starts an asynchronous
 * search limited to the current city, or the province when the city is empty. The newest query is
 * remembered in latestQuery, and onPoiSearched drops any result for an older query, so a late
 * reply cannot replace newer results. Tapping a row puts an address string and a LatLng into the
 * result intent and finishes with RESULT_OK.
 */
package com.talnodex.cloudfarmer.activity.service.farmers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.talnodex.cloudfarmer.LocationAddress;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseLocationActivity extends BaseActivity implements TextWatcher, PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

    private EditText search;
    private ListView list;
    private View cancel;
    /**
     * One PoiSearch instance is reused for every query. Its listener is set in onCreate before any
     * search can start.
     */
    private PoiSearch geocodeSearch;
    /**
     * The most recent query sent. onPoiSearched compares each result against it to discard stale
     * replies.
     */
    private PoiSearch.Query latestQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_choose_location);
        geocodeSearch = new PoiSearch(this, null);
        geocodeSearch.setOnPoiSearchListener(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的猪场");
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        search = (EditText) findViewById(R.id.et_search_address);
        search.addTextChangedListener(this);

        cancel = findViewById(R.id.img_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText(null);
            }
        });
    }

    @Override
    protected void onNetworkCallback(Context content, Intent intent) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Clearing the text hides the clear button and starts no search, and the previous results stay
     * in the list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            cancel.setVisibility(View.VISIBLE);
            String city = LocationAddress.getInstance(getApplication()).getCity();
            String province = LocationAddress.getInstance(getApplication()).getProvince();
            // Only an empty-string city falls back to the province.
            if ("".equals(city)) {
                city = province;
            }
            latestQuery = new PoiSearch.Query(s.toString(), null, city);
            // Only the first page of at most 20 results is requested.
            latestQuery.setPageSize(20);
            geocodeSearch.setQuery(latestQuery);
            geocodeSearch.searchPOIAsyn();
        } else {
            cancel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Only code 0 is handled. Any other code is ignored without a message.
        if (i == 0) {
            PoiSearch.Query query = poiResult.getQuery();
            if (query.equals(latestQuery)) {
                ArrayList<PoiItem> pois = poiResult.getPois();
                // A null POI list shows "加载失败" (failed to load) and leaves the current rows in
                // place. The Toast is offset by 60 dp converted to pixels.
                if (pois == null) {
                    ToastUtil.showToast(this, "加载失败", ((int) (getResources().getDisplayMetrics().density * 60)));
                } else {
                    // An empty result shows "暂无该地点" (no such place) but still attaches an empty
                    // adapter, which clears the previous rows.
                    if (pois.isEmpty()) {
                        ToastUtil.showToast(this, "暂无该地点", ((int) (getResources().getDisplayMetrics().density * 60)));
                    }
                    LocationAdapter locationAdapter = new LocationAdapter(pois);
                    list.setAdapter(locationAdapter);
                }
            }
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }

    private static class LocationAdapter extends BaseAdapter {

        private final List<PoiItem> data;

        LocationAdapter(List<PoiItem> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Treats a null list as empty so the ListView can still ask for a count.
            return data == null ? 0 : data.size();
        }

        @Override
        public PoiItem getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_location, null);
                Holder holder = new Holder();
                convertView.setTag(holder);

                // The holder was tagged before these fields were set, but the tag points to the
                // same object, so getView sees them filled in.
                holder.tv_1 = (TextView) convertView.findViewById(R.id.tv_line1);
                holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_line2);
            }

            PoiItem poi = data.get(position);
            Holder tag = ((Holder) convertView.getTag());
            tag.tv_1.setText(poi.getTitle());

            // The city name and snippet are joined with no separator.
            tag.tv_2.setText(poi.getCityName() + poi.getSnippet());
            return convertView;
        }

        private static class Holder {
            private TextView tv_1;
            private TextView tv_2;
        }
    }

    /**
     * Hides the keyboard tied to the search field first. Back and item selection both close the
     * screen through this method.
     */
    @Override
    public void finish() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        PoiItem itemAtPosition = (PoiItem) parent.getItemAtPosition(position);

        // The address is the snippet followed by the title, with no separator.
        String s = itemAtPosition.getSnippet() + itemAtPosition.getTitle();

        Intent data = new Intent();

        data.putExtra("address", s);

        LatLonPoint latLonPoint = itemAtPosition.getLatLonPoint();

        // Converts the search library's LatLonPoint into the maps library's LatLng, which is what
        // the "location" extra holds.
        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());

        data.putExtra("location", latLng);

        setResult(RESULT_OK, data);

        finish();
    }
}
