package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.PigFeedFodder;
import com.talnodex.cloudfarmer.bean.PigFeedFodderDao;
import com.talnodex.cloudfarmer.custom.request.GetPigFeedFodder;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the fodder rows of the feeding records SyncFeed stored.
 */
public class SyncFeedFodder implements NetworkSynUtil.SyncObjects {

	@Override
	public RequestVO getRequestVO() {
		// Asks for the rows of the feeding records that SyncFeed has just stored.
		return SyncFeed.ids.length == 0 ? null : new GetPigFeedFodder(CFApplication.config.getUserID(), SyncFeed.ids);
	}

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		PigFeedFodderDao dao = CFApplication.daoSession.getPigFeedFodderDao();
		JSONArray rows = json.getJSONArray("pigFeedFodder");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// The row with the same ServerId is overwritten; a deleted one is kept with status 1, as local deletes are.
			PigFeedFodder one = dao.queryBuilder().where(PigFeedFodderDao.Properties.ServerId.eq(row.getLong("id"))).limit(1).unique();
			if (one == null) {
				one = new PigFeedFodder();
			}
			EntityUtil.pigFeedFodderToEntity(row, one);
			one.setStatus(row.optBoolean("deleted") ? 1 : 0);
			one.setCommitAt(new Date());
			dao.insertOrReplace(one);
		}
	}
}
