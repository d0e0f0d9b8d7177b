/*
 * Fodder-row upload built like the other Up classes: list holds the snapshot taken by getRequestVO
 * and resResponse reads it, so calling resResponse first would hit a null list.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigFeedFodder;
import com.talnodex.cloudfarmer.bean.PigFeedFodderDao;
import com.talnodex.cloudfarmer.custom.request.UploadFeedFodder;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the user's fodder rows not yet uploaded (CommitAt null); the reply's "pigFeedFodderIds" match them by position.
 */
public class UpFeedFodder implements NetworkSynUtil.SyncObjects {

	private List<PigFeedFodder> list;

	@Override
	public RequestVO getRequestVO() {
		list = CFApplication.daoSession.getPigFeedFodderDao().queryBuilder().where(PigFeedFodderDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigFeedFodderDao.Properties.CommitAt.isNull()).list();
		return list.isEmpty() ? null : new UploadFeedFodder(CFApplication.config.getUserID(), CFApplication.config.getFarmId(), list);
	}

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		JSONArray ids = json.getJSONArray("pigFeedFodderIds");
		int j = 0;
		for (PigFeedFodder one : list) {
			// Ids are matched by order: with list [x, y, z] and ids [4, 5, 6], y gets 5, and
			// insertOrReplace then writes the ServerId and CommitAt back. A shorter array throws
			// after the earlier rows are saved.
			one.setServerId(ids.getLong(j++));
			one.setCommitAt(new Date());
			CFApplication.daoSession.getPigFeedFodderDao().insertOrReplace(one);
		}
	}
}
