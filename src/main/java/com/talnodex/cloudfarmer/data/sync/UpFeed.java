/*
 * Uploads unsent feeding records: getRequestVO fills list with the user's rows whose CommitAt is
 * null and returns null when there are none; resResponse then walks that same list, so it must
 * follow its getRequestVO.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.bean.PigFeedDao;
import com.talnodex.cloudfarmer.custom.request.UploadFeed;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the user's feeding records not yet uploaded (CommitAt null); the reply's "pigFeedIds" match them by position.
 */
public class UpFeed implements NetworkSynUtil.SyncObjects {

	private List<PigFeed> list;

	@Override
	public RequestVO getRequestVO() {
		list = CFApplication.daoSession.getPigFeedDao().queryBuilder().where(PigFeedDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigFeedDao.Properties.CommitAt.isNull()).list();
		return list.isEmpty() ? null : new UploadFeed(CFApplication.config.getUserID(), CFApplication.config.getFarmId(), list);
	}

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		JSONArray ids = json.getJSONArray("pigFeedIds");
		int j = 0;
		for (PigFeed one : list) {
			// The j-th id goes to the j-th record; once CommitAt is set the row leaves the unsent
			// query. A short id array throws JSONException midway.
			one.setServerId(ids.getLong(j++));
			one.setCommitAt(new Date());
			CFApplication.daoSession.getPigFeedDao().insertOrReplace(one);
		}
	}
}
