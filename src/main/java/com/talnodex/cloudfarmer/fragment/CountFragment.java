/*
 * Collects usage statistics locally and uploads them to the statistics server. Page-open counts
 * live in a private SharedPreferences file under keys of the form "<page>,<operation>"; the page
 * name comes from the parent fragment's or host activity's class name. Operation events are stored
 * as Opration rows, and per-information open and share counts as InforOpration rows keyed by id
 * and type. The static updateCount and upInforOpration build request objects from this stored data
 * and send them. Each keeps its response handler in a static field until it runs; on a non-null
 * response they remove exactly what was sent and release the wake lock in a finally block.
 */
package com.talnodex.cloudfarmer.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Config;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.InforOpration;
import com.talnodex.cloudfarmer.bean.InforOprationDao;
import com.talnodex.cloudfarmer.bean.Opration;
import com.talnodex.cloudfarmer.bean.OprationDao;
import com.talnodex.cloudfarmer.network.Response;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountFragment extends Fragment {
    /**
     * Instance methods and the static upload helpers open the same preferences file by this name,
     * so counts written here are what getRequestVO later reads.
     */
    private static final String PRE_NAME = "COUNT_FRAGMENT";
    private static final String OPEN_PAGE = "openPage";
    private SharedPreferences sp;
    /**
     * The prefix for every preference key this fragment writes, set once in onCreate.
     */
    private String simpleName;
    /**
     * Holds the pending updateCount response handler; it is cleared when the response arrives.
     */
    private static Object object;
    private static Object objectOpration;
    /**
     * While this is non-null, upInforOpration starts no new upload, so only one
     * information-statistics request is in flight at a time.
     */
    private static Object objectInforOpration;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getActivity().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            // The "Fragment" suffix is cut off, so "HomeFragment" becomes "Home". Because index
            // must be above 0, a name that starts with "Fragment" or lacks it is kept whole.
            simpleName = parentFragment.getClass().getSimpleName();
            int index = simpleName.indexOf("Fragment");
            if (index > 0) {
                simpleName = simpleName.substring(0, index);
            }
        } else {
            // Without a parent fragment, the activity name is used the same way: "MainActivity"
            // becomes "Main".
            simpleName = getActivity().getClass().getSimpleName();
            int index = simpleName.indexOf("Activity");
            if (index > 0) {
                simpleName = simpleName.substring(0, index);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This fragment has no UI; it exists only to count page opens through its lifecycle.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume counts as one open, for example under key "Home,openPage".
        addOperationTime(OPEN_PAGE);
    }

    /**
     * Reads the current count (0 if missing), stores count+1 under "<page>,<operation>" and
     * commits synchronously. A stored 3 becomes 4.
     */
    public void addOperationTime(String operation) {
        long value = sp.getLong(simpleName + ","+operation, 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(simpleName + ","+operation, value + 1);
        editor.commit();
    }

    /**
     * Appends one row per call, stamped with the current time. getRequestOprationVO picks up the
     * rows for the same uid.
     */
    public void addOperationDesc(long uid,String code, String desc) {
        OprationDao oprationDao =CFApplication.daoSession.getOprationDao();
        Opration opration =new Opration();
        opration.setUid(uid);
        opration.setCode(code);
        opration.setDesc(desc);
        opration.setTime(new Date());
        oprationDao.insert(opration);
    }

    /**
     * @param type
     *            :1:开启 ,2:微信 ,3:朋友圈 ,4:钉钉
     */
    public void addInforOperationTime(long inforId, int type,int inforType) {
        // At most one row is expected per (id, type) pair, since unique() is used. A new row gets
        // its type set here so the later lookup by type finds it.
        InforOprationDao oprationDao = CFApplication.daoSession.getInforOprationDao();
        InforOpration inforOpration = oprationDao.queryBuilder()
                .where(InforOprationDao.Properties.Id.eq(inforId),InforOprationDao.Properties.Type.eq(inforType)).unique();
        if (inforOpration == null) {
            inforOpration = new InforOpration(inforId);
            inforOpration.setType((long) inforType);
        }
        // type picks the counter to bump, and a null counter counts as 0. Any other value bumps
        // nothing, but the row is still written by insertOrReplace.
        switch (type) {
        case 1:
                long inforOpenTime = inforOpration.getEnter() == null ? 0 : inforOpration.getEnter();
                inforOpration.setEnter(inforOpenTime + 1);
            break;
        case 2:
                long wxFriend = inforOpration.getWxFriend() == null ? 0 : inforOpration.getWxFriend();
                inforOpration.setWxFriend(wxFriend + 1);
            break;
        case 3:
                long wxFriendCircle = inforOpration.getWxFriendCircle() == null ? 0 : inforOpration.getWxFriendCircle();
                inforOpration.setWxFriendCircle(wxFriendCircle + 1);
            break;
        case 4:
                long dingTalk = inforOpration.getDingTalk() == null ? 0 : inforOpration.getDingTalk();
                inforOpration.setDingTalk(dingTalk + 1);
            break;
        default:
            break;
        }
        oprationDao.insertOrReplace(inforOpration);
    }

    /**
     * The two acquires match the two release points below, one per upload path: either an
     * immediate release when there is nothing to send, or the release in the response handler's
     * finally block. upInforOpration does its own acquire and release.
     */
    public static void updateCount(final Application app,final PowerManager.WakeLock wakeLock) {
        wakeLock.acquire();
        wakeLock.acquire();
        // Both request objects are built from stored data before either request is sent.
        final RequestVO requestVO = getRequestVO(app);
        final UploadOprationVO requestOprationVO = getRequestOprationVO(app);
        // getRequestVO returns null when the preferences file is empty.
        if (requestVO == null) {
            wakeLock.release();
        } else {
            // 上传
            object = new Object() {
                @Response("updateCount")
                public void res(JSONObject obj) {
                    try {
                        if (obj != null) {
                            // Only the snapshot in sent is subtracted, so opens added during the
                            // request survive. For example, 5 stored and sent, then 2 more opens,
                            // leaves 7 - 5 = 2.
                            subtractCount(app, ((UploadVO) requestVO).sent);
                        }
                    } finally {
                        // In finally, the lock is released and the field cleared on both success
                        // and a null response.
                        wakeLock.release();
                        object = null;
                    }
                }
            };
            requestVO.request(app, "updateCount",object);
        }
        if (requestOprationVO == null) {
            wakeLock.release();
        } else {
            // 上传
            objectOpration = new Object() {
                @Response("updateOpration")
                public void res(JSONObject obj) {
                        try {
                            if (obj != null) {
                                // Deletes exactly the rows that were queried and sent; rows
                                // inserted after the query stay for the next upload.
                                deleateOprate(app, requestOprationVO.list);
                            }
                        } finally {
                            wakeLock.release();
                            objectOpration = null;
                        }
                }
            };
            requestOprationVO.request(app, "updateOpration",objectOpration);
        }
        upInforOpration(app, wakeLock);
    }

    /**
     * wakeLock may be null here, and every acquire and release is guarded. On each path exactly
     * one release follows the single acquire: immediately when nothing is stored or an upload is
     * already pending, or otherwise in the handler's finally block.
     */
    public static void upInforOpration(final Application app,final PowerManager.WakeLock wakeLock) {
        if(wakeLock!=null){
            wakeLock.acquire();
        }
        if (objectInforOpration == null) {
            // Snapshots all stored rows; the request object keeps copies of the counters it sent
            // in sent.
            final UploadInforOprationVO requestVO = getUploadInforOprationVO(app);
            if (requestVO == null) {
                if(wakeLock!=null){
                wakeLock.release();
                }
            } else {
                // 上传
                objectInforOpration = new Object() {
                    @Response("upInforOpration")
                    public void res(JSONObject obj) {
                        try {
                            if (obj != null) {
                                // Takes off only the counts that were sent, so counts added while
                                // the request was running survive.
                                deleteInforOprate(requestVO.sent);
                            }
                        } finally {
                            if(wakeLock!=null){
                            wakeLock.release();
                            }
                            objectInforOpration = null;
                        }
                    }
                };
                requestVO.request(app, "upInforOpration",objectInforOpration);
            }
        } else if (wakeLock != null) {
            // an upload is already pending, so balance the acquire above
            wakeLock.release();
        }
    }


    /**
     * Removes the sent rows in a single transaction.
     */
    private static void deleateOprate(Application app, List<Opration> list) {
        OprationDao oprationDao =CFApplication.daoSession.getOprationDao();
        oprationDao.deleteInTx(list);
    }

    /**
     * Subtracts each sent value from the current stored one. For example, stored 7 and sent 5
     * leaves 2; stored 5 and sent 5 leaves 0, so the key is removed.
     */
    private static void subtractCount(Application app, Map<String, Long> sent) {
        SharedPreferences sp = app.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, Long> e : sent.entrySet()) {
            long left = sp.getLong(e.getKey(), 0) - e.getValue();
            // Removing keys that reach 0 or below keeps the file empty when nothing new happened,
            // so the next getRequestVO returns null.
            if (left > 0) {
                editor.putLong(e.getKey(), left);
            } else {
                editor.remove(e.getKey());
            }
        }
        editor.commit();
    }

    /**
     * Re-reads each sent row by id and type, using isNull when the type is null, and subtracts the
     * sent counters. A row whose counters all fall to 0 or below is deleted. Otherwise negative
     * values are clamped to 0 and the row is updated; for example, enter 4 with 3 sent keeps enter
     * 1.
     */
    private static void deleteInforOprate(List<InforOpration> sent) {
        InforOprationDao dao = CFApplication.daoSession.getInforOprationDao();
        for (InforOpration s : sent) {
            InforOpration cur = dao.queryBuilder().where(InforOprationDao.Properties.Id.eq(s.getId()),
                    s.getType() == null ? InforOprationDao.Properties.Type.isNull()
                            : InforOprationDao.Properties.Type.eq(s.getType())).unique();
            // A row removed since the snapshot is skipped.
            if (cur == null) {
                continue;
            }
            long enter = left(cur.getEnter(), s.getEnter());
            long wxFriend = left(cur.getWxFriend(), s.getWxFriend());
            long wxFriendCircle = left(cur.getWxFriendCircle(), s.getWxFriendCircle());
            long dingTalk = left(cur.getDingTalk(), s.getDingTalk());
            if (enter <= 0 && wxFriend <= 0 && wxFriendCircle <= 0 && dingTalk <= 0) {
                dao.delete(cur);
            } else {
                cur.setEnter(Math.max(enter, 0));
                cur.setWxFriend(Math.max(wxFriend, 0));
                cur.setWxFriendCircle(Math.max(wxFriendCircle, 0));
                cur.setDingTalk(Math.max(dingTalk, 0));
                dao.update(cur);
            }
        }
    }

    /**
     * Treats a null on either side as 0: (null, 3) gives -3 and (4, null) gives 4.
     */
    private static long left(Long now, Long sent) {
        return (now == null ? 0 : now) - (sent == null ? 0 : sent);
    }

    /**
     * Clears every stored page count at once.
     */
    private static void removeCount(Application app) {
        SharedPreferences sp = app.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    /**
     * Returns null when the file is empty. Only Long values are used, and each is recorded in sent
     * before its key is split. "Home,openPage" with 3 becomes name "Home", operation "openPage",
     * value 3; a key without a comma throws inside the try and is logged, yet remains in sent.
     */
    private static RequestVO getRequestVO(Application app) {
        Config config = Config.getInstance(app);
        long userID = config.getUserIDMuitiProcess();
        SharedPreferences sp = app.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        Map<String, ?> all = sp.getAll();
        UploadVO vo = null;
        Set<? extends Map.Entry<String, ?>> entrySet = all.entrySet();
        if (!entrySet.isEmpty()) {
            vo = new UploadVO(userID);
            for (Map.Entry<String, ?> e : entrySet) {
                Object value = e.getValue();
                if (value instanceof Long) {
                    vo.sent.put(e.getKey(), (Long) value);
                    try {
                        String[] split = e.getKey().split(",");
                        vo.addCount(split[0], split[1], (Long) value);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return vo;
    }

    /**
     * Only rows for the current uid are included. The list is kept on the request so exactly those
     * rows are deleted after a successful upload.
     */
    private static UploadOprationVO getRequestOprationVO(Application app) {
        Config config = Config.getInstance(app);
        long userID = config.getUserIDMuitiProcess();
        UploadOprationVO vo = null;
        OprationDao oprationDao =CFApplication.daoSession.getOprationDao();
        List<Opration> list = oprationDao.queryBuilder()
                .where(OprationDao.Properties.Uid.eq(userID)).list();
        if (!list.isEmpty()) {
            vo = new UploadOprationVO(userID);
            vo.list=list;
            for (Opration o : list) {
                // opDate is sent as milliseconds since the epoch.
                vo.addOpration(o.getCode(),o.getDesc(),o.getTime().getTime());
            }
        }
        return vo;
    }

    /**
     * All InforOpration rows are included, not filtered by uid. Returns null when the table is
     * empty.
     */
    private static UploadInforOprationVO getUploadInforOprationVO(Application app) {
        Config config = Config.getInstance(app);
        long userID = config.getUserIDMuitiProcess();
        UploadInforOprationVO vo = null;
        InforOprationDao oprationDao =  CFApplication.daoSession.getInforOprationDao();
        List<InforOpration> list = oprationDao.queryBuilder().list();
        if (!list.isEmpty()) {
            vo = new UploadInforOprationVO(userID);
            for (InforOpration o : list) {
                vo.addInfo(o);
            }
        }
        return vo;
    }


    /**
     * The body is {"uid": id, "data": [{"name", "operation", "value"}]}. sent maps each full
     * preference key to the count read, for subtractCount.
     */
    private static class UploadVO extends RequestVO {
        private final JSONObject json;

        private JSONArray array;
        private final Map<String, Long> sent = new HashMap<String, Long>();

        private UploadVO(long userID) {
            this.setUrl(Constants.URL_SERVER_STA + Constants.URL_UPLOAD_OPERATION_TIME);
            json = new JSONObject();
            // If a JSONException occurs here, it is only logged, and array may stay null.
            try {
                json.put("uid", userID);
                array = new JSONArray();
                json.put("data", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void addCount(String name, String operation, long value) {
            JSONObject e = new JSONObject();
            try {
                e.put("name", name);
                e.put("operation", operation);
                e.put("value", value);
                array.put(e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public JSONObject toJsonObject() {
            return json;
        }
    }

    /**
     * The body is {"uid": id, "statistics": [{"code", "msg", "opDate"}]}. list holds the queried
     * rows so deleateOprate can remove them.
     */
    private static class UploadOprationVO extends RequestVO {
        public List<Opration> list;
        private final JSONObject json;

        private JSONArray array;

        private UploadOprationVO(long userID) {
            this.setUrl(Constants.URL_SERVER_STA + Constants.URL_UP_OPRATION);
            json = new JSONObject();
            try {
                json.put("uid", userID);
                array = new JSONArray();
                json.put("statistics", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void addOpration(String code, String desc,long time) {
            JSONObject e = new JSONObject();
            try {
                e.put("code", code);
                e.put("msg", desc);
                e.put("opDate", time);
                array.put(e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public JSONObject toJsonObject() {
            return json;
        }
    }

    /**
     * The body is {"uid": id, "data": [...]}, with one element per information row. sent holds
     * copies of the counters as they were at snapshot time.
     */
    private static class UploadInforOprationVO extends RequestVO {
        private final JSONObject json;

        private JSONArray array;
        private final List<InforOpration> sent = new ArrayList<InforOpration>();

        private UploadInforOprationVO(long userID) {
            this.setUrl(Constants.URL_SERVER_STA + Constants.URL_UP_INFOR_OPRATION);
            json = new JSONObject();
            try {
                json.put("uid", userID);
                array = new JSONArray();
                json.put("data", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * In the JSON, null counters are sent as 0 and a null type as 1.
         */
        private void addInfo(InforOpration o) {
            JSONObject e = new JSONObject();
            try {
                e.put("informationId", o.getId());
                e.put("enter", o.getEnter() == null ? 0 : o.getEnter());
                e.put("wxFriend", o.getWxFriend() == null ? 0 : o.getWxFriend());
                e.put("wxFriendCircle", o.getWxFriendCircle() == null ? 0 : o.getWxFriendCircle());
                e.put("dingding", o.getDingTalk() == null ? 0 : o.getDingTalk());
                e.put("statisticstype", o.getType() == null ? 1L : o.getType());
                array.put(e);
                // A separate copy is stored, so later changes to the queried entity do not alter
                // what deleteInforOprate subtracts. Nulls are kept as-is, and left treats them as
                // 0.
                InforOpration c = new InforOpration(o.getId());
                c.setType(o.getType());
                c.setEnter(o.getEnter());
                c.setWxFriend(o.getWxFriend());
                c.setWxFriendCircle(o.getWxFriendCircle());
                c.setDingTalk(o.getDingTalk());
                sent.add(c);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public JSONObject toJsonObject() {
            return json;
        }
    }

}
