/*
 * Shows the sow production plan for one mating reminder passed in as the "remind" extra and, when
 * the user leaves, turns the adapter's pig count into a saved or deleted mating record. The list
 * shows a fixed mating entry followed by the reminders from MatingPigService. The back button and
 * the back key both go through onBackPressed, so the save logic runs on either path.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.PigMatingPlanAdapter;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.custom.model.PigRemind;
import com.talnodex.cloudfarmer.custom.model.PigRemindData;
import com.talnodex.cloudfarmer.data.MatingPigService;
import com.talnodex.cloudfarmer.data.MatingRemindService;
import com.talnodex.cloudfarmer.utils.ToastUtil;
import com.talnodex.cloudfarmer.utils.UMengHelper;

import java.util.ArrayList;
import java.util.List;

public class PigMatingPlanActivity extends BaseActivity {
    private ListView list;
    private PigMatingPlanAdapter pigMatingPlanAdapter;
    private PigRemindData remind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pig_mating_plan);
        // Routed through onBackPressed rather than finish so the mating count is handled here too.
        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.tvTitle)).setText("母猪生产计划");

        list = (ListView) findViewById(R.id.list);
        // Synthetic first entry with id -1 and day 0, inserted at index 0 of a copy so the list
        // returned by the service is not changed.
        PigRemind pigRemind = new PigRemind();
        pigRemind.setId(-1L);
        pigRemind.setRemindDay(0);
        pigRemind.setTag("配种");

        remind = getIntent().getParcelableExtra("remind");
        List<PigRemind> reminds = MatingPigService.getReminds();
        ArrayList<PigRemind> pigReminds = new ArrayList<PigRemind>(reminds);
        pigReminds.add(0, pigRemind);

        pigMatingPlanAdapter = new PigMatingPlanAdapter(remind, pigReminds);
        list.setAdapter(pigMatingPlanAdapter);
    }

    @Override
    public void onBackPressed() {
        // The record is built before the check but is only saved when the count has changed.
        PigMating pigMating = new PigMating();
        int countPig = pigMatingPlanAdapter.getCountPig();
        pigMating.setId(remind.pingMatingId);
        pigMating.setMate_number(countPig);
        pigMating.setMate_time(remind.matingDate);
        pigMating.setUid(CFApplication.config.getUserID());
        // An unchanged count just goes back without setting a result.
        if (countPig == remind.pigNumber) {
            super.onBackPressed();

        } else {
            /*新增母猪配种*/
            if (countPig > 0) {
                MatingRemindService.addOrEditMatingPig(pigMating);
                ToastUtil.showToast(this, countPig + "头 配种成功", Gravity.BOTTOM);
            }
            /*删除该天的配种提醒*/
            if (countPig == 0) {
                // A count of 0 deletes the user's mating record for that date instead of saving an
                // empty one.
                MatingRemindService.deleteMatingPig(CFApplication.config.getUserID(), remind.matingDate);
                ToastUtil.showToast(this, "配种失败，请再接再厉哦！", Gravity.BOTTOM);
            }



            // After a change the mating date is returned under "date" with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("date", remind.matingDate);
            setResult(Activity.RESULT_OK, intent);
            super.onBackPressed();

        }
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page visits are tracked under this page name, paired with the same call in onPause.
        UMengHelper.pageOnResume(this,"PigMatingPlanActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.pageOnPause(this, "PigMatingPlanActivity");
    }
}
