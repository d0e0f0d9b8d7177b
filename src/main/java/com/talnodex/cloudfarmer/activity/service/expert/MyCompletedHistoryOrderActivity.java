/*
 * Shows the details of a completed order: the expert's photo, name, years of work and average
 * score, a second rating from getScore, and the detection and pregnancy numbers. initView reads
 * the order summary from the launching intent and binds the views and listeners, then initData
 * requests the full order by its number. The reply comes to getHistoryOrderDetail, which parses it
 * into mCancelledBean, fills the views and sets up the call button. The head-image handler reads
 * the same mCancelledBean and does nothing until a reply is parsed, while the share button works
 * at any time.
 */
package com.talnodex.cloudfarmer.activity.service.expert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.activity.service.farmers.ExpertDetailActivity;
import com.talnodex.cloudfarmer.bean.ExpertDetailBasicInfo;
import com.talnodex.cloudfarmer.bean.HistoryOrderBean;
import com.talnodex.cloudfarmer.custom.model.CancelledBean;
import com.talnodex.cloudfarmer.custom.request.OrderHistoryDetailRequestVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.ShareUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

/**
 * 订单历史已完成详情
 */
public class MyCompletedHistoryOrderActivity extends BaseActivity {

    private TextView tv_name;
    private ImageView iv_call;
    private TextView tv_work;
    private TextView tv_avgscore;
    private TextView tv_detection;
    private TextView tv_pregnancy;
    private RatingBar comment_rate_bar;
    /**
     * A RatingBar, not a text view; it shows the rounded getScore value, while comment_rate_bar
     * shows the rounded average.
     */
    private RatingBar tv_starnum;
    private ImageView iv_head;
    /**
     * Parsed server reply, null until getHistoryOrderDetail runs; the head and call click handlers
     * read it when tapped.
     */
    private CancelledBean mCancelledBean;
    private ImageView iv_history_share;
    /**
     * Order summary from the "data" extra; only its order number is used.
     */
    HistoryOrderBean.HistoryDataBean extra;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_compled);
        // initView must run first, because it reads extra, which initData needs for the order
        // number.
        initView();
        initData();
    }

    private void initView() {
        // initData calls getOrderNum on this, so the activity expects to be started with a "data"
        // extra.
        extra = getIntent().getParcelableExtra("data");
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("订单详情");
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        tv_work = (TextView) findViewById(R.id.tv_work);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        comment_rate_bar = (RatingBar) findViewById(R.id.comment_rate_bar);
        tv_starnum = (RatingBar) findViewById(R.id.tv_starnum);
        tv_avgscore = (TextView) findViewById(R.id.tv_avgscore);
        tv_detection = (TextView) findViewById(R.id.tv_detection);
        tv_pregnancy = (TextView) findViewById(R.id.tv_pregnancy);
        iv_history_share = (ImageView) findViewById(R.id.iv_history_share);
        LinearLayout llback= (LinearLayout) findViewById(R.id.llBack);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Registered before any reply exists; the null checks below make early taps do nothing.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelledBean != null) {
                    CancelledBean.DataBean data = mCancelledBean.getData();
                    try {
                        if (data != null) {
                            ExpertDetailBasicInfo expertDetailBasicInfo = new ExpertDetailBasicInfo();
                            expertDetailBasicInfo.setName(mCancelledBean.getData().getExpertName());
                            // Both branches yield the same value: -1 stays -1 and any other count
                            // is passed on.
                            if (mCancelledBean.getData().getWorkYears() != -1) {
                                expertDetailBasicInfo.setExpYears(mCancelledBean.getData().getWorkYears());
                            } else {
                                expertDetailBasicInfo.setExpYears(-1);
                            }
                            // An average of 0 is forwarded as -1; any other value, e.g. 3.5, is
                            // passed on as is.
                            if (mCancelledBean.getData().getAvgScore() == 0) {
                                expertDetailBasicInfo.setAvgScore(-1);
                            } else {
                                expertDetailBasicInfo.setAvgScore(mCancelledBean.getData().getAvgScore());
                            }
                            // Fixed expert field string, not taken from the reply.
                            expertDetailBasicInfo.setExpertField("B超");
                            expertDetailBasicInfo.setUid(mCancelledBean.getData().getExpertId());
                            expertDetailBasicInfo.setTel(mCancelledBean.getData().getTelPhone());
                            expertDetailBasicInfo.setHeadLink(mCancelledBean.getData().getHeadLink());
                            Intent intent = new Intent(getApplication(), ExpertDetailActivity.class);
                            intent.putExtra("data", expertDetailBasicInfo);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Any exception while building the info or starting the screen is printed
                        // and the tap is ignored.
                        e.printStackTrace();
                    }

                }
            }
        });
        iv_history_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a fixed text through ShareUtils; it needs no order data, so it works
                // before the reply arrives.
                ShareUtils.shareTextForall(MyCompletedHistoryOrderActivity.this, "安心养猪，快乐生活！ http://www.farmapp.example/downlink");
            }
        });
    }

    /**
     * Left empty, so nothing happens on this callback.
     */
    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    private void initData() {
        OrderHistoryDetailRequestVO orderHistoryRequestVO = new OrderHistoryDetailRequestVO(extra.getOrderNum(), Constants.URL_SERVER + "/order/getOrderDetailByOrderNum.do");
        // The tag is the same string as the @Response annotation on getHistoryOrderDetail, which
        // receives the reply.
        orderHistoryRequestVO.request(getApplication(), "get_order_history_detail", this);
    }

    @Response("get_order_history_detail")
    public void getHistoryOrderDetail(JSONObject json) {
        // With no reply, only a toast is shown and the views keep their layout defaults.
        if (json == null) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        } else {
            Gson gson = new Gson();
            mCancelledBean = gson.fromJson(json.toString(), CancelledBean.class);
            // Without a data object nothing is shown and the call icon gets no listener.
            if (mCancelledBean != null && mCancelledBean.getData() != null) {
                tv_name.setText(mCancelledBean.getData().getExpertName());
                // -1 work years blanks the field; e.g. 5 shows "5年".
                if (mCancelledBean.getData().getWorkYears() == -1) {
                    tv_work.setText("");
                } else {
                    tv_work.setText(mCancelledBean.getData().getWorkYears() + "年");
                }
                // A zero average hides the average bar and text and shows tv_score instead; the
                // hidden bar is still given its rating below.
                if (mCancelledBean.getData().getAvgScore() == 0) {
                    comment_rate_bar.setVisibility(View.GONE);
                    tv_avgscore.setVisibility(View.GONE);
                    findViewById(R.id.tv_score).setVisibility(View.VISIBLE);
                }
                // getScore rounds down to the nearest half star: 3.7 gives 3 + 0.5 = 3.5, and 4.0
                // stays 4.0.
                double total = mCancelledBean.getData().getScore();
                int mscre = (int) total;
                if ((total - mscre) > 0) {
                    total = mscre + 0.5;
                }
                //平均分有小数部分时按半星显示
                double total1 = mCancelledBean.getData().getAvgScore();
                int avgscore = (int) total1;
                if ((total1 - avgscore) > 0) {
                    total1 = avgscore + 0.5;
                }

                comment_rate_bar.setRating((float) total1);
                tv_starnum.setRating((float) total);
                // The text shows the unrounded average plus "分", while the bar above shows the
                // half-star value.
                tv_avgscore.setText(mCancelledBean.getData().getAvgScore() + "分");
                tv_detection.setText(String.format("%s", String.valueOf(mCancelledBean.getData().getDetectionNumber())));
                tv_pregnancy.setText(String.format("%s", String.valueOf(mCancelledBean.getData().getPregnancyNumber())));
                // Set only once a usable reply has arrived; ACTION_CALL dials directly, which
                // Android allows only with the CALL_PHONE permission.
                iv_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCancelledBean.getData().getTelPhone()));
                        startActivity(intent);
                    }
                });
                // Default avatar for an empty link or a failed load, with memory and disk caching,
                // EXIF orientation and power-of-two downsampling.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.touxiang_big)
                        .showImageOnFail(R.drawable.touxiang_big)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .build();
                // The avatar loads last, after all the text and ratings are set.
                ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(mCancelledBean.getData().getHeadLink()), iv_head, options);
            }
        }
    }
}
