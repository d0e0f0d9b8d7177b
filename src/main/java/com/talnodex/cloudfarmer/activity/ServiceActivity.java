/*
 * Hosts three tab pages (market, information and expert) inside one content container, switched by
 * a radio group, and shows the user's gold balance in the title bar. onCreate builds the views and
 * commits the market page. onCheckedChanged maps each button to an index for showFragment, which
 * first hides every known page and then shows the chosen one, creating and adding it only the
 * first time, so pages keep their state. The balance is re-read on every resume, and back must be
 * pressed twice within two seconds to leave.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.fragment.ExpertFragment;
import com.talnodex.cloudfarmer.fragment.InfomationFragment;
import com.talnodex.cloudfarmer.fragment.MarketFragment;
import com.talnodex.cloudfarmer.utils.SharedPrefUtils;

import java.util.List;

public class ServiceActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener {
    private CFApplication app = (CFApplication) getApplication();

    private ExpertFragment ef;
    /**
     * Text of the last balance read from the user table. Once set, it is kept across calls, so
     * setGoldNum keeps showing it even if a later lookup finds no row.
     */
    private String gold_num;
    private MarketFragment mf;
    private InfomationFragment info;
    /**
     * User table DAO taken from the application's shared DAO session when the activity is
     * constructed; setGoldNum queries it.
     */
    private UserInfoDao infoDao = CFApplication.daoSession.getUserInfoDao();

    private TextView gold_num1;

    /**
     * Time of the last back press that showed the exit toast. It starts at zero, so the first
     * press always shows the toast.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initView();
        // The loop runs after the replace from setDefaultFragment has executed, so only fragments
        // still attached are picked up. Picking up these instances lets showFragment show them
        // instead of adding duplicates.
        if (savedInstanceState != null) { // 当activity横竖屏切换或被系统回收后重建时，fragmentmanager会保存fragment的状态，从而导致fragment不是一个新new出来的对象
            getSupportFragmentManager().executePendingTransactions();
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof MarketFragment) {
                    mf = (MarketFragment) f;
                } else if (f instanceof InfomationFragment) {
                    info = (InfomationFragment) f;
                } else if (f instanceof ExpertFragment) {
                    ef = (ExpertFragment) f;
                }
            }
        }
    }

    /**
     * Hides the back button and reveals the gold counter row, keeping its text view for
     * setGoldNum. It then registers the tab listener and commits the default page.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.service);
        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);
        ImageButton back = (ImageButton) findViewById(R.id.ibBack);
        back.setVisibility(View.GONE);
        LinearLayout gold_ll = (LinearLayout) findViewById(R.id.gold_ll);
        gold_num1 = (TextView) findViewById(R.id.gold_num);
        gold_ll.setVisibility(View.VISIBLE);
        rg.setOnCheckedChangeListener(this);
        setDefaultFragment();
    }

    /**
     * 设置我的货币总数
     *
     * @param gold
     */
    public void setGoldNum(final TextView gold) {
        // Looks up the row for the current user ID; unique() yields null when no row matches. For
        // example, gold 30 shows "30" and gold -5 shows "0". With no row and no earlier value, the
        // "gold" preference is shown, or "0" if it is absent.
        UserInfo unique = infoDao.queryBuilder()
                .where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID())).unique();
        if (unique != null) {
            gold_num = unique.getGold() + "";
        }
        if (gold_num != null) {
            if (unique != null && unique.getGold() < 0) {
                gold.setText("0");
            } else {
                gold.setText(gold_num);
            }
        } else {
            String golds = SharedPrefUtils.getString("gold");
            if (golds == null) {
                gold.setText("0");
            } else {
                gold.setText(golds + "");
            }
        }
    }

    /**
     * 设置默认打开的fragment
     */
    private void setDefaultFragment() {
        // 步骤：1.获得FragmentManager；2.开启事务；3.替换FrameLayout控件；4.提交事务
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A new market page is created on every call and replaces whatever the container held. It
        // becomes the instance that showFragment later shows.
        mf = new MarketFragment();
        transaction.replace(R.id.id_content, mf);
        transaction.commit();
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction();
        // Buttons map to indexes as market 1, information 2 and expert 3.
        if (checkedId == R.id.rbtn_my_market) {
            showFragment(1);
        } else if (checkedId == R.id.rbtn_bigo_infomation) {
            showFragment(2);
        } else if (checkedId == R.id.rbtn_bigo_expert) {
            showFragment(3);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is the value of RESULT_CANCELED. In that case the returned intent is
        // launched as a new activity; other codes are ignored.
        if (resultCode == 0) {
            startActivity(data);
        }
    }

    public void showFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        // Hiding is committed as its own transaction before the show/add transaction. Both are
        // queued in that order, so the chosen page is shown after everything was hidden.
        hideFragments();
        FragmentTransaction ft = fm.beginTransaction();
        // An index outside 1–3 leaves every page hidden.
        switch (index) {
            //我的行情
            case 1: {
                if (mf != null) {
                    ft.show(mf);
                } else {
                    mf = new MarketFragment();
                    ft.add(R.id.id_content, mf);
                }
            }
            break;
            //资讯
            case 2: {
                if (info != null) {
                    ft.show(info);
                } else {
                    info = new InfomationFragment();
                    ft.add(R.id.id_content, info);
                }

            }
            break;
            //专家
            case 3: {
                if (ef != null) {
                    ft.show(ef);
                } else {
                    ef = new ExpertFragment();
                    ft.add(R.id.id_content, ef);
                }

            }
            break;
        }
        ft.commit();
    }

    public void hideFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mf != null) ft.hide(mf);
        if (info != null) ft.hide(info);
        if (ef != null) ft.hide(ef);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果在两秒大于2秒
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                // 两秒以内按返回键，会退出
            } else {
                finish();
            }
            // Returning true consumes the back key in both branches, so the default back handling
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the balance every time the activity returns to the foreground, so any change
        // written to the user table meanwhile is shown.
        setGoldNum(gold_num1);
    }

}
