/*
 * Records stock changes (PigAdd rows carrying a reason code and a pig count) against pig batches,
 * and derives today's and this week's figures from them. savePigAdd keeps each batch's stock equal
 * to its earlier stock plus the change, clears commitAt on both rows and then calls
 * NetworkSynUtil.upLoad. deletePigBatch marks the batch and its changes with status 1 rather than
 * removing them. The read methods look only at the current user's status-0 rows, bounded by
 * creation time: today for the "today" lookups, and since Sunday midnight for getWeekStatus.
 */
package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigAddDao;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigBatchDao;
import com.talnodex.cloudfarmer.bean.PigPrice;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PigAddMinusService {

    private PigAddMinusService() {

    }

    /**
     * Skips null changes. For reason 6 it also skips changes whose pig count and weight change are
     * both zero. Clearing the session first means the stored-row lookup below reads the database,
     * rather than getting back the same in-memory object the caller already edited.
     */
    public static void savePigAdd(List<ValuePair<PigBatch, PigAdd>> list, int reson) {

        CFApplication.daoSession.clear();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ValuePair<PigBatch, PigAdd> pair = list.get(i);
            PigAdd value = pair.getValue();
            PigBatch key = pair.getKey();
            if (value != null && (value.getPigNum() != 0 || value.getWeightChange() != 0 || reson != 6)) {
                //commit前清除commitAt
                value.setReson(reson);
                if (key.getId() == null) {
                    key.setCreateAt(new Date());
                    key.setUid(CFApplication.config.getUserID());
                }

                // When editing, the stored count is taken off before the new one is added. For
                // example, with stock 50, a stored change of +10 and a new value of +15, the stock
                // goes 50-10 = 40, then 40+15 = 55.
                if (value.getId() != null) {
                    PigAdd unique = CFApplication.daoSession.getPigAddDao().queryBuilder().where(PigAddDao.Properties.Id.eq(value.getId())).unique();
                    key.setStock(Math.max(key.getStock(), 0) - unique.getPigNum());
                } else {
                    value.setUid(CFApplication.config.getUserID());
                }

                // A new batch's unset stock (-1) counts as 0.
                key.setStock((value.getId() != null ? key.getStock() : Math.max(key.getStock(), 0)) + value.getPigNum());
                // creationAt is reset on every save, edits included, so an edited row falls inside
                // today's window used by the read methods.
                value.setCreateAt(new Date());

                key.setCommitAt(null);
                // The batch's average weight is copied onto the change. getWeekStatus later
                // multiplies by it to value death losses.
                value.setAvgWeight(key.getAvgWeight());
                value.setCommitAt(null);
                // The batch is saved first so that a new batch has an id before the change is
                // linked to it.
                CFApplication.daoSession.getPigBatchDao().insertOrReplace(key);
                value.setPigBatchId(key.getId());
                CFApplication.daoSession.getPigAddDao().insertOrReplace(value);
            }

        }
        NetworkSynUtil.upLoad();

    }

    /**
     * Batches with a null id have never been stored, so they are skipped. For stored ones, the
     * batch and every change row linked to it get status 1, and commitAt is cleared so the sync
     * resends them.
     */
    public static void deletePigBatch(List<PigBatch> batches) {
        for (PigBatch p : batches) {
            if (p.getId() != null) {
                p.setStatus(1);
                p.setCommitAt(null);
                CFApplication.daoSession.getPigBatchDao().insertOrReplace(p);
                List<PigAdd> list = CFApplication.daoSession.getPigAddDao().queryBuilder().where(PigAddDao.Properties.PigBatchId.eq(p.getId())).list();
                for (PigAdd a : list) {
                    a.setStatus(1);
                    a.setCommitAt(null);
                    CFApplication.daoSession.getPigAddDao().insertOrReplace(a);
                }
            }
        }

    }

    /**
     * Returns the first reason-1 change created today together with its batch. If there is none,
     * it returns a blank batch with stock 0 and average weight 0, paired with an empty PigAdd.
     * limit(1) keeps unique() from throwing when several rows match.
     */
    public static ValuePair<PigBatch, PigAdd> getTodayAdd() {
        ValuePair<PigBatch, PigAdd> pair;
        Calendar begin = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The window covers today from 00:00:00.000 to 23:59:59.999 in local time, and between is
        // inclusive at both ends.
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        PigAdd unique = pigAddDao.queryBuilder().where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(1), PigAddDao.Properties.CreateAt.between(begin.getTime(), end.getTime())).limit(1).unique();
        if (unique != null) {
            PigBatch unique1 = CFApplication.daoSession.getPigBatchDao().queryBuilder().where(PigBatchDao.Properties.Id.eq(unique.getPigBatchId())).unique();
            pair = new ValuePair<>(unique1, unique);
        } else {
            PigBatch pigBatch = new PigBatch();
            pigBatch.setAvgWeight((double) 0);
            pigBatch.setStock(0);
            pair = new ValuePair<>(pigBatch, new PigAdd());
        }

        return pair;
    }

    /**
     * Returns one pair per batch, in the order given by PigStockService.getBatchs. The value is
     * today's change for that batch and reason, or null if there is none. For reason 6 it is
     * always a fresh empty PigAdd, which savePigAdd then skips unless it is filled in.
     */
    public static List<ValuePair<PigBatch, PigAdd>> getTodayPigAdds(int reson) {
        List<PigBatch> batchs = PigStockService.getBatchs();

        Calendar begin = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();

        int size = batchs.size();
        ArrayList<ValuePair<PigBatch, PigAdd>> pairs = new ArrayList<>(size);


        for (int i = 0; i < size; i++) {
            PigBatch pigBatch = batchs.get(i);
            ValuePair<PigBatch, PigAdd> pigBatchPigAddValuePair;
            if (reson != 6) {
                PigAdd unique = pigAddDao.queryBuilder().where(PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.PigBatchId.eq(pigBatch.getId()), PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Reson.eq(reson), PigAddDao.Properties.CreateAt.between(begin.getTime(), end.getTime())).limit(1).unique();
                pigBatchPigAddValuePair = new ValuePair<>(pigBatch, unique);
            } else {
                pigBatchPigAddValuePair = new ValuePair<>(pigBatch, new PigAdd());
            }

            pairs.add(pigBatchPigAddValuePair);

        }

        return pairs;
    }

    public static WeekStatus getWeekStatus() {

        WeekStatus weekStatus = new WeekStatus();


        Calendar instance = Calendar.getInstance();
        // With Sunday as the first day, setting DAY_OF_WEEK to Sunday moves back to this week's
        // Sunday. On a Wednesday, for example, this gives the previous Sunday at 00:00.
        instance.setFirstDayOfWeek(Calendar.SUNDAY);
        instance.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);

        CFApplication.daoSession.getPigAddDao();
        PigPrice pigPrice = FeedService.getPigPrice();
        // A fixed fallback price is used when no price record exists.
        double nearByAvgPrice = pigPrice != null ? pigPrice.getNearByAvgPrice() : 15.6;

        List<PigAdd> deathList = getAfterPigAdds(instance, 4);

        //死猪数量统计
        int pigDeathNum = 0;
        //死猪损失金额
        double lostMoney = 0;
        // Counts are negated before summing, so a row of -3 adds 3. The loss for that row at
        // average weight 100 and price 15.6 is -(-3 × 100 × 15.6) = 4680.
        for (PigAdd a : deathList) {

            pigDeathNum -= a.getPigNum();
            lostMoney -= a.getPigNum() * a.getAvgWeight() * nearByAvgPrice;

        }
        List<PigAdd> pigAdds = getAfterPigAdds(instance, 1);
        //购买数量统计

        int pigAddNum = 0;

        //购买金额
        double costMoney = 0;
        for (PigAdd a : pigAdds) {

            pigAddNum += a.getPigNum();
            // A positive earned total lowers costMoney, so purchase cost ends up negative.
            costMoney -= a.getEarnMoneyTotal();


        }

        List<PigAdd> pigSales = getAfterPigAdds(instance, 3);
        //出售数量统计
        int pigSaleNum = 0;
        //收入金额
        double earnMoney = 0;
        for (PigAdd a : pigSales) {

            // Sale counts are negated like the death counts, and their money is added unchanged.
            pigSaleNum -= a.getPigNum();
            earnMoney += a.getEarnMoneyTotal();


        }
        weekStatus.setDeathNum(pigDeathNum);
        weekStatus.setDeathLostMoney(lostMoney);
        weekStatus.setAddNum(pigAddNum);
        weekStatus.setAddCostMoney(costMoney);

        weekStatus.setSaleOutNum(pigSaleNum);
        weekStatus.setSaleEarnMoney(earnMoney);

        return weekStatus;
    }

    /**
     * Uses gt, so rows created exactly at the calendar's instant are left out.
     */
    private static List<PigAdd> getAfterPigAdds(Calendar instance, int reson) {
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        QueryBuilder<PigAdd> builder = pigAddDao.queryBuilder();
        return builder.where(PigAddDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigAddDao.Properties.Status.eq(0), PigAddDao.Properties.CreateAt.gt(instance.getTime()), PigAddDao.Properties.Reson.eq(reson)).list();
    }
}
