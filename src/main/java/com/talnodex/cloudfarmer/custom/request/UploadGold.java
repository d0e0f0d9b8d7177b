/*
 * Builds the gold-record upload. The constructor sets the gold endpoint. toJsonObject writes the
 * user id and a gold array, in which each record carries its server id, delete flag, owner, gold
 * count, reason and creation time.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.GoldGet;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadGold extends RequestVO {

    private final long uid;
    private final List<GoldGet> list;

    public UploadGold(long uid, List<GoldGet> list)
    {
        this.uid=uid;
        this.list=list;
        setUrl(Constants.URL_SERVER+Constants.URL_GOLD_UP);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObjcet=new JSONObject();
        try {
            jObjcet.put("uid",uid);
            JSONArray jsonArray=new JSONArray();
            for(int i=0,l=list.size();i<l;i++)
            {
                GoldGet goldGet=list.get(i);
                JSONObject jObjcetOne=new JSONObject();
                // Records never synced have no server id and go out as -1. Status 1 sets delete
                // true.
                jObjcetOne.put("id",goldGet.getServerId()==null?-1:goldGet.getServerId());
                jObjcetOne.put("delete", goldGet.getStatus() == 1);
                jObjcetOne.put("uid",goldGet.getUid());
                jObjcetOne.put("goldCount", goldGet.getGoldCount());
                // The key is written as reson, matching the getter; renaming it changes what the
                // server receives.
                jObjcetOne.put("reson", goldGet.getReson());
                jObjcetOne.put("createAt",goldGet.getCreateAt().getTime());
                jsonArray.put(jObjcetOne);
            }
            jObjcet.put("gold",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns null on JSONException, so the caller gets no body at all.
            jObjcet=null;
        }
        return jObjcet;
    }
}
