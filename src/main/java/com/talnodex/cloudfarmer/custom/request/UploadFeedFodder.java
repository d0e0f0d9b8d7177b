/*
 * Serializes fodder entries that belong to feed records. Each entry carries its own server id or
 * -1, a deleted flag, and the server id of its parent feed, looked up through the global
 * CFApplication.daoSession. It also carries the fodder code, spec, unit price and amount.
 * Everything is gathered under pigFeedFodder next to the user id.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.PigFeedDao;
import com.talnodex.cloudfarmer.bean.PigFeedFodder;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFeedFodder extends RequestVO {
    private final long uid;
    private final long farmId;
    private final List<PigFeedFodder> list;

    public UploadFeedFodder(long uid, long farmId, List<PigFeedFodder> list)
    {
        this.uid=uid;
        this.farmId=farmId;
        this.list=list;
        setUrl(Constants.URL_SERVER+Constants.URL_FODER_UP);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject jObjcet=new JSONObject();
        try {
            jObjcet.put("uid", uid);
            JSONArray jsonArray=new JSONArray();
            // One local query per entry resolves the parent feed, so large lists mean as many
            // lookups.
            for(int i=0,l=list.size();i<l;i++)
            {
                PigFeedFodder one=list.get(i);
                JSONObject jObjcetOne=new JSONObject();
                jObjcetOne.put("id",one.getServerId()==null?-1:one.getServerId());
                // If the parent feed has no server id yet, the null passed for diaryID on the next
                // line makes org.json drop that key.
                jObjcetOne.put("isDeleted", one.getStatus() == 1);
                // server id of the local feed record this fodder entry belongs to
                jObjcetOne.put("diaryID",CFApplication.daoSession.getPigFeedDao().queryBuilder().where(PigFeedDao.Properties.Id.eq(one.getPigFeedId())).unique().getServerId());
                jObjcetOne.put("feedCode",one.getCode());
                jObjcetOne.put("feedSpec",one.getFodderSpec());
                jObjcetOne.put("feedPrice",one.getFodderPrice());
                // Price and amount are sent separately; no total is computed here.
                jObjcetOne.put("feedAmount",one.getFodderAmount());
                jsonArray.put(jObjcetOne);
            }
            jObjcet.put("pigFeedFodder", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // Failure produces null rather than a partial body.
            jObjcet=null;
        }
        return jObjcet;
    }
}
