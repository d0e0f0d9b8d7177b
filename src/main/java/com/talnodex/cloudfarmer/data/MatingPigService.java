/*
 * Holds the reminder schedule for a mated sow as static state: a list of PigRemind sorted by
 * remind day, plus three day counts. The static block loads it once from JSON in this class's
 * SharedPreferences. When nothing is stored or parsing fails, it falls back to a single default
 * reminder. setJSONFromNet replaces the schedule with server data and persists that JSON, and the
 * getters hand out the current values.
 */
package com.talnodex.cloudfarmer.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.custom.model.PigRemind;
import com.talnodex.cloudfarmer.utils.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatingPigService {
    /**
     * Preference key for the last applied server JSON.
     */
    private static final String SP_KEY_JSON = "data_json";
    private static List<PigRemind> reminds;
    /**
     * These day counts keep their initial values unless a parsed reminder carries the matching
     * calendar tag.
     */
    private static int pig_days = 114;
    private static int first_check_days = 18;
    private static int second_check_days = 38;

    static {
        // Runs on first use of the class, so CFApplication.self must already be set.
        SharedPreferences sp = getSharedPreferences();
        String json = sp.getString(SP_KEY_JSON, null);
        try {
            if (json != null) {
                generateFromJson(new JSONObject(json));
            } else {
                generateDefaults();
            }
        } catch (Exception e) {
            // Any failure, including malformed stored JSON, falls back to the default reminder.
            generateDefaults();
        }
    }

    private MatingPigService() {
    }


    /**
     * 设置自网络获取的提醒内容
     *
     * @param jsonObject
     */
    public static void setJSONFromNet(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                generateFromJson(jsonObject);
                // Persisted only after generateFromJson returns without a JSONException, so the
                // next start reloads data that has already parsed once.
                SharedPreferences sharedPreferences = getSharedPreferences();
                sharedPreferences.edit().putString(SP_KEY_JSON,
                        jsonObject.toString()).commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void generateFromJson(JSONObject jsonObject) throws JSONException {
        JSONArray array = jsonObject.getJSONArray("data");
        ArrayList<PigRemind> list = JSONUtil.toBeans(array, PigRemind.class);
        // An empty data array leaves the current reminders and day counts unchanged.
        if (!list.isEmpty()) {
            PigRemind[] pigReminds = list.toArray(new PigRemind[list.size()]);
            // Sorts ascending by remind day, so the last entry holds the largest day.
            Arrays.sort(pigReminds, new Comparator<PigRemind>() {
                @Override
                public int compare(PigRemind lhs, PigRemind rhs) {
                    int l = lhs.getRemindDay();
                    int r = rhs.getRemindDay();
                    if (l > r) {
                        return 1;
                    } else if (l < r) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // Arrays.asList gives a fixed-size list, so callers of getReminds cannot add or remove
            // entries.
            reminds = Arrays.asList(pigReminds);
            boolean birthTagged = false;
            for (int i = 0; i < reminds.size(); ++i) {
                PigRemind pigRemind = reminds.get(i);
                String calendarTag = pigRemind.getCalendarTag();
                if ("产".equals(calendarTag)) {
                    pig_days = pigRemind.getRemindDay();
                    birthTagged = true;
                } else if ("一查".equals(calendarTag)) {
                    first_check_days = pigRemind.getRemindDay();
                } else if ("二查".equals(calendarTag)) {
                    second_check_days = pigRemind.getRemindDay();
                }
            }
            //最后一个是产
            if (!birthTagged) {
                // Without the tag that sets pig_days, the largest remind day after sorting is
                // used; e.g. days 18, 38 and 110 give 110.
                pig_days = reminds.get(reminds.size() - 1).getRemindDay();
            }
        }
    }

    private static void generateDefaults() {
        // The default list has one reminder at day 114; the check-day fields keep their current
        // values.
        reminds = new ArrayList<PigRemind>();
        PigRemind pigRemind = new PigRemind();
        pigRemind.setId(0L);
        pigRemind.setTag("产仔");
        pigRemind.setRemindText("将会产仔");
        pigRemind.setRemindDay(114);
        reminds.add(pigRemind);
    }

    private static SharedPreferences getSharedPreferences() {
        CFApplication self = CFApplication.self;
        // Private preferences file named after this class.
        return self.getSharedPreferences(MatingPigService.class
                .getName(), Context.MODE_PRIVATE);
    }

    public static List<PigRemind> getReminds() {
        return reminds;
    }

    public static int getPig_days() {
        return pig_days;
    }

    public static int getFirstCheckDays() {
        return first_check_days;
    }

    public static int getSecondCheckDays() {
        return second_check_days;
    }
}
