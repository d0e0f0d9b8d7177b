/*
 * Lists today's PigAdd entries under the death title and saves edits to them. It loads the entries
 * for argument 4, paired with their batches, into a FarmEditAdapter. The save text writes every
 * adapter item back through PigAddMinusService.savePigAdd with the same argument. It then calls
 * CoinService.addCoin and finishes only when the resulting dialog is dismissed. The greenDAO
 * session is cleared both after loading and before finishing.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.adapter.FarmEditAdapter;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.PigAddMinusService;
import com.talnodex.cloudfarmer.data.ValuePair;
import com.talnodex.cloudfarmer.view.FarmEditListview;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改死亡数据的
 */
public class DeathEditActivity extends BaseActivity {
    private FarmEditListview farmEdit_ll;
    private TextView sava_tv;
    private FarmEditAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_death_edit);
        initView();
        // Clearing the DaoSession drops its cached entities, so later queries read rows from the
        // database instead of reusing cached objects.
        CFApplication.daoSession.clear();
        setOnClickEvent();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    private void initView() {
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.death);
        farmEdit_ll = (FarmEditListview) findViewById(R.id.farmEdit_ll);
        sava_tv = (TextView) findViewById(R.id.sava_tv);
        // The argument 4 is passed to savePigAdd again on save; the load and the save must keep
        // the same value to cover the same entries.
        List<ValuePair<PigBatch, PigAdd>> list = PigAddMinusService.getTodayPigAdds(4);
        adapter = new FarmEditAdapter(this, list);
        farmEdit_ll.setAdapter(adapter);
    }

    private void setOnClickEvent() {
        sava_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Collects every adapter row, edited or not, so savePigAdd receives the whole
                // list.
                int count = adapter.getCount();
                List<ValuePair<PigBatch, PigAdd>> list_all = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ValuePair<PigBatch, PigAdd> value = (ValuePair<PigBatch, PigAdd>) adapter.getItem(i);
                    list_all.add(value);
                }
                PigAddMinusService.savePigAdd(list_all, 4);

                // The screen closes only in the dismiss listener of the dialog from addCoin. The
                // session is cleared first so later queries do not reuse cached entities.
                CoinService.addCoin(103, DeathEditActivity.this, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CFApplication.daoSession.clear();
                        finish();
                    }
                });
            }
        });
    }
}
