/*
 * Shows one Information item passed in the launching intent under the "ifm" key. onCreate binds
 * the top bar first, then fills the title, body, date and image views from the item, then wires
 * the back button. While filling the views it records a view through
 * countFragment.addInforOperationTime, with a last argument of 1 when the "notAd" extra is true
 * and 2 otherwise. The image view is hidden when the item has no picture link or when loading the
 * picture fails, and leaving through finish plays a slide-out animation.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.Information;
import com.talnodex.cloudfarmer.utils.ImageOptions;
import com.talnodex.cloudfarmer.utils.TimeConver;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;

/**
 * 具体信息详情页面
 */
public class DetailActivity extends BaseActivity {
    private TextView detail_title_tv;
    private TextView detail_content_tv;
    private TextView detail_time_tv;
    private ImageView detail_iv;
    private TextView tvTitle;
    private LinearLayout llBack;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // initTopBar must run before init, because init writes to tvTitle and passes options to
        // the image loader, and both are set only in initTopBar.
        initTopBar();
        init();
        setOnclick();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that every exit path, including the back button, uses this
        // animation pair instead of the default transition.
        overridePendingTransition(R.anim.float_in, R.anim.slide_out_right);
    }

    public void initTopBar() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        options = ImageOptions.setOptions();
    }

    public void init() {
        detail_title_tv = (TextView) findViewById(R.id.detail_title_tv);
        detail_content_tv = (TextView) findViewById(R.id.detail_content_tv);
        detail_time_tv = (TextView) findViewById(R.id.detail_time_tv);
        detail_iv = (ImageView) findViewById(R.id.detail_iv);
        // Precondition: the intent must carry extras holding a Serializable Information under
        // "ifm"; otherwise getExtras() or ifm is null and the calls below throw.
        Information ifm = (Information) getIntent().getExtras().getSerializable(
                "ifm");
        tvTitle.setText("详情");

        detail_content_tv.setText(ifm.getContent());
        detail_title_tv.setText(ifm.getTitle());
        // notAd defaults to false, so a caller that omits the extra is recorded with last argument
        // 2.
        if (getIntent().getBooleanExtra("notAd", false)) {
            countFragment.addInforOperationTime(ifm.getInformationId(), 1, 1);
        } else {
            countFragment.addInforOperationTime(ifm.getInformationId(), 1, 2);
        }
        Date date = ifm.getDate();
        // The date is optional; when it is null the time view keeps whatever text the layout gives
        // it.
        if (date != null) {
            String str = TimeConver.ConverToString(date);
            detail_time_tv.setText(str);
        }
        // TextUtils.isEmpty treats a null link and "" alike, so both hide the image.
        if (TextUtils.isEmpty(ifm.getPictureLink())) {
            detail_iv.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(ifm.getPictureLink(),
                    detail_iv, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view,
                                FailReason failReason) {
                            // Only failure changes the layout, collapsing the image's space; the
                            // other three callbacks do nothing.
                            detail_iv.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view,
                                                      Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }
    }


    protected void setOnclick() {
        llBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
