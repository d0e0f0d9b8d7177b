/*
 * Download step for mating records. Each entry's "localId" is used directly as the local primary
 * key. Entries flagged "delete" are removed by that key, and all others are written with the
 * current user as owner. At most one stored record per day is kept.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.custom.request.GetMatingRecord;
import com.talnodex.cloudfarmer.data.MatingRemindService;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMatingRecord implements NetworkSynUtil.SyncObjects {

	@Override
	public void resResponse(JSONObject json) throws JSONException {
		JSONArray data = json.getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			JSONObject jsonObject = data.getJSONObject(i);
			long id = jsonObject.getLong("localId");
			long mateTime = jsonObject.getLong("mateTime");
			int mateNumber = jsonObject.getInt("mateNumber");
			boolean delete = jsonObject.optBoolean("delete", false);
			if (delete) {
				CFApplication.daoSession.getPigMatingDao().deleteByKey(id);
				continue;
			}
			Date date = new Date(mateTime);
			PigMating pigMating = new PigMating();
			pigMating.setId(id);
			pigMating.setUid(CFApplication.config.getUserID());
			pigMating.setMate_number(mateNumber);
			// UpdateAt and CommitAt are set to the local current time, not to a server time.
			pigMating.setUpdateAt(new Date());
			pigMating.setMate_time(date);
			pigMating.setDeleted(0);
			pigMating.setCommitAt(new Date());
			// drop another record already stored for the same day
			PigMating mating = MatingRemindService.getPigMatingByDay(date);
			if (mating != null) {
				// Only a same-day record with a different id is removed. A record with the same id
				// is left for insertOrReplace to overwrite.
				if (mating.getId() != id) {
					MatingRemindService.deleteMatingPig(
							CFApplication.config.getUserID(), date);
				}
			}
			CFApplication.daoSession.getPigMatingDao().insertOrReplace(
					pigMating);
		}
	}

	@Override
	public RequestVO getRequestVO() {
		// Never returns null, so this step is sent on every run, logged in or not, and with no
		// start time.
		return new GetMatingRecord(CFApplication.config.getUserID());
	}
}
