/*
 * Drives the "mine" tab screen: it shows the signed-in user's profile, gold balance, wallet amount
 * and QR share image, and sends taps on each row to other screens or dialogs. onCreate sets up the
 * screen in a fixed order: top bar, view lookup, then click listeners. onResume refreshes the
 * screen each time it returns. Local greenDAO reads fill the profile fields at once, while several
 * server requests are sent and their replies come back in the @Response methods tagged with the
 * same names. Profile fields filled by getMyInfo are later read by click listeners that pass them
 * to other screens. The activity assumes its parent is MainTabActivity, whose coupon state it
 * reads and clears.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.follow.MyFollowActivity;
import com.talnodex.cloudfarmer.activity.mine.MyInfoActivity;
import com.talnodex.cloudfarmer.activity.service.expert.MyHistoryOrder;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.bean.UserDao;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.request.AddRecommendTelphoneVO;
import com.talnodex.cloudfarmer.custom.request.GetMoney;
import com.talnodex.cloudfarmer.custom.request.RequestQRCode;
import com.talnodex.cloudfarmer.custom.request.ShowRecommendLineVO;
import com.talnodex.cloudfarmer.custom.request.follow.CanShowBService;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.ResponseInvokThread;
import com.talnodex.cloudfarmer.utils.DeviceUtils;
import com.talnodex.cloudfarmer.utils.ImageUrl;
import com.talnodex.cloudfarmer.utils.InputMethodUtil;
import com.talnodex.cloudfarmer.utils.MetaDataUtils;
import com.talnodex.cloudfarmer.utils.ShareUtils;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;
import com.talnodex.cloudfarmer.utils.UMengHelper;
import com.talnodex.cloudfarmer.utils.VersionUpdate;
import com.talnodex.cloudfarmer.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly every view field is null until init runs, so any code that touches views must run after
 * onCreate has called init.
 */
public class MyActivity extends BaseActivity {
    private RelativeLayout       certify_rl;
    private RelativeLayout       setting_rl;
    private RelativeLayout       lotery_rl;
    private RelativeLayout       info_rl;
    private View                 share_rl;
    private View                 wallet_rl;
    private View                 fenxiang_rl;
    private View                 update_rl;
    private View                 coupon_rl;
    private View                 rate_rl;
    /**
     * One Intent field is reused by several click listeners. Each listener overwrites it just
     * before startActivity, so no value carries over between taps.
     */
    private Intent               it;
    private TextView             gold_tv;
    /**
     * Both DAOs are fetched while the activity object is being constructed, so
     * CFApplication.daoSession must already exist by then.
     */
    private UserDao              userDao = CFApplication.daoSession.getUserDao();
    private UserInfoDao          infoDao = CFApplication.daoSession.getUserInfoDao();
    /**
     * Read in init from Config, but the queries and requests below read
     * CFApplication.config.getUserID() instead.
     */
    private long                 userid;
    /**
     * The fields from name to address are filled by getMyInfo on each resume and stay null if no
     * matching User or UserInfo row exists. The certify and info listeners pass these values on as
     * extras.
     */
    private String               name;
    private String               telPhone;
    private String               nickName;
    private String               headLink;
    private TextView             name_tv;
    private RoundedImageView     photo;
    private int                  gold_num;
    private String               address;
    private RelativeLayout       getGold;
    private DisplayImageOptions  displayImageOptions;
    /**
     * Shows only ivShare. resQRCode swaps the image inside ivShare, so the dialog always shows the
     * latest QR result without being rebuilt.
     */
    private Dialog               fenxiangDialog;
    private ImageView            ivShare;

