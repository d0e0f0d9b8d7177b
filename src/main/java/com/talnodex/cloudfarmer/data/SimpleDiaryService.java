/*
 * Reads and writes PigDiary rows for the user id in CFApplication.config, through the shared
 * greenDAO session. A local day runs from midnight to 23:59:59.999, built from
 * Calendar.getInstance(). savePigDiary searches the same day window as getLastTodayDiary, so it
 * creates at most one diary per day and later saves that day overwrite it. getLatestSevenPigDiary
 * pages through earlier days.
 */
package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigDiary;
import com.talnodex.cloudfarmer.bean.PigDiaryDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SimpleDiaryService {
	private SimpleDiaryService(){
		
	}
	
	/**
	 * Returns the newest status-0 diary for the current user by createAt, or null when there is
	 * none.
	 */
	public static PigDiary getLastDiary(){
		PigDiary diary = null;
		QueryBuilder<PigDiary> qb = CFApplication.daoSession.getPigDiaryDao().queryBuilder();
		
		qb.where(PigDiaryDao.Properties.Uid.eq(CFApplication.config.getUserID()), 
				PigDiaryDao.Properties.Status.eq(0))
		.orderDesc(PigDiaryDao.Properties.CreateAt)
		.limit(1);
		diary = qb.unique();
		return diary;
	}
	
	public static PigDiary getLastTodayDiary(){
		PigDiary diary = null;
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();

		// One copy of now is set to 00:00:00.000 and the other to 23:59:59.999 of the same day, so
		// between() covers the whole local day inclusively.
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);
		endCal.set(Calendar.MILLISECOND, 999);
		
		QueryBuilder<PigDiary> qb = CFApplication.daoSession.getPigDiaryDao()
				.queryBuilder();
		// limit(1) with no ordering returns one matching row, not necessarily the newest, or null
		// when today has none.
		qb.where(
				PigDiaryDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigDiaryDao.Properties.Status.eq(0),
				PigDiaryDao.Properties.CreateAt.between(startCal.getTime(),
						endCal.getTime())).limit(1);

		diary = qb.unique();
		return diary;
	}
	
	public static long getCount(){
		QueryBuilder<PigDiary> qb = CFApplication.daoSession.getPigDiaryDao().queryBuilder();
		qb.where(PigDiaryDao.Properties.Uid.eq(CFApplication.config.getUserID()), 
				PigDiaryDao.Properties.Status.eq(0));
		
		// Counts only status-0 diaries of the current user; rows with any other status are left
		// out.
		return qb.count();
	}
	
	public static void savePigDiary(int mating,int sow,int little,int fat,int add,int death,int fodder){
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();

		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);
		endCal.set(Calendar.MILLISECOND, 999);
		
		QueryBuilder<PigDiary> qb = CFApplication.daoSession.getPigDiaryDao()
				.queryBuilder();
		qb.where(
				PigDiaryDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigDiaryDao.Properties.Status.eq(0),
				PigDiaryDao.Properties.CreateAt.between(startCal.getTime(),
						endCal.getTime())).limit(1);

		PigDiary pigDiary = qb.unique();
		// With no diary yet today, a new one is stamped with the current time and user, so later
		// saves that day find it through the window above.
		if (pigDiary == null) {
			pigDiary = new PigDiary();
		
			pigDiary.setCreateAt(new Date());
			pigDiary.setUid(CFApplication.config.getUserID());

		}
		// commitAt is cleared on every save, for new and existing rows alike.
		pigDiary.setCommitAt(null);
		pigDiary.setPigSowStock(sow);
		pigDiary.setPigMatingNumber(mating);
		pigDiary.setPigLittleStock(little);
		pigDiary.setPigFatStock(fat);
		pigDiary.setPigDeath(death);
		pigDiary.setPigAdd(add);
		pigDiary.setFodder(fodder);
		
		// insertOrReplace writes over the found row by its key, or inserts the new one.
		CFApplication.daoSession.getPigDiaryDao().insertOrReplace(pigDiary);
	}
	
	public static List<PigDiary> getLatestSevenPigDiary(int page, int pageCount){
		List<PigDiary> list;
		QueryBuilder<PigDiary> qb = CFApplication.daoSession.getPigDiaryDao().queryBuilder();
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// This query has no status filter. It takes rows created before today's midnight, newest
		// first, and skips pageCount*page rows: page 2 with pageCount 7 skips 14 and returns rows
		// 15 to 21.
		qb.where(
				PigDiaryDao.Properties.Uid.eq(CFApplication.config.getUserID()),
				PigDiaryDao.Properties.CreateAt.lt(cal.getTime())
				)
		.orderDesc(PigDiaryDao.Properties.CreateAt)
		.limit(pageCount)
		.offset(pageCount*page);
		list = qb.list();
		return list;
	}
	
	
	
	public static List<PigDiary> getPigDiary(Calendar day){
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		// The caller's time is copied into fresh calendars, so the Calendar passed in is not
		// changed.
		startCal.setTime(day.getTime());
		endCal.setTime(day.getTime());
		startCal.set(Calendar.HOUR_OF_DAY, 0);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);
		endCal.set(Calendar.HOUR_OF_DAY, 23);
		endCal.set(Calendar.MINUTE, 59);
		endCal.set(Calendar.SECOND, 59);
		endCal.set(Calendar.MILLISECOND, 999);
		// Returns a list holding at most one status-0 diary from that day, and an empty list when
		// there is none.
		List<PigDiary> lst = CFApplication.daoSession.getPigDiaryDao().queryBuilder()
				.where(PigDiaryDao.Properties.Uid.eq(CFApplication.config.getUserID())
					,PigDiaryDao.Properties.Status.eq(0)
					,PigDiaryDao.Properties.CreateAt.between(startCal.getTime(), endCal.getTime())
				)
				.limit(1)
				.list();
		
		return lst;
	}
}
