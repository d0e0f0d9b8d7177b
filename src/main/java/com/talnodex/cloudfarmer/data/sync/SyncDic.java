/*
 * Download step for dictionary entries. It asks for changes since the newest stored UpdateTime,
 * but only when that time is more than a week old, and stores or deletes each entry by its
 * "deleted" flag.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.Dictionary;
import com.talnodex.cloudfarmer.bean.DictionaryDao;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.custom.request.GetDictionarys;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import de.greenrobot.dao.query.QueryBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncDic implements NetworkSynUtil.SyncObjects {

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		DictionaryDao dao = CFApplication.daoSession.getDictionaryDao();
		JSONArray farms = json.getJSONArray("dictionary");
		int len = farms.length();
		for (int i = 0; i < len; i++) {
			Dictionary dictionary = new Dictionary();
			JSONObject dic = farms.getJSONObject(i);
			EntityUtil.dicJsonToEntity(dic, dictionary);
			boolean delete = dic.optBoolean("deleted",false);
			if(delete){
				dao.delete(dictionary);
			}else{
				dao.insertOrReplace(dictionary);
			}
		}
	}

	@Override
	public RequestVO getRequestVO() {
		long uid = CFApplication.config.getUserID();
		QueryBuilder<Dictionary> dictionaryQueryBuilder = CFApplication.daoSession.getDictionaryDao().queryBuilder();
		// Unlike the other steps, this query is not filtered by user.
		Dictionary last =  dictionaryQueryBuilder.where(DictionaryDao.Properties.UpdateTime.isNotNull()).orderDesc(DictionaryDao.Properties.UpdateTime).limit(1).unique();
		long upTime = 0;
		if(last != null ){
			upTime = last.getUpdateTime().getTime();
		}
		// refresh the dictionary at most once a week
		if(System.currentTimeMillis()-upTime > 1000*60*60*24*7){
			// 1000*60*60*24*7 is 604,800,000 ms, which fits in an int. With an empty table, upTime
			// is 0, so the difference is the current time and a request is always made.
			return new GetDictionarys(uid, upTime);
		}
		// Null makes NetworkSynUtil skip this step without contacting the server.
		return null;
	}

}
