/*
 * Builds the upload request for pig batch records. The constructor fixes the endpoint URL and
 * keeps the caller's list. toJsonObject turns that list into one body holding the user id, the
 * farm id and a pigBatch array with one object per batch.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadBatchs extends RequestVO {

    private final long uid;
    private final long farmId;
    /**
     * Held by reference and not copied, so entries changed before toJsonObject runs are sent as
     * changed; a null list fails at size().
     */
    private final List<PigBatch> list;

    public UploadBatchs(long uid, long farmId, List<PigBatch> list)
    {
        this.uid=uid;
        this.farmId=farmId;
        this.list=list;
        setUrl(Constants.URL_SERVER+Constants.URL_BATCH_UP);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObjcet=new JSONObject();
        try {
            jObjcet.put("uid",uid);
            jObjcet.put("farmId",farmId);
            JSONArray jsonArray=new JSONArray();
            for(int i=0,l=list.size();i<l;i++)
            {
                PigBatch one=list.get(i);
                JSONObject jObjcetOne=new JSONObject();
                // A batch with no server id yet is sent as -1. Status 1 becomes delete true, and
                // any other status becomes false.
                jObjcetOne.put("id",one.getServerId()==null?-1:one.getServerId());
                jObjcetOne.put("delete",one.getStatus()==1);
                jObjcetOne.put("uid",one.getUid());
                jObjcetOne.put("pigAgeType",one.getPigAgeType());
                jObjcetOne.put("stock",one.getStock());
                jObjcetOne.put("avgWeight",one.getAvgWeight());
                jObjcetOne.put("createAt",one.getCreateAt().getTime());
                // A missing initial day age is sent as 0 rather than left out.
                jObjcetOne.put("initialDayAge", one.getInitialDayAge() == null ? 0 : one.getInitialDayAge());
                jsonArray.put(jObjcetOne);
            }
            jObjcet.put("pigBatch",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure yields null instead of a partial body, so callers must check for
            // null before sending.
            jObjcet=null;
        }
        return jObjcet;
    }
}
