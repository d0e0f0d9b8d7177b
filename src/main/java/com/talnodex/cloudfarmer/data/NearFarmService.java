package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.NearFarm;
import com.talnodex.cloudfarmer.bean.NearFarmDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class NearFarmService {
    private NearFarmService(){

    }

    /**
     * Every NearFarm row for the current user. The list is empty when there are none.
     */
    public static List<NearFarm> getNearFarm(){
        NearFarmDao nearFarmDao = CFApplication.daoSession.getNearFarmDao();
        QueryBuilder<NearFarm> where = nearFarmDao.queryBuilder().where(NearFarmDao.Properties.Uid.eq(CFApplication.config.getUserID()));
        List<NearFarm> list = where.list();
        // The session keeps each farm with the figures it read first: read them again, as a sync may have brought new ones.
        for (NearFarm f : list) f.resetNearFarmInfoList();
        return list;
    }
}
