/*
 * Records how many pigs of today's batch are slaughtered, the total weight sold and the price per
 * kilogram, then saves them. initData takes the first batch and record pair from
 * PigAddMinusService.getTodayPigAdds(3) and fills in the seek bar, weight and price from an
 * existing record. The seek bar listener keeps mprogress and the record's pig count in step, and
 * it creates the record if there is none. The save button checks the two fields, works out average
 * weight and total earnings, saves the pair with type 3 and awards coins, closing the screen once
 * the coin dialog is dismissed. The shared DAO session is cleared on creation and on both back
 * paths.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.data.CoinService;
import com.talnodex.cloudfarmer.data.PigAddMinusService;
import com.talnodex.cloudfarmer.data.ValuePair;
import com.talnodex.cloudfarmer.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SlaughterActivity extends BaseActivity
{
    private TextView batch_slaught1_tv;
    private TextView batch_slaught3_tv;
    private TextView saughter_batch_tv;
    private SeekBar saughter_edit_sb;
    private EditText saughter1_et;
    private TextView saughter2_et;
    private TextView saughter_bt;
    private TextView slaughter_tv;
    private TextView saughter_tishi1;
    private TextView saughter_tishi2;
    /**
     * Head count last reported by the seek bar; it is the divisor for average weight when saving.
     */
    private int mprogress;
    /**
     * pb and pa are the key and value of vp; all three stay null if today has no entry, and the
     * save and seek bar handlers check for that.
     */
    private PigBatch pb;
    private PigAdd pa;
    private ValuePair<PigBatch, PigAdd> vp;
    /**
     * Range of the seek bar: the batch's current stock plus any head already recorded as
     * slaughtered today.
     */
    private int stock;
    private String numbers;
    private double money_per; //每公斤多少钱
    private DisplayMetrics displaysMetrics;
    private double fDensity;//屏幕密度
    private double width;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slaughter);
        initView();//加载页面视图
        CFApplication.daoSession.clear();
        initData();//得到各项基本数据
        setOnClickEvent();//页面事件监听
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent)
    {
    }

    private void initView()
    {
        LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CFApplication.daoSession.clear();
                SlaughterActivity.this.finish();
            }
        });
        // 顶部标题
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.slaughter);
        saughter_batch_tv = (TextView) findViewById(R.id.saughter_batch_tv);
        batch_slaught1_tv = (TextView) findViewById(R.id.Batch_slaught1_tv);
        batch_slaught3_tv = (TextView) findViewById(R.id.Batch_slaught3_tv);
        saughter_edit_sb = (SeekBar) findViewById(R.id.saughter_edit_sb);
        saughter1_et = (EditText) findViewById(R.id.saughter1_et);
        saughter2_et = (TextView) findViewById(R.id.saughter2_et);
        saughter_bt = (TextView) findViewById(R.id.saughter_bt);
        slaughter_tv = (TextView) findViewById(R.id.slaughter_tv);//解决seekbar固定的text
        saughter_tishi1 = (TextView) findViewById(R.id.saughter_tishi1);
        saughter_tishi2 = (TextView) findViewById(R.id.saughter_tishi2);
        saughter_edit_sb.setOnSeekBarChangeListener(new MySeekBarListner());
    }

    private void initData()
    {
        List<ValuePair<PigBatch, PigAdd>> list = PigAddMinusService.getTodayPigAdds(3);
        // With no entry for today the method returns early, leaving pb, pa and vp null and the
        // seek bar at its layout defaults.
        if (list.size() == 0)
        {
            return;
        }
        vp = list.get(0);
        pb = vp.getKey();
        pa = vp.getValue();
        int pn = 0;
        if (pa != null)
        {
            // Slaughtered head are stored as a negative count, so negating gives a positive number
            // and subtracting adds them back to stock: a stock of 80 with a record of -20 gives pn
            // 20 and stock 100.
            pn = -pa.getPigNum();
            stock = pb.getStock() - pa.getPigNum();
            double AvgWeight = pa.getAvgWeight();
            // Total kilograms is head count times the record's average weight, e.g. 20 head at 110
            // kg is 2200 kg.
            double weight_total = pn * AvgWeight;
            double moneyTotal = pa.getEarnMoneyTotal();
            // Guards the division. The fields and hint texts are filled in only when both values
            // are non-zero, e.g. 33000 / 2200 gives 15 per kilogram.
            if (moneyTotal != 0 && weight_total != 0)
            {
                money_per = moneyTotal / weight_total;
                // Math.abs keeps the displayed values positive.
                saughter2_et.setText("" + Math.abs(money_per));
                saughter1_et.setText("" + Math.abs(weight_total));
                saughter_tishi1.setVisibility(TextView.VISIBLE);
                saughter_tishi2.setVisibility(TextView.VISIBLE);
            }

        }
        else
        {
            stock = pb.getStock();
        }

        // The seek bar runs from 0 to stock and starts at today's recorded head count.
        saughter_edit_sb.setMax(stock);
        saughter_edit_sb.setProgress(pn);
        saughter_batch_tv.setText("第" + pb.getId() + "批");
        batch_slaught1_tv.setText(String.format("%.1f", pb.getAvgWeight()) + "公斤/头");
        batch_slaught3_tv.setText(stock + "头");
    }

    private void setOnClickEvent()
    {
        saughter_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String saughter1 = saughter1_et.getText().toString().trim();//一共卖了多少公斤
                String saughter2 = saughter2_et.getText().toString().trim();//每公斤多少钱

                // Saving stops when either field is empty or reads "0.0".
                if (!checkData(saughter1, saughter2))
                    return;
                //判断是否非空
                if (pa != null && pb != null)
                {
                    try
                    {
                        double saughter1_int = Double.parseDouble(saughter1);
                        double saughter2_int = Double.parseDouble(saughter2);
                        if (mprogress != 0)
                        {
                            // Average weight per head is kilograms divided by head count, e.g.
                            // 2200 / 20 = 110. It is skipped at zero head, where the double
                            // division would give infinity.
                            pb.setAvgWeight(saughter1_int / mprogress);//计算平均每只的体重
                        }
                        // Earnings are total kilograms times price per kilogram, e.g. 2200 × 15 =
                        // 33000.
                        pa.setEarnMoneyTotal(saughter1_int * saughter2_int);
                    } catch (NumberFormatException e)
                    {
                        // Unparsable input is not saved.
                        Toast.makeText(SlaughterActivity.this, "请填写一共卖了多少公斤", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                // Saving needs vp; when today has no entry, the click does nothing after the
                // checks.
                if (vp != null)
                {
                    List<ValuePair<PigBatch, PigAdd>> list_temp = new ArrayList<>();
                    list_temp.add(vp);
                    PigAddMinusService.savePigAdd(list_temp, 3);
                    // The activity finishes only when the coin dialog is dismissed, not right
                    // after saving.
                    CoinService.addCoin(104, SlaughterActivity.this, new DialogInterface.OnDismissListener()
                    {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            SlaughterActivity.this.finish();
                        }
                    });
                }
            }
        });
        saughter2_et.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String slauter2_int = ((TextView) v).getText().toString();
                // An empty field is treated as 0 before parsing.
                if (TextUtils.isEmpty(slauter2_int))
                    slauter2_int = "0";
                float slauter2_float = Float.parseFloat(slauter2_int);
                // Opens the shared point-number picker, starting from the price field's current
                // value.
                CommonUtils.showPointNumberPicker(null, 7, pb,
                        v, SlaughterActivity.this, 200, 0,
                        slauter2_float);
            }
        });
    }

    private boolean checkData(String saughter1, String saughter2)
    {
        boolean valid = false;
        // Only the exact text "0.0" counts as zero here; text such as "0" passes.
        if (TextUtils.isEmpty(saughter1) || "0.0".equals(saughter1))
        {
            Toast.makeText(this, "请填写一共卖了多少公斤", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(saughter2) || "0.0".equals(saughter2))
        {
            Toast.makeText(this, "请填写每公斤多少钱", Toast.LENGTH_SHORT).show();
        } else
        {
            valid = true;
        }
        return valid;
    }

    /**
     * Keeps mprogress, the head-count label and the record's pig count in step with the seek bar.
     */
    class MySeekBarListner implements SeekBar.OnSeekBarChangeListener
    {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar)
        {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser)
        {
            mprogress = progress;
            slaughter_tv.setText("出栏" + progress + "头");
            // With no record for today, the first change creates one dated now and attaches it to
            // vp, so the save button stores it.
            if (pa == null)
            {
                pa = new PigAdd();
                pa.setCreateAt(new Date());
                if (vp != null)
                {
                    vp.setValue(pa);
                }
            }
            // Slaughtered pigs are stored as a negative count
            int pigNum = -progress;
            // For example, a progress of 20 stores -20.
            pa.setPigNum(pigNum);
        }

    }

    @Override
    public void onBackPressed()
    {
        // Clears the shared session on system back, as the toolbar back button does.
        CFApplication.daoSession.clear();
        super.onBackPressed();
    }
}
