/*
 * Download step for pig diary rows. While logged in, it asks for rows changed since the newest
 * stored UpdateAt of this user. It writes or deletes each returned entry, matched to an existing
 * local row by server id.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.bean.PigDiaryDao;
import com.talnodex.cloudfarmer.custom.request.GetSimpleDiary;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import de.greenrobot.dao.query.QueryBuilder;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDiary implements NetworkSynUtil.SyncObjects {

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		PigDiaryDao dao = CFApplication.daoSession.getPigDiaryDao();
		JSONArray farms = json.getJSONArray("pigDiary");
		int len = farms.length();
		for (int i = 0; i < len; i++) {
			PigDiary pigDiary = new PigDiary();
			JSONObject farm = farms.getJSONObject(i);
			EntityUtil.diaryJsonToEntity(farm, pigDiary);
			// Every row gets the reply-level "upTime", which getRequestVO reads back as the start
			// of the next request.
			pigDiary.setUpdateAt(new Date(json.getLong("upTime")));
			pigDiary.setCommitAt(new java.util.Date());
			
			// Reusing the local id of the row with the same ServerId makes insertOrReplace
			// overwrite that row instead of adding a second one, and lets delete reach it.
			PigDiary unique = dao.queryBuilder()
			.where(PigDiaryDao.Properties.ServerId.eq(pigDiary.getServerId())).limit(1).unique();
			if(unique!=null){
				pigDiary.setId(unique.getId());
			}

			boolean delete = farm.optBoolean("deleted", false);
			if (delete) {
				dao.delete(pigDiary);
			} else {
				dao.insertOrReplace(pigDiary);
			}
		}
	}

	@Override
	public RequestVO getRequestVO() {
		GetSimpleDiary getSimpleDiary = null;
		// When logged out, the result is null and NetworkSynUtil skips this step.
		if (CFApplication.config.isLogin()) {
			CFApplication.config.getUserID();
			QueryBuilder<PigDiary> queryBuilder = CFApplication.daoSession
					.getPigDiaryDao().queryBuilder();
			PigDiary lastUp = queryBuilder
					.where(PigDiaryDao.Properties.Uid.eq(CFApplication.config
							.getUserID()), PigDiaryDao.Properties.UpdateAt
							.isNotNull())
					.orderDesc(PigDiaryDao.Properties.UpdateAt).limit(1)
					.unique();
			long upTime = 0;
			if (lastUp != null) {
				upTime = lastUp.getUpdateAt().getTime();
			}
			getSimpleDiary = new GetSimpleDiary(CFApplication.config
					.getUserID(), CFApplication.config.getFarmId(), upTime);
		}
		return getSimpleDiary;
	}
    
}
