/*
 * Download step for popularize entries. It asks for changes since the newest stored UpdateAt over
 * all users, and stores or deletes each entry by its "delete" flag.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.Popularize;
import com.talnodex.cloudfarmer.bean.PopularizeDao;
import com.talnodex.cloudfarmer.custom.request.GetPopularize;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import de.greenrobot.dao.query.QueryBuilder;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncPopularize implements NetworkSynUtil.SyncObjects {

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		PopularizeDao dao = CFApplication.daoSession.getPopularizeDao();
		JSONArray dictionarys = json.getJSONArray("popularize");
		int len = dictionarys.length();
		for (int i = 0; i < len; i++) {
			Popularize dictionary = new Popularize();
			JSONObject dic = dictionarys.getJSONObject(i);
			// The reply's "upTime" is set before popJsonToEntity runs, unlike the other steps,
			// which stamp after converting.
			dictionary.setUpdateAt(new Date(json.getLong("upTime")));
			EntityUtil.popJsonToEntity(dic,dictionary);
			boolean delete = dic.optBoolean("delete",false);
			if(delete){
				dao.delete(dictionary);
			}else{
				dao.insertOrReplace(dictionary);
			}
		}
	}

	@Override
	public RequestVO getRequestVO() {
		QueryBuilder<Popularize> queryBuilder = CFApplication.daoSession
				.getPopularizeDao().queryBuilder();
		Popularize last = queryBuilder
				.where(PopularizeDao.Properties.UpdateAt.isNotNull())
				.orderDesc(PopularizeDao.Properties.UpdateAt).limit(1).unique();
		long upTime = 0;
		if (last != null) {
			upTime = last.getUpdateAt().getTime();
		}
		// Always returns a request, so this step runs even when logged out.
		return new GetPopularize(upTime, CFApplication.config.getUserID(),
				CFApplication.config.getFarmId());
	}
	
    
}
