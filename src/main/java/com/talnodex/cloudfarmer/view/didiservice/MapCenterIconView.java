/*
 * Vertical map-centre marker that shows one of three status views above a fixed position icon: the
 * nearby-expert text, the calling panel, or an unfinished-order icon. The show methods toggle
 * visibility among these three views. While waiting, the view acts as its own Runnable and
 * refreshes an mm:ss wait clock every 200 ms through a Handler. showCalling and showBefore both
 * stop that timer, so startNotifyTime must be called after showCalling.
 */
package com.talnodex.cloudfarmer.view.didiservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.service.farmers.FarmerOrderActivity;
import com.talnodex.cloudfarmer.utils.MySpannableStringBuilder;

/**
 * 服务大厅地图中心图标
 * @ClassName: MapCenterIconView
 */
public class MapCenterIconView extends LinearLayout implements Runnable {

    private View calling, beforeCallInfo;
    private ImageView nowHasOrder;
    private TextView tv_expertNum, tv_expertNotifyNum, tv_spendTime;
    /**
     * A Handler built without a Looper binds to the thread that constructs the view, so run()
     * executes on that thread.
     */
    private Handler handler = new Handler();

    public MapCenterIconView(Context context) {
        super(context);
        init();
    }

    public MapCenterIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        // Inflating with a null parent drops the XML root's layout attributes. The explicit
        // LayoutParams added below apply instead.
        beforeCallInfo = LayoutInflater.from(getContext()).inflate(R.layout.item_didi_before_call_info, null);
        calling = LayoutInflater.from(getContext()).inflate(R.layout.item_didi_calling_info, null);
        nowHasOrder = new ImageView(getContext());
        nowHasOrder.setImageResource(R.drawable.uncomplete_order_info);

        LayoutParams lpBefore = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams lpCalling = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams lpNowHasOrder = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpCalling.gravity = Gravity.CENTER_HORIZONTAL;

        // Children stack top to bottom, so the status views sit above the position marker.
        addView(beforeCallInfo, lpBefore);
        addView(calling, lpCalling);
        addView(nowHasOrder, lpNowHasOrder);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.my_position);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Converts 8dp to pixels, for example 16 px at density 2.
        layoutParams.topMargin = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        addView(imageView, layoutParams);
        // All three status views start hidden, leaving only the marker visible.
        displayInfo();

        // The root of the before-call layout must itself be a TextView; otherwise this cast
        // throws.
        tv_expertNum = (TextView) beforeCallInfo;
        tv_expertNotifyNum = (TextView) calling.findViewById(R.id.text_notify_expert_num);
        tv_spendTime = (TextView) calling.findViewById(R.id.text_spend_time);
    }

    public void displayInfo() {
        calling.setVisibility(View.GONE);
        beforeCallInfo.setVisibility(View.GONE);
        nowHasOrder.setVisibility(View.GONE);
    }

    public void showCalling() {
        stopNotifyTime();
        calling.setVisibility(View.VISIBLE);
        beforeCallInfo.setVisibility(View.GONE);
        nowHasOrder.setVisibility(View.GONE);
        tv_expertNum.setOnClickListener(null);
    }

    public void showBefore() {
        stopNotifyTime();
        calling.setVisibility(View.GONE);
        nowHasOrder.setVisibility(View.GONE);
        beforeCallInfo.setVisibility(View.VISIBLE);
    }

    public void showHansOrder() {
        calling.setVisibility(View.GONE);
        beforeCallInfo.setVisibility(View.GONE);
        nowHasOrder.setVisibility(View.VISIBLE);
        // Tapping the order icon starts FarmerOrderActivity from this view's context.
        nowHasOrder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FarmerOrderActivity.class);
                getContext().startActivity(intent);

            }
        });
    }

    public void setExpertNearByNum(int num) {
        MySpannableStringBuilder builder = new MySpannableStringBuilder(getContext());
        builder.append("附近有");
        builder.append(num + "", R.style.emphasisText);
        builder.append("名专家为您服务");
        tv_expertNum.setText(builder);
    }

    public void setNotifyExpert(int sum) {
        StringBuilder builder = new StringBuilder();
        builder.append("已通知");
        builder.append(sum + "");
        builder.append("名专家");
        tv_expertNotifyNum.setText(builder);
    }

    private long beginElapsedTime;

    /**
     * The begin time must come from SystemClock.elapsedRealtime, because setTimeText subtracts it
     * from that clock.
     */
    public void startNotifyTime(long beginElapsedTime) {
        this.beginElapsedTime = beginElapsedTime;
        setTimeText();
        // Removing any pending callback first keeps a single 200 ms chain, even when this is
        // called again.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 200);
    }

    public void stopNotifyTime() {
        handler.removeCallbacks(this);
    }

    private void setTimeText() {
        long nowElapsedTime = SystemClock.elapsedRealtime();
        // For example, 125000 ms gives 125 s, shown as 02:05. Minutes are not capped, so waits
        // over 99 minutes print three digits.
        long spendTime = (nowElapsedTime - beginElapsedTime) / 1000;
        long min = spendTime / 60;
        long sec = spendTime - min * 60;

        MySpannableStringBuilder builder = new MySpannableStringBuilder(getContext());
        builder.append("等候 ");
        builder.append(String.format("%02d:%02d", min, sec), R.style.emphasisText);
        tv_spendTime.setText(builder);
    }

    @Override
    public void run() {
        setTimeText();
        // The runnable reposts itself, so the loop continues until stopNotifyTime, showCalling or
        // showBefore removes it.
        handler.postDelayed(this, 200);
    }
}
