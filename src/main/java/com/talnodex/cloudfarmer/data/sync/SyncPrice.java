/*
 * Download step for price records. While logged in, it requests this user's entries changed since
 * the newest stored UpdateAt, for the configured farm. It writes or deletes each returned entry by
 * its "deleted" flag.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.PriceInfor;
import com.talnodex.cloudfarmer.bean.PriceInforDao;
import com.talnodex.cloudfarmer.custom.request.GetUploadPrice;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import de.greenrobot.dao.query.QueryBuilder;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPrice implements NetworkSynUtil.SyncObjects {

    @Override
    public void resResponse(JSONObject json) throws JSONException {
        PriceInforDao dao = CFApplication.daoSession.getPriceInforDao();
        JSONArray farms = json.getJSONArray("data");
        int len = farms.length();
        for (int i = 0; i < len; i++) {
            PriceInfor matingRecord = new PriceInfor();
            JSONObject farm = farms.getJSONObject(i);
            // The converter is given the current user id along with the entry.
            EntityUtil.upPriceJsonToEntity(farm, matingRecord, CFApplication.config.getUserID());
            // The reply-level "upTime" stamped here becomes the start time of the next request
            // through getRequestVO.
            matingRecord.setUpdateAt(new Date(json.getLong("upTime")));
            matingRecord.setCommitAt(new java.util.Date());
            // No lookup by server id is made here, so which row delete or insertOrReplace hits
            // depends on the key set by upPriceJsonToEntity.
            boolean delete = farm.optBoolean("deleted", false);
            if (delete) {
                dao.delete(matingRecord);
            } else {
                dao.insertOrReplace(matingRecord);
            }
        }
    }

    @Override
    public RequestVO getRequestVO() {
        GetUploadPrice matingRecord = null;
        if (CFApplication.config.isLogin()) {
            long uid = CFApplication.config.getUserID();
            QueryBuilder<PriceInfor> queryBuilder = CFApplication.daoSession.getPriceInforDao()
                    .queryBuilder();
            // Only non-null UpdateAt values of the current user's rows count. When there are none,
            // upTime stays 0.
            PriceInfor last = queryBuilder
                    .where(PriceInforDao.Properties.Uid.eq(CFApplication.config.getUserID()),
                            PriceInforDao.Properties.UpdateAt.isNotNull())
                    .orderDesc(PriceInforDao.Properties.UpdateAt).limit(1).unique();
            long upTime = 0;
            if (last != null) {
                upTime = last.getUpdateAt().getTime();
            }
            matingRecord = new GetUploadPrice(uid, CFApplication.config.getFarmId(), upTime);
        }
        // Null when logged out, which makes NetworkSynUtil skip this step.
        return matingRecord;
    }

}
