package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigAddDao;
import com.talnodex.cloudfarmer.custom.request.UploadBatchAdds;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the user's batch changes not yet uploaded (CommitAt null); the reply's "pigAddIds" match them by position.
 */
public class UpBatchAdd implements NetworkSynUtil.SyncObjects {

	private List<PigAdd> list;

	@Override
	public RequestVO getRequestVO() {
		list = CFApplication.daoSession.getPigAddDao().queryBuilder().where(PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigAddDao.Properties.CommitAt.isNull()).list();
		return list.isEmpty() ? null : new UploadBatchAdds(CFApplication.config.getUserID(), CFApplication.config.getFarmId(), list);
	}

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		JSONArray ids = json.getJSONArray("pigAddIds");
		int j = 0;
		for (PigAdd one : list) {
			// UploadBatchAdds deleted and left out the rows whose batch is gone.
			if (CFApplication.daoSession.getPigAddDao().load(one.getId()) == null) {
				continue;
			}
			one.setServerId(ids.getLong(j++));
			one.setCommitAt(new Date());
			CFApplication.daoSession.getPigAddDao().insertOrReplace(one);
		}
	}
}
