/*
 * Has the same shape as ShowActivityBtnVO but is aimed at the mom-hero variant of that URL. The
 * user id is the only field, and toJsonObject sends it as uid.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class ShowPigMomActivityBtnVO extends RequestVO {

    @Override
    public JSONObject toJsonObject() {
        JSONObject data = new JSONObject();
        try {
            data.put("uid",uid);
        } catch (Exception e) {
            // The object is returned even after an exception, so it is never null.
            e.printStackTrace();
        }
        return data;
    }
    private long uid;
    public ShowPigMomActivityBtnVO(long uid){
        this.uid = uid;
        setUrl(Constants.URL_SERVER+ Constants.URL_SHOWACTIVITYBTN_MOM_HERO);
    }
}
