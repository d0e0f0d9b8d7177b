/*
 * Pushes the current user's soft-deleted mating records (Deleted = 1) to the server, and once the
 * server answers, removes them from the local table for good.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.bean.PigMatingDao;
import com.talnodex.cloudfarmer.custom.request.DeleteMatingRecord;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpDeleteMatingRecord implements NetworkSynUtil.SyncObjects {
	/**
	 * Set by getRequestVO and read by resResponse, so the response must be handled by the same
	 * instance that built the request.
	 */
	private List<PigMating> list;

	@Override
	public RequestVO getRequestVO() {
		// 获得所有的删除数据
		PigMatingDao oDao = CFApplication.daoSession.getPigMatingDao();

		list = oDao
				.queryBuilder()
				.where(PigMatingDao.Properties.Uid.eq(CFApplication.config
						.getUserID()),
						PigMatingDao.Properties.Deleted.eq(1))
				.list();
		// Null stands for no request when no record is flagged for deletion.
		return (list.isEmpty() ? null : new DeleteMatingRecord(list,CFApplication.config
						.getUserID()));
	}

	@Override
	public void resResponse(JSONObject oJson) throws JSONException {
		for (PigMating pm : list) {
			CFApplication.daoSession.getPigMatingDao().delete(pm);
		}
	}
}
