/*
 * Hosts one content fragment, whose class the caller passes in the intent, under a shared title
 * bar with a gold counter and a menu button. onCreate picks the header image from the title extra.
 * It creates and adds the fragment unless one was restored into the container, and lets the
 * fragment take over the right-hand name view through HandleRightButton. onResume reloads the gold
 * count from the local UserInfo table for the current config user ID. Back must be pressed twice
 * within two seconds to close the screen.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.utils.UMengHelper;

/**
 * 导航Tab内容Activity
 */
public class TabContentActivity extends BaseActivity{

	/**
	 * Intent extra keys: the fragment class as a Serializable Class, the title text, and an
	 * optional long handed to the fragment as tagId.
	 */
	public static final String EXTRA_TAG = "tag";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_FRAGMENTCLASS = "fragment_class";
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0.
	 */
	private long mExitTime;
	private Class<?> fragmentClass;
	private TextView goldNum;
	private TextView tv_help;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_out);

		// newInstance needs a public no-argument constructor. The two reflection exceptions are
		// caught below and leave the container empty.
		fragmentClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_FRAGMENTCLASS);
		String title = getIntent().getStringExtra(EXTRA_TITLE);

		ImageView top=(ImageView) findViewById(R.id.ivTabTop);
		if("行情".equals(title)){
			top.setImageResource(R.drawable.ic_top_market);
		}else if("专家".equals(title)){
			top.setImageResource(R.drawable.ic_top_expert);
		}

		View rightName = findViewById(R.id.right_name);

		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// A fragment restored with a recreated activity is kept, not added a second time.
			Fragment f = fragmentManager.findFragmentById(R.id.fragSeePrice);
			if (f == null) {
				f = (Fragment) fragmentClass.newInstance();
				// The tagId argument is set only when the caller supplied the tag extra; otherwise
				// the fragment gets no arguments bundle.
				if (getIntent().hasExtra(EXTRA_TAG)) {
					Bundle bundle = new Bundle();
					bundle.putLong("tagId", getIntent().getLongExtra(EXTRA_TAG, 0));
					f.setArguments(bundle);
				}
				fragmentTransaction.add(R.id.fragSeePrice, f);
			}
			// Committed even when nothing was added, as happens for a restored fragment.
			fragmentTransaction.commit();
			// Also runs for a restored fragment, so the right-hand view is set up again after
			// recreation.
			if (f instanceof HandleRightButton) {
				((HandleRightButton) f).handleRightButton(rightName);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		findViewById(R.id.gold_ll).setVisibility(View.VISIBLE);
		goldNum = (TextView) findViewById(R.id.gold_num);
		findViewById(R.id.gold_ll).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the coin screen only when config allows paying; otherwise the tap does
				// nothing.
				if (CFApplication.config.isCanPay()) {
					Intent intent = new Intent(TabContentActivity.this, ActCostCoinActivity.class);
					startActivity(intent);
				}
			}
		});
		View rightButton = findViewById(R.id.right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMenu(v);
			}
		});
		
		 tv_help = (TextView) findViewById(R.id.tv_help);
		 tv_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		 
		 // Both back controls are hidden, so leaving goes through onBackPressed below.
		 findViewById(R.id.llBack).setVisibility(View.GONE);
		 findViewById(R.id.ibBack).setVisibility(View.GONE);

	}
	
	/**
	 * Implemented by hosted fragments that configure the right_name view; the activity calls it
	 * once in onCreate after committing.
	 */
	public interface HandleRightButton {
		void handleRightButton(View v);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshGoldNum();
		UMengHelper.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UMengHelper.onPause(this);
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		
	}
	

	/**
	 * Shows the gold of the current user, clamped at zero: gold 12 shows "12" and gold -5 shows
	 * "0". No UserInfo row shows the not-logged-in text.
	 */
	public void refreshGoldNum() {
		UserInfoDao userInfoDao = CFApplication.daoSession.getUserInfoDao();
		UserInfo userInfo = userInfoDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID())).unique();
		String num = null;
		if (userInfo!=null) {
			num = userInfo.getGold()+"";
		}
		if (num!=null) {
			if (userInfo.getGold()<0) {
				goldNum.setText("0");
			}else {
				goldNum.setText(num);
			}
		}else {
			goldNum.setText("未登录");
		}
	}


	@Override
	public void onBackPressed() {
		// Because mExitTime starts at 0, the first press always shows the toast. A second press
		// 1500 ms later gives 1500, not above 2000, so the activity finishes; after 2500 ms the
		// toast shows again and the timer restarts.
		if (System.currentTimeMillis() - mExitTime > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
}
