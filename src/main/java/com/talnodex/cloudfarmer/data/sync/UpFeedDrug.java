/*
 * Medicine-row upload: getRequestVO keeps the user's rows with null CommitAt in list, giving no
 * request when it is empty, and resResponse stamps those same rows with their server ids.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigFeedDrug;
import com.talnodex.cloudfarmer.bean.PigFeedDrugDao;
import com.talnodex.cloudfarmer.custom.request.UploadFeedDrug;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the user's medicine rows not yet uploaded (CommitAt null); the reply's "pigFeedDrugIds" match them by position.
 */
public class UpFeedDrug implements NetworkSynUtil.SyncObjects {

	private List<PigFeedDrug> list;

	@Override
	public RequestVO getRequestVO() {
		list = CFApplication.daoSession.getPigFeedDrugDao().queryBuilder().where(PigFeedDrugDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigFeedDrugDao.Properties.CommitAt.isNull()).list();
		return list.isEmpty() ? null : new UploadFeedDrug(CFApplication.config.getUserID(), CFApplication.config.getFarmId(), list);
	}

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		JSONArray ids = json.getJSONArray("pigFeedDrugIds");
		int j = 0;
		for (PigFeedDrug one : list) {
			// Position j of pigFeedDrugIds belongs to list entry j, e.g. the third row takes index
			// 2. Rows saved before a missing id stay stored; the rest keep CommitAt null and stay
			// in the next query.
			one.setServerId(ids.getLong(j++));
			one.setCommitAt(new Date());
			CFApplication.daoSession.getPigFeedDrugDao().insertOrReplace(one);
		}
	}
}
