/*
 * Shows the current lottery period and lets the user spend gold to join it. onResume requests the
 * period info, and resData shows the end date, entry cost, participant count and prize picture.
 * resData also starts a Handler loop that redraws the countdown every half second until onDestroy
 * removes it. Tapping the cost button checks the local gold balance and the frozen window, then
 * requests a number. resCost shows that number, takes the cost from the locally stored UserInfo
 * and refreshes the participant count.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.DaoSession;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.model.CostCoinVO;
import com.talnodex.cloudfarmer.custom.model.LotteryVO;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.withlogin.Networks;

import de.greenrobot.dao.query.Query;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryActivity extends BaseActivity implements View.OnClickListener , Handler.Callback{

	/**
	 * Builds the open-time sentence shown in openTime. Because it is static, every instance shares
	 * one formatter, so it must only be used on the main thread.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("本期开奖时间 M 月 d 日 HH:mm 哦！", Locale.getDefault());//时间格式
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//时间格式
	
	private View content;
	private TextView openTime;
	
	private CFApplication app;
	/**
	 * Set true only when the prize picture decodes, so onResume skips refetching. It goes back to
	 * false when the countdown reaches zero, so the next onResume loads the new period.
	 */
	private boolean netPass;

	private ImageView image;

	private TextView time;
	
	/**
	 * Four separate span objects are needed because setting one span object twice on a Spannable
	 * moves it rather than copying it. They are reused on every tick because each countDown call
	 * builds a fresh builder.
	 */
	private TextAppearanceSpan redSpan1;
	private TextAppearanceSpan redSpan2;
	private TextAppearanceSpan redSpan3;
	private TextAppearanceSpan redSpan4;
	//倒计时计时器
	private static final int MES_COUNT_DATE = 1;
	private Handler handler;

	private TextView lotteryNum;

	private Date end_date;
	private TextView costCoin;
	
	/**
	 * Seconds before the draw during which joining is refused. It comes from the response and
	 * defaults to 3600 when the key is missing.
	 */
	private int forzenTime;//开奖前不允许抽奖的秒数
	
	private int coinCost;//消费的金币

	private Long userid;
	
	private UserInfoDao infoDao;
	
	private UserInfo unique;

	private TextView joinCount;

	private View retry;

	private View noContent;

	private TextView noText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        redSpan1 = new TextAppearanceSpan(this, R.style.yeallowText);
        redSpan2 = new TextAppearanceSpan(this, R.style.yeallowText);
        redSpan3 = new TextAppearanceSpan(this, R.style.yeallowText);
        redSpan4 = new TextAppearanceSpan(this, R.style.yeallowText);
        
        app = (CFApplication) getApplication();
        handler = new Handler(this);
        //用户信息
        userid = Config.getInstance(app).getUserID();
        DaoSession daoSession = CFApplication.getDaoSession(app);
        infoDao = daoSession.getUserInfoDao();
        // Looks up the locally stored UserInfo row for the logged-in uid. unique() gives null when
        // there is no row, and the gold check and gold update then skip the local balance.
        Query<UserInfo> build = infoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(userid)).build();
        unique = build.unique();
        
        initView();
    }
    
	private void initView() {
		findViewById(R.id.rightButton).setOnClickListener(this);
		
		noContent = findViewById(R.id.noNetContent);
		noText = (TextView) findViewById(R.id.noDataText);
		retry = findViewById(R.id.retry);
		retry.setOnClickListener(this);
		
        content = findViewById(R.id.lottery_info);
        findViewById(R.id.back).setOnClickListener(this);
        openTime = (TextView) findViewById(R.id.lottery_open_time);
        time = (TextView) findViewById(R.id.lottery_time);
        
        costCoin = (TextView)findViewById(R.id.cost_coin);
        costCoin.setOnClickListener(this);
     
        lotteryNum = (TextView)findViewById(R.id.lottery_number); 
        joinCount = (TextView) findViewById(R.id.join_number);
        
        image = (ImageView) findViewById(R.id.image);
	}
	
	@Response("getInfo")
	public void resData(JSONObject json){
		// A null response means the request failed. Retry stays visible here, unlike the
		// parse-failure branch below.
		if(json == null){
			dissmissProgress();
			content.setVisibility(View.INVISIBLE);
			costCoin.setVisibility(View.INVISIBLE);
			openTime.setVisibility(View.INVISIBLE);
			noContent.setVisibility(View.VISIBLE);
			noText.setText("加载失败...");
			noText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.boshibig, 0, 0);
		}else{
			try {
				//解析获得本期的开奖时间
				JSONObject info = json.getJSONObject("current_period_lottery_info");
				long timeDate = info.getLong("endDate");
				end_date = new Date(timeDate);
				int userCount = json.getInt("user_count_for_current_lottery_period");
				coinCost = json.getInt("subtract_gold_amount_per_draw");
				openTime.setText(format.format(end_date));
				String string = info.getString("lotteryPicture");
				File externalFilesDir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				// The cached picture's file name is the hash code of the picture string. The same
				// picture therefore maps to the same file across loads, and a different picture
				// gets a new file.
				File file = new File(externalFilesDir, string.hashCode()+"");
				forzenTime = json.optInt("forzen_time" , 3600);
				
				MainTabActivity parent =  (MainTabActivity) getParent();
				if(file.exists()){
					resImage(file);
				}else{
					// The image is fetched under the "image" key, so the downloaded file arrives
					// in resImage through its @Response("image") annotation.
					Networks.getNetwork(app).request("image", string, this);
				}
				//设置获取到的参数
				
				setLotteryCount(userCount);
				
				costCoin.setText(String.format("投 %d 金币\n参加", coinCost));
				
				// Starts the countdown loop. It must come after end_date is set, because countDown
				// reads it on every tick.
				handler.sendEmptyMessage(MES_COUNT_DATE);
				
				content.setVisibility(View.VISIBLE);
				costCoin.setVisibility(View.VISIBLE);
				image.setVisibility(View.VISIBLE);
				openTime.setVisibility(View.VISIBLE);
				noContent.setVisibility(View.INVISIBLE);
			} catch (JSONException e) {
				content.setVisibility(View.INVISIBLE);
				costCoin.setVisibility(View.INVISIBLE);
				image.setVisibility(View.INVISIBLE);
				openTime.setVisibility(View.INVISIBLE);
				noContent.setVisibility(View.VISIBLE);
				retry.setVisibility(View.GONE);
				noText.setText("下期更精彩...");
				noText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.boshibig, 0, 0);
				dissmissProgress();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds "已有 N 人次参加" with only the number styled. resData and resCost both use it, the second
	 * with the count returned after a successful entry.
	 */
	private void setLotteryCount(int userCount){
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("已有 ");
		int start = ssb.length();
		ssb.append(String.valueOf(userCount));
		int end = ssb.length();
		ssb.setSpan(new TextAppearanceSpan(this, R.style.yeallowText),start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.append(" 人次参加");
		joinCount.setText(ssb);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume until a picture has loaded. While netPass is false, returning
		// to the screen repeats the request and the progress dialog.
		if(!netPass){
			LotteryVO lotteryVO = new LotteryVO();
			lotteryVO.request(app, "getInfo", this);
			
			createProgress("获取本期抽奖信息", "请稍等");
		}
	}
	/**
	 * Called both with a cached file and as the response to the "image" request; a null file means
	 * the download failed.
	 */
	@Response("image")
	public void resImage(File file){
		dissmissProgress();
		if(file != null){
			
			//图片获取成功
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Declaring the source as 480 dpi makes BitmapFactory scale it to the device density.
			// For example, on a 240 dpi screen the bitmap is decoded at half its pixel size.
			opts.inDensity = 480;
			opts.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			opts.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath() , opts);
			// A file that will not decode is deleted, so the next load downloads it again instead
			// of reusing the bad cache.
			netPass = bitmap != null;
			if(bitmap == null){
				file.delete();
			}
			image.setImageBitmap(bitmap);
		}
	}

	/**
	 * Formats the time left until date as day, hour, minute and second, each number styled. The
	 * day part is dropped when it is zero.
	 */
	private void countDown(Date date){
		long nowDate = System.currentTimeMillis();
		long limt = date.getTime();
		long remainTime = limt - nowDate;
		
		//时间为负数 按0处理
		if(remainTime < 0){
			// Past the draw time, the display holds at 0 instead of showing negative values.
			remainTime = 0;
			//下次恢复界面时重新获取抽奖信息
			netPass = false;
		}
		//毫秒转换单位
		int day = (int) (remainTime / (24 * 60 * 60 * 1000));
		remainTime -= (day * 24L * 60 * 60 * 1000); 
		int hour = (int) (remainTime / (60 * 60 * 1000));
		remainTime -= (hour * 60 * 60 * 1000); 
		int minute = (int) (remainTime / (60 * 1000));
		remainTime -= (minute * 60 * 1000);  
		int second = (int) (remainTime / (1000));
		
		//设置样式
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("开奖倒计时：");
		if(day !=0){
			int start = ssb.length();
			ssb.append(String.valueOf(day));
			int end = ssb.length();
			ssb.setSpan(redSpan1,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.append(" 天 ");
		}
		
		int start = ssb.length();
		ssb.append(String.valueOf(hour));
		int end = ssb.length();
		ssb.setSpan(redSpan2,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.append(" 时 ");
		
		start = ssb.length();
		ssb.append(String.valueOf(minute));
		end = ssb.length();
		ssb.setSpan(redSpan3,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.append(" 分 ");
		
		start = ssb.length();
		ssb.append(String.valueOf(second));
		end = ssb.length();
		ssb.setSpan(redSpan4,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.append(" 秒");
		
		time.setText(ssb);
	}
	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightButton:
			Intent i = new Intent(this,LotteryMyNumberActivity.class);
			startActivity(i);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.cost_coin:
			//判断金币是否足够
			if(unique != null && unique.getGold() < coinCost){
				Toast.makeText(this, "金币余额不足", 0).show();
				break;
			}
			//减去禁止抽奖时间
			if((end_date.getTime() - System.currentTimeMillis())/1000 < forzenTime){
				Toast.makeText(this, "本期抽奖已经结束，请期待下期", 0).show();
				break;
			}
			
			createProgress("获取抽奖号", "请稍等");
			CostCoinVO costCoinVO = new CostCoinVO();
			costCoinVO.setUserId(userid);
			costCoinVO.request(getApplication(), "costCoin", this);
			break;
		case R.id.retry:
			LotteryVO lotteryVO = new LotteryVO();
			lotteryVO.request(app, "getInfo", this);
			createProgress("获取本期抽奖信息", "请稍等");
			break;
		default:
			break;
		}
	}
	
	@Response("costCoin")
	public void resCost(JSONObject json){
		dissmissProgress();
		if(json != null){
			try {
				int flag = json.getInt("result");
				// A non-zero result is a refusal; the server's message is shown as is.
				if(flag != 0){
					String string = json.getString("message");
					
					Toast.makeText(this, string, Toast.LENGTH_LONG).show();
				}else{
					//成功后显示抽奖号
					AlertDialog.Builder aldg = new AlertDialog.Builder(this);
					String lotteryNO = json.getString("lotteryNO");
					aldg.setMessage("获得抽奖号："+ lotteryNO);
					aldg.setCancelable(true);
					aldg.show();
					
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					ssb.append("获得抽奖号：");
					int start = ssb.length();
					ssb.append(lotteryNO);
					int end = ssb.length();
					ssb.setSpan(new TextAppearanceSpan(this, R.style.yeallowText),start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					lotteryNum.setText(ssb);
					
					//本地数据库更新
					if(unique != null){
						// Mirrors the deduction locally so the next gold check sees the new
						// balance without a reload.
						unique.setGold(unique.getGold() - coinCost);
						infoDao.update(unique);
					}
					//更新参与人数
					int lotterCount = json.getInt("lotteryCount");
					// Replaces the count from resData with the server's count after this entry.
					setLotteryCount(lotterCount);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MES_COUNT_DATE:
			// The next tick is queued before drawing, so the loop continues every 500 ms. The
			// half-second interval keeps the seconds digit from skipping.
			handler.sendEmptyMessageDelayed(MES_COUNT_DATE, 500);
			countDown(end_date);
			break;

		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Removes the pending tick so the self-rescheduling loop stops with the activity.
		handler.removeMessages(MES_COUNT_DATE);
		super.onDestroy();
	}

}
