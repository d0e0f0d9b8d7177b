/*
 * Builds the request that asks for an SMS code for a mobile number, tagged with its source
 * (SOURCE_REGISTER or SOURCE_UPDATE) and with an app name.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSVo extends RequestVO {
    //申请来源 0注册 1修改密码
    public static final int SOURCE_REGISTER = 0;
    public static final int SOURCE_UPDATE = 1;
    private String mobile;
    private int reqSource;
    private String appName;

    /**
     * appName is wrapped in 【 】 before sending, so "Farm" goes out as "【Farm】"; a null appName
     * becomes "【null】" by string concatenation.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("mobile", mobile);
            jo.put("reqSource", reqSource);
            jo.put("appName", "【" + appName + "】");
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }

    public SMSVo(int reqSource, String mobile, String appName, String url) {
        this.appName = appName;
        this.mobile = mobile;
        this.reqSource = reqSource;
        super.setUrl(url);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReqSource(int reqSource) {
        this.reqSource = reqSource;
    }
}
