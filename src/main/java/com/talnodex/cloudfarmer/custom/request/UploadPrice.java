/*
 * Builds the price-report upload. The constructor sets the price endpoint. toJsonObject writes the
 * user id and a data array, in which each report carries its id, delete flag, owner, time, pig
 * type, four location levels, price and mobile number.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.PriceInfor;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPrice extends RequestVO {
    private final long uid;
    private final List<PriceInfor> list;

    public UploadPrice(long uid, List<PriceInfor> list)
    {
        this.uid=uid;
        this.list=list;
        setUrl(Constants.URL_SERVER+Constants.URL_UPPRICE_UP);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObjcet=new JSONObject();
        try {
            jObjcet.put("uid", uid);
            JSONArray jsonArray=new JSONArray();
            for(int i=0,l=list.size();i<l;i++)
            {
                PriceInfor one=list.get(i);
                JSONObject jObjcetOne=new JSONObject();
                // Unlike the other uploads, this sends the local id from getId() as-is, with no
                // server id and no -1 fallback.
                jObjcetOne.put("id",one.getId());
                jObjcetOne.put("delete", one.getStatus() == 1);
                jObjcetOne.put("uid",one.getUid());
                jObjcetOne.put("createAt",one.getCreateAt().getTime());
                jObjcetOne.put("pigType",one.getPigType());
                // Location is sent as four separate fields, from province down to township.
                jObjcetOne.put("province",one.getProvince());
                jObjcetOne.put("city",one.getCity());
                jObjcetOne.put("county",one.getCounty());
                jObjcetOne.put("township",one.getTownship());
                jObjcetOne.put("price",one.getPrice());
                jObjcetOne.put("mobile",one.getMobile());
                jsonArray.put(jObjcetOne);
            }
            jObjcet.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure discards everything built so far and returns null.
            jObjcet=null;
        }
        return jObjcet;
    }
}
