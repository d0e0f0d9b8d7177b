/*
 * Builds a weekly report request with herd counts for sows, hogs and piglets, two fodder totals
 * and a lottery value for one uid, with the url passed to the base class.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周报类
 */
public class WriteWeeklyVo extends RequestVO {

    /**
     * Boxed Long: a null uid is left out of the body, since org.json removes keys put with null.
     */
    private Long uid;
    private int herdsSow;
    private int herdsHog;
    private int herdsPiglet;
    /**
     * A NaN or infinite total makes put throw, and toJsonObject then returns null.
     */
    private double fodderTotal;
    private double fodderTotalNewhope;
    /**
     * Has no setter, so it can only be given through the constructor.
     */
    private int lottery;

    /**
     * The herd fields are renamed on the way out: herdsSow becomes sowHerds, herdsHog becomes
     * hogHerds and herdsPiglet becomes pigletHerds, while the fodder totals keep their names.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("sowHerds", herdsSow);
            jsonObject.put("hogHerds", herdsHog);
            jsonObject.put("pigletHerds", herdsPiglet);
            jsonObject.put("fodderTotal", fodderTotal);
            jsonObject.put("fodderTotalNewhope", fodderTotalNewhope);
            jsonObject.put("lottery", lottery);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    public WriteWeeklyVo(Long uid, int herdsSow, int herdsHog, int herdsPiglet, double fodderTotal, double fodderTotalNewhope,
                         int lottery, String url) {
        this.uid = uid;
        this.herdsSow = herdsSow;
        this.herdsHog = herdsHog;
        this.herdsPiglet = herdsPiglet;
        this.fodderTotal = fodderTotal;
        this.fodderTotalNewhope = fodderTotalNewhope;
        this.lottery = lottery;
        super.setUrl(url);
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setHerdsSow(int herdsSow) {
        this.herdsSow = herdsSow;
    }

    public void setHerdsHog(int herdsHog) {
        this.herdsHog = herdsHog;
    }

    public void setHerdsPiglet(int herdsPiglet) {
        this.herdsPiglet = herdsPiglet;
    }

    public void setFodderTotal(double fodderTotal) {
        this.fodderTotal = fodderTotal;
    }

    public void setFodderTotalNewhope(double fodderTotalNewhope) {
        this.fodderTotalNewhope = fodderTotalNewhope;
    }
}
