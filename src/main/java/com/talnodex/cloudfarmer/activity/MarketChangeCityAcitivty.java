/*
 * Lets the user pick a region in two steps and returns the choice to the calling activity. Level-1
 * Popularize rows fill the province grid. Tapping one records its area as the "province" extra,
 * swaps to the city panel and loads the rows whose parent equals that area. Confirm adds the
 * checked city, if any, and finishes with RESULT_OK. The resultData intent is shared by all
 * handlers, and a null cityAdapter marks that the province panel is showing.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.ChangeCityAdapter;
import com.talnodex.cloudfarmer.bean.Popularize;
import com.talnodex.cloudfarmer.bean.PopularizeDao;

import java.util.List;

public class MarketChangeCityAcitivty extends BaseActivity implements View.OnClickListener {

    private GridView provinceGrid;
    private GridView grid;
    /**
     * Collects the result across taps: "province" is written on each province pick, while "city"
     * is only added at confirm time.
     */
    private Intent resultData;
    /**
     * Null whenever the province panel is active; onClick relies on this to decide which confirm
     * branch runs.
     */
    private ChangeCityAdapter cityAdapter;
    private ChangeCityAdapter provinceAdapter;
    private TextView province;
    private View llCity;
    private View llProvince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView and initData so that every listener they install can write into
        // it.
        resultData = new Intent();
        setContentView(R.layout.activity_change_city);
        initView();
        initData();
    }


    private void initView() {
        provinceGrid = (GridView) findViewById(R.id.provinceGrid);
        grid = (GridView) findViewById(R.id.GridView);
        View btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        llCity = findViewById(R.id.ll_city);
        llProvince = findViewById(R.id.ll_province);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.llBack).setOnClickListener(this);
        tvTitle.setText("切换城市");
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only marks the city as chosen; nothing is returned until the confirm button is
                // pressed.
                cityAdapter.setCheckedItem(position);
                cityAdapter.notifyDataSetChanged();
            }
        });
        province = (TextView) findViewById(R.id.btn_seclected_province);
        province.setOnClickListener(this);

    }


    private void initData() {
        PopularizeDao dao = CFApplication.daoSession.getPopularizeDao();
        List<Popularize> popularizes = dao.queryBuilder()
                .where(PopularizeDao.Properties.Level.eq(1)).list();
        initFirstButton(popularizes);

    }


    private void initFirstButton(List<Popularize> list) {
        provinceAdapter = new ChangeCityAdapter(this, list);
        provinceGrid.setAdapter(provinceAdapter);
        // Type 1 is set here and type 2 on the city adapter, so the two grids' adapters are told
        // apart.
        provinceAdapter.setType(1);
        provinceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceAdapter.setCheckedItem(position);
                provinceAdapter.notifyDataSetChanged();
                llProvince.setVisibility(View.GONE);
                llCity.setVisibility(View.VISIBLE);
                Popularize item = provinceAdapter.getItem(position);
                // Overwrites any province picked earlier, so going back and choosing again
                // replaces it.
                resultData.putExtra("province", item.getArea());
                province.setText(item.getArea());
                // Children are matched by exact parent text, so city rows must store their
                // province's area string as parent.
                List<Popularize> list = CFApplication.daoSession
                        .getPopularizeDao()
                        .queryBuilder()
                        .where(PopularizeDao.Properties.Parent.eq(item.getArea()))
                        .list();
                // A new adapter per province discards any city checked under the previous
                // province.
                cityAdapter = new ChangeCityAdapter(MarketChangeCityAcitivty.this, list);
                cityAdapter.setType(2);
                grid.setAdapter(cityAdapter);
            }
        });
    }

    @Override
    protected void onNetworkCallback(Context con, Intent it) {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_seclected_province:
                showProvince();
                break;
            case R.id.btn_confirm:
                // A non-null adapter means the city panel is open; with no city checked, only the
                // province extra is returned.
                if (cityAdapter != null) {
                    Popularize item = cityAdapter.getCheckedItem();
                    if (item == null) {
                        setResult(RESULT_OK, resultData);
                        finish();
                        break;
                    }
                    resultData.putExtra("city", item.getArea());
                    setResult(RESULT_OK, resultData);
                    finish();
                } else {
                    // On the province panel, a province picked earlier still counts: pick A, go
                    // back, confirm, and "province"=A is returned without a city.
                    if (resultData.getStringExtra("province") == null) {
                        Toast.makeText(this, "请选择区域", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    setResult(RESULT_OK, resultData);
                    finish();
                }

                break;
            case R.id.llBack:
                onBackPressed();
                break;
        }
    }

    private void showProvince() {
        llProvince.setVisibility(View.VISIBLE);
        llCity.setVisibility(View.GONE);
        // Clearing the adapter makes confirm take the province-only branch and drops the checked
        // city.
        cityAdapter = null;
        grid.setAdapter(cityAdapter);
    }


    @Override
    public void onBackPressed() {
        // isShown is false while the city panel is visible, so back first returns to the province
        // grid and only closes from there.
        if (!llProvince.isShown()) {
            showProvince();
        } else {
            super.onBackPressed();
        }
    }

}
