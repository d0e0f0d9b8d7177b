/*
 * Writes rows through the DAOs of the application's static session and reads them back either by
 * direct queries or through the data services, so each test checks what the services will see. The
 * current user is held in the shared config. Setting it before a service call decides which rows
 * that call is checked against.
 */
package com.talnodex.cloudfarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnodex.cloudfarmer.bean.GoldGet;
import com.talnodex.cloudfarmer.bean.GoldGetDao;
import com.talnodex.cloudfarmer.bean.NearFarm;
import com.talnodex.cloudfarmer.bean.NearFarmInfo;
import com.talnodex.cloudfarmer.bean.User;
import com.talnodex.cloudfarmer.data.NearFarmService;
import com.talnodex.cloudfarmer.data.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** Rows stored and read through the DAOs as the data services use them. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Test
	public void userKeyedByUidAndLoginFollowsTheRow() {
		User user = new User();
		// Deleting by key 7 at the end leaves the table empty, which shows that this uid is the
		// row's primary key.
		user.setUid(7L);
		user.setMobile("13800000000");
		CFApplication.daoSession.getUserDao().insertOrReplace(user);
		CFApplication.config.setUserID(7L);
		assertTrue(CFApplication.config.isLogin());
		// The name is saved through the service and read back through it by the same uid, so both
		// calls must reach the row inserted above.
		UserService.getInstance().saveName(7L, "王");
		assertEquals("王", UserService.getInstance().getUser(7L).getUsername());
		CFApplication.daoSession.getUserDao().deleteByKey(7L);
		assertEquals(0, CFApplication.daoSession.getUserDao().count());
	}

	@Test
	public void goldRowsQueriedByReasonAndPendingUpload() {
		GoldGetDao dao = CFApplication.daoSession.getGoldGetDao();
		// Only this row leaves the two trailing dates null. The queries below expect it to be the
		// single row with reason 12 and the single row with no commit time, and to carry 5 coins.
		dao.insert(new GoldGet(null, null, 7L, 5, 12, new Date(), 0, null, null));
		// This row has a server id of 3 and both dates set, so a filter on a null commit time must
		// skip it.
		dao.insert(new GoldGet(null, 3L, 7L, 9, 300, new Date(), 2, new Date(), new Date()));
		assertEquals(1, dao.queryBuilder().where(GoldGetDao.Properties.Reson.eq(12)).count());
		List<GoldGet> pending = dao.queryBuilder().where(GoldGetDao.Properties.CommitAt.isNull()).list();
		assertEquals(1, pending.size());
		assertEquals(5, pending.get(0).getGoldCount());
	}

	@Test
	public void nearFarmListsItsInfos() {
		CFApplication.config.setUserID(7L);
		NearFarm farm = new NearFarm();
		farm.setId(40L);
		farm.setUid(7L);
		// insertOrReplace keeps the given id of 40, which the info rows below point to.
		CFApplication.daoSession.getNearFarmDao().insertOrReplace(farm);
		CFApplication.daoSession.getNearFarmInfoDao().insertOrReplace(new NearFarmInfo(1L, 40L, 12, 3.5, new Date(), new Date()));
		// This info points at farm 41, which has no row. The farm's list must therefore be
		// filtered by the farm key and hold only the info that points at 40.
		CFApplication.daoSession.getNearFarmInfoDao().insertOrReplace(new NearFarmInfo(2L, 41L, 8, 1.0, new Date(), new Date()));
		// The user ID set first matches this farm's uid, and the service is expected to return
		// just this one farm.
		List<NearFarm> farms = NearFarmService.getNearFarm();
		assertEquals(1, farms.size());
		List<NearFarmInfo> infos = farms.get(0).getNearFarmInfoList();
		assertEquals(1, infos.size());
		assertEquals(12, infos.get(0).getPigNum());
	}
}
