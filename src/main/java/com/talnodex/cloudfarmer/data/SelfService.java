/*
 * Keeps, for the user id in CFApplication.config, at most one figure per reason code per local
 * calendar day, stored as a PigAdd row, and for most reasons keeps the linked PigBatch stock in
 * step with that figure. Each save method first finds the user's PigBatch with Status 0 and a
 * given PigAgeType, and writes nothing when there is none. It then looks up today's PigAdd for its
 * reason, sets the new count and stores the rows with insertOrReplace. When the figure enters the
 * stock, the old count is first backed out of the batch so that saving twice in one day replaces
 * the figure rather than adding to it. Each matching get method reads the same day's row and
 * returns its count, negated for reasons whose counts are stored as negative outflows.
 * getSelfWeekStatus sums every reason from the start of the current week through getAfterNum.
 */
package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigAddDao;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigBatchDao;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelfService {
    /**
     * Private constructor: the class only holds static methods that work on the shared greenDAO
     * session, so it is never instantiated.
     */
    private SelfService() {
    }

    /**
     * 哺乳仔猪->育肥猪
     */
    public static void saveChangeLittleToFat(int num) {
        // The user id is read once and copied into the Uid of every row this method creates.
        long pigFarmerId = CFApplication.config.getUserID();
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        // limit(1) lets unique() return the first matching batch, or null when there is none,
        // instead of failing when several active batches match.
        PigBatch littlePigBatch = pigBatchDao.queryBuilder()
                .where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(2), PigBatchDao.Properties.Uid.eq(pigFarmerId)).limit(1).unique();
        PigAdd littleAdd;
        PigAdd fatAdd;
        PigBatch fatPigBatch;
        // Without an active little batch there is nothing to move pigs from, so the call returns
        // without writing anything.
        if (littlePigBatch == null) {

        } else {
            //为当天调整 查询出调整哺乳仔猪的数量并保存
            //获取当天的时间段
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);
            // Today's transfer row is matched by the little batch's id, while getLittleToFatNum
            // matches the same reason by Uid.
            PigAdd littleChang = pigAddDao.queryBuilder().where(PigAddDao.Properties.PigBatchId.eq(littlePigBatch.getId()), PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Reson.eq(10), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime())).limit(1).unique();
            if (littleChang != null) {
                littleAdd = littleChang;
                // The stored count is negative, so subtracting it adds the pigs back; after the
                // later addition of -num, the stock looks as if only the new figure had ever been
                // saved.
                littlePigBatch.setStock(littlePigBatch.getStock() - littleAdd.getPigNum());
                // The fat-side row is found by user, reason 2 and today's window, not by batch id;
                // its batch is then loaded by id so its old count can be backed out in the same
                // way.
                fatAdd = pigAddDao.queryBuilder().where(PigAddDao.Properties.Uid.eq(pigFarmerId), PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Reson.eq(2), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime())).limit(1).unique();
                if (fatAdd != null) {
                    fatPigBatch = CFApplication.daoSession.getPigBatchDao().queryBuilder().where(PigBatchDao.Properties.Id.eq(fatAdd.getPigBatchId())).unique();
                    fatPigBatch.setStock(fatPigBatch.getStock() - fatAdd.getPigNum());
                } else {
                    // No reason-2 row exists today, so a fresh fat batch starting at stock 0 and a
                    // fresh reason-2 row are built; the same 4.4 goes into the batch's and the
                    // row's weight fields.
                    fatPigBatch = new PigBatch();
                    fatAdd = new PigAdd();
                    fatPigBatch.setAvgWeight(4.4D);
                    fatPigBatch.setPigAgeType(1);
                    fatPigBatch.setUid(pigFarmerId);
                    fatPigBatch.setStock(0);
                    fatPigBatch.setCreateAt(new Date());
                    fatAdd.setWeightChange(4.4D);
                    fatAdd.setAvgWeight(4.4D);
                    fatAdd.setCreateAt(new Date());
                    fatAdd.setReson(2);
                    fatAdd.setEarnMoneyTotal(0.0D);
                    fatAdd.setUid(pigFarmerId);
                }
            } else {
                // No transfer row exists today, so both rows and a new fat batch are built from
                // scratch, and no lookup for an existing reason-2 row or fat batch is made on this
                // path.
                littleAdd = new PigAdd();
                littleAdd.setWeightChange(0.0D);
                littleAdd.setAvgWeight(0.0D);
                littleAdd.setCreateAt(new Date());
                littleAdd.setReson(10);
                littleAdd.setEarnMoneyTotal(0.0D);
                littleAdd.setUid(pigFarmerId);
                fatPigBatch = new PigBatch();
                fatAdd = new PigAdd();
                fatPigBatch.setAvgWeight(4.4D);
                fatPigBatch.setPigAgeType(1);
                fatPigBatch.setUid(pigFarmerId);
                fatPigBatch.setStock(0);
                fatPigBatch.setCreateAt(new Date());
                fatAdd.setWeightChange(4.4D);
                fatAdd.setAvgWeight(4.4D);
                fatAdd.setCreateAt(new Date());
                fatAdd.setReson(2);
                fatAdd.setEarnMoneyTotal(0.0D);
                fatAdd.setUid(pigFarmerId);
            }
            // The little side keeps the count negative, which is why getLittleToFatNum and
            // getSelfWeekStatus negate it back.
            littleAdd.setPigNum(-num);
            littlePigBatch.setStock(littlePigBatch.getStock() + littleAdd.getPigNum());
            fatAdd.setPigNum(num);
            fatPigBatch.setStock(fatPigBatch.getStock() + fatAdd.getPigNum());
            // CommitAt is set to null on all four rows on every save, whether each row was found
            // or newly built.
            littlePigBatch.setCommitAt(null);
            littleAdd.setCommitAt(null);
            fatAdd.setCommitAt(null);
            fatPigBatch.setCommitAt(null);
            // Both batches are stored before the rows read their ids, so the key of a newly
            // created fat batch, if the insert assigns it, is the value copied into fatAdd's
            // PigBatchId.
            pigBatchDao.insertOrReplace(littlePigBatch);
            pigBatchDao.insertOrReplace(fatPigBatch);
            littleAdd.setPigBatchId(littlePigBatch.getId());
            fatAdd.setPigBatchId(fatPigBatch.getId());
            pigAddDao.insertOrReplace(littleAdd);
            pigAddDao.insertOrReplace(fatAdd);
        }
    }

    /**
     * Returns today's transfer count for the current user as a positive number, or 0 when there is
     * no reason-10 row today. Example: a stored -8 comes back as 8.
     */
    public static int getLittleToFatNum() {
        int num = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        // The row is matched by Uid, not by batch, so it finds whatever reason-10 row the user has
        // today.
        PigAdd littleChange = pigAddDao.queryBuilder()
                .where(PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Reson.eq(10), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime()))
                .limit(1).unique();
        if (littleChange != null) {
            num = -littleChange.getPigNum();
        }
        return num;
    }

    /**
     * Returns today's reason-11 count exactly as stored, or 0 when there is none. saveLittleAddNum
     * stores that count positive, so no negation is needed.
     */
    public static int getLittleAddNum() {
        int num = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigAdd littleChange = pigAddDao.queryBuilder()
                .where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(11), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime()))
                .limit(1).unique();
        if (littleChange != null) {
            num = littleChange.getPigNum();
        }
        return num;
    }

    /**
     * 保存小肥猪生崽数量
     */
    public static void saveLittleAddNum(int num) {
        long pigfarmerId = CFApplication.config.getUserID();
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigBatch littlePigBatch = pigBatchDao.queryBuilder()
                .where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(2), PigBatchDao.Properties.Uid.eq(pigfarmerId)).limit(1).unique();
        // Without that batch nothing is written, so getLittleAddNum keeps reporting any earlier
        // figure from today.
        if (littlePigBatch == null) {
            //没有哺乳仔猪不能进行生崽
        } else {
            //为当天小肥猪查询出小肥猪所有数量并保存
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);
            // Today's row is matched by user and reason, not by batch id.
            PigAdd littleAdd = pigAddDao.queryBuilder().where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(11), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime())).limit(1).unique();
            if (littleAdd != null) {
                // The old count is backed out before the new one is added, so repeated saves on
                // one day do not accumulate.
                littlePigBatch.setStock(littlePigBatch.getStock() - littleAdd.getPigNum());
            } else {
                // The new row gets its PigBatchId further down, on the same path as an existing
                // row.
                littleAdd = new PigAdd();
                littleAdd.setWeightChange(0.0d);
                littleAdd.setReson(11);
                littleAdd.setUid(pigfarmerId);
                littleAdd.setAvgWeight(0.0d);
                littleAdd.setCreateAt(new Date());
                littleAdd.setEarnMoneyTotal(0.0d);
            }
            littleAdd.setPigNum(num);
            // The stock is updated from the count just set, so with an existing row the net change
            // is num minus the old count.
            littlePigBatch.setStock(littlePigBatch.getStock() + littleAdd.getPigNum());
            littleAdd.setCommitAt(null);
            littlePigBatch.setCommitAt(null);
            littleAdd.setPigBatchId(littlePigBatch.getId());
            // Here the batch already exists, so its id was known before the row was linked to it.
            pigBatchDao.insertOrReplace(littlePigBatch);
            pigAddDao.insertOrReplace(littleAdd);
        }
    }

    /**
     * Returns today's reason-12 count as a positive number, or 0 when there is none. Example: a
     * stored -3 returns 3.
     */
    public static int getLittleDeathNum() {
        int num = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigAdd littleChange = pigAddDao.queryBuilder()
                .where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(12), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime()))
                .limit(1).unique();
        if (littleChange != null) {
            num = -littleChange.getPigNum();
        }
        return num;
    }

    /**
     * 保存小肥猪死亡数量
     */
    public static void saveLittleDeathNum(int num) {
        long pigfarmerId = CFApplication.config.getUserID();
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigBatch littlePigBatch = pigBatchDao.queryBuilder()
                .where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(2), PigBatchDao.Properties.Uid.eq(pigfarmerId)).limit(1).unique();
        if (littlePigBatch == null) {
            //没有哺乳仔猪不能进行记录
        } else {
            //为当天小肥猪查询出小肥猪所有数量并保存
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);
            PigAdd littleAdd = pigAddDao.queryBuilder().where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(12), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime())).limit(1).unique();
            if (littleAdd != null) {
                littlePigBatch.setStock(littlePigBatch.getStock() - littleAdd.getPigNum());
            } else {
                littleAdd = new PigAdd();
                littleAdd.setWeightChange(0.0d);
                littleAdd.setReson(12);
                littleAdd.setUid(pigfarmerId);
                littleAdd.setAvgWeight(0.0d);
                littleAdd.setCreateAt(new Date());
                littleAdd.setEarnMoneyTotal(0.0d);
            }
            // The count is stored negative, matching the negation in getLittleDeathNum and
            // getSelfWeekStatus.
            littleAdd.setPigNum(-num);
            littlePigBatch.setStock(littlePigBatch.getStock() + littleAdd.getPigNum());
            littleAdd.setCommitAt(null);
            littlePigBatch.setCommitAt(null);
            littleAdd.setPigBatchId(littlePigBatch.getId());
            pigBatchDao.insertOrReplace(littlePigBatch);
            pigAddDao.insertOrReplace(littleAdd);
        }
    }

    //销售数量
    public static int getLittleSaleNum() {
        int num = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigAdd littleChange = pigAddDao.queryBuilder()
                .where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(13), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime()))
                .limit(1).unique();
        if (littleChange != null) {
            num = -littleChange.getPigNum();
        }
        return num;
    }

    /**
     * 保存小肥猪销售数量
     */
    public static void saveLittleSaleNum(int num) {
        long pigfarmerId = CFApplication.config.getUserID();
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigBatch littlePigBatch = pigBatchDao.queryBuilder()
                .where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(2), PigBatchDao.Properties.Uid.eq(pigfarmerId)).limit(1).unique();
        if (littlePigBatch == null) {
            //没有哺乳仔猪不能进行记录
        } else {
            //为当天小肥猪查询出小肥猪所有数量并保存
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);
            PigAdd littleAdd = pigAddDao.queryBuilder().where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(13), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime())).limit(1).unique();
            if (littleAdd != null) {
                littlePigBatch.setStock(littlePigBatch.getStock() - littleAdd.getPigNum());
            } else {
                littleAdd = new PigAdd();
                littleAdd.setWeightChange(0.0d);
                littleAdd.setReson(13);
                littleAdd.setUid(pigfarmerId);
                littleAdd.setAvgWeight(0.0d);
                littleAdd.setCreateAt(new Date());
                littleAdd.setEarnMoneyTotal(0.0d);
            }
            // A negative stored count lowers the stock by num after the old figure has been
            // restored.
            littleAdd.setPigNum(-num);
            littlePigBatch.setStock(littlePigBatch.getStock() + littleAdd.getPigNum());
            littleAdd.setCommitAt(null);
            littlePigBatch.setCommitAt(null);
            littleAdd.setPigBatchId(littlePigBatch.getId());
            pigBatchDao.insertOrReplace(littlePigBatch);
            pigAddDao.insertOrReplace(littleAdd);
        }
    }

    //后备猪当天的增加数量
    public static int getSowAddNum() {
        int num = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigAdd littleChange = pigAddDao.queryBuilder()
                .where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(14), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime()))
                .limit(1).unique();
        if (littleChange != null) {
            num = littleChange.getPigNum();
        }
        return num;
    }

    /**
     * 保存后备猪增加数量
     */
    public static void saveSowAddNum(int num) {
        long pigfarmerId = CFApplication.config.getUserID();
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        // The sow methods select the active batch with PigAgeType 3; the rest of the flow matches
        // the PigAgeType 2 saves.
        PigBatch littlePigBatch = pigBatchDao.queryBuilder()
                .where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(3), PigBatchDao.Properties.Uid.eq(pigfarmerId)).limit(1).unique();
        if (littlePigBatch == null) {
            //没有母猪批次不能进行记录
        } else {
            //查询出当天的记录并保存
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);
            PigAdd littleAdd = pigAddDao.queryBuilder().where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(14), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime())).limit(1).unique();
            if (littleAdd != null) {
                littlePigBatch.setStock(littlePigBatch.getStock() - littleAdd.getPigNum());
            } else {
                littleAdd = new PigAdd();
                littleAdd.setWeightChange(0.0d);
                littleAdd.setReson(14);
                littleAdd.setUid(pigfarmerId);
                littleAdd.setAvgWeight(0.0d);
                littleAdd.setCreateAt(new Date());
                littleAdd.setEarnMoneyTotal(0.0d);
            }
            // A positive count raises the stock.
            littleAdd.setPigNum(num);
            littlePigBatch.setStock(littlePigBatch.getStock() + littleAdd.getPigNum());
            littleAdd.setCommitAt(null);
            littlePigBatch.setCommitAt(null);
            littleAdd.setPigBatchId(littlePigBatch.getId());
            pigBatchDao.insertOrReplace(littlePigBatch);
            pigAddDao.insertOrReplace(littleAdd);
        }
    }

    //后备猪死亡数量
    public static int getSowDeathNum() {
        int num = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigAdd littleChange = pigAddDao.queryBuilder()
                .where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(15), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime()))
                .limit(1).unique();
        if (littleChange != null) {
            num = -littleChange.getPigNum();
        }
        return num;
    }

    /**
     * 保存后备猪死亡数量
     */
    public static void saveSowDeathNum(int num) {
        long pigfarmerId = CFApplication.config.getUserID();
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigBatch littlePigBatch = pigBatchDao.queryBuilder()
                .where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(3), PigBatchDao.Properties.Uid.eq(pigfarmerId)).limit(1).unique();
        if (littlePigBatch == null) {
            //没有母猪批次不能进行记录
        } else {
            //查询出当天的记录并保存
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);
            PigAdd littleAdd = pigAddDao.queryBuilder().where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(15), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime())).limit(1).unique();
            if (littleAdd != null) {
                littlePigBatch.setStock(littlePigBatch.getStock() - littleAdd.getPigNum());
            } else {
                littleAdd = new PigAdd();
                littleAdd.setWeightChange(0.0d);
                littleAdd.setReson(15);
                littleAdd.setUid(pigfarmerId);
                littleAdd.setAvgWeight(0.0d);
                littleAdd.setCreateAt(new Date());
                littleAdd.setEarnMoneyTotal(0.0d);
            }
            // The count is stored negative, as getSowDeathNum and getSelfWeekStatus expect.
            littleAdd.setPigNum(-num);
            littlePigBatch.setStock(littlePigBatch.getStock() + littleAdd.getPigNum());
            littleAdd.setCommitAt(null);
            littlePigBatch.setCommitAt(null);
            littleAdd.setPigBatchId(littlePigBatch.getId());
            pigBatchDao.insertOrReplace(littlePigBatch);
            pigAddDao.insertOrReplace(littleAdd);
        }
    }

    //配种数量
    public static int getSowPeizhongNum() {
        int num = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigAdd littleChange = pigAddDao.queryBuilder()
                .where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(7), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime()))
                .limit(1).unique();
        if (littleChange != null) {
            num = littleChange.getPigNum();
        }
        return num;
    }

    /**
     * 配种数量保存
     */
    public static void saveSowPeizhongNum(int num) {
        long pigfarmerId = CFApplication.config.getUserID();
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigBatch littlePigBatch = pigBatchDao.queryBuilder()
                .where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(3), PigBatchDao.Properties.Uid.eq(pigfarmerId)).limit(1).unique();
        if (littlePigBatch == null) {
            //没有母猪批次不能进行记录
        } else {
            //查询出当天的记录并保存
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);
            PigAdd littleAdd = pigAddDao.queryBuilder().where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(7), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime())).limit(1).unique();
            // Because this count never enters the stock, an existing row's count is simply
            // overwritten, with nothing backed out.
            if (littleAdd == null) {
                littleAdd = new PigAdd();
                littleAdd.setWeightChange(0.0d);
                littleAdd.setReson(7);
                littleAdd.setUid(pigfarmerId);
                littleAdd.setAvgWeight(0.0d);
                littleAdd.setCreateAt(new Date());
                littleAdd.setEarnMoneyTotal(0.0d);
            }
            // Stored positive, so getSowPeizhongNum and getSelfWeekStatus read it back unchanged.
            littleAdd.setPigNum(num);
            littleAdd.setCommitAt(null);
            littleAdd.setPigBatchId(littlePigBatch.getId());
            pigAddDao.insertOrReplace(littleAdd);
        }
    }

    //分娩数量
    public static int getSowFenmianNum() {
        int num = 0;
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigAdd littleChange = pigAddDao.queryBuilder()
                .where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(8), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime()))
                .limit(1).unique();
        if (littleChange != null) {
            num = littleChange.getPigNum();
        }
        return num;
    }

    /**
     * 分娩数量保存
     */
    public static void saveSowFenmianNum(int num) {
        long pigfarmerId = CFApplication.config.getUserID();
        PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigBatch littlePigBatch = pigBatchDao.queryBuilder()
                .where(PigBatchDao.Properties.Status.eq(0), PigBatchDao.Properties.PigAgeType.eq(3), PigBatchDao.Properties.Uid.eq(pigfarmerId)).limit(1).unique();
        if (littlePigBatch == null) {
            //没有母猪批次不能进行记录
        } else {
            //查询出当天的记录并保存
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            endDate.set(Calendar.MILLISECOND, 999);
            PigAdd littleAdd = pigAddDao.queryBuilder().where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(8), PigAddDao.Properties.CreateAt.between(startDate.getTime(), endDate.getTime())).limit(1).unique();
            if (littleAdd == null) {
                littleAdd = new PigAdd();
                littleAdd.setWeightChange(0.0d);
                littleAdd.setReson(8);
                littleAdd.setUid(pigfarmerId);
                littleAdd.setAvgWeight(0.0d);
                littleAdd.setCreateAt(new Date());
                littleAdd.setEarnMoneyTotal(0.0d);
            }
            littleAdd.setPigNum(num);
            littleAdd.setCommitAt(null);
            littleAdd.setPigBatchId(littlePigBatch.getId());
            pigAddDao.insertOrReplace(littleAdd);
        }
    }

    /**
     * Builds weekly totals for the current user: every field is a getAfterNum sum from the start
     * of this week, with outflow reasons negated so that each field holds a positive count.
     */
    public static WeekStatusSelf getSelfWeekStatus() {
        WeekStatusSelf weekStatus = new WeekStatusSelf();
        Calendar startDate = Calendar.getInstance();
        startDate.setFirstDayOfWeek(Calendar.SUNDAY);
        // With the week starting on Sunday, setting DAY_OF_WEEK to SUNDAY resolves to the Sunday
        // that opens the current week. For example, a Wednesday moves back three days and a Sunday
        // stays put; the time fields then pull it to midnight.
        startDate.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
        startDate.set(Calendar.HOUR_OF_DAY,0);
        startDate.set(Calendar.MINUTE,0);
        startDate.set(Calendar.SECOND,0);
        startDate.set(Calendar.MILLISECOND,0);
        CFApplication.daoSession.getPigAddDao();
        // Reasons 10, 12, 13, 15, 4 and 3 hold negative counts, so their sums are negated; for
        // example, rows -5 and -3 give 8.
        int littleChangeOut = -getAfterNum(startDate,10);
        int littleDeath = -getAfterNum(startDate,12);
        int littleAdd = getAfterNum(startDate,11);
        int littleSale = -getAfterNum(startDate,13);
        int sowAdd = getAfterNum(startDate,14);
        int sowDeath = -getAfterNum(startDate,15);
        int sowPeizhong = getAfterNum(startDate,7);
        int sowFenmian = getAfterNum(startDate,8);
        // The fat side's incoming figure reuses the reason-10 total instead of summing reason-2
        // rows, so it always equals littleChangeOut.
        int fatChangInt = littleChangeOut;
        // No method in this class writes reasons 4 and 3; they are only read here.
        int fatDeath = -getAfterNum(startDate,4);
        int fatSale = -getAfterNum(startDate,3);

        weekStatus.setLittleAdd(littleAdd);
        weekStatus.setLittleChangeOut(littleChangeOut);
        weekStatus.setLittleDeath(littleDeath);
        weekStatus.setLittleSaleOut(littleSale);
        weekStatus.setSowAdd(sowAdd);
        weekStatus.setSowDeath(sowDeath);
        weekStatus.setSowPeizhong(sowPeizhong);
        weekStatus.setSowFenmian(sowFenmian);
        weekStatus.setFatChangeIn(fatChangInt);
        weekStatus.setFatDeath(fatDeath);
        weekStatus.setFatSaleout(fatSale);
        return weekStatus;
    }

    /**
     * Sums PigNum over every Status 0 row of the current user with the given reason created
     * strictly after the calendar's instant, so a row stamped exactly at the start is left out.
     * There is no upper bound, and an empty result gives 0. Example: rows 3, -1 and 4 sum to 6.
     */
    public static int getAfterNum(Calendar calendar,int reason){
        int num = 0;
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        List<PigAdd> pigAdds = pigAddDao.queryBuilder()
                .where(PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()),
                        PigAddDao.Properties.Status.eq(0),
                        PigAddDao.Properties.Reson.eq(reason),
                        PigAddDao.Properties.CreateAt.gt(calendar.getTime()))
                .list();
        for(PigAdd p:pigAdds){
            num += p.getPigNum();
        }
        return num;
    }
}
