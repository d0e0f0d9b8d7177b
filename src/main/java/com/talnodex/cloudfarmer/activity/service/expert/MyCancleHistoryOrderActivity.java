/*
 * Shows the details of a cancelled order: the expert's photo, name, years of work, average score,
 * and who cancelled the order and why. onCreate takes the order summary from the launching intent
 * and binds the views, then initData asks the server for the full order by its number. The reply
 * arrives in getHistoryOrderDetail, which parses it into mCancelledBean, fills the views and sets
 * up the call button. Taps on the head image read the same mCancelledBean to open the expert's
 * detail screen, so they do nothing until a reply has been parsed.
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
import com.talnodex.cloudfarmer.custom.model.OrderHistoryDetailBean;
import com.talnodex.cloudfarmer.custom.request.OrderHistoryDetailRequestVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONObject;

/**
 * 订单历史已取消详情
 */
public class MyCancleHistoryOrderActivity extends BaseActivity {

    /**
     * Order summary passed in under the "data" extra; only its order number is used, to request
     * the full record.
     */
    private HistoryOrderBean.HistoryDataBean parcelable;
    private TextView tv_name;
    private TextView tv_work;
    private ImageView iv_call;
    private TextView avgscore;
    private RatingBar comment_rate_bar;
    private OrderHistoryDetailBean orderBean;
    private ImageView iv_head;
    private TextView cancel_executor;
    private TextView tv_cancel_reason;
    /**
     * Parsed server reply, null until getHistoryOrderDetail runs; the head and call click handlers
     * read it when tapped.
     */
    private CancelledBean mCancelledBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; initData calls getOrderNum on it, so the activity expects
        // to be started with a "data" extra.
        parcelable = getIntent().getParcelableExtra("data");
        setContentView(R.layout.activity_hidtory_order_cancle);
        // initView must run before initData and before the reply arrives, because both write to
        // the views bound there.
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("订单详情");
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_call = (ImageView) findViewById(R.id.iv_call);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_work = (TextView) findViewById(R.id.tv_work);
        avgscore = (TextView) findViewById(R.id.avgscore);
        comment_rate_bar = (RatingBar) findViewById(R.id.comment_rate_bar);
        cancel_executor = (TextView) findViewById(R.id.cancel_executor);
        tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
        LinearLayout llback= (LinearLayout) findViewById(R.id.llBack);
        llback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The full detail is fetched by order number from the server's order-detail endpoint.
        OrderHistoryDetailRequestVO orderHistoryRequestVO = new OrderHistoryDetailRequestVO(parcelable.getOrderNum(), Constants.URL_SERVER + "/order/getOrderDetailByOrderNum.do");
        // The tag "get_order_history_detail" is the same string as the @Response annotation on
        // getHistoryOrderDetail, which receives the reply.
        orderHistoryRequestVO.request(getApplication(),"get_order_history_detail",this);
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the reply is parsed, or when it carried no data object, a tap does
                // nothing.
                if (mCancelledBean != null) {
                    CancelledBean.DataBean data = mCancelledBean.getData();
                    try {
                        if (data != null) {
                            ExpertDetailBasicInfo expertDetailBasicInfo = new ExpertDetailBasicInfo();
                            expertDetailBasicInfo.setName(mCancelledBean.getData().getExpertName());
                            // An average of 0 is forwarded as -1; any other value, e.g. 4.5, is
                            // passed on as is.
                            if(mCancelledBean.getData().getAvgScore()==0){
                                expertDetailBasicInfo.setAvgScore(-1);
                            }else {
                                expertDetailBasicInfo.setAvgScore(mCancelledBean.getData().getAvgScore());
                            }
                            // Both branches give the same result: -1 stays -1 and any other count
                            // is passed through.
                            if(mCancelledBean.getData().getWorkYears()!=-1){
                                expertDetailBasicInfo.setExpYears(mCancelledBean.getData().getWorkYears());
                            }else {
                                expertDetailBasicInfo.setExpYears(-1);
                            }
                            // The expert field is a fixed string, not taken from the reply.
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
                        // and the tap is dropped.
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Left empty, so nothing happens on this callback.
     */
    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @Response("get_order_history_detail")
    public void getHistoryOrderDetail(JSONObject json) {
        // With no reply, only a toast is shown and the views keep their layout defaults.
        if(json==null){
            Toast.makeText(this,"网络异常",Toast.LENGTH_SHORT).show();
        }else {
            Gson gson = new Gson();
            // The reply is stored before the checks below, so the click handlers see whatever was
            // parsed.
            mCancelledBean = gson.fromJson(json.toString(), CancelledBean.class);
            // Without a data object nothing is shown and the call icon gets no listener.
            if (mCancelledBean != null && mCancelledBean.getData() != null) {
                // Shows the default avatar when the link is empty or the download fails; caches in
                // memory and on disk, honours EXIF orientation and downsamples by powers of two.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.touxiang_big)
                        .showImageOnFail(R.drawable.touxiang_big)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .build();
                ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(mCancelledBean.getData().getHeadLink()), iv_head, options);
                tv_name.setText(mCancelledBean.getData().getExpertName());
                // -1 work years blanks the field rather than showing "-1年"; e.g. 5 shows "5年".
                if(mCancelledBean.getData().getWorkYears()==-1){
                    tv_work.setText("");
                }else {
                    tv_work.setText(mCancelledBean.getData().getWorkYears() + "年");
                }
                if((""+mCancelledBean.getData().getAvgScore()) != null){
                    // The score text is set first; a score of 0 then hides it and the rating bar
                    // and shows the tv_noscore view instead.
                    avgscore.setText(mCancelledBean.getData().getAvgScore()+"分");
                    if(mCancelledBean.getData().getAvgScore()==0){
                        avgscore.setVisibility(View.GONE);
                        comment_rate_bar.setVisibility(View.GONE);
                        findViewById(R.id.tv_noscore).setVisibility(View.VISIBLE);
                    }
                    // Any fraction rounds down to a half star: 4.3 gives 4 + 0.5 = 4.5, 4.8 also
                    // gives 4.5, and 4.0 stays 4.0.
                    double total = mCancelledBean.getData().getAvgScore();
                    int mscre = (int) total;
                    if((total - mscre)>0){
                        total=mscre+0.5;
                    }
                    comment_rate_bar.setRating((float) total);
                    // cancelType 0 names the user as canceller with their feedback, and 1 names
                    // the expert; any other value leaves both texts as in the layout.
                    if (mCancelledBean.getData().getCancelType() == 0) {
                        cancel_executor.setText("订单已被您取消");
                        tv_cancel_reason.setText("您的反馈：" + mCancelledBean.getData().getCancelReason());
                    } else if (mCancelledBean.getData().getCancelType() == 1) {
                        cancel_executor.setText("订单已被" + mCancelledBean.getData().getExpertName() + "取消");
                        tv_cancel_reason.setText(mCancelledBean.getData().getExpertName() + "的反馈：" + mCancelledBean.getData().getCancelReason());
                    }
                    // Set only after a usable reply, so before that the call icon does nothing.
                    iv_call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL dials the expert's number directly, which Android allows
                            // only when the app holds the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mCancelledBean.getData().getTelPhone()));
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }
}
