/*
 * Uploads mating records that are neither deleted nor committed, and on reply stamps them with a
 * commit time so that the same records are not picked up again.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.bean.PigMatingDao;
import com.talnodex.cloudfarmer.custom.request.UpMatingRecord;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpMatingRecords implements NetworkSynUtil.SyncObjects {
	private List<PigMating> list;

	@Override
	public RequestVO getRequestVO() {
		// 获得所有未删除且未提交的数据
		PigMatingDao oDao = CFApplication.daoSession.getPigMatingDao();

		list = oDao
				.queryBuilder()
				.where(PigMatingDao.Properties.Uid.eq(CFApplication.config
						.getUserID())
						, PigMatingDao.Properties.Deleted.eq(0)
						,PigMatingDao.Properties.CommitAt.isNull()
						).list();
		// Null stands for no request when nothing is pending.
		return (list.isEmpty() ? null : new UpMatingRecord(list,CFApplication.config
						.getUserID()));
	}

	@Override
	public void resResponse(JSONObject oJson) throws JSONException {
		// The response body is not read; any reply that reaches here marks every uploaded record
		// committed.
		for (PigMating pm : list) {
			pm.setCommitAt(new Date());
			CFApplication.daoSession.getPigMatingDao().insertOrReplace(pm);
		}
	}
}
