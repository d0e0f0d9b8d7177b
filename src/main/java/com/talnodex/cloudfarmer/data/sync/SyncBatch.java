/*
 * Download step of batch syncing: getRequestVO asks for the batches changed after the newest
 * UpdateAt stored for the current user, and resResponse merges the reply into the local table by
 * ServerId. Merged rows get a CommitAt, so UpBatch's CommitAt-null query does not upload them
 * again.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.EntityUtil;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigBatchDao;
import com.talnodex.cloudfarmer.custom.request.GetPigBatchs;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the batches changed since the user's newest stored UpdateAt.
 */
public class SyncBatch implements NetworkSynUtil.SyncObjects {

	@Override
	public RequestVO getRequestVO() {
		if (!CFApplication.config.isLogin()) {
			return null;
		}
		// The isNotNull filter keeps getUpdateAt non-null on the next line; with no such row the
		// since-time is 0.
		PigBatch last = CFApplication.daoSession.getPigBatchDao().queryBuilder().where(PigBatchDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigBatchDao.Properties.UpdateAt.isNotNull()).orderDesc(PigBatchDao.Properties.UpdateAt).limit(1).unique();
		return new GetPigBatchs(CFApplication.config.getUserID(), CFApplication.config.getFarmId(), last == null ? 0 : last.getUpdateAt().getTime());
	}

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		PigBatchDao dao = CFApplication.daoSession.getPigBatchDao();
		JSONArray rows = json.getJSONArray("pigBatch");
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			// The row with the same ServerId is overwritten; a deleted one is kept with status 1, as local deletes are.
			PigBatch one = dao.queryBuilder().where(PigBatchDao.Properties.ServerId.eq(row.getLong("id"))).limit(1).unique();
			if (one == null) {
				one = new PigBatch();
			}
			EntityUtil.pigBatchJsonToEntity(row, one);
			one.setStatus(row.optBoolean("deleted") ? 1 : 0);
			one.setCommitAt(new Date());
			// Every row gets the reply's upTime, which becomes the since-time of the next request.
			// A missing pigBatch or upTime throws JSONException, and rows saved before it stay.
			one.setUpdateAt(new Date(json.getLong("upTime")));
			dao.insertOrReplace(one);
		}
	}
}
