/*
 * Reads and writes per-day mating records (PigMating) for the current user through the greenDAO
 * session, and turns them into reminder entries. A record is looked up as the single undeleted row
 * for a user and a midnight-aligned mate time, so every write and lookup first truncates the date
 * to the start of the day. Writes reuse the existing row for that day, deletes only set the
 * Deleted flag, and both then call NetworkSynUtil.upLoad. A reminder pairs a record with a
 * PigRemind from MatingPigService: the rule's day offset added to the mate date gives the remind
 * date. The range queries shift the requested days back by a configured gap and return one entry
 * per day, using a placeholder with mate number -1 for days without a record.
 */
package com.talnodex.cloudfarmer.data;

import android.support.annotation.NonNull;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.bean.PigMatingDao;
import com.talnodex.cloudfarmer.custom.model.PigRemind;
import com.talnodex.cloudfarmer.custom.model.PigRemindData;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;
import com.talnodex.cloudfarmer.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MatingRemindService {
    private MatingRemindService() {

    }

    /**
     * Created lazily by getComparator. Its only caller is generatePigRemindDatas, which is reached
     * through the synchronized getNowRemindList, so creation happens while the class lock is held.
     */
    private static Comparator<PigRemindData> comparator;

    /**
     * Orders reminders by remind date, earliest first. Explicit comparisons are used instead of
     * subtracting the two long times.
     */
    @NonNull
    private static Comparator<PigRemindData> getComparator() {
        if (comparator == null) {
            comparator = new Comparator<PigRemindData>() {
                @Override
                public int compare(PigRemindData lhs, PigRemindData rhs) {

                    long timeL = lhs.remindDate.getTime();
                    long timeR = rhs.remindDate.getTime();

                    int rusult;

                    if (timeL < timeR) {
                        rusult = -1;
                    } else if (timeL == timeR) {
                        rusult = 0;
                    } else {
                        rusult = 1;
                    }
                    // Ties on remind date put the larger day offset first. For example, two
                    // reminders due on the same day with offsets 114 and 21 sort with the 114
                    // entry ahead.
                    if (rusult == 0) {
                        int pigRemaindDaysL = lhs.pigRemaindDays;
                        int pigRemaindDaysR = rhs.pigRemaindDays;

                        if (pigRemaindDaysL > pigRemaindDaysR) {
                            rusult = -1;
                        } else if (pigRemaindDaysL == pigRemaindDaysR) {
                            rusult = 0;
                        } else {
                            rusult = 1;
                        }
                    }


                    return rusult;
                }
            };
        }
        return comparator;
    }


    /**
     * Returns reminders due today or later, sorted by the shared comparator. Arrays.asList gives a
     * fixed-size list backed by the array, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public synchronized static List<PigRemindData> getNowRemindList() {
        PigRemindData[] nowRemindData = generatePigRemindDatas();
        return Arrays.asList(nowRemindData);
    }

    /**
     * Works backwards from the given day. For each rule, a mating on the day minus the rule's
     * offset produces a reminder due on the day, so for offset 21 and day D the query matches
     * matings on D-21. Rules are visited from last to first, and the result is not sorted.
     */
    public synchronized static List<PigRemindData> getRemindListByDay(Date day) {
        List<PigRemind> reminds = MatingPigService.getReminds();

        ArrayList<PigRemindData> pigRemindDatas = new ArrayList<>();
        long userID = CFApplication.config.getUserID();

        Calendar instance = Calendar.getInstance();
        instance.setTime(day);

        // The date is truncated to midnight because stored mate times are midnight-aligned and the
        // query below uses equality.
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);

        instance.set(Calendar.SECOND, 0);
        instance.set(Calendar.MILLISECOND, 0);
        Date today = instance.getTime();

        int size = reminds.size();
        for (int i = size - 1; i >= 0; i--) {
            // The calendar is reset on every pass because add mutates it, and otherwise the
            // offsets would accumulate.
            instance.setTime(today);
            PigRemind pigRemind = reminds.get(i);
            instance.add(Calendar.DATE, -pigRemind.getRemindDay());
            List<PigMating> list = CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(userID), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.eq(instance.getTime())).list();
            for (PigMating p : list) {
                PigRemindData pigRemindData = bindRemindData(p, pigRemind);
                pigRemindDatas.add(pigRemindData);
            }
        }
        return pigRemindDatas;
    }

    /**
     * Returns one entry per day from min to max inclusive, in date order, and an empty list when
     * min is after max. A day whose unique() query throws, for example because it matches more
     * than one row, is printed and then treated like a missing day.
     */
    public static List<PigMating> getPigMatingByDay(Date min, Date max) {


        long userID = CFApplication.config.getUserID();

        List<PigMating> result = new ArrayList<>();
        Date date = DateUtils.beginningOfDay(min);
        Date date1 = DateUtils.beginningOfDay(max);
        while (!date.after(date1)) {

            PigMating pigMating = null;
            try {
                pigMating = CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(userID), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.eq(date)).unique();

            } catch (Exception e) {
                e.printStackTrace();

            }
            // Placeholders let callers index the result by day offset from min. They are never
            // saved here.
            if (pigMating == null) {
                pigMating = new PigMating();
                pigMating.setMate_number(-1);
            }

            result.add(pigMating);

            // Calendar.add on DATE keeps local midnight across daylight-saving changes, which
            // adding a fixed 24 hours in milliseconds would not.
            Calendar next = Calendar.getInstance();
            next.setTime(date);
            next.add(Calendar.DATE, 1);
            date = next.getTime();
        }
        return result;

    }


    /**
     * Sums mate numbers of the user's undeleted rows whose mate time is on or after midnight minus
     * getPig_days days. Rows dated later than today also match the ge condition.
     */
    public static int getPigMatingCount(long uid) {
        int result = 0;

        Calendar calendar = Calendar.getInstance();
        DateUtils.beginningOfDay(calendar);

        calendar.add(Calendar.DATE, -MatingPigService.getPig_days());


        List<PigMating> list = CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(uid), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.ge(calendar.getTime())).list();

        for (PigMating pigMating : list) {
            result += pigMating.getMate_number();
        }

        return result;
    }

    /**
     * Both ends are shifted back by the first-check gap, so entry i is the mating whose first
     * check falls on min plus i days. For example, with a gap of 21 and min = D, the first query
     * is for D-21.
     */
    public static List<PigMating> getPigFirstCheckByDay(Date min, Date max) {
        long userID = CFApplication.config.getUserID();

        List<PigMating> result = new ArrayList<>();

        Calendar inMin = Calendar.getInstance();
        inMin.setTime(min);
        inMin.set(Calendar.HOUR_OF_DAY, 0);
        inMin.set(Calendar.MINUTE, 0);

        inMin.set(Calendar.SECOND, 0);
        inMin.set(Calendar.MILLISECOND, 0);


        inMin.add(Calendar.DATE, -MatingPigService.getFirstCheckDays());

        Date date = inMin.getTime();


        Calendar inMax = Calendar.getInstance();
        inMax.setTime(max);
        inMax.set(Calendar.HOUR_OF_DAY, 0);
        inMax.set(Calendar.MINUTE, 0);

        inMax.set(Calendar.SECOND, 0);
        inMax.set(Calendar.MILLISECOND, 0);


        inMax.add(Calendar.DATE, -MatingPigService.getFirstCheckDays());

        Date time = inMax.getTime();

        while (!date.after(time)) {

            PigMating pigMating = null;
            try {
                pigMating = CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(userID), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.eq(date)).unique();

            } catch (Exception e) {
                e.printStackTrace();

            }
            if (pigMating == null) {
                pigMating = new PigMating();
                pigMating.setMate_number(-1);
            }

            result.add(pigMating);

            Calendar next = Calendar.getInstance();
            next.setTime(date);
            next.add(Calendar.DATE, 1);
            date = next.getTime();
        }
        return result;
    }

    /**
     * Same day-by-day walk as the first-check lookup, but shifted back by the second-check gap
     * instead.
     */
    public static List<PigMating> getPigSecondCheckByDay(Date min, Date max) {
        long userID = CFApplication.config.getUserID();

        List<PigMating> result = new ArrayList<>();

        Calendar inMin = Calendar.getInstance();
        inMin.setTime(min);
        inMin.set(Calendar.HOUR_OF_DAY, 0);
        inMin.set(Calendar.MINUTE, 0);

        inMin.set(Calendar.SECOND, 0);
        inMin.set(Calendar.MILLISECOND, 0);


        inMin.add(Calendar.DATE, -MatingPigService.getSecondCheckDays());

        Date date = inMin.getTime();


        Calendar inMax = Calendar.getInstance();
        inMax.setTime(max);
        inMax.set(Calendar.HOUR_OF_DAY, 0);
        inMax.set(Calendar.MINUTE, 0);

        inMax.set(Calendar.SECOND, 0);
        inMax.set(Calendar.MILLISECOND, 0);


        inMax.add(Calendar.DATE, -MatingPigService.getSecondCheckDays());

        Date time = inMax.getTime();

        while (!date.after(time)) {

            PigMating pigMating = null;
            try {
                pigMating = CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(userID), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.eq(date)).unique();

            } catch (Exception e) {
                e.printStackTrace();

            }
            if (pigMating == null) {
                pigMating = new PigMating();
                pigMating.setMate_number(-1);
            }

            result.add(pigMating);

            Calendar next = Calendar.getInstance();
            next.setTime(date);
            next.add(Calendar.DATE, 1);
            date = next.getTime();
        }
        return result;
    }

    /**
     * Same day-by-day walk, shifted back by getPig_days. Entry i is therefore the mating whose
     * pig_days mark falls on min plus i days.
     */
    public static List<PigMating> getPigGiveBirthByDay(Date min, Date max) {


        long userID = CFApplication.config.getUserID();

        Calendar inMin = Calendar.getInstance();
        inMin.setTime(min);
        inMin.set(Calendar.HOUR_OF_DAY, 0);
        inMin.set(Calendar.MINUTE, 0);

        inMin.set(Calendar.SECOND, 0);
        inMin.set(Calendar.MILLISECOND, 0);


        inMin.add(Calendar.DATE, -MatingPigService.getPig_days());
        Date date = inMin.getTime();


        Calendar inMax = Calendar.getInstance();
        inMax.setTime(max);
        inMax.set(Calendar.HOUR_OF_DAY, 0);
        inMax.set(Calendar.MINUTE, 0);

        inMax.set(Calendar.SECOND, 0);
        inMax.set(Calendar.MILLISECOND, 0);
        inMax.add(Calendar.DATE, -MatingPigService.getPig_days());
        Date time = inMax.getTime();

        List<PigMating> result = new ArrayList<>();
        while (!date.after(time)) {

            PigMating pigMating = null;
            try {
                pigMating = CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(userID), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.eq(date)).unique();

            } catch (Exception e) {
                e.printStackTrace();

            }
            if (pigMating == null) {
                pigMating = new PigMating();
                pigMating.setMate_number(-1);
            }

            result.add(pigMating);

            Calendar next = Calendar.getInstance();
            next.setTime(date);
            next.add(Calendar.DATE, 1);
            date = next.getTime();
        }
        return result;
    }

    /**
     * Mutates the passed object, setting its mate time to midnight of that time, or of now when it
     * is null. If an undeleted row already exists for that user and day, only its mate number is
     * copied and its commitAt is cleared so the sync picks it up. Otherwise the passed object
     * itself is stored as it is.
     */
    public synchronized static void addOrEditMatingPig(PigMating pig) {
        pig.setMate_time(DateUtils.beginningOfDay(pig.getMate_time() == null ? new Date() : pig.getMate_time()));

        PigMating result;
        PigMating temp = CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(pig.getUid()), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.eq(pig.getMate_time())).unique();
        if (temp != null) {
            temp.setMate_number(pig.getMate_number());
            temp.setCommitAt(null);
            result = temp;
        } else {
            result = pig;
        }


        // insertOrReplace writes over the existing row by key when temp was found. When nothing
        // was found, it inserts the new object.
        CFApplication.daoSession.getPigMatingDao().insertOrReplace(result);

        NetworkSynUtil.upLoad();
    }

    /**
     * Returns null when no undeleted row exists for that user and day. unique() throws when more
     * than one row matches.
     */
    public static PigMating getMatingPig(long uid, Date time) {
        Date date = DateUtils.beginningOfDay(time);
        return CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(uid), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.eq(date)).unique();

    }

    /**
     * Same lookup as getMatingPig, using the configured current user.
     */
    public static PigMating getPigMatingByDay(Date date) {
        long uid = CFApplication.config.getUserID();
        Date date1 = DateUtils.beginningOfDay(date);
        return CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(uid), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.eq(date1)).unique();
    }

    /**
     * Soft delete: setting Deleted to 1 hides the row from every query here that filters on
     * Deleted = 0. Returns false, and uploads nothing, when no row matched.
     */
    public static boolean deleteMatingPig(long uid, Date time) {
        boolean result = false;
        Date date = DateUtils.beginningOfDay(time);
        PigMating temp = CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(uid), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.eq(date)).unique();
        if (temp != null) {
            temp.setDeleted(1);
            CFApplication.daoSession.getPigMatingDao().insertOrReplace(temp);
            NetworkSynUtil.upLoad();
            result = true;
        }
        return result;

    }

    /**
     * Loads the user's matings since midnight minus getPig_days days and pairs each one with every
     * rule. Only reminders due from today's midnight onward are kept. For example, a mating three
     * days ago with offsets 1 and 21 yields a reminder only for 21, because offset 1 fell two days
     * ago.
     */
    @NonNull
    private static PigRemindData[] generatePigRemindDatas() {
        ArrayList<PigRemindData> pigRemindDatas = new ArrayList<>();
        Date beginningOfDay = DateUtils.beginningOfDay(new Date());
        long todayStart = beginningOfDay.getTime();

        // The long cast comes before the multiplication. A day is 86,400,000 ms, which fits in an
        // int, but 30 days is about 2.59 billion ms, which exceeds Integer.MAX_VALUE.
        long timeTimeAgo = todayStart - (long) MatingPigService.getPig_days() * 24 * 60 * 60 * 1000;

        List<PigRemind> reminds = MatingPigService.getReminds();

        List<PigMating> list = CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(CFApplication.config.getUserID()), PigMatingDao.Properties.Deleted.eq(0), PigMatingDao.Properties.Mate_time.ge(timeTimeAgo)).list();
        for (PigMating p : list) {
            for (PigRemind r : reminds) {
                PigRemindData pigRemindData = bindRemindData(p, r);

                if (pigRemindData.remindDate.getTime() >= todayStart) {
                    pigRemindDatas.add(pigRemindData);
                }
            }
        }
        PigRemindData[] sortedRemindDatas = pigRemindDatas.toArray(new PigRemindData[pigRemindDatas.size()]);
        Arrays.sort(sortedRemindDatas, getComparator());
        return sortedRemindDatas;
    }

    @NonNull
    private static PigRemindData bindRemindData(PigMating p, PigRemind r) {
        Calendar instance = Calendar.getInstance();
        PigRemindData pigRemindData = new PigRemindData();

        Date mate_time = p.getMate_time();

        instance.setTime(mate_time);
        instance.add(Calendar.DATE, r.getRemindDay());
        Date time = instance.getTime();

        pigRemindData.remindDate = time;
        pigRemindData.tag = r.getTag();
        pigRemindData.pingMatingId = p.getId();
        pigRemindData.remindText = r.getRemindText();
        pigRemindData.pigNumber = p.getMate_number();
        pigRemindData.pigRemaindDays = r.getRemindDay();
        pigRemindData.matingDate = p.getMate_time();

        pigRemindData.remindId = r.getId();


        return pigRemindData;
    }

    /**
     * No Deleted filter is applied, so a user whose only records are soft-deleted still gets true.
     */
    public static boolean getIsHasMatingPig() {
        return CFApplication.daoSession.getPigMatingDao().queryBuilder().where(PigMatingDao.Properties.Uid.eq(CFApplication.config.getUserID())).count() > 0;
    }
}
