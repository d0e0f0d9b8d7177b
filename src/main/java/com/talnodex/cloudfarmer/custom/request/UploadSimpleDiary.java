/*
 * Builds the simple-diary upload. The constructor sets the diary endpoint. toJsonObject writes the
 * user id and a pigDiary array, in which each daily entry carries its server id or -1, a delete
 * flag, owner, time, stock counts by pig group, additions, deaths and fodder.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadSimpleDiary extends RequestVO {
    private final long uid;
    private final List<PigDiary> list;

    public UploadSimpleDiary(long uid, List<PigDiary> list)
    {
        this.uid=uid;
        this.list=list;
        setUrl(Constants.URL_SERVER+Constants.URL_DIARY_UP);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObjcet=new JSONObject();
        try {
            jObjcet.put("uid",uid);
            JSONArray jsonArray=new JSONArray();
            // An empty list still yields a valid body with an empty pigDiary array.
            for(int i=0,l=list.size();i<l;i++)
            {
                PigDiary one=list.get(i);
                JSONObject jObjcetOne=new JSONObject();
                jObjcetOne.put("id",one.getServerId()==null?-1:one.getServerId());
                jObjcetOne.put("delete", one.getStatus() == 1);
                jObjcetOne.put("uid",one.getUid());
                jObjcetOne.put("createAt",one.getCreateAt().getTime());
                jObjcetOne.put("pigSowStock",one.getPigSowStock());
                // The key pigMateSow is filled from the mating number, so the two names differ on
                // purpose of the wire format.
                jObjcetOne.put("pigMateSow",one.getPigMatingNumber());
                jObjcetOne.put("pigLittleStock",one.getPigLittleStock());
                jObjcetOne.put("pigFatStock",one.getPigFatStock());
                jObjcetOne.put("pigAdd",one.getPigAdd());
                jObjcetOne.put("pigDeath",one.getPigDeath());
                jObjcetOne.put("fodder",one.getFodder());
                jsonArray.put(jObjcetOne);
            }
            jObjcet.put("pigDiary",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // Null on failure, as in the other upload requests.
            jObjcet=null;
        }
        return jObjcet;
    }
}
