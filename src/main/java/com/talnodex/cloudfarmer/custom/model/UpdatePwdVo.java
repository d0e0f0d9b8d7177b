/*
 * Builds the password-change request from a verification code, new password and mobile, all set by
 * the constructor or setters, with the target url passed to the base class.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class UpdatePwdVo extends RequestVO {

    private String verifyCode;
    private String password;
    private String mobile;


    public UpdatePwdVo(String verifyCode, String password, String mobile, String url) {
        this.verifyCode = verifyCode;
        this.password = password;
        this.mobile = mobile;
        super.setUrl(url);
    }

    /**
     * The password is sent under the key gesturePwd, the same key RegisterVo uses; null fields are
     * left out, and a JSONException yields null.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jo = null;
        try {
            jo = new JSONObject();
            jo.put("verifyCode", verifyCode);
            jo.put("gesturePwd", password);
            jo.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
