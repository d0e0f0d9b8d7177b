/*
 * Shows a two-tab pager of recent activities and the "my pig brother" fragment, alongside a prompt
 * panel whose button opens AreaSelectActivity for a result. When that screen returns RESULT_OK,
 * onActivityResult hides the prompt panel and shows the activity panel. A cancelled or failed
 * selection leaves both panels as the layout set them.
 */
package com.talnodex.cloudfarmer.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.AreaSelectActivity;
import com.talnodex.cloudfarmer.adapter.ViewPagerAdapter;
import com.talnodex.cloudfarmer.fragment.activity.LatestActivitiesFragment;
import com.talnodex.cloudfarmer.fragment.activity.MyPigBrotherFragment;
import com.talnodex.cloudfarmer.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class PigActivitiesActivity extends FragmentActivity {

    /**
     * Request code for the area-selection launch, so onActivityResult can pick out that reply from
     * any other result.
     */
    private final static int requestCode_win_address = 0x00;

    private ViewPager pager = null;
    private PagerSlidingTabStrip tabStrip = null;

    private List<Fragment> fragmentList;
    private List<String> titleList;

    private Button btn_complete_info;

    private View ll_has_no_regist_info;//未注册信息MIS
    private View ll_activity;

    private LatestActivitiesFragment latestActivitiesFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pig_activities);

        ll_has_no_regist_info = findViewById(R.id.ll_has_no_regist_info);

        btn_complete_info = (Button) findViewById(R.id.btn_complete_info);
        btn_complete_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(PigActivitiesActivity.this, AreaSelectActivity.class); // 启动新Activity
                it.putExtra("waa", "waa");
                startActivityForResult(it, requestCode_win_address);
            }
        });

        ll_activity = findViewById(R.id.ll_activity);

        pager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabstrip);

        // The fragment list and the title list are paired by index, so tab i is labelled with
        // titleList entry i; adding a fragment without a matching title at the same position would
        // mislabel the tabs.
        fragmentList = new ArrayList<Fragment>();
        latestActivitiesFragment = new LatestActivitiesFragment();
        fragmentList.add(latestActivitiesFragment);
        fragmentList.add(new MyPigBrotherFragment());

        titleList = new ArrayList<String>();
        titleList.add("近期活动");
        titleList.add("我的猪哥");

        // The adapter is given both lists and the support fragment manager, which hosts the two
        // pages.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);

        pager.setAdapter(adapter);

        // The tab strip is bound to the pager only after the pager has its adapter.
        tabStrip.setViewPager(pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only RESULT_OK swaps the panels. A cancelled area picker keeps the registration
            // prompt on screen, so the user can press the button again.
            case requestCode_win_address: {
                if (resultCode == RESULT_OK) {

                    ll_has_no_regist_info.setVisibility(View.GONE);
                    ll_activity.setVisibility(View.VISIBLE);
                }
            }
            default:
                break;
        }
    }

}
