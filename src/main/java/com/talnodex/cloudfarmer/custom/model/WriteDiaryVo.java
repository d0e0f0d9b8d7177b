/*
 * Builds a diary request carrying piglet and hog counts, a hog sale price and a lottery value for
 * one uid; each field goes out under a key of the same name, with the url passed to the base
 * class.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志类
 */
public class WriteDiaryVo extends RequestVO {

    /**
     * Boxed Long: a null uid is dropped from the body by org.json rather than sent as 0.
     */
    private Long uid;
    private int pigletProduction;
    private int pigletBuy;
    private int pigletDead;
    private int hogDead;
    private int hogOut;
    /**
     * A double, so a NaN or infinite price makes put throw and toJsonObject return null.
     */
    private double hogOutPrice;
    /**
     * Final with no setter, so the lottery value is fixed when the object is built.
     */
    private final int lottery;


    /**
     * Returns null on any JSONException instead of a partly built object, so a caller has to
     * handle a null body.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("pigletProduction", pigletProduction);
            jsonObject.put("pigletBuy", pigletBuy);
            jsonObject.put("pigletDead", pigletDead);
            jsonObject.put("hogDead", hogDead);
            jsonObject.put("hogOut", hogOut);
            jsonObject.put("hogOutPrice", hogOutPrice);
            jsonObject.put("lottery", lottery);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    public WriteDiaryVo(Long uid, int pigletProduction, int pigletBuy, int pigletDead, int hogDead, int hogOut, double hogOutPrice, int lottery, String url) {
        this.uid = uid;
        this.pigletProduction = pigletProduction;
        this.pigletBuy = pigletBuy;
        this.pigletDead = pigletDead;
        this.hogDead = hogDead;
        this.hogOut = hogOut;
        this.hogOutPrice = hogOutPrice;
        this.lottery = lottery;
        super.setUrl(url);
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setPigletProduction(int pigletProduction) {
        this.pigletProduction = pigletProduction;
    }

    public void setPigletBuy(int pigletBuy) {
        this.pigletBuy = pigletBuy;
    }

    public void setPigletDead(int pigletDead) {
        this.pigletDead = pigletDead;
    }

    public void setHogDead(int hogDead) {
        this.hogDead = hogDead;
    }

    public void setHogOut(int hogOut) {
        this.hogOut = hogOut;
    }

    public void setHogOutPrice(double hogOutPrice) {
        this.hogOutPrice = hogOutPrice;
    }
}
