/*
 * Download step for gold log rows. While logged in, it asks for entries newer than this user's
 * latest stored UpdateAt. It then writes or deletes each returned entry, matched by server id to
 * an existing local row.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.GoldGet;
import com.talnodex.cloudfarmer.bean.GoldGetDao;
import com.talnodex.cloudfarmer.custom.request.GetGold;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import de.greenrobot.dao.query.QueryBuilder;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncGoldLog implements NetworkSynUtil.SyncObjects {

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		GoldGetDao dao = CFApplication.daoSession.getGoldGetDao();
		JSONArray farms = json.getJSONArray("gold");
		int len = farms.length();
		for (int i = 0; i < len; i++) {
			GoldGet goldGet = new GoldGet();
			JSONObject farm = farms.getJSONObject(i);
			EntityUtil.goldJsonToEntity(farm, goldGet);
			// Rows are stamped with the reply-level "upTime", the value the next getRequestVO uses
			// as its start time.
			goldGet.setUpdateAt(new Date(json.getLong("upTime")));
			goldGet.setCommitAt(new java.util.Date());
			
			
			// Carrying over the local id of the row with the same ServerId makes insertOrReplace
			// replace it rather than insert a duplicate.
			GoldGet unique = dao.queryBuilder()
			.where(GoldGetDao.Properties.ServerId.eq(goldGet.getServerId())).limit(1).unique();
			if(unique!=null){
				goldGet.setId(unique.getId());
			}
			
			boolean delete = farm.optBoolean("deleted", false);
			if (delete) {
				dao.delete(goldGet);
			} else {
				dao.insertOrReplace(goldGet);
			}
		}
	}

	@Override
	public RequestVO getRequestVO() {
		GetGold getGold = null;
		if (CFApplication.config.isLogin()) {
			long uid = CFApplication.config.getUserID();
			QueryBuilder<GoldGet> queryBuilder = CFApplication.daoSession.getGoldGetDao().queryBuilder();
			GoldGet last =  queryBuilder.where(GoldGetDao.Properties.Uid.eq(CFApplication.config.getUserID()),GoldGetDao.Properties.UpdateAt.isNotNull()).orderDesc(GoldGetDao.Properties.UpdateAt).limit(1).unique();
			long upTime = 0;
			if(last != null ){
				upTime = last.getUpdateAt().getTime();
			}
			// Unlike the diary and price requests, this one carries no farm id.
			getGold = new GetGold(uid,upTime);
		}
		return getGold;
	}
    
}
