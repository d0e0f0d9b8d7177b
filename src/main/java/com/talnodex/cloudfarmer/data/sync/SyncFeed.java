package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.bean.PigFeedDao;
import com.talnodex.cloudfarmer.custom.request.GetPigFeed;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the feeding records changed since the user's newest stored UpdateAt; keeps their server ids for SyncFeedFodder and SyncFeedDrug.
 */
public class SyncFeed implements NetworkSynUtil.SyncObjects {

	/** Server ids of the feeding records in the last reply. */
	static long[] ids = new long[0];

	@Override
	public RequestVO getRequestVO() {
		ids = new long[0];
		if (!CFApplication.config.isLogin()) {
			return null;
		}
		PigFeed last = CFApplication.daoSession.getPigFeedDao().queryBuilder().where(PigFeedDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigFeedDao.Properties.UpdateAt.isNotNull()).orderDesc(PigFeedDao.Properties.UpdateAt).limit(1).unique();
		return new GetPigFeed(CFApplication.config.getUserID(), CFApplication.config.getFarmId(), last == null ? 0 : last.getUpdateAt().getTime());
	}

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		PigFeedDao dao = CFApplication.daoSession.getPigFeedDao();
		JSONArray rows = json.getJSONArray("pigFeed");
		ids = new long[rows.length()];
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// The row with the same ServerId is overwritten; a deleted one is kept with status 1, as local deletes are.
			PigFeed one = dao.queryBuilder().where(PigFeedDao.Properties.ServerId.eq(row.getLong("id"))).limit(1).unique();
			if (one == null) {
				one = new PigFeed();
			}
			EntityUtil.pigFeedJsonToEntity(row, one);
			one.setStatus(row.optBoolean("deleted") ? 1 : 0);
			one.setCommitAt(new Date());
			one.setUpdateAt(new Date(json.getLong("upTime")));
			ids[i] = one.getServerId();
			dao.insertOrReplace(one);
		}
	}
}
