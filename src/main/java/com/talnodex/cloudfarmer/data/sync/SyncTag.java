/*
 * Downloads tag records incrementally from the server. getRequestVO finds the newest UpdateAt
 * stored for the current user and sends it as the lower bound of the request. resResponse then
 * writes each returned tag into the local InfoTag table, either deleting or upserting it, and
 * stamps it with the server's upTime so the next request starts from there.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.InfoTag;
import com.talnodex.cloudfarmer.bean.InfoTagDao;
import com.talnodex.cloudfarmer.custom.request.GetTag;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import de.greenrobot.dao.query.QueryBuilder;

import java.sql.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncTag implements NetworkSynUtil.SyncObjects {

	@Override
	public RequestVO getRequestVO() {
		QueryBuilder<InfoTag> oQueryBuilder = CFApplication.daoSession
				.getInfoTagDao().queryBuilder();
		InfoTag dictionary = oQueryBuilder
				.where(InfoTagDao.Properties.Uid.eq(CFApplication.config
						.getUserID()),
						InfoTagDao.Properties.UpdateAt.isNotNull())
				.orderDesc(InfoTagDao.Properties.UpdateAt).limit(1).unique();
		// Zero is sent when the user has no stamped tag yet, so the first sync has no lower bound.
		long lastUpTime = 0;
		if (dictionary != null) {
			lastUpTime = dictionary.getUpdateAt().getTime();
		}
		return new GetTag(lastUpTime, CFApplication.config.getUserID(),
				CFApplication.config.getFarmId());
	}

	@Override
	public void resResponse(JSONObject oJson) throws JSONException {
		InfoTagDao oPeasantDao = CFApplication.daoSession.getInfoTagDao();
		JSONArray dictionarys = oJson.getJSONArray("tags");
		InfoTag oEntity;
		JSONObject dic;
		int size = dictionarys.length();
		for (int i = 0; i < size; i++) {// 到底是删除还是添加
			oEntity = new InfoTag();
			dic = dictionarys.getJSONObject(i);
			EntityUtil.tagJsonToEntity(dic, oEntity);
			// Every tag in one response gets the same stamp: the response-level upTime, not a time
			// per tag.
			oEntity.setUpdateAt(new Date(oJson.getLong("upTime")));
			if (dic.optBoolean("delete", false)) {
				/** 网络上,此种信息需要删除 */
				oPeasantDao.delete(oEntity);
			} else {
				oPeasantDao.insertOrReplace(oEntity);
			}
		}
	}
}
