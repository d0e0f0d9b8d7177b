/*
 * Hosts two fragments in R.id.content, tagged "first" for a service fragment chosen by user type
 * and "second" for ExpertFragment, and switches between them with the radio tabs. Each onResume
 * compares the stored userType with CFApplication.config and reruns init when it differs. For user
 * type 0 the tabs are hidden, the title image is shown and the expert fragment is displayed. For
 * any other type the tabs appear and the "first" fragment is shown. The back key is offered first
 * to a ServiceFarmersFragment, and otherwise a second press within 2000 ms finishes the activity.
 */
package com.talnodex.cloudfarmer.activity.service;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.fragment.ExpertFragment;
import com.talnodex.cloudfarmer.fragment.service.FragmentExpertService;
import com.talnodex.cloudfarmer.utils.UMengHelper;

public class ServicesActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener
{
    private Fragment expertServiceFragment;
    private Fragment expertFragment;
    private RadioGroup rg_tabs;

    private ImageView titleView;
    private long mExitTime;//退出程序的时间

    //  1:专家  2:农户
    private long userType = -100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_new);

        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
        titleView = ((ImageView) findViewById(R.id.title_view));

        rg_tabs.setOnCheckedChangeListener(this);

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After a restart these tags bring back the fragments the manager restored, so init and
        // showFragment reuse them instead of adding copies.
        expertServiceFragment = supportFragmentManager.findFragmentByTag("first");
        expertFragment = supportFragmentManager.findFragmentByTag("second");
    }

    @Override
    protected void onResume() {
        // userType starts at -100, so the first onResume runs init unless the config itself
        // returns -100.
        long nowUserType = CFApplication.config.getUserType();
        if (userType != nowUserType) {
            userType = nowUserType;
            init();
        }
        super.onResume();
        UMengHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.onPause(this);

    }

    private void init(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 移除专家服务Fragment
        if(expertServiceFragment != null){
            transaction.remove(expertServiceFragment);
        }
        // 添加专家服务Fragment
        expertServiceFragment = null;
        // Type 1 gets FragmentExpertService and type 2 gets ServiceFarmersFragment. Any other type
        // leaves "first" empty, and nothing is added.
        if(userType==1) {
            expertServiceFragment = new FragmentExpertService();
        }
        else if(userType==2) {
            expertServiceFragment = new ServiceFarmersFragment();
        }

        if (expertServiceFragment!=null)
        {
            transaction.add(R.id.content, expertServiceFragment, "first");
        }

        transaction.commit();

        // 根据 当前身份 切换切换按钮显示
        if(userType==0) {
            showFragment(2);
            rg_tabs.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        else {
            rg_tabs.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            // RadioGroup.check on an id that is already checked does not fire onCheckedChanged, so
            // that case calls showFragment directly. Otherwise check triggers the listener, which
            // shows fragment 1.
            if (rg_tabs.getCheckedRadioButtonId() == R.id.rb_b_scan) {
                showFragment(1);
            } else {
                rg_tabs.check(R.id.rb_b_scan);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if(checkedId==R.id.rb_b_scan){
            showFragment(1);
        }else if(checkedId==R.id.rb_experts){
            showFragment(2);
        }
    }
    public void showFragment(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // hideFragments commits its own transaction that hides both fragments, and this one then
        // shows or adds only the chosen fragment.
        hideFragments();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (position) {
            case 1:
                if (expertServiceFragment != null) {
                    transaction.show(expertServiceFragment);
                } else {
                    //如果没有实例化，则创建fragment 并添加到事务中
                    expertServiceFragment = new ServiceFarmersFragment();
                    transaction.add(R.id.content, expertServiceFragment,"first");
                }
                break;

            case 2:
                if (expertFragment != null) {
                    transaction.show(expertFragment);
                } else {
                    //如果没有实例化，则创建fragment 并添加到事务中
                    expertFragment = new ExpertFragment();
                    transaction.add(R.id.content, expertFragment,"second");
                }
                break;
        }
        //别忘了提交事务
        transaction.commit();
    }

    public void hideFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (expertServiceFragment != null) {
            transaction.hide(expertServiceFragment);
        }
        if (expertFragment != null) {
            transaction.hide(expertFragment);
        }
        transaction.commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (expertServiceFragment instanceof ServiceFarmersFragment) {//农户拦截点击事件
                // If the farmer fragment reports that it handled back, the press is consumed here.
                if (((ServiceFarmersFragment) expertServiceFragment).callOnBackPress()) {//农户 点击手机物理返回键
                    return true;
                }
            }
            // mExitTime starts at 0, so the first press only shows the toast and records the time.
            // A press within 2000 ms of it finishes the activity.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
               finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
