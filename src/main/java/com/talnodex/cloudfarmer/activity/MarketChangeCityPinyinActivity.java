/*
 * Offers a pinyin-searchable list of city names and returns the chosen province and city as
 * RESULT_OK extras. getNames builds the selectable names from level-2 Popularize rows, minus the
 * filtered entries. pinYinOnItemClick maps a picked name back to its row to find the parent
 * province. A header button offers the device's located city when one is known. Back always hides
 * the soft keyboard before closing.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.LocationAddress;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.Popularize;
import com.talnodex.cloudfarmer.bean.PopularizeDao;
import com.talnodex.cloudfarmer.utils.UMengHelper;

import java.util.ArrayList;
import java.util.List;

public class MarketChangeCityPinyinActivity extends PinYinSearchActivity {

    private LinearLayout llback;

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("选择城市");
        llback = (LinearLayout) findViewById(R.id.llBack);
        llback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each field comes from its own getInstance call; any of them may be empty if location has
        // not resolved.
        final String city = LocationAddress.getInstance(getApplication()).getCity();
        final String province = LocationAddress.getInstance(getApplication()).getProvince();
        final String county = LocationAddress.getInstance(getApplication()).getDistrict();

        // The header appears only when city or district is known, with city preferred. For
        // example, with an empty city and a district "D", the button shows "D" and returns it as
        // "city".
        if (!TextUtils.isEmpty(city)||!TextUtils.isEmpty(county)) {
            View inflate = View.inflate(this, R.layout.layout_change_pinyin, null);
            TextView viewById = (TextView) inflate.findViewById(R.id.btn_now_city);
            String now_cityStr=TextUtils.isEmpty(city)?county:city;
            viewById.setText(now_cityStr);
            viewById.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The province is passed as read, possibly empty, since only city and district
                    // were checked.
                    intent.putExtra("province", province);
                    intent.putExtra("city", TextUtils.isEmpty(city) ? county : city);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            sortListView.addHeaderView(inflate);
        }
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Pairs with the onPause call, both keyed by this class's simple name.
    	UMengHelper.pageOnResume(this,MarketChangeCityPinyinActivity.class.getSimpleName());
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	UMengHelper.pageOnPause(this, MarketChangeCityPinyinActivity.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses llback's window token, so initView must have run before back is pressed.
        im.hideSoftInputFromWindow(llback.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.onBackPressed();
    }

    @Override
    protected void pinYinOnItemClick(String str) {
        // The picked string is the lookup key, matched against level-2 areas only; unique expects
        // at most one such row.
        Popularize city = CFApplication.daoSession.getPopularizeDao().queryBuilder()
                .where(PopularizeDao.Properties.Level.eq(2), PopularizeDao.Properties.Area.eq(str)).unique();

        Intent intent = new Intent();
        intent.putExtra("province", city.getParent());
        intent.putExtra("city", city.getArea());
        setResult(RESULT_OK, intent);
        // Going through onBackPressed hides the keyboard; the result set just above is delivered
        // when the activity closes.
        onBackPressed();
    }

    /**
     * Supplies the selectable names, taken from level-2 (city) rows in query order.
     */
    protected String[] getNames() {
        List<Popularize> list = CFApplication.daoSession.getPopularizeDao().queryBuilder()
                .where(PopularizeDao.Properties.Level.eq(2))
                .list();


        ArrayList<String> names = new ArrayList<String>(list.size());
        for (int i = 0; i < list.size(); i++) {
            // Skips the row whose area is the nationwide entry and every row whose parent is one
            // of the listed regions.
            if(!"全国".equals(list.get(i).getArea())&&
                    !"海外".equals(list.get(i).getParent())&&  
                    !"宁夏回族自治区".equals(list.get(i).getParent())&&         //屏蔽一些选项  
                    !"新疆维吾尔自治区".equals(list.get(i).getParent())&&
                    !"台湾省".equals(list.get(i).getParent())&&
                    !"香港特别行政区".equals(list.get(i).getParent())&&
                    !"澳门特别行政区".equals(list.get(i).getParent())){
            names.add(list.get(i).getArea());
        }
        }
        // Passing a zero-length array lets toArray allocate a String array of the exact size.
        String[] strings = names.toArray(new String[0]);
        return strings;
    }

}
