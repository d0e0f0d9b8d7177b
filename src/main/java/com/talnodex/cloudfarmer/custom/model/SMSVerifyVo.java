/*
 * Builds the body for checking an SMS verification code: mobile and code each pass through
 * RequestDecorator.encodeString before going into the JSON, and a safe flag of 1 is sent with
 * them.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;
import com.talnodex.cloudfarmer.network.withlogin.impl.RequestDecorator;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSVerifyVo extends RequestVO {
    private String mobile;
    private String verifyCode;

    /**
     * Any JSONException yields null rather than a partial body; the fields are encoded afresh on
     * every call, so setters take effect on the next build.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("mobile", RequestDecorator.getInstance(CFApplication.self).encodeString(mobile));
            jo.put("verifyCode", RequestDecorator.getInstance(CFApplication.self).encodeString(verifyCode));
            jo.put("safe",1);
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }

    public SMSVerifyVo(String mobile, String verifyCode, String url) {
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        super.setUrl(url);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
