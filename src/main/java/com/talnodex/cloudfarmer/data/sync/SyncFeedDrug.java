package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.PigFeedDrug;
import com.talnodex.cloudfarmer.bean.PigFeedDrugDao;
import com.talnodex.cloudfarmer.custom.request.GetPigFeedDrug;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the medicine rows of the feeding records SyncFeed stored.
 */
public class SyncFeedDrug implements NetworkSynUtil.SyncObjects {

	@Override
	public RequestVO getRequestVO() {
		// Asks for the rows of the feeding records that SyncFeed has just stored.
		return SyncFeed.ids.length == 0 ? null : new GetPigFeedDrug(CFApplication.config.getUserID(), SyncFeed.ids);
	}

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		PigFeedDrugDao dao = CFApplication.daoSession.getPigFeedDrugDao();
		JSONArray rows = json.getJSONArray("pigFeedDrug");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// The row with the same ServerId is overwritten; a deleted one is kept with status 1, as local deletes are.
			PigFeedDrug one = dao.queryBuilder().where(PigFeedDrugDao.Properties.ServerId.eq(row.getLong("id"))).limit(1).unique();
			if (one == null) {
				one = new PigFeedDrug();
			}
			EntityUtil.pigFeedDrugToEntity(row, one);
			one.setStatus(row.optBoolean("deleted") ? 1 : 0);
			one.setCommitAt(new Date());
			dao.insertOrReplace(one);
		}
	}
}
