/*
 * Shows a feeding and profit summary. initParam loads the day's feed record (today first, else
 * yesterday) and the list of pig batches into fields. setInfo then renders cost, profit and
 * year-total texts from those fields, and addBatchItems builds one row per batch. The buttons open
 * editing screens with request codes 201 and 202, and onActivityResult reloads the data and
 * redraws the affected parts.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.bean.PigFeedFodder;
import com.talnodex.cloudfarmer.data.FeedService;
import com.talnodex.cloudfarmer.data.PigAddMinusService;
import com.talnodex.cloudfarmer.data.ValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 收益分析
 *
 */
public class BenefitAnalyzeActivity extends Activity implements View.OnClickListener {

    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvDate;
    private TextView tvUseFodderInfo;
    private TextView tvUseMedicineInfo;
    private TextView tvBenifitTitle;
    private TextView tvBenifit;
    private TextView tvDateBegin;
    private TextView tvTotal;
    private TextView tvEstimate;
    private TextView tvTips;
    private Button btnUpdate;
    private Button btnUpdateWeight;
    private Button btn15Day;
    private TextView tvYesterday;

    private LinearLayout llBatchItems;
    private LayoutInflater inflater;
    /**
     * The first format is used for the header date and the second for the start date of the
     * total-benefit period.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

    private int todayFinish = 0;// 今日是否有饲喂记录。1今天，2昨天，0均不是
    private PigFeed pigFeed;
    private int packageNum;
    private double fodderCost;
    private double medicineCost;
    private double totalBenefit;
    private double benifitToday;

    private List<PigBatch> batchInfoList;

    /**
     * Static, so it is shared by all instances and outlives this screen.
     */
    public static Date beginDate = null;// 收益起始日。null表示当年1月1号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benefit_analyze);
        initParam();
        initViews();
    }

    private void initParam() {
        inflater = LayoutInflater.from(this);

        // If there is no feed for today, yesterday's is used. If neither exists, the cost, profit
        // and package fields are not assigned here and todayFinish stays as it was.
        pigFeed = FeedService.getTodayFeed();
        if (pigFeed != null) {
            todayFinish = 1;
            fodderCost = pigFeed.getCostFodder();
            medicineCost = pigFeed.getCostDrug();
            benifitToday = pigFeed.getProfit();
            List<PigFeedFodder> fodderList = FeedService.getFeedFodder(pigFeed);
            packageNum = 0;
            // The package count is the sum of the fodder amounts in the record; fodder entries of
            // 3 and 2 give 5.
            for (int i = 0; i < fodderList.size(); i++) {
                packageNum += fodderList.get(i).getFodderAmount();
            }
        } else {
            pigFeed = FeedService.getYesterdayFeed();
            if (pigFeed != null) {
                todayFinish = 2;
                fodderCost = pigFeed.getCostFodder();
                medicineCost = pigFeed.getCostDrug();
                benifitToday = pigFeed.getProfit();
                List<PigFeedFodder> fodderList = FeedService.getFeedFodder(pigFeed);
                packageNum = 0;
                for (int i = 0; i < fodderList.size(); i++) {
                    packageNum += fodderList.get(i).getFodderAmount();
                }
            }
        }

        batchInfoList = new ArrayList<>();
        // Only the batch half of each pair is kept; the PigAdd halves are dropped.
        List<ValuePair<PigBatch, PigAdd>> list = PigAddMinusService
                .getTodayPigAdds(1);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                batchInfoList.add(list.get(i).getKey());
            }
        }
    }

    private void initViews() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        ImageView close_ib = (ImageView) findViewById(R.id.close_ib);
        close_ib.setVisibility(View.VISIBLE);
        close_ib.setOnClickListener(this);
        llBack.setVisibility(View.GONE);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvUseFodderInfo = (TextView) findViewById(R.id.tvUseFodderInfo);
        tvYesterday = (TextView) findViewById(R.id.tvYesterday);
        tvUseMedicineInfo = (TextView) findViewById(R.id.tvUseMedicineInfo);
        tvEstimate = (TextView) findViewById(R.id.tvEstimate);
        tvBenifitTitle = (TextView) findViewById(R.id.tvBenifitTitle);
        tvBenifit = (TextView) findViewById(R.id.tvBenifit);
        tvTips = (TextView) findViewById(R.id.tvTips);
        tvDateBegin = (TextView) findViewById(R.id.tvDateBegin);
        tvTotal = (TextView) findViewById(R.id.tvTotal);

        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdateWeight = (Button) findViewById(R.id.btnUpdateWeight);
        btn15Day = (Button) findViewById(R.id.btn15Day);
        btnUpdate.setOnClickListener(this);
        btnUpdateWeight.setOnClickListener(this);
        btn15Day.setOnClickListener(this);

        llBatchItems = (LinearLayout) findViewById(R.id.llBatchItems);

        // Both rendering steps read the fields that initParam filled, so initParam must run first.
        setInfo();
        addBatchItems();
    }

    private void setInfo() {
        String msg;
        // The prefix names the day the figures come from: "今日" for today's record, "昨日" for
        // yesterday's, and empty when there is none.
        if (todayFinish == 1) {
            msg = "今日";
        } else if (todayFinish == 2) {
            msg = "昨日";
        } else {
            msg = "";
        }

        tvDate.setText(sdf.format(new java.util.Date()));

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(msg);
        builder.append("用料 ");
        // Only the number between start and end gets the larger bold style. With packageNum 5 and
        // fodderCost 120.6, for example, the text reads "今日用料 5 包，总计 121 元", with 5 and 121
        // styled, because %.0f rounds.
        int start = builder.length();
        builder.append(String.valueOf(packageNum));
        int end = builder.length();
        builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// sp26
        builder.append(" 包，总计 ");
        start = builder.length();
        builder.append(String.format("%.0f", fodderCost));
        end = builder.length();
        builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// sp26
        builder.append(" 元");
        tvUseFodderInfo.setText(builder);

        // clear() empties both the text and its spans, so the builder can be reused for each
        // TextView without earlier styling leaking into the next.
        builder.clear();
        builder.append(msg);
        builder.append("用药总计 ");
        start = builder.length();
        builder.append(String.format("%.2f", medicineCost));
        end = builder.length();
        builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// sp26
        builder.append(" 元");
        tvUseMedicineInfo.setText(builder);

        // With no record, the yesterday notice replaces the fodder line. The medicine line is made
        // INVISIBLE rather than GONE, so it still takes up its space.
        if (todayFinish == 0) {
            tvYesterday.setVisibility(View.VISIBLE);
            tvUseFodderInfo.setVisibility(View.GONE);
            tvUseMedicineInfo.setVisibility(View.INVISIBLE);
        } else {
            tvYesterday.setVisibility(View.GONE);
            tvUseFodderInfo.setVisibility(View.VISIBLE);
            tvUseMedicineInfo.setVisibility(View.VISIBLE);
        }

        // Any case other than a today record is titled as yesterday's profit, including the case
        // with no record at all.
        if (todayFinish == 1) {
            tvBenifitTitle.setText("今日收益");
        } else {
            tvBenifitTitle.setText("昨日收益");
        }

        builder.clear();
        start = builder.length();
        builder.append(String.format("%.2f", benifitToday));
        end = builder.length();
        builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold46),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// sp46
        builder.append(" 元");
        tvBenifit.setText(builder);

        totalBenefit = FeedService
                .getTotalBenefitInYear();
        // With no begin date the label shows January 1 of the current year. Setting DAY_OF_YEAR to
        // 1 moves the calendar to the first day of the year, and only the date part is formatted.
        if (beginDate == null) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_MONTH, 0);
            cal.set(Calendar.DAY_OF_YEAR, 1);
            tvDateBegin.setText(sdf2.format(cal.getTime()) + "起");
        } else {
            tvDateBegin.setText(sdf2.format(beginDate) + "起");
        }
        // A profit of exactly 0 falls into the second message.
        if (benifitToday > 0) {
            tvTips.setText("您养的太好了！");
        } else {
            tvTips.setText("您太土豪了");
        }

        builder.clear();
        start = builder.length();
        builder.append(String.format("%.2f", totalBenefit));
        end = builder.length();
        builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold46),
                start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);// sp46
        builder.append(" 元");
        tvTotal.setText(builder);
    }

    private void addBatchItems() {
        // Removing the old rows first lets this run again after a weight update without
        // duplicating rows.
        llBatchItems.removeAllViews();

        for (int i = 0; i < batchInfoList.size(); i++) {
            PigBatch b = batchInfoList.get(i);

            View batch = inflater.inflate(R.layout.batch_weight_estimate_item,
                    null);
            TextView tvBatchNo = (TextView) batch.findViewById(R.id.tvBatchNo);
            TextView tvBatchNum = (TextView) batch
                    .findViewById(R.id.tvBatchNum);
            TextView tvBatchWeight = (TextView) batch
                    .findViewById(R.id.tvBatchWeight);
            // Rows whose batch has a null id, zero stock or zero average weight keep the layout's
            // default text in those fields.
            if (b.getId() != null) {
                tvBatchNo.setText("批次" + b.getId());
            }
            if (b.getStock() != 0) {
                tvBatchNum.setText(String.valueOf(b.getStock()) + "头");
            }
            if (b.getAvgWeight() != 0) {
                // Average weight is shown to one decimal place, so 85.26 is shown as "85.3公斤/头".
                tvBatchWeight.setText(String.format("%.1f", b.getAvgWeight())
                        + "公斤/头");
            }
            llBatchItems.addView(batch);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                // The request code is also passed as the "code" extra, so the opened screen
                // receives the same number.
                Intent it = new Intent(this, FeedTodayUseActivity.class);
                it.putExtra("code", 201);
                startActivityForResult(it, 201);
                break;
            case R.id.btnUpdateWeight:
                Intent intent = new Intent(this, UpdateBatchWeightActivity.class);
                intent.putExtra("code", 202);
                startActivityForResult(intent, 202);
                break;
            case R.id.close_ib:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes whatever the result code is. After a fodder update only the text is redrawn;
        // the batch rows are rebuilt only after a weight update (202).
        if (requestCode == 201) {// update fodder
            initParam();
            setInfo();
        } else if (requestCode == 202) {// update weight
            initParam();
            addBatchItems();
            setInfo();
        }
    }

}