    private TextView             walletMoneyTv;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always counts as "too long ago".
     */
    private long                 mExitTime;
    private View                 rl_my_follow;
    private View                 rl_recommend;
    private EditText             et_recommend_telphone;
    /**
     * Built lazily on the first tap of the recommend row and then reused. et_recommend_telphone
     * belongs to this dialog's layout.
     */
    private AlertDialog          recommendTelphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTopBar, init and setOnclick all look up views, so setContentView must come first.
        // setOnclick must follow init, because it attaches listeners to views that init finds.
        setContentView(R.layout.activity_my);
        initTopBar();
        init();
        setOnclick();
    }

    private void initData() {
        // Assumes the activity is hosted inside MainTabActivity. The cast fails if getParent()
        // returns any other type.
        MainTabActivity parent = (MainTabActivity) getParent();
        // hasCoupon is assigned in init, which is why initData only runs from onResume, after
        // onCreate.
        if (parent.isHasNewCoupons()) {
            hasCoupon.setVisibility(View.VISIBLE);
        } else {
            hasCoupon.setVisibility(View.INVISIBLE);
        }

        // The reply arrives in resQRCode. Until then ivShare keeps its current image.
        RequestQRCode request = new RequestQRCode(CFApplication.config.getUserID());
        request.request(getApplication(), "resQRCode", this);

    }

    @Response(value = "resQRCode")
    public void resQRCode(JSONObject json) {
        // Three outcomes: result 0 loads the URL or falls back to the bundled picture, a nonzero
        // or missing result (optInt gives -1) shows the bundled picture, and a null reply changes
        // nothing.
        if (json != null && json.optInt("result", -1) == 0) {

            try {
                // getString throws if barCodeUrl is absent. The catch then only logs it, so
                // ivShare keeps whatever it already shows.
                String url = json.getString("barCodeUrl");
                if (!TextUtils.isEmpty(url)) {
                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                    builder.cacheInMemory(true);
                    builder.cacheOnDisk(true);
                    builder.showImageForEmptyUri(R.drawable.share_pic);
                    builder.showImageOnFail(R.drawable.share_pic);
                    builder.showImageOnLoading(R.drawable.share_pic);
                    // Treats the downloaded image as 320 dpi (DENSITY_DEFAULT 160 × 2) and scales
                    // it to the screen density. On a 480 dpi phone the bitmap is enlarged 1.5×,
                    // and on a 240 dpi phone it is shrunk to 0.75×.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // 高密度的手机上将图片放大
                    options.inScaled = true;
                    // 设置图片的源密度
                    options.inDensity = DisplayMetrics.DENSITY_DEFAULT * 2;
                    // 目标密度为当前手机的密度
                    options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
                    builder.decodingOptions(options);
                    // This local options object is separate from the avatar options field, so QR
                    // images get their own placeholder and density scaling.
                    DisplayImageOptions displayImageOptions = builder.build();
                    ImageLoader.getInstance().displayImage(url, ivShare, displayImageOptions);
                } else {
                    ivShare.setImageResource(R.drawable.share_pic);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (json != null && json.optInt("result", -1) != 0) {
            ivShare.setImageResource(R.drawable.share_pic);
        }
    }

    // 初始化头部标题栏
    public void initTopBar() {
        // Reuses a shared top bar layout: it sets the tab icon and hides both back controls, since
        // this is a root tab screen.
        ImageView tab = (ImageView) findViewById(R.id.ivTabTop);
        tab.setImageResource(R.drawable.ic_top_mine);
        LinearLayout llback = (LinearLayout) findViewById(R.id.llBack);
        TextView tv = (TextView) findViewById(R.id.tvTitle);
        llback.setVisibility(View.GONE);
        ImageButton bt = (ImageButton) findViewById(R.id.ibBack);
        bt.setVisibility(View.GONE);
    }

    public void init() {

        userid = Config.getInstance(getApplication()).getUserID();
        certify_rl = (RelativeLayout) findViewById(R.id.certify_rl);
        setting_rl = (RelativeLayout) findViewById(R.id.setting_rl);
        lotery_rl = (RelativeLayout) findViewById(R.id.lotery_rl);
        info_rl = (RelativeLayout) findViewById(R.id.info_rl);
        name_tv = (TextView) findViewById(R.id.name);
        photo = (RoundedImageView) findViewById(R.id.photo);
        // Avatar loading options: a default head picture for an empty or failed URI, memory and
        // disk caching, EXIF rotation, and power-of-two downsampling to save memory.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.touxiang_big)
                .showImageOnFail(R.drawable.touxiang_big).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

        gold_tv = (TextView) findViewById(R.id.gold_tv);
        getGold = (RelativeLayout) findViewById(R.id.get_gold_rl);
        fenxiang_rl = findViewById(R.id.fenxiang_rl);
        update_rl = findViewById(R.id.update_rl);
        coupon_rl = findViewById(R.id.coupon_rl);
        rate_rl = findViewById(R.id.rl_rate);
        share_rl = findViewById(R.id.share_rl);
        wallet_rl = findViewById(R.id.wallet_rl);
        rl_my_follow = findViewById(R.id.rl_my_follow);
        walletMoneyTv = (TextView) findViewById(R.id.wallet_money);
        hasCoupon = findViewById(R.id.img_has_coupon);

        // 分享二维码弹窗
        Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        ivShare = new ImageView(this);
        ivShare.setImageResource(R.drawable.share_pic);
        dialog.setContentView(ivShare);
        fenxiangDialog = dialog;

        View rightButton = findViewById(R.id.right_button);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showMenu(v);
            }

        });

        //推荐好友
        rl_recommend = findViewById(R.id.rl_recommend);
        rl_recommend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its button listeners are built only on the first tap. Later taps
                // reuse the same dialog, so listeners are never attached twice.
                if (recommendTelphone == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyActivity.this);

                    View recommend = LayoutInflater.from(
                            MyActivity.this).inflate(
                            R.layout.layout_dialog_recommend_telphone,
                            null);

                    et_recommend_telphone = (EditText) recommend.findViewById(R.id.et_recommend_telphone);
                    TextView tv_confirm = (TextView) recommend.findViewById(R.id.tv_confirm);
                    TextView tv_cancel = (TextView) recommend.findViewById(R.id.tv_cancel);

                    builder.setView(recommend);
                    recommendTelphone = builder.create();
                    // The dialog can be closed neither by touching outside nor by back, so only
                    // the confirm and cancel buttons dismiss it.
                    recommendTelphone.setCanceledOnTouchOutside(false);
                    recommendTelphone.setCancelable(false);
                    tv_confirm.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String telphone = et_recommend_telphone.getText().toString();
                            // Only emptiness is checked here. Any non-empty text, including
                            // spaces, is sent, and the server reply decides whether it is
                            // accepted.
                            if (TextUtils.isEmpty(telphone)) {
                                Toast.makeText(MyActivity.this, "邀请人手机号不能为空", Toast.LENGTH_SHORT).show();
                            } else {
                                // The keyboard is closed before the dialog is dismissed, while the
                                // EditText is still attached to a window.
                                InputMethodUtil.close(MyActivity.this, et_recommend_telphone);
                                recommendTelphone.dismiss();
                                addRecommend(telphone);
                            }
                        }
                    });
                    tv_cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            InputMethodUtil.close(MyActivity.this, et_recommend_telphone);
                            recommendTelphone.dismiss();
                        }
                    });
                }
                // Clears the field on every open, so text from an earlier attempt never reappears.
                et_recommend_telphone.setText("");
                recommendTelphone.show();
            }
        });

    }

    public void setOnclick() {
        certify_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // If no User row matches the current id, the tap does nothing.
                QueryBuilder<User> qb = userDao.queryBuilder();
                User us = qb.where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID()))
                        .unique();
                if (us != null) {
                    // A certified value of 1 opens the certified-details screen with the name and
                    // phone read in getMyInfo. Any other value opens the certification form.
                    if (us.getCertified() == 1) {
                        it = new Intent(MyActivity.this, MycertifiedActivity.class);
                        it.putExtra("name", name);
                        it.putExtra("telPhone", telPhone);
                        startActivity(it);
                    } else {
                        it = new Intent(MyActivity.this, MycertifyActivity.class);
                        startActivity(it);
                    }
                }
            }
        });

        setting_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UMengHelper.event(MyActivity.this, "mine_event_click_setting_activity");
                it = new Intent(MyActivity.this, MySetting.class);
                startActivity(it);
            }
        });

        info_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UMengHelper.event(MyActivity.this, "mine_event_click_edit_profile_activity");
                it = new Intent(MyActivity.this, MyInfoActivity.class);
                // These extras come from the last getMyInfo call and may be null if the local rows
                // were missing.
                it.putExtra("name", name);
                it.putExtra("telPhone", telPhone);
                it.putExtra("address", address);
                it.putExtra("headLink", headLink);
                it.putExtra("nickname", nickName);
                startActivity(it);
            }
        });

        lotery_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyActivity.this, ExchangeActivity.class);
                startActivity(it);
            }
        });

        getGold.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UMengHelper.event(MyActivity.this, "mine_event_click_make_money_activity");
                it = new Intent(MyActivity.this, GetGoldActivity.class);
                startActivity(it);
            }
        });

        // 分享
        fenxiang_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UMengHelper.event(MyActivity.this, "mine_event_click_friend_activity");
                fenxiangDialog.show();
            }
        });

        // 版本升级
        update_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                verifyUpdate();
            }
        });
        // 优惠券
        coupon_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyActivity.this, MyCouponsActivity.class);
                // Passes the parent's coupon list and clears its "new coupons" flag. The red-dot
                // view hasCoupon is only updated on the next onResume through initData.
                MainTabActivity parent = (MainTabActivity) getParent();
                intent.putExtra("coupons", parent.getCouponVOs());
                parent.setHasNewCoupons(false);
                startActivity(intent);
            }
        });
        //发送分享
        share_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = "安心养猪，快乐生活！ http://www.app.example/downlink";
                ShareUtils.shareTextForall(MyActivity.this, content);
            }
        });

        wallet_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengHelper.event(MyActivity.this, "mine_event_click_cash_activity");
                // This row only shows a toast. No screen is opened.
                Toast.makeText(MyActivity.this, "提现功能在努力开发中，请耐心等待", Toast.LENGTH_SHORT).show();
            }
        });

        rl_my_follow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengHelper.event(MyActivity.this, "mine_event_click_myfollow_activity");
                Intent intent = new Intent(MyActivity.this, MyFollowActivity.class);
                startActivity(intent);
            }
        });

        rate_rl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UMengHelper.event(MyActivity.this, "mine_event_click_bchao_activity");
                Intent intent = new Intent(MyActivity.this, MyHistoryOrder.class);
                intent.putExtra("title", getString(R.string.rate));
                startActivity(intent);
            }
        });
    }

    public void getMyInfo() {

        // Reads the User and UserInfo rows for the current id. Either may be absent, and each
        // block below only runs when its row was found.
        User us = userDao.queryBuilder()
                .where(UserDao.Properties.Uid.eq(CFApplication.config.getUserID())).build()
                .unique();
        UserInfo info = infoDao.queryBuilder()
                .where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID())).unique();
        if (us != null) {
            name = us.getUsername();
            name_tv.setText(name);
            telPhone = us.getMobile();
            nickName = us.getNickName();
            // Fallback nickname when none is set: a fixed "anonymous user" label if the province
            // is empty, otherwise province + city + a fixed suffix. For example, province "X" and
            // city "Y" give "XY" followed by the suffix. The nickname is not shown on this screen;
            // it is only passed to MyInfoActivity.
            if (TextUtils.isEmpty(nickName)) {
                if (TextUtils.isEmpty(us.getProvince())) {
                    nickName = "匿名用户";
                } else {
                    nickName = us.getProvince() + us.getCity() + "网友";
                }
            }
            headLink = us.getHeadLink();
            ImageLoader.getInstance().displayImage(ImageUrl.getImageUrl(headLink), photo,
                    displayImageOptions);
        }
        if (info != null) {
            gold_num = info.getGold();
            address = info.getLotteryAddress();
            // Negative stored gold is shown as 0. For example, -5 displays "0", and the gold_num
            // field is also set to 0.
            if (gold_num < 0) {
                gold_num = 0;
            }
            gold_tv.setText("" + gold_num);
        }
    }

    public void verifyUpdate() {
        VersionUpdate update = VersionUpdate.getInstance(getApplication());
        // A dialog is shown only when VersionUpdate reports a newer version. Otherwise a toast
        // says the app is already current.
        if (update.shouldUpdate()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("升级提示");
            // Not cancelable, so with a forced update (no "later" button) the only way out of the
            // dialog is the upgrade button.
            builder.setCancelable(false);
            builder.setMessage(update.getUpgrade_info());
            // 强制升级时不提供暂不升级按钮
            if (!update.isForce()) {
                builder.setPositiveButton("暂不升级", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            builder.setNegativeButton("马上升级", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the platform package installer on the file at getUpdateFilePath. The
                    // file must already be on disk for the install to start. NEW_TASK starts the
                    // installer in its own task.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(Uri.fromFile(new File(update.getUpdateFilePath())),
                            "application/vnd.android.package-archive");
                    startActivity(installIntent);
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            Toast.makeText(this, "当前已经是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Everything here is re-run on each resume, so returning from a child screen shows updated
        // money, profile, coupons and QR image.
        getMoney();
        getMyInfo();
        initData();
        // The recommend row is only considered when the manifest meta-data INSTALL_RECOMMEND is
        // true. In that case the server reply in getShowRecommendLine decides its visibility;
        // otherwise the row is hidden outright.
        if (MetaDataUtils.getApplicationBoolean(getApplicationContext(), "INSTALL_RECOMMEND")) {
            showRecommendLine();
        } else {
            rl_recommend.setVisibility(View.GONE);
        }

        // 根据是否显示“我的关注”调整 rate_rl 的上边距
        LinearLayout.LayoutParams fontparams = (LinearLayout.LayoutParams) rate_rl
                .getLayoutParams();
        // Salesmen see the follow row directly above the rate row with no gap. Other users get a
        // 10dp top margin instead, so the gap left by the hidden follow row is replaced.
        if (CFApplication.config.isSalesMan()) {
            rl_my_follow.setVisibility(View.VISIBLE);
            fontparams.topMargin = 0;
        } else {
            rl_my_follow.setVisibility(View.GONE);
            fontparams.topMargin = DeviceUtils.dip2px(this, 10.0F);
        }

        // Applies the cached flag at once so the rate row does not flicker. The server reply in
        // resBServcie then overwrites the cache and re-applies it.
        int showBop = SharedPrefUtils.getInt("b_service", 0);
        showRate(showBop);
        CanShowBService request = new CanShowBService(CFApplication.config.getUserID());
        request.request(getApplication(), "showBServcie", this);

        UMengHelper.pageOnResume(this, "MyActivity");
    }

    @Response(value = "showBServcie")
    public void resBServcie(JSONObject json) {
        // A missing isShow counts as 0, which stores 0 and hides the rate row. A null reply keeps
        // the cached value.
        if (json != null) {
            int isShow = json.optInt("isShow", 0);
            SharedPrefUtils.putInt("b_service", isShow);
            showRate(isShow);
        }
    }

    private void showRate(int isShow) {
        // The rate row is hidden for user type 1 whatever the flag is, and hidden for everyone
        // else when the flag is 0.
        if (CFApplication.config.getUserType() == 1 || isShow == 0) {
            rate_rl.setVisibility(View.GONE);
        } else {
            rate_rl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.pageOnPause(this, "MyActivity");
    }

    /**
     * Red-dot view for new coupons. It is assigned in init and toggled in initData.
     */
    private View hasCoupon;

    private void getMoney() {

        GetMoney getMoney = new GetMoney(CFApplication.config.getUserID());
        getMoney.request(getApplication(), "getMoney", this);
    }

    @Response(value = "getMoney")
    public void resGetMoney(JSONObject json) {
        if (null != json) {
            try {
                // getDouble throws if money is missing, which leaves the previous text in place.
                // For example, 12.5 is shown as "12.50" followed by the currency character.
                double money = json.getDouble("money");
                walletMoneyTv.setText(String.format("%.2f元", money));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back needs two presses within 2000 ms to finish. A press at t=10000 shows the toast
            // and records the time. A press at t=11500 (1500 ms later) finishes the activity,
            // while one at t=12500 only shows the toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        // Back presses always return true, so the key is consumed. Other keys use the base class's
        // answer.
        return isDown;
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    /***
     * 是否显示推荐好友
     */
    private void showRecommendLine() {
        ShowRecommendLineVO showRecommendVO = new ShowRecommendLineVO(CFApplication.config.getUserID());
        showRecommendVO.request(getApplication(), "getShowRecommendLine", this);
    }

    @Response(value = "getShowRecommendLine", thread = ResponseInvokThread.UI_THREAD)
    public void getShowRecommendLine(JSONObject json) {
        // A null reply leaves the row as it was. An exception while parsing is only logged and
        // also leaves it unchanged.
        if (json != null) {
            try {
                // getString also accepts a numeric result and compares it as text, so both 0 and
                // "0" count as success.
                String result = json.getString("result");
                if ("0".equals(result)) {
                    int recommend_line = json.getInt("shouldShowRecommendLine");
                    // Here 0 means "show" (the inline note says so). Any other value, or any
                    // nonzero result, hides the row.
                    if (recommend_line == 0) {//显示
                        rl_recommend.setVisibility(View.VISIBLE);
                    } else {
                        rl_recommend.setVisibility(View.GONE);
                    }
                } else {
                    rl_recommend.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 添加推荐邀请人
     */
    private void addRecommend(String telphone) {
        // The reply arrives in addRecommendTelphone. The dialog has already been dismissed by the
        // time this is sent.
        AddRecommendTelphoneVO vo = new AddRecommendTelphoneVO(CFApplication.config.getUserID(), telphone);
        vo.request(getApplication(), "addRecommendTelphone", this);

    }

    @Response(value = "addRecommendTelphone", thread = ResponseInvokThread.UI_THREAD)
    public void addRecommendTelphone(JSONObject json) {
        // A null reply is treated as a network failure and only shows a toast.
        if (json == null) {
            Toast.makeText(MyActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        } else {
            try {
                String result = json.getString("result");
                // On success the row is hidden and a local flag is stored. On failure the server's
                // desc text is shown; if desc is missing, getString throws and the error is only
                // logged.
                if ("0".equals(result)) {
                    rl_recommend.setVisibility(View.GONE);
                    SharedPrefUtils.putBoolean("KEY_SHOW_RECOMMEND_LINE", true);
                } else {
                    String desc = json.getString("desc");
                    Toast.makeText(MyActivity.this, desc, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
