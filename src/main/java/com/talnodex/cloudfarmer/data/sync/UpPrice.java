/*
 * Uploads price entries without a CommitAt for the current user, and marks them committed only
 * when the server reports success.
 */
package com.talnodex.cloudfarmer.data.sync;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PriceInfor;
import com.talnodex.cloudfarmer.bean.PriceInforDao;
import com.talnodex.cloudfarmer.custom.request.UploadPrice;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpPrice implements NetworkSynUtil.SyncObjects {

	private List<PriceInfor> list;

	@Override
	public RequestVO getRequestVO() {
		QueryBuilder<PriceInfor> oQueryBuilder = CFApplication.daoSession.getPriceInforDao().queryBuilder();
		      list = oQueryBuilder
		            .where(PriceInforDao.Properties.Uid.eq(CFApplication.config.getUserID())
		                  , PriceInforDao.Properties.CommitAt.isNull())
		            .list();
			// Null stands for no request when no entry is pending; the list is kept for
			// resResponse.
			return list.isEmpty() ? null : new UploadPrice(
		            CFApplication.config.getUserID(), list);
	}

	@Override
	public void resResponse(JSONObject oJson) throws JSONException {
		   //服务器返回操作结果
		int result = oJson.getInt(
              "result");
		// Any result other than 0 leaves the entries uncommitted, so the next getRequestVO queries
		// them again and they are sent again.
		if(0 == result){
			
			//全部同步成功  修改提交时间
			 int size = list.size();
	        PriceInfor info;
	        for (int i = 0; i < size; i++) {
	           info = list.get(i);
	           info.setCommitAt(new Date());
	           // Status 1 becomes 2 once committed; other values are left unchanged.
	           if (info.getStatus() == 1) {
	              info.setStatus(2);
	           }
	           //更新数据库
	           CFApplication.daoSession.getPriceInforDao().insertOrReplace(info);
	        }
			
		}
	}
}
