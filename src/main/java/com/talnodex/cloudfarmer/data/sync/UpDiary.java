/*
 * Uploads the current user's diary entries that have no CommitAt yet, then records the server ids
 * returned for them. The list queried in getRequestVO is kept and reused in resResponse, so both
 * calls must run in that order on one instance.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.bean.PigDiaryDao;
import com.talnodex.cloudfarmer.custom.request.UploadSimpleDiary;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpDiary implements NetworkSynUtil.SyncObjects {

	private List<PigDiary> list;

	@Override
	public RequestVO getRequestVO() {
		QueryBuilder<PigDiary> oQueryBuilder = CFApplication.daoSession.getPigDiaryDao().queryBuilder();
		      list = oQueryBuilder
		            .where(PigDiaryDao.Properties.Uid.eq(CFApplication.config.getUserID())
		                  , PigDiaryDao.Properties.CommitAt.isNull())
		            .list();
		      UploadSimpleDiary d = new UploadSimpleDiary(
		            CFApplication.config.getUserID(), list);
		      // The request object is built first and dropped when the list is empty, giving null.
		      if(list.isEmpty())
		    	  d = null;
			return d;
	}

	@Override
	public void resResponse(JSONObject oJson) throws JSONException {
		   //服务器返回新的id 
        JSONArray farmer_ids = oJson.getJSONArray(
              "pigDiaryIds");
        int size = list.size();
        PigDiary info;
        for (int i = 0; i < size; i++) {
           info = list.get(i);
           // Ids are matched to entries by position: the i-th id in pigDiaryIds belongs to the
           // i-th uploaded entry, so the server must return them in request order.
           info.setServerId(farmer_ids.getLong(i));
           info.setCommitAt(new Date());
           // Status 1 moves to 2 on commit; other status values are kept as they are.
           if (info.getStatus() == 1) {
              info.setStatus(2);
           }
           //更新数据库
           CFApplication.daoSession.getPigDiaryDao().insertOrReplace(info);
        }
	}
}
