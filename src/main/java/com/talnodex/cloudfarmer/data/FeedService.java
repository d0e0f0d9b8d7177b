/*
 * Records a daily feeding and derives its cost, modelled weight gain and profit, then reads
 * feeding history back for the current user. saveFeedRecord prices the fodder and drug lines and
 * splits the cost over the batches from PigStockService. It grows each batch's average weight
 * through the addWeight table, writing a PigAdd row per batch. It stores the feed before its child
 * lines so they can point at its id, then calls NetworkSynUtil.upLoad. The queries select status-0
 * rows, the delete methods mark rows with status 1 instead of removing them, and profit uses the
 * user's newest PigPrice or a fixed fallback.
 */
package com.talnodex.cloudfarmer.data;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.activity.BenefitAnalyzeActivity;
import com.talnodex.cloudfarmer.bean.NearFarmInfo;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigAddDao;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigBatchDao;
import com.talnodex.cloudfarmer.bean.PigFeed;
import com.talnodex.cloudfarmer.bean.PigFeedDao;
import com.talnodex.cloudfarmer.bean.PigFeedDrug;
import com.talnodex.cloudfarmer.bean.PigFeedDrugDao;
import com.talnodex.cloudfarmer.bean.PigFeedFodder;
import com.talnodex.cloudfarmer.bean.PigFeedFodderDao;
import com.talnodex.cloudfarmer.bean.PigPrice;
import com.talnodex.cloudfarmer.bean.PigPriceDao;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class FeedService {
    private FeedService() {
    }

    /**
     * Saves a new feed (null id) or an edited one; the fodder and drug lists must be non-null and
     * are rewritten to belong to this feed and user.
     */
    public static void saveFeedRecord(PigFeed feed, List<PigFeedFodder> fodders, List<PigFeedDrug> drugs) {
        double costFeed = 0;
        for (PigFeedFodder pigFeedFodder : fodders) {
            costFeed += pigFeedFodder.getFodderPrice() * pigFeedFodder.getFodderAmount();
        }
        feed.setCostFodder(costFeed);
        double costDrug = 0;
        for (PigFeedDrug pigFeedDrug : drugs) {
            costDrug += pigFeedDrug.getCostMoney();
        }
        feed.setCostDrug(costDrug);
        PigFeedFodderDao pigFeedFodderDao = CFApplication.daoSession.getPigFeedFodderDao();
        long uid = CFApplication.config.getUserID();
        PigAddDao pigAddDao = CFApplication.daoSession.getPigAddDao();
        // Uses the newest stored price by PriceDate; without one, the fixed 15.6 is used.
        PigPrice pigPrice = getPigPrice();
        double avgPrice;
        if (pigPrice != null) {
            avgPrice = pigPrice.getNearByAvgPrice();
        } else {
            avgPrice = 15.6;
        }
        // A new feed is stamped with now and this user, and that same timestamp goes on each
        // PigAdd row, which the edit branch relies on to find them again.
        if (feed.getId() == null) {
            PigBatchDao pigBatchDao = CFApplication.daoSession.getPigBatchDao();
            List<PigBatch> batches = PigStockService.getBatchs();
            int batchNum = batches.size();
            feed.setCreateAt(new Date());
            feed.setUid(uid);
            // The total cost is split evenly over the batches; e.g. a cost of 400 over 4 batches
            // gives 100 per batch.
            double costArage = (feed.getCostDrug() + feed.getCostFodder()) / batchNum;
            double weightAll = 0;
            for (int i = 0; i < batchNum; i++) {
                PigBatch pigBatch = batches.get(i);
                double avgWeight = pigBatch.getAvgWeight();
                double avgWetghtChange = addWeight(avgWeight);
                avgWeight += avgWetghtChange;
                // Gain counts per head: a batch of 10 at average 20 gets 0.5 from addWeight,
                // adding 5 to weightAll and moving its average to 20.5.
                weightAll += pigBatch.getStock() * avgWetghtChange;
                PigAdd pigAdd = new PigAdd();
                pigAdd.setAvgWeight(avgWeight);
                pigAdd.setCreateAt(feed.getCreateAt());
                pigAdd.setStatus(0);
                pigAdd.setEarnMoneyTotal(costArage);
                pigAdd.setUid(uid);
                // Reason code 5 is what the edit branch filters on to find these rows again.
                pigAdd.setReson(5);
                pigAdd.setWeightChange(avgWetghtChange);
                pigAdd.setPigBatchId(pigBatch.getId());
                pigAdd.setPigNum(0);
                pigAddDao.insertOrReplace(pigAdd);
                pigBatch.setAvgWeight(avgWeight);
                pigBatch.setCommitAt(null);
                pigBatchDao.insertOrReplace(pigBatch);
            }
            // Profit is price times total gain minus both costs; with the 15.6 fallback, a gain of
            // 5 and a cost of 400 give 78 − 400 = −322.
            double earnManery = avgPrice * weightAll;
            feed.setIncressWeightTotal(weightAll);
            feed.setProfit(earnManery - feed.getCostFodder() - feed.getCostDrug());
        } else {
            // Editing does not grow weights again: it only spreads the new cost over the PigAdd
            // rows written with this feed's creation time, and recomputes profit from the stored
            // total gain and the current price.
            feed.setCommitAt(null);
            List<PigAdd> list = pigAddDao.queryBuilder().where(PigAddDao.Properties.Reson.eq(5), PigAddDao.Properties.Uid.eq(uid), PigAddDao.Properties.CreateAt.eq(feed.getCreateAt()), PigAddDao.Properties.Status.eq(0)).list();
            int batchNum = list.size();
            double costArage = (feed.getCostDrug() + feed.getCostFodder()) / batchNum;
            for (int i = 0; i < batchNum; i++) {
                PigAdd pigAdd = list.get(i);
                pigAdd.setEarnMoneyTotal(costArage);
                pigAdd.setCommitAt(null);
                pigAddDao.insertOrReplace(pigAdd);
            }
            feed.setProfit(feed.getIncressWeightTotal() * avgPrice - feed.getCostDrug() - feed.getCostFodder());
        }
        // The feed is stored before its lines so that a newly inserted feed has its generated id
        // for setPigFeedId below.
        CFApplication.daoSession.getPigFeedDao().insertOrReplace(feed);
        for (PigFeedFodder pigFeedFodder : fodders) {
            pigFeedFodder.setCommitAt(null);
            pigFeedFodder.setPigFeedId(feed.getId());
            pigFeedFodder.setUid(uid);
            pigFeedFodderDao.insertOrReplace(pigFeedFodder);
        }
        PigFeedDrugDao pigFeedDrugDao = CFApplication.daoSession.getPigFeedDrugDao();
        for (PigFeedDrug pigFeedDrug : drugs) {
            pigFeedDrug.setUid(uid);
            pigFeedDrug.setCommitAt(null);
            pigFeedDrug.setPigFeedId(feed.getId());
            pigFeedDrugDao.insertOrReplace(pigFeedDrug);
        }
        // Upload is requested only after all local writes of this record are done.
        NetworkSynUtil.upLoad();
    }

    /**
     * Returns the user's latest price by PriceDate, or null when none is stored.
     */
    public static PigPrice getPigPrice() {
        long uid = CFApplication.config.getUserID();
        PigPriceDao priceDao = CFApplication.daoSession.getPigPriceDao();
        PigPrice pigPrice = priceDao.queryBuilder().where(PigPriceDao.Properties.Uid.eq(uid)).orderDesc(PigPriceDao.Properties.PriceDate).limit(1).unique();
        return pigPrice;
    }

    public static PigFeed getTodayFeed() {
        // Bounds today from 00:00:00.000 to 23:59:59.999 in the default time zone; limit(1) lets
        // unique() return one feed even if several fall in that day.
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
        PigFeed pigFeed = CFApplication.daoSession.getPigFeedDao().queryBuilder().where(PigFeedDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigFeedDao.Properties.CreateAt.between(begin.getTime(), end.getTime()),
                PigFeedDao.Properties.Status.eq(0)).limit(1).unique();
        return pigFeed;
    }

    public static PigFeed getYesterdayFeed() {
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
        // Both bounds are moved back one calendar day after the times are set, so the window
        // covers all of yesterday.
        begin.add(Calendar.DAY_OF_MONTH, -1);
        end.add(Calendar.DAY_OF_MONTH, -1);
        PigFeed pigFeed = CFApplication.daoSession.getPigFeedDao().queryBuilder().where(PigFeedDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigFeedDao.Properties.CreateAt.between(begin.getTime(), end.getTime()),
                PigFeedDao.Properties.Status.eq(0)).limit(1).unique();
        return pigFeed;
    }

    /**
     * Returns midnight of the day before: hours, minutes and seconds are subtracted along with 24
     * hours, so 14:30:15.250 becomes 00:00:00.250 of the previous day, as milliseconds are not
     * subtracted.
     */
    public static Date lastDayWholePointDate(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // At exactly 00:00:00 only the 24 hours are subtracted.
        if (gc.get(Calendar.HOUR_OF_DAY) == 0 && gc.get(Calendar.MINUTE) == 0 && gc.get(Calendar.SECOND) == 0) {
            return new Date(date.getTime() - 24 * 60 * 60 * 1000);
        } else {
            return new Date(date.getTime() - gc.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 - gc.get(Calendar.MINUTE) * 60 * 1000 - gc.get(Calendar.SECOND) * 1000 - 24 * 60 * 60 * 1000);
        }
    }

    /**
     * Same arithmetic without the extra day, giving midnight of the same day; a date already at
     * 00:00:00 is returned as a new Date with the same time.
     */
    public static Date dayWholePointDate(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        if (gc.get(Calendar.HOUR_OF_DAY) == 0 && gc.get(Calendar.MINUTE) == 0 && gc.get(Calendar.SECOND) == 0) {
            return new Date(date.getTime());
        } else {
            return new Date(date.getTime() - gc.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 - gc.get(Calendar.MINUTE) * 60 * 1000 - gc.get(Calendar.SECOND) * 1000);
        }
    }

    /**
     * Sums profit over every status-0 feed of the user and publishes the createAt of the first row
     * returned as BenefitAnalyzeActivity.beginDate.
     */
    public static double getTotalBenefitInYear() {
        double totalBenefit = 0;
        List<PigFeed> pigFeedList = CFApplication.daoSession.getPigFeedDao().queryBuilder().where(PigFeedDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigFeedDao.Properties.Status.eq(0)).build().list();
        // Reset first so that with no feeds the start date stays null instead of keeping an
        // earlier value.
        BenefitAnalyzeActivity.beginDate = null;
        for (int i = 0; i < pigFeedList.size(); ++i) {
            if (i == 0) {
                BenefitAnalyzeActivity.beginDate = pigFeedList.get(i).getCreateAt();
            }
            totalBenefit += pigFeedList.get(i).getProfit();
        }
        return totalBenefit;
    }
    /**
     * Loads the status-0 fodder lines attached to the given feed's id for this user; the feed must
     * be non-null.
     */
    public static List<PigFeedFodder> getFeedFodder(PigFeed father){
        List<PigFeedFodder> list = CFApplication.daoSession.getPigFeedFodderDao().queryBuilder().where(PigFeedFodderDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigFeedFodderDao.Properties.PigFeedId.eq(father.getId()),
                PigFeedFodderDao.Properties.Status.eq(0)).list();
        return list;
    }
    public static List<PigFeedDrug> getFeedDrug(PigFeed father){
        List<PigFeedDrug> list = CFApplication.daoSession.getPigFeedDrugDao().queryBuilder().where(PigFeedDrugDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigFeedDrugDao.Properties.PigFeedId.eq(father.getId()),
                PigFeedDrugDao.Properties.Status.eq(0)).list();
        return list;
    }
    /**
     * Marking status 1 hides the line from getFeedFodder; lines without an id were never stored,
     * so they are skipped.
     */
    public static void deleteFodders(List<PigFeedFodder> fodders) {
        PigFeedFodderDao fodderDao = CFApplication.daoSession.getPigFeedFodderDao();
        for (PigFeedFodder fodder : fodders) {
            if (fodder.getId() != null) {
                fodder.setCommitAt(null);
                fodder.setStatus(1);
                fodderDao.insertOrReplace(fodder);
            }
        }
    }

    /**
     * Averages the earn of each stored NearFarmInfo, with no user filter, together with the profit
     * of the user's newest status-0 feed; e.g. neighbours at 100 and 200 plus own profit 300 give
     * 600 / 3 = 200.
     */
    public static double getAvgProfit() {
        PigFeed pigFeed = CFApplication.daoSession.getPigFeedDao().queryBuilder().where(PigFeedDao.Properties.Status.eq(0), PigFeedDao.Properties.Uid.eq(CFApplication.config.getUserID())).orderDesc(PigFeedDao.Properties.CreateAt)
                .limit(1).unique();
        List<NearFarmInfo> infos = CFApplication.daoSession.getNearFarmInfoDao().queryBuilder().list();
        double total = 0;
        int size = infos.size();
        for (int i = 0; i < size; ++i) {
            total += infos.get(i).getEarn();
        }
        if (pigFeed != null) {
            total += pigFeed.getProfit();
            total /= size + 1;
        } else {
            // With no own feed the average covers neighbours only, and with none of those either 0
            // is returned.
            if (size != 0)
                total /= size;
        }
        return total;
    }

    /**
     * Same status-1 marking as deleteFodders, for the drug lines read by getFeedDrug.
     */
    public static void deleteDrugs(List<PigFeedDrug> drugs) {
        PigFeedDrugDao drugDao = CFApplication.daoSession.getPigFeedDrugDao();
        for (PigFeedDrug drug : drugs) {
            if (drug.getId() != null) {
                drug.setCommitAt(null);
                drug.setStatus(1);
                drugDao.insertOrReplace(drug);
            }
        }
    }

    /**
     * Looks up the per-feeding average weight gain from a fixed band table. Bands are half-open
     * [low, high), and the gain rises to 0.8 in the 55.2–77.1 band, then falls. Weights below 0,
     * or at 104 and above, get 0.
     */
    private static double addWeight(double nowWeight) {
        double increaseWeight = 0;
        if (nowWeight < 4.3 && nowWeight >= 0) {
            increaseWeight = 0;
        } else if (nowWeight >= 4.3 && nowWeight < 4.6) {
            increaseWeight = 0.1;
        } else if (nowWeight >= 4.6 && nowWeight < 6.5) {
            increaseWeight = 0.2;
        } else if (nowWeight >= 6.5 && nowWeight < 9.9) {
            increaseWeight = 0.3;
        } else if (nowWeight >= 9.9 && nowWeight < 14.4) {
            increaseWeight = 0.4;
        } else if (nowWeight >= 14.4 && nowWeight < 21.4) {
            increaseWeight = 0.5;
        } else if (nowWeight >= 21.4 && nowWeight < 32.4) {
            increaseWeight = 0.6;
        } else if (nowWeight >= 32.4 && nowWeight < 55.2) {
            increaseWeight = 0.7;
        } else if (nowWeight >= 55.2 && nowWeight < 77.1) {
            increaseWeight = 0.8;
        } else if (nowWeight >= 77.1 && nowWeight < 99.7) {
            increaseWeight = 0.7;
        } else if (nowWeight >= 99.7 && nowWeight < 104) {
            increaseWeight = 0.6;
        }
        return increaseWeight;
    }
}
