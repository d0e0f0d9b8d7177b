/*
 * Shows a farmer's home page: an info panel above a scroll view, and a radio-group tab bar that
 * swaps two fragments in the content container. initView looks up the views and records the
 * panel's height from its layout params. initEvent's scroll listener uses that height to hide the
 * panel once the view is scrolled past it. Checking a tab calls showFragment, which first hides
 * both fragments in one transaction, then shows or adds the chosen one in another.
 */
package com.talnodex.cloudfarmer.activity.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.BaseActivity;
import com.talnodex.cloudfarmer.fragment.follow.FragmentDynamic;
import com.talnodex.cloudfarmer.fragment.follow.FragmentServices;
import com.talnodex.cloudfarmer.view.MyScrollView;

/**
 * 养殖户主页
 */
public class FollowerHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private FragmentDynamic fragmentDynamic;
    private FragmentServices fragmentServices;

    private LinearLayout llBack;
    private MyScrollView scrollView;
    private LinearLayout ll_infomation;
    private RadioGroup rg_tabs;

    /**
     * Taken from layout params in initView rather than the measured height, since views have not
     * been measured during onCreate. It is the scroll offset in pixels past which the panel is
     * hidden.
     */
    private int height_infomation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow_home);
        initView();
        initEvent();
    }

    private void initView() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        ((TextView) findViewById(R.id.tvTitle)).setText("养殖户");

        scrollView = (MyScrollView) findViewById(R.id.scrollView);
        ll_infomation = (LinearLayout) findViewById(R.id.ll_infomation);
        height_infomation = ll_infomation.getLayoutParams().height;
        rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);

    }

    /**
     * Shared click handler. Only llBack is routed to it, and any other id falls to the empty
     * default.
     */
    private View.OnClickListener onClickListener;

    private void initEvent() {

        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.llBack:
                        onBackPressed();
                        break;
                    default:
                        break;
                }
            }
        };

        llBack.setOnClickListener(onClickListener);
        scrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // With a 200-pixel panel, y of 201 hides it and scrolling back to 200 or less
                // shows it again. This check runs on every scroll change.
                if (y > height_infomation) {
                    ll_infomation.setVisibility(View.GONE);
                } else {
                    ll_infomation.setVisibility(View.VISIBLE);
                }
            }
        });
        rg_tabs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab ids map to index 1 (FragmentDynamic) and index 2 (FragmentServices); any other
        // checked id does nothing.
        if (checkedId == R.id.rb_b_scan) {
            showFragment(1);
        } else if (checkedId == R.id.rb_experts) {
            showFragment(2);
        }
    }

    public void showFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        // Hiding runs as its own committed transaction before the show/add transaction is built.
        hideFragments();
        FragmentTransaction ft = fm.beginTransaction();
        switch (index) {
            case 1:
                if (fragmentDynamic != null) {
                    ft.show(fragmentDynamic);
                } else {
                    // When the field is null, the manager is first searched by the class-name tag.
                    // A fragment the manager still holds, such as after the activity is recreated,
                    // is then shown again instead of being added a second time.
                    fragmentDynamic = (FragmentDynamic) fm.findFragmentByTag(FragmentDynamic.class.getName());
                    if (fragmentDynamic == null) {
                        fragmentDynamic = new FragmentDynamic();
                        ft.add(R.id.content, fragmentDynamic, FragmentDynamic.class.getName());
                    } else {
                        ft.show(fragmentDynamic);
                    }
                }
                break;
            case 2:
                if (fragmentServices != null) {
                    ft.show(fragmentServices);
                } else {
                    fragmentServices = (FragmentServices) fm.findFragmentByTag(FragmentServices.class.getName());
                    if (fragmentServices == null) {
                        fragmentServices = new FragmentServices();
                        ft.add(R.id.content, fragmentServices, FragmentServices.class.getName());
                    } else {
                        ft.show(fragmentServices);
                    }
                }
                break;
            default:
                break;
        }
        ft.commit();
    }

    /**
     * Hides whichever fragments have been created; if none exist yet, it commits an empty
     * transaction.
     */
    public void hideFragments() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragmentDynamic != null) {
            ft.hide(fragmentDynamic);
        }
        if (fragmentServices != null) {
            ft.hide(fragmentServices);
        }
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Finishes with RESULT_CANCELED without calling super.
        setResult(RESULT_CANCELED);
        finish();


    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }
}
