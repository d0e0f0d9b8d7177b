/*
 * Awards and spends the user's gold coins. Reward rules (a min and max per reason code) are loaded
 * from a server response by transJSON. That response is cached in SharedPreferences and reloaded
 * when the class is first used. addCoin applies one-per-day limits and login-streak logic before
 * addCoinInternal rolls a random amount, scales it by getX, stores a GoldGet record and updates
 * UserInfo.gold. It then shows a dialog and triggers NetworkSynUtil.upLoad. costGold records
 * spending the same way, with a negative amount.
 */
package com.talnodex.cloudfarmer.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.bean.GoldGet;
import com.talnodex.cloudfarmer.bean.GoldGetDao;
import com.talnodex.cloudfarmer.bean.UserInfo;
import com.talnodex.cloudfarmer.bean.UserInfoDao;
import com.talnodex.cloudfarmer.custom.DialogReceiveGold;
import com.talnodex.cloudfarmer.data.sync.NetworkSynUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinService {

    private static final String PRE_KEY_RULE_JSON = "rule_json";

    /**
     * Reward range and display name for one reason code. CoinService reads minGold, maxGold and
     * actName directly.
     */
    public static class GoldRule {
        private int minGold;
        private int maxGold;
        private String actName;

        public int getMinGold() {
            return minGold;
        }

        public GoldRule(int minGold, int maxGold, String actName) {
            this.minGold = minGold;
            this.maxGold = maxGold;
            this.actName = actName;
        }
    }

    private CoinService() {

    }

    /**
     * Rules keyed by reason code. transJSON adds or overwrites entries and never removes them.
     */
    private static final SparseArray<GoldRule> rules = new SparseArray<>();

    /**
     * Order numbers already rewarded by addCoinByDayMore. The map lives only in memory, so it
     * empties when the process restarts.
     */
    private static final Map<String, Long> orderNumCoinLog = new HashMap<>();

    /**
     * Server time from the last successful transJSON. It stays 0 until rules have been loaded.
     */
    private static long lastGetTime = 0;

    public static long getLastGetTime() {
        return lastGetTime;
    }

    /**
     * Returns the reward multiplier, which drops by 0.1 for each full day that lastGetTime is more
     * than three days old, down to 0.1. Example: serverTime eight days ago puts it five days
     * before the three-day mark, so x = 1.0 - 0.5 = 0.5. If serverTime is newer than three days
     * ago, longDays is 0 or negative and x stays 1. With lastGetTime still 0 the gap is huge and x
     * is 0.1.
     */
    public static double getX() {
        double x = 1;
        long now = System.currentTimeMillis();
        long threeDaysAgo = now - 3 * 24 * 3600 * 1000L;

        // lastGetTime 取自服务端返回的 serverTime
        long longDays = (threeDaysAgo - lastGetTime) / (24 * 3600 * 1000L);
        if (longDays >= 0) {
            x = 1.0 - 0.1 * longDays;
            if (x < 0.1) {
                x = 0.1;
            }
        }

        return x;
    }

    static {
        // Runs when the class loads and needs CFApplication.self to exist by then. It must stay
        // after the field declarations above; otherwise their initializers would run later and
        // reset rules and lastGetTime. needTrySave is false because the cached JSON is already
        // saved. A corrupt cache is ignored, which leaves no rules.
        CFApplication self = CFApplication.self;
        SharedPreferences sp = self.getSharedPreferences(CoinService.class.getName(), Context.MODE_PRIVATE);
        String rule_json = sp.getString(PRE_KEY_RULE_JSON, null);
        if (rule_json != null) {
            try {
                JSONObject ruleJson = new JSONObject(rule_json);
                transJSON(ruleJson, false);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * reson is a reason code. SparseArray returns null for an unknown code, so hasRule is false
     * until transJSON has loaded that code.
     */
    public static boolean hasRule(int reson) {
        GoldRule goldRule = rules.get(reson);
        return goldRule != null;
    }

    public static GoldRule getRule(int reson) {
        GoldRule goldRule = rules.get(reson);
        return goldRule;
    }

    /**
     * Grants a reward at most once per local day per reason group, comparing CreateAt with today's
     * midnight. It only counts records with Status 0 for the current user. When a reward was
     * already given, the listener is called with a null dialog, so listeners must accept null.
     */
    public static void addCoin(int reson, Activity act, DialogInterface.OnDismissListener onDismissListener) {

        // 先检查是不是一天内已经加过了
        long count = 0;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 00);
        today.set(Calendar.MINUTE, 00);
        today.set(Calendar.SECOND, 00);
        today.set(Calendar.MILLISECOND, 000);

        // Codes 12–18 form a login streak sharing one daily limit. When nothing was granted today,
        // the code is worked out again: one more than yesterday's code, capped at 18, or 12 when
        // yesterday had none. Example: yesterday 14 gives 15 today, whatever the caller passed.
        if (reson >= 12 && reson <= 18) {
            count = CFApplication.daoSession.getGoldGetDao().queryBuilder()
                    .where(
                            GoldGetDao.Properties.Status.eq(0),
                            GoldGetDao.Properties.Reson.between(12, 18),
                            GoldGetDao.Properties.Uid.eq(CFApplication.config.getUserID()),
                            GoldGetDao.Properties.CreateAt.gt(today.getTime())
                    )
                    .count();
            if (count == 0) {
                // 说明今天没有记录，按昨天的记录确定连续天数对应的项
                Calendar yesterday = Calendar.getInstance();
                yesterday.set(Calendar.HOUR_OF_DAY, 00);
                yesterday.set(Calendar.MINUTE, 00);
                yesterday.set(Calendar.SECOND, 00);
                yesterday.set(Calendar.MILLISECOND, 000);
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                // The between query includes both midnights, and limit(1) makes unique return the
                // first match or null.
                GoldGet lastGet = CFApplication.daoSession.getGoldGetDao().queryBuilder()
                        .where(
                                GoldGetDao.Properties.Status.eq(0),
                                GoldGetDao.Properties.Reson.between(12, 18),
                                GoldGetDao.Properties.Uid.eq(CFApplication.config.getUserID()),
                                GoldGetDao.Properties.CreateAt.between(yesterday.getTime(), today.getTime())
                        )
                        .limit(1)
                        .unique();
                if (lastGet != null) {
                    // 说明昨天有记录
                    reson = lastGet.getReson() + 1;
                    if (reson > 18) {
                        reson = 18;
                    }
                } else {
                    reson = 12;
                }
            }
        } else if (reson >= 300 && reson <= 306) {
            // Codes 300–306 form a second streak with the same rule: one more than yesterday,
            // capped at 306, or back to 300.
            count = CFApplication.daoSession.getGoldGetDao().queryBuilder()
                    .where(
                            GoldGetDao.Properties.Status.eq(0),
                            GoldGetDao.Properties.Reson.between(300, 306),
                            GoldGetDao.Properties.Uid.eq(CFApplication.config.getUserID()),
                            GoldGetDao.Properties.CreateAt.gt(today.getTime())
                    )
                    .count();
            if (count == 0) {
                // 说明今天没有记录，按昨天的记录确定连续天数对应的项
                Calendar yesterday = Calendar.getInstance();
                yesterday.set(Calendar.HOUR_OF_DAY, 00);
                yesterday.set(Calendar.MINUTE, 00);
                yesterday.set(Calendar.SECOND, 00);
                yesterday.set(Calendar.MILLISECOND, 000);
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                GoldGet lastGet = CFApplication.daoSession.getGoldGetDao().queryBuilder()
                        .where(
                                GoldGetDao.Properties.Status.eq(0),
                                GoldGetDao.Properties.Reson.between(300, 306),
                                GoldGetDao.Properties.Uid.eq(CFApplication.config.getUserID()),
                                GoldGetDao.Properties.CreateAt.between(yesterday.getTime(), today.getTime())
                        )
                        .limit(1)
                        .unique();
                if (lastGet != null) {
                    // 说明昨天有记录
                    reson = lastGet.getReson() + 1;
                    if (reson > 306) {
                        reson = 306;
                    }
                } else {
                    reson = 300;
                }
            }
        } else {
            count = CFApplication.daoSession.getGoldGetDao().queryBuilder()
                    .where(
                            GoldGetDao.Properties.Status.eq(0),
                            GoldGetDao.Properties.Reson.eq(reson),
                            GoldGetDao.Properties.Uid.eq(CFApplication.config.getUserID()),
                            GoldGetDao.Properties.CreateAt.gt(today.getTime())
                    )
                    .count();

            // 还需要计算对应的另一组金币项（1xx 与 2xx 互相对应）
            int pcReson = 0;
            if (reson >= 200 && reson < 300) {
                pcReson = reson - 100;
            } else if (reson >= 100 && reson < 200) {
                pcReson = reson + 100;
            }

            count += CFApplication.daoSession.getGoldGetDao().queryBuilder()
                    .where(
                            GoldGetDao.Properties.Status.eq(0),
                            GoldGetDao.Properties.Reson.eq(pcReson),
                            GoldGetDao.Properties.Uid.eq(CFApplication.config.getUserID()),
                            GoldGetDao.Properties.CreateAt.gt(today.getTime())
                    ).count();
        }

        if (count > 0) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
        } else {
            addCoinInternal(reson, act, onDismissListener);
        }
    }

    /**
     * Does nothing but call the listener if no rule exists for the code. Otherwise it picks a
     * whole number between minGold and maxGold, multiplies it by getX and rounds half up. Example:
     * min 5, max 10 gives randRangle 6; a base of 7 with x = 0.5 gives (int)(3.5 + 0.5) = 4. When
     * max is below min the range is at most 0, so the base is always minGold.
     */
    private static void addCoinInternal(int reson, Activity act, DialogInterface.OnDismissListener onDismissListener) {
        DialogReceiveGold dialog = new DialogReceiveGold(act);
        GoldRule goldRule = rules.get(reson);
        if (goldRule == null) {
            if (onDismissListener != null)
                onDismissListener.onDismiss(null);
        } else {

            int rand = 0;
            int randRangle = goldRule.maxGold - goldRule.minGold + 1;
            if (randRangle > 0) {
                Random random = new Random();
                rand = random.nextInt(randRangle);
            }

            int intValue = (int) ((goldRule.minGold + rand) * getX() + 0.5);

            // 至少奖励一枚
            if (intValue == 0) {
                intValue = 1;
            }

            GoldGet goldGet = new GoldGet();
            goldGet.setCreateAt(new Date());
            goldGet.setUid(CFApplication.config.getUserID());
            goldGet.setGoldCount(intValue);
            goldGet.setReson(reson);
            CFApplication.daoSession.getGoldGetDao().insertOrReplace(goldGet);
            // Requires a UserInfo row for the current user ID, since its gold field is read and
            // updated directly.
            UserInfo userInfo = CFApplication.daoSession.getUserInfoDao().queryBuilder()
                    .where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID()))
                    .unique();
            userInfo.setGold(userInfo.getGold() + intValue);
            CFApplication.daoSession.getUserInfoDao().update(userInfo);
            dialog.setMessage(goldRule.actName + "奖励金币" + intValue + "枚");
            dialog.setOnDismissListener(onDismissListener);
            dialog.show();
            // Sync runs after the local insert and update so the upload includes the new record
            // and balance.
            NetworkSynUtil.upLoad();
        }
    }


    /**
     * Rewards each order number at most once per process run, with no daily or streak check, and
     * passes reason straight to addCoinInternal. A null orderNum or a repeated one only calls the
     * listener.
     */
    public static void addCoinByDayMore(int reason, String orderNum, Activity act, DialogInterface.OnDismissListener onDismissListener) {
        if (orderNum == null) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
        } else {
            Long times = orderNumCoinLog.get(orderNum);
            if (times != null) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(null);
                }
            } else {
                orderNumCoinLog.put(orderNum, 1L);
                addCoinInternal(reason, act, onDismissListener);
            }
        }
    }

    /**
     * 花费金币
     */
    public static void costGold(final int num) {
        // Reason code 6 marks spending. The amount is stored as -num, and the same amount is taken
        // from UserInfo.gold before the sync upload.
        GoldGet goldGet = new GoldGet();
        goldGet.setCreateAt(new Date());
        goldGet.setUid(CFApplication.config.getUserID());
        goldGet.setGoldCount(-num);
        goldGet.setReson(6);
        CFApplication.daoSession.getGoldGetDao().insertOrReplace(goldGet);
        UserInfo userInfo = CFApplication.daoSession.getUserInfoDao().queryBuilder()
                .where(UserInfoDao.Properties.Uid.eq(CFApplication.config.getUserID()))
                .unique();
        userInfo.setGold(userInfo.getGold() - num);
        CFApplication.daoSession.getUserInfoDao().update(userInfo);
        NetworkSynUtil.upLoad();
    }

    /**
     * Synchronized because the class loader and network callbacks can both call it, and both write
     * rules and lastGetTime. Only result 0 changes state; any other result leaves the rules as
     * they were. A missing field raises JSONException to the caller.
     */
    public static synchronized void transJSON(JSONObject response, boolean needTrySave) throws JSONException {
        int result = response.getInt("result");
        if (result == 0) {
            JSONArray goldRules = response.getJSONArray("goldRules");
            final int size = goldRules.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = goldRules.getJSONObject(i);
                int reson = jsonObject.getInt("code");
                int goldGetMin = jsonObject.getInt("min");
                int goldGetMax = jsonObject.getInt("max");
                // Codes not listed below get an empty name, so their dialog text starts with the
                // reward wording alone.
                String actName = "";
                if (reson == 10) {
                    actName = "注册";
                } else if (reson == 11) {
                    actName = "初始化农场";
                } else if (reson >= 12 && reson <= 18) {
                    actName = "每日登录";
                } else if (reson == 100 || reson == 200) {
                    actName = "每日记录喂养";
                } else if (reson == 101 || reson == 201) {
                    actName = "每日维护存栏";
                } else if (reson == 102) {
                    actName = "每日记录新增";
                } else if (reson == 103) {
                    actName = "每日记录死淘";
                } else if (reson == 104) {
                    actName = "每日记录出栏";
                } else if (reson == 105 || reson == 205) {
                    actName = "每日记日记";
                } else if (reson == 202) {
                    actName = "每日记录母猪情况";
                } else if (reson == 203) {
                    actName = "每日记录肥猪情况";
                } else if (reson == 204) {
                    actName = "每日记录仔猪情况";
                }

                GoldRule goldRule = new GoldRule(goldGetMin, goldGetMax, actName);
                rules.put(reson, goldRule);
            }

            lastGetTime = response.getLong("serverTime");

            // Saves the whole response so the static block can rebuild the same rules on the next
            // launch. commit writes the data before returning.
            if (needTrySave) {
                CFApplication self = CFApplication.self;
                SharedPreferences sp = self.getSharedPreferences(CoinService.class.getName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putString(PRE_KEY_RULE_JSON, response.toString());
                edit.commit();
            }
        }
    }


}
