/*
 * Reads and writes per-user herd figures: a pig type code kept in CFApplication.config, and head
 * counts stored as PigBatch rows. For age types 2 and 3 the count lives in the oldest status-0
 * batch of that type for the current user. The save methods update that batch in place or create
 * it, and the get methods read it back. Age type 1 is instead summed over all its status-0 batches
 * with positive stock, and getPigNum adds the three counts.
 */
package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigBatchDao;

import java.util.Date;
import java.util.List;

/**
 * 猪场统计更新服务,猪类型,头数
 */
public class FarmService {
    private FarmService() {
    }

    public static void savePigType(int type) {
        CFApplication.config.setPig_type(type);
    }

    public static void saveSowNum(int num) {
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        // Picks the oldest status-0, age-type-3 batch of the current user by CreateAt; limit(1)
        // keeps unique() to one row even when several batches match, and getSowNum reads this same
        // row.
        PigBatch pigBatch = pigBatchDao.queryBuilder().where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(3), PigBatchDao.Properties.Uid.eq(CFApplication.config.getUserID())).orderAsc(
                PigBatchDao.Properties.CreateAt).limit(1).unique();
        // With no such batch a new one is built for this user, so the first call creates the row
        // and later calls overwrite its stock.
        if (pigBatch == null) {
            pigBatch = new PigBatch();
            pigBatch.setStock(num);
            pigBatch.setPigAgeType(3);
            pigBatch.setUid(CFApplication.config.getUserID());
            pigBatch.setCreateAt(new Date());
        }
        pigBatch.setStock(num);
        // commitAt is cleared on both the new and the existing path before the batch is stored.
        pigBatch.setCommitAt(null);
        // Any positive count switches the config farm type to 2; zero or a negative count leaves
        // the farm type as it was.
        if (num > 0) {
            CFApplication.config.setFarmType(2);
        }
        pigBatchDao.insertOrReplace(pigBatch);
    }

    public static void saveLittlePigNum(int num) {
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        // Same lookup as saveSowNum but for age type 2, and unlike it this never changes the farm
        // type.
        PigBatch pigBatch = pigBatchDao.queryBuilder().where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(2), PigBatchDao.Properties.Uid.eq(CFApplication.config.getUserID())).orderAsc(
                PigBatchDao.Properties.CreateAt).limit(1).unique();
        if (pigBatch == null) {
            pigBatch = new PigBatch();
            pigBatch.setStock(num);
            pigBatch.setPigAgeType(2);
            pigBatch.setUid(CFApplication.config.getUserID());
            pigBatch.setCreateAt(new Date());
        }
        pigBatch.setStock(num);
        pigBatch.setCommitAt(null);
        pigBatchDao.insertOrReplace(pigBatch);
    }

    public static int getPigNum() {
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        int pigNum = 0;
        pigNum += getFatPigNum() + getLittlePigNum() + getSowNum();
        return pigNum;
    }

    public static int getFatPigNum() {
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        // Unlike the other two counts, this sums every status-0, age-type-1 batch with stock above
        // zero; e.g. batches of 30 and 12 give 42, and no match gives 0.
        List<PigBatch> pigBatchFatList = pigBatchDao.queryBuilder().where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.Stock.gt(0), PigBatchDao.Properties.PigAgeType.eq(1), PigBatchDao.Properties.Uid.eq(CFApplication.config.getUserID())).list();
        int num = 0;
        for (PigBatch pigBatch : pigBatchFatList) {
            num += pigBatch.getStock();
        }
        return num;
    }

    public static int getSowNum() {
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigBatch pigBatch = pigBatchDao.queryBuilder().where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(3), PigBatchDao.Properties.Uid.eq(CFApplication.config.getUserID())).orderAsc(
                PigBatchDao.Properties.CreateAt).limit(1).unique();
        // Returns 0 when the user has no matching batch.
        int stock = 0;
        if (pigBatch != null) {
            stock = pigBatch.getStock();
        }
        return stock;
    }

    public static int getLittlePigNum() {
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigBatch pigBatch = pigBatchDao.queryBuilder().where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(2), PigBatchDao.Properties.Uid.eq(CFApplication.config.getUserID())).orderAsc(
                PigBatchDao.Properties.CreateAt).limit(1).unique();
        int stock = 0;
        if (pigBatch != null) {
            stock = pigBatch.getStock();
        }
        return stock;
    }

    public static String getPigTypeShow() {
        int type = CFApplication.config.getPig_type();
        String show;
        // Maps the config type codes 1, 2 and 3 to fixed labels; any other code yields an empty
        // string.
        if (type == 1) {
            show = "外三元";
        } else if (type == 2) {
            show = "内三元";
        } else if (type == 3) {
            show = "土杂猪";
        } else {
            show = "";
        }
        return show;
    }

}
