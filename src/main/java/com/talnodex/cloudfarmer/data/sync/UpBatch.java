/*
 * Upload step of batch syncing: getRequestVO snapshots the unuploaded batches into list, and
 * resResponse must follow it because it walks that same list. Setting CommitAt takes each row out
 * of the next query.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigBatchDao;
import com.talnodex.cloudfarmer.custom.request.UploadBatchs;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the user's batches not yet uploaded (CommitAt null); the reply's "pigBatchIds" match them by position.
 */
public class UpBatch implements NetworkSynUtil.SyncObjects {

	private List<PigBatch> list;

	@Override
	public RequestVO getRequestVO() {
		list = CFApplication.daoSession.getPigBatchDao().queryBuilder().where(PigBatchDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigBatchDao.Properties.CommitAt.isNull()).list();
		return list.isEmpty() ? null : new UploadBatchs(CFApplication.config.getUserID(), CFApplication.config.getFarmId(), list);
	}

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		JSONArray ids = json.getJSONArray("pigBatchIds");
		int j = 0;
		for (PigBatch one : list) {
			// Ids pair with list by position, e.g. list [a, b] and ids [7, 9] give a 7 and b 9;
			// fewer ids throws JSONException after the earlier rows are saved.
			one.setServerId(ids.getLong(j++));
			one.setCommitAt(new Date());
			CFApplication.daoSession.getPigBatchDao().insertOrReplace(one);
		}
	}
}
