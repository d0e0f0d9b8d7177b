/*
 * Reads pig batches and head counts for the user id in CFApplication.config, through the shared
 * greenDAO session. getBatchs and getOutBatch use the same filter: status 0, age type 1, stock
 * above zero and the current user, sorted heaviest average weight first. getOutBatch keeps only
 * the top batch, and only if it weighs at least 90. Both getLatestOut methods derive their answers
 * from that batch. getAllFatNum adds nearby-farm pig counts to FarmService.getFatPigNum().
 */
package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.NearFarmInfo;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigBatchDao;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.bean.PigFeedDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class PigStockService {
	private PigStockService(){
		
	}
	
	
	public static List<PigBatch> getBatchs(){
		List<PigBatch> list;
		QueryBuilder<PigBatch> qb = CFApplication.daoSession.getPigBatchDao().queryBuilder();
		qb.where(PigBatchDao.Properties.Status.eq(0), 
				PigBatchDao.Properties.PigAgeType.eq(1), 
				PigBatchDao.Properties.Stock.gt(0),
				PigBatchDao.Properties.Uid.eq(CFApplication.config.getUserID()));	
		qb.orderDesc(PigBatchDao.Properties.AvgWeight);
		list = qb.list();
		return list;
	}
	
	public static PigBatch getOutBatch(){
		PigBatch batch;
		QueryBuilder<PigBatch> qb = CFApplication.daoSession.getPigBatchDao().queryBuilder();
		qb.where(PigBatchDao.Properties.Status.eq(0), 
				PigBatchDao.Properties.PigAgeType.eq(1), 
				PigBatchDao.Properties.Stock.gt(0),
				PigBatchDao.Properties.Uid.eq(CFApplication.config.getUserID())
				);
		qb.orderDesc(PigBatchDao.Properties.AvgWeight);
		qb.limit(1);
		batch = qb.unique();
		// The heaviest batch is checked first, so if it is under 90 every batch is, and null is
		// returned.
		if(batch != null && batch.getAvgWeight() >= 90){
			return batch;
		}else{
			batch = null;
		}
		
		return batch;
	}
	
	public static Integer getLatestOutDayNum(){
		Integer res = null;
		PigBatch batch = getOutBatch();
		
		if(batch != null){
			// The result is (100 minus average weight) divided by 0.7, truncated toward zero: 90
			// gives 10 / 0.7 ≈ 14.29, so 14. An average above 100 gives zero or a negative count.
			res = (int)((100-batch.getAvgWeight()) / 0.7);
		}		
		return res;
	}
	
	public static Integer getLatestOutPigNum(){
		Integer res = null;
		PigBatch batch = getOutBatch();
		if(batch != null){
			res = batch.getStock();
		}
		return res;
	}
	
	public static long getAllFatNum(){
		PigFeed lastFeed;
		QueryBuilder<PigFeed> qb = CFApplication.daoSession.getPigFeedDao().queryBuilder();
		qb.where(PigFeedDao.Properties.Status.eq(0), PigFeedDao.Properties.Uid.eq(CFApplication.config.getUserID()));
		qb.orderDesc(PigFeedDao.Properties.CreateAt);
		qb.limit(1);
		lastFeed = qb.unique();
		
		long count = 0;
		// Sums pigNum over every stored NearFarmInfo row with no user filter; an empty table adds
		// 0.
		List<NearFarmInfo> list = CFApplication.daoSession.getNearFarmInfoDao().queryBuilder().list();
		int n = list.size();
		for (int i = 0; i < n; ++i) {
			count += (long)list.get(i).getPigNum();
		}
		
		return count + FarmService.getFatPigNum();
	}
}
