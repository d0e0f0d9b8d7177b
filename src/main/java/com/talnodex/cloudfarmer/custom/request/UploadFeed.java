/*
 * Serializes daily feed records for upload. The constructor sets the feed endpoint and stores the
 * user, the farm and the list. toJsonObject writes the user id at the top and a pigFeed array,
 * with the farm id repeated inside each entry as farmID rather than placed at the top level.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFeed extends RequestVO {
    private final long uid;
    private final long farmId;
    private final List<PigFeed> list;

    public UploadFeed(long uid, long farmId, List<PigFeed> list)
    {
        this.uid=uid;
        this.farmId=farmId;
        this.list=list;
        setUrl(Constants.URL_SERVER+Constants.URL_FEED_UP);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObjcet=new JSONObject();
        try {
            jObjcet.put("uid", uid);
            JSONArray jsonArray=new JSONArray();
            // The size is read once, so an empty list gives an empty pigFeed array, not an error.
            for(int i=0,l=list.size();i<l;i++)
            {
                PigFeed one=list.get(i);
                JSONObject jObjcetOne=new JSONObject();
                jObjcetOne.put("id",one.getServerId()==null?-1:one.getServerId());
                // Status 1 marks the record deleted. A null server id on the line above is sent as
                // -1.
                jObjcetOne.put("isDeleted", one.getStatus() == 1);
                jObjcetOne.put("uid",one.getUid());
                jObjcetOne.put("farmID", farmId);
                jObjcetOne.put("drugsExpense",one.getCostDrug());
                jObjcetOne.put("feedExpense",one.getCostFodder());
                jObjcetOne.put("time",one.getCreateAt().getTime());
                jObjcetOne.put("todayEarnings",one.getProfit());
                jObjcetOne.put("todayWeightIncrease",one.getIncressWeightTotal());
                // A record that was never updated sends timeStamp 0, while time always comes from
                // the creation date.
                jObjcetOne.put("timeStamp",one.getUpdateAt()==null?0:one.getUpdateAt().getTime());
                jsonArray.put(jObjcetOne);
            }
            jObjcet.put("pigFeed", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException the method returns null rather than a half-built object.
            jObjcet=null;
        }
        return jObjcet;
    }
}
