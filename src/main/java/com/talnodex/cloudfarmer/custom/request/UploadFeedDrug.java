/*
 * Serializes drug-cost entries that belong to feed records. toJsonObject writes the user id and a
 * pigFeedDrug array. For each entry it looks up the parent feed in the local database through the
 * global CFApplication.daoSession, so that session must be ready before the body is built.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.PigFeedDao;
import com.talnodex.cloudfarmer.bean.PigFeedDrug;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFeedDrug extends RequestVO {

    private final long uid;
    private final long farmId;
    private final List<PigFeedDrug> list;

    public UploadFeedDrug(long uid, long farmId, List<PigFeedDrug> list)
    {
        this.uid=uid;
        this.farmId=farmId;
        this.list=list;
        setUrl(Constants.URL_SERVER+Constants.URL_DRUG_UP);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObjcet=new JSONObject();
        try {
            jObjcet.put("uid", uid);
            JSONArray jsonArray=new JSONArray();
            // Each pass runs one database query for the parent feed, so a list of n drug items
            // costs n queries.
            for(int i=0,l=list.size();i<l;i++)
            {
                PigFeedDrug one=list.get(i);
                JSONObject jObjcetOne=new JSONObject();
                jObjcetOne.put("id",one.getServerId()==null?-1:one.getServerId());
                // For diaryID on the next line, a parent feed without a server id gives a null
                // value, and org.json's put then removes the key, so the entry is sent without
                // diaryID.
                jObjcetOne.put("isDeleted", one.getStatus() == 1);
                // server id of the local feed record this drug entry belongs to
                jObjcetOne.put("diaryID",CFApplication.daoSession.getPigFeedDao().queryBuilder().where(PigFeedDao.Properties.Id.eq(one.getPigFeedId())).unique().getServerId());
                // The drug code goes out as drugsType and the cost as drugsExpense.
                jObjcetOne.put("drugsType",one.getCode());
                jObjcetOne.put("drugsExpense",one.getCostMoney());
                jsonArray.put(jObjcetOne);
            }
            jObjcet.put("pigFeedDrug", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure returns null, and callers must treat that as nothing to send.
            jObjcet=null;
        }
        return jObjcet;
    }
}
