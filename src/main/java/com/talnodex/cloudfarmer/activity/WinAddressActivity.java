/*
 * Lets the user edit the prize delivery address in two parts, an area shown in a TextView and a
 * free-text detail in an EditText, and saves them to the server as one string. An incoming
 * "address" extra is split on its newline to fill in both parts, and saving builds the same
 * area-newline-detail format plus a trailing space. The area is not typed here: tapping it opens
 * AreaSelectActivity, and whatever is passed to the static setAddress is copied into the view on
 * the next onResume. The server reply arrives in updateAddress, matched by the "update_pwd" tag;
 * on success it pushes the string to MyInfoActivity and the local UserInfo row and closes the
 * screen.
 */
package com.talnodex.cloudfarmer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.R;
import com.talnodex.cloudfarmer.activity.mine.MyInfoActivity;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.model.UpAddressVo;
import com.talnodex.cloudfarmer.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖地址
 *
 */

public class WinAddressActivity extends BaseActivity {

    private LinearLayout llBack;
    private View view;
    private TextView right_name;
    /**
     * Raw address extra from the launching intent; only read in init.
     */
    private String win_address;
    private long userid;
    private TextView address_et; //区域
    private EditText detail_address_tv; //详细地址
    /**
     * Full string built on save; it is kept in a field because updateAddress needs it after the
     * reply arrives.
     */
    private String addresss;
    /**
     * Static so it can be set through setAddress while this activity is in the background; every
     * instance shares it, and onDestroy clears it.
     */
    private static String marea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initTopBar();
        init();
        // setOnclick attaches listeners to right_name, address_et and llBack, so it must run after
        // initTopBar and init have looked them up.
        setOnclick();
    }

    public void initTopBar() {
        llBack = (LinearLayout) findViewById(R.id.llBack);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        right_name = (TextView) findViewById(R.id.right_name);
        tvTitle.setText(R.string.address_winning);
        right_name.setText(R.string.save);
    }

    public void init(){
        address_et = (TextView) findViewById(R.id.address_et);
        detail_address_tv = (EditText) findViewById(R.id.detail_address_tv);
        win_address = getIntent().getStringExtra("address");
        // Fills the views only when the extra holds a newline; with several newlines only the
        // first two parts are shown. The caret is placed after the detail text.
        if (!TextUtils.isEmpty(win_address) && win_address.contains("\n")){
            String[] wins = win_address.split("\n");
            address_et.setText(wins[0]);
            detail_address_tv.setText(wins[1]);
            detail_address_tv.setSelection(wins[1].length());
        }
    }

    public void setOnclick(){
        right_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存
                String adds = address_et.getText().toString().trim();
                String add = detail_address_tv.getText().toString().trim();
                // Built before validation but sent only when both parts are non-empty; area "X"
                // with detail "Y" gives "X\nY " with its trailing space.
                addresss = adds + "\n" + add +" ";
                if(TextUtils.isEmpty(adds)){
                    Toast.makeText(WinAddressActivity.this, "所属区域不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    if (TextUtils.isEmpty(add)){
                        Toast.makeText(WinAddressActivity.this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        // The user id is read from Config at save time, not cached at startup.
                        userid = Config.getInstance(getApplication()).getUserID();
                        update(userid,addresss);
                    }
                }
            }
        });

        address_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(WinAddressActivity.this, AreaSelectActivity.class);
                it.putExtra("waa","waa");
                // The picker is not started for a result; its choice comes back through setAddress
                // and is read in onResume.
                startActivity(it);
            }
        });

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNetworkCallback(Context context, Intent intent) {

    }

    private void update(long userID,String address) {
        UpAddressVo upVo = new UpAddressVo(userID,address, Constants.URL_SERVER+Constants.URL_MY_ADDRESS);
        // The "update_pwd" tag routes the reply to updateAddress, which also closes the progress
        // dialog opened here.
        upVo.request(getApplication(), "update_pwd", this);
        createProgress("正在保存地址", "请稍等");
    }

    public static void setAddress(String area){
        marea = area;
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume; a non-null marea overrides whatever init or the user put in
        // the area view.
        if (marea !=null){
            address_et.setText(marea);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static value keeps a later instance from showing this area.
        marea = null;
        super.onDestroy();
    }

    @Response("update_pwd")
    public void updateAddress(JSONObject json){
        // The dialog is closed before any branch, so it does not outlive the reply.
        dissmissProgress();
        if(json == null){
            Toast.makeText(WinAddressActivity.this, "请检查网络",Toast.LENGTH_SHORT).show();
        }else if(json != null){
            try {
                int result = json.getInt("result");
                // Only result 0 counts as saved; any other value leaves the screen open with a
                // failure toast. A missing "result" key throws JSONException, which is only
                // logged.
                if (result == 0){
                    Toast.makeText(WinAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    MyInfoActivity.setAddress(addresss);
                    UserInfoDao ifDao = CFApplication.daoSession.getUserInfoDao();
                    // Expects a local row for the current user id; only the first match gets the
                    // new lottery address.
                    UserInfo us = ifDao.queryBuilder().where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID())).list().get(0);
                    us.setLotteryAddress(addresss);
                    ifDao.update(us);
                    finish();
                }else {
                    Toast.makeText(WinAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
