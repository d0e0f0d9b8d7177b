/*
 * Lets the user drill down through up to four levels of regions loaded from AreaDao, then returns
 * the chosen chain to the caller. The ListView's adapter shares one mutable list, which is cleared
 * and refilled at each step. selectedAreasChain holds the picked areas, one per level, in order.
 * Picking an item appends it and loads its children; reaching four levels, or an area with no
 * children, ends the selection through result(). Back removes the last pick and shows that level
 * again, or cancels when nothing is picked.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.AreaAdapter;
import com.talnodex.cloudfarmer.bean.Area;
import com.talnodex.cloudfarmer.dao.AreaDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区
 */
public class AreaSelectActivity extends BaseActivity {

    private View ibBack;
    private TextView tvTitle;
    private TextView tv_area_current;
    private View area_current_line;
    private ListView listView;

    private AreaAdapter areaAdapter;
    private AreaDao areaDao;
    /**
     * Shared with areaAdapter. Its contents are replaced in place and followed by
     * notifyDataSetChanged, so the adapter always sees the same list object.
     */
    private List<Area> areas = new ArrayList<>();
    //选中的层级区域
    private List<Area> selectedAreasChain = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_select);
        ibBack = findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("选择地址");
        tv_area_current = (TextView) findViewById(R.id.tv_area_current);
        area_current_line = findViewById(R.id.area_current_line);
        listView = (ListView) findViewById(R.id.listView);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area selectedArea = areas.get(position);
                // The size check guards the get. The chain holds at most one area per level:
                // picking one at the same level as the last entry replaces that entry instead of
                // adding another.
                if (selectedAreasChain.size() > 0 && selectedArea.getLevel().equals(selectedAreasChain.get(selectedAreasChain.size() - 1).getLevel())) {
                    //不允许一层多选
                    selectedAreasChain.remove(selectedAreasChain.size() - 1);
                }
                selectedAreasChain.add(selectedArea);
                updateTips();
                //如果是第四级，则选择完成
                if (selectedAreasChain.size() == 4) {
                    // Four picks fill province, city, county and township, so result() ends the
                    // selection without a child lookup.
                    result();
                } else {
                    // Children are looked up by the picked area's code as a string. A null or
                    // empty result means nothing lies below, and the selection ends with the
                    // levels chosen so far.
                    List<Area> temps = areaDao.getAreasByPCode(selectedArea.getCode() + "");
                    if (temps != null && temps.size() > 0) {
                        areas.clear();
                        areas.addAll(temps);
                        areaAdapter.notifyDataSetChanged();
                    } else {
                        result();
                    }
                }
            }
        });
        areaDao = AreaDao.getInstance(this);
        areaAdapter = new AreaAdapter(this, areas);
        listView.setAdapter(areaAdapter);
        //获取第一级的区域
        firstLevelData();

    }

    protected void onNetworkCallback(Context context, Intent intent) {

    }

    private void firstLevelData() {
        areas.clear();
        // The tip line stays hidden while nothing is picked; updateTips shows it again.
        changeShowNowArea(View.GONE);
        areas.addAll(areaDao.getAreas("1", "0"));
        areaAdapter.notifyDataSetChanged();
    }

    private void result() { //格式化成 省市区镇四级
        String area = tv_area_current.getText().toString();
        Intent intent = new Intent();
        String province = "", city = "", county = "", township = "";
        int l = selectedAreasChain.size();
        // The cases fall through. A chain of three fills county, city and province, leaving
        // township as "".
        switch (l) {
        case 4:
            township = selectedAreasChain.get(3).getName();
        case 3:
            county = selectedAreasChain.get(2).getName();
        case 2:
            city = selectedAreasChain.get(1).getName();
        case 1:
            province = selectedAreasChain.get(0).getName();
        default:
        }

        intent.putExtra("farmProvince", province);
        intent.putExtra("farmCity", city);
        intent.putExtra("farmCounty", county);
        intent.putExtra("farmTownship", township);

        intent.putExtra("chooseArea", area);
        setResult(101, intent);
        Toast.makeText(this, area, Toast.LENGTH_SHORT).show();

        // When the caller set the extra "waa" to "waa", the displayed text is also passed to
        // WinAddressActivity.setAddress.
        if ("waa".equals(getIntent().getStringExtra("waa"))) {
            WinAddressActivity.setAddress(area);
        }
        // -1 equals RESULT_OK. As the last setResult before finish, it is the code the caller
        // receives.
        setResult( -1, intent);
        finish();
    }

    private void changeShowNowArea(int gone) {
        tv_area_current.setVisibility(gone);
        area_current_line.setVisibility(gone);
    }

    /**
     * 更新当前已选区域的提示
     */
    private void updateTips() {
        // Names are joined with no separator, so picking "A" then "B" shows "AB". result() returns
        // this same text as chooseArea.
        StringBuilder sb = new StringBuilder();
        for (Area area : selectedAreasChain) {
            sb.append(area.getName());
        }
        tv_area_current.setText(sb.toString());
        changeShowNowArea(View.VISIBLE);
    }

    @Override public void onBackPressed() {
        // The keyboard is hidden before either branch runs, including the one that finishes the
        // activity.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(ibBack.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //正在选择中,返回上一层级的区域
        if (selectedAreasChain.size() > 0) {
            // Removing the last entry undoes the deepest pick. If the chain becomes empty, the
            // first level is reloaded and the tip line is hidden.
            int nowLevel = selectedAreasChain.size() - 1;
            selectedAreasChain.remove(nowLevel);
            if (selectedAreasChain.isEmpty()) {
                firstLevelData();
            } else {
                Area area = selectedAreasChain.get(selectedAreasChain.size() - 1);
                updateTips();
                // The list then shows the children of the new last pick, which is the level just
                // undone, so the user can choose there again. If the lookup is empty, the previous
                // list stays.
                List<Area> temps = areaDao.getAreasByPCode(area.getCode() + "");
                if (temps != null && temps.size() > 0) {
                    areas.clear();
                    areas.addAll(temps);
                    areaAdapter.notifyDataSetChanged();
                }
            }

        } else {
            // With nothing picked, back cancels. AddressActivity ignores a RESULT_CANCELED result.
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
