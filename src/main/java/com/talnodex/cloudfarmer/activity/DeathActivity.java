/*
 * Shows this week's farm figures in a window that spans the full width and wraps its content
 * height. The figures are deaths with lost money, additions with their cost, and sales with their
 * earnings, all read from PigAddMinusService.getWeekStatus. Tapping a row opens the matching
 * screen, but the death row opens only when PigStockService has batches and the slaughter row only
 * when it has an out batch; the close icon finishes the activity. onResume reads the figures
 * again, so they refresh on return from those screens.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.data.PigAddMinusService;
import com.talnodex.cloudfarmer.data.PigStockService;
import com.talnodex.cloudfarmer.data.WeekStatus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeathActivity extends Activity implements View.OnClickListener {
    /**
     * The pattern prints month and day numbers without leading zeros, for the header date.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
    /**
     * One decimal place; for example, 1234.56 formats as 1234.6.
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    private TextView loss1_tv, loss2_tv, loss3_tv, lose_money1_tv, lose_money2_tv, lose_money3_tv;
    private Intent it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_death);

        Window window = getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        loss1_tv = (TextView) findViewById(R.id.loss1_tv);
        loss2_tv = (TextView) findViewById(R.id.loss2_tv);
        loss3_tv = (TextView) findViewById(R.id.loss3_tv);
        lose_money1_tv = (TextView) findViewById(R.id.lose_money1_tv);
        lose_money2_tv = (TextView) findViewById(R.id.lose_money2_tv);
        lose_money3_tv = (TextView) findViewById(R.id.lose_money3_tv);
        LinearLayout death_ll = (LinearLayout) findViewById(R.id.death_ll);
        LinearLayout increace_ll = (LinearLayout) findViewById(R.id.increace_ll);
        LinearLayout slaughter_ll = (LinearLayout) findViewById(R.id.slaughter_ll);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvDate = (TextView) findViewById(R.id.tvDate);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        // The back row is hidden and the close icon takes its place as the on-screen way to leave.
        llBack.setVisibility(View.GONE);
        ImageView close_ib = (ImageView) findViewById(R.id.close_ib);
        close_ib.setVisibility(View.VISIBLE);
        tvTitle.setText("本周动态");
        tvDate.setText(sdf.format(new Date()));
        death_ll.setOnClickListener(this);
        increace_ll.setOnClickListener(this);
        slaughter_ll.setOnClickListener(this);
        close_ib.setOnClickListener(this);

        // Runs here and again in onResume, so the figures are filled twice on first launch.
        initData();

    }

    private void initData() {
        WeekStatus ws = PigAddMinusService.getWeekStatus();
        // A null status leaves the layout's own texts. Each figure shown is set to 25sp.
        if (ws != null) {
            loss1_tv.setText(ws.getDeathNum() + "");
            loss1_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            lose_money1_tv.setText(df.format(ws.getDeathLostMoney()) + "");
            lose_money1_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            loss2_tv.setText(ws.getAddNum() + "");
            loss2_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            lose_money2_tv.setText(df.format(ws.getAddCostMoney()) + "");
            lose_money2_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            loss3_tv.setText(ws.getSaleOutNum() + "");
            loss3_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            lose_money3_tv.setText(df.format(ws.getSaleEarnMoney()) + "");
            lose_money3_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.death_ll) {
            // Death editing needs at least one batch; with none, a toast asks the user to add pigs
            // first.
            if (PigStockService.getBatchs().isEmpty()) {
                Toast.makeText(this, "没有猪了，赶紧新增点吧", Toast.LENGTH_SHORT).show();
            } else {
                it = new Intent(this, DeathEditActivity.class);
                startActivity(it);
            }
        } else if (v.getId() == R.id.increace_ll) {

            it = new Intent(this, IncreaceActivity.class);
            startActivity(it);
        } else if (v.getId() == R.id.slaughter_ll) {
            // A null out batch means nothing can go out today, so a toast is shown instead of
            // opening the slaughter screen.
            PigBatch outBatch = PigStockService.getOutBatch();
            if (outBatch == null) {
                Toast.makeText(this, "今天没有可以出栏的猪", Toast.LENGTH_SHORT).show();
            } else {
                it = new Intent(this, SlaughterActivity.class);
                startActivity(it);
            }
        } else if (v.getId() == R.id.close_ib) {
           finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
}
