/*
 * Shows a herd-analysis screen made of two styled sentences. `initParams` caches head counts from
 * `FarmService` into fields, and `setInfo` turns them into spanned text: the first sentence
 * depends on the configured farm type and the next shipment reported by `PigStockService`, the
 * second uses the total pig count and two extras from the launching intent. `initParams` must run
 * before `setInfo`, because `setInfo` only reads the cached fields. The update button opens
 * `UpdateBatchWeightActivity` with request code 200, and the return from it re-runs both methods
 * so the text shows fresh counts.
 */
package com.talnodex.cloudfarmer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.data.FarmService;
import com.talnodex.cloudfarmer.data.PigStockService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HerdsAnalyzeActivity extends Activity implements View.OnClickListener {
	private LinearLayout llBack;
	private TextView tvTitle, tvDate, tvHerdsInfo, tvHogHerdsInfo;
	/**
	 * Formats month and day only, without a year and without leading zeros.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
	
	private int hogNum;
	private int pigNum;
	private int sowNum;
	private int pigletNum;
	private int farmNum;
	
	private Button btnSeePrice, btnUpdate; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_herds_analyze);
		// Must come before `initViews`, because `initViews` ends by calling `setInfo`, which reads
		// the counts filled in here.
		initParams();
		initViews();
	}

	/**
	 * to initial the params
	 */
	private void initParams() {
		// These cached values change only when `initParams` runs, which happens in `onCreate` and
		// after the update screen returns.
		hogNum = FarmService.getFatPigNum();
		pigNum = FarmService.getPigNum();
		sowNum = FarmService.getSowNum();
		pigletNum = FarmService.getLittlePigNum();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		llBack = (LinearLayout) findViewById(R.id.llBack);
		ImageView close_ib = (ImageView) findViewById(R.id.close_ib);
		close_ib.setVisibility(View.VISIBLE);
		// The back layout is hidden and the close image is used instead; its click reaches the
		// `close_ib` case in `onClick`, which finishes the activity.
		llBack.setVisibility(View.GONE);
		close_ib.setOnClickListener(this);

		// to initial titlebar
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("存栏分析");
		tvDate = (TextView) findViewById(R.id.tvDate);
		
		tvHogHerdsInfo = (TextView) findViewById(R.id.tvHogHerdsInfo);
		tvHerdsInfo = (TextView) findViewById(R.id.tvHerdsInfo);
		btnSeePrice = (Button) findViewById(R.id.btnSeePrice);
		btnUpdate = (Button) findViewById(R.id.btnUpdate);
		btnSeePrice.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);

		setInfo();
	}

	/**
	 * to set infos
	 */
	private void setInfo() {
		// The date label is rewritten on every `setInfo` call, so a refresh also updates it.
		tvDate.setText(sdf.format(new Date()));
		int start, end;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		
		// Type 1 reports only fattening pigs, and type 2 adds sows and piglets; any other type
		// leaves the builder empty, so `tvHogHerdsInfo` gets empty text.
		if(CFApplication.config.getFarmType()==1)
		{
			builder.append("现在有 ");
			// Recording the length before and after the append makes the span cover only the
			// digits. For example, "现在有 " is 4 chars, so a count of 120 is styled over 4..7.
			start=builder.length();
			builder.append(String.valueOf(hogNum));
			end=builder.length();
			// With an exclusive end, text appended later at `end` does not inherit the green bold
			// style, so only the number stays highlighted.
			builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(" 头肥猪，");
			
			// Null means no shipment is pending, zero or below means the pigs are ready now, and a
			// positive value is the number of days left.
			Integer dayNum=PigStockService.getLatestOutDayNum();
			
			if(dayNum==null)
			{
				builder.append("最近没有猪出栏。");
				
			}
			else if(dayNum<=0)
			{
				// A `dayNum` of 0 or a negative value, meaning due or past due, shows the shipment
				// count as ready immediately.
				start=builder.length();
				builder.append(""+PigStockService.getLatestOutPigNum());
				end=builder.length();
				builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				builder.append("头肥猪可以马上出栏了");
				builder.append(" ，找好猪经纪了吗？");
				
			}
			else
			{
				// A positive `dayNum` styles both numbers. For example, 30 pigs and `dayNum` 5
				// give "30头肥猪还有5天就要出栏了".
				start=builder.length();
				builder.append(""+PigStockService.getLatestOutPigNum());
				end=builder.length();
				builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				builder.append("头肥猪还有");
				start=builder.length();
				builder.append(dayNum.toString());
				end=builder.length();
				builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				builder.append("天就要出栏了");
				
				
				builder.append(" ，找好猪经纪了吗？");
			}
		}
		else if(CFApplication.config.getFarmType()==2)
		{
			// A breeding farm lists sows, piglets and fattening pigs, each count styled separately
			// with the same start/end pattern.
			builder.append("现在有 ");
			start=builder.length();
			builder.append(String.valueOf(sowNum));
			end=builder.length();
			builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			
			builder.append(" 头母猪，");
			
			start=builder.length();
			builder.append(String.valueOf(pigletNum));
			end=builder.length();
			builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(" 头仔猪，");
			
			start=builder.length();
			builder.append(String.valueOf(hogNum));
			end=builder.length();
			builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			builder.append(" 头肥猪，");
			
			// Same three-way split on `dayNum` as for type 1; only the wording of the null case
			// differs slightly.
			Integer dayNum=PigStockService.getLatestOutDayNum();
			
			if(dayNum==null)
			{
				builder.append("最近没有猪要出栏。");
				
			}
			else if(dayNum<=0)
			{
				start=builder.length();
				builder.append(""+PigStockService.getLatestOutPigNum());
				end=builder.length();
				builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				builder.append("头肥猪可以马上出栏了");
				builder.append(" ，找好猪经纪了吗？");
				
			}
			else
			{
				start=builder.length();
				builder.append(""+PigStockService.getLatestOutPigNum());
				end=builder.length();
				builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				builder.append("头肥猪还有");
				start=builder.length();
				builder.append(dayNum.toString());
				end=builder.length();
				builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				
				builder.append("天就要出栏了");
				
				
				builder.append(" ，找好猪经纪了吗？");
			}
		}
		
		tvHogHerdsInfo.setText(builder);
		builder.clear();
		// The second sentence goes to `tvHerdsInfo` and is built in a new builder, so its spans
		// start from offset 0.
		builder = new SpannableStringBuilder();
		builder.append("现在有 ");
		start=builder.length();
		builder.append(String.valueOf(pigNum));
		end=builder.length();
		builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(" 头猪，超过了附近 ");
		start=builder.length();
		// Defaults to 0 when the launching intent carries no "belowFarm" extra.
		builder.append(String.valueOf(getIntent().getIntExtra("belowFarm", 0)));
		end=builder.length();
		builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(" 位养殖户，获得 ");
		start=builder.length();
		// The "changzhu" title string is appended exactly as it came in the launching intent.
		builder.append(getIntent().getStringExtra("changzhu"));
		end=builder.length();
		builder.setSpan(new TextAppearanceSpan(this, R.style.greenBold26), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.append(" 牧场主称号！");
		tvHerdsInfo.setText(builder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Request code 200 is sent both as the extra "code" and as the result request code
			// that `onActivityResult` checks.
			case R.id.btnUpdate:
				Intent intent = new Intent(HerdsAnalyzeActivity.this, UpdateBatchWeightActivity.class);
				intent.putExtra("code", 200);
				startActivityForResult(intent, 200);
				break;
			case R.id.btnSeePrice:
				Intent it = new Intent(HerdsAnalyzeActivity.this, SeePigPriceActivity.class);
				startActivity(it);
				break;
			case R.id.close_ib:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The refresh runs for any `resultCode`, so backing out of the update screen also re-reads
		// the counts.
		if(requestCode == 200) {
			initParams();
			setInfo();
		}
	}
	
	
}
