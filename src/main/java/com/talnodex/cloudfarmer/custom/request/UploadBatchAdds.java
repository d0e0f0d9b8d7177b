/*
 * Builds the upload body for a user's pig-add records on one farm. For each record it looks up the
 * local PigBatch by the record's batch id through the DAO session held by CFApplication, then
 * writes that batch's server id and the record's fields into the pigAdd array. Records whose batch
 * no longer exists are deleted from the local database and left out, so calling toJsonObject
 * changes stored data.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.CFApplication;
import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.PigAdd;
import com.talnodex.cloudfarmer.bean.PigBatch;
import com.talnodex.cloudfarmer.bean.PigBatchDao;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadBatchAdds extends RequestVO {

    private final long uid;
    private final long farmId;
    private final List<PigAdd> list;

    public UploadBatchAdds(long uid, long farmId, List<PigAdd> list) {
        this.uid = uid;
        this.farmId = farmId;
        this.list = list;
        setUrl(Constants.URL_SERVER + Constants.URL_BATCH_ADD_UP);
    }

    @Override
    public JSONObject toJsonObject() {
//        {
//            "uid": 1, // 用户id
//                "farmId":12, //饲养场id
//                "pigAdd": [
//            {
//                "id": 1, // 服务器id(如果是新增的则为-1)
//                    "batchId": 12, // 批次id
//                    "delete":false,
//                "uid":1,
//                    "pigNum": 23,
//                    "dayAge":1231,//日龄
//                    "earnMoneyTotal": 123.2, // 净赚
//                    "avgWeight": 2334.1, // 平均体重
//                    "avgWeightChange": 23.3, // 日均增长
//                    "reason": "意外",
//                    "createAt":12312312312,
//            }
//      ]
//        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("farmId", farmId);

            JSONArray jsonArray = new JSONArray();
            // size is read once. The loop only deletes database rows, not list entries, so the
            // index stays valid. With three records where the second has no batch, that record is
            // deleted and the array holds two entries.
            int size = list.size();
            for (int i = 0; i < size; i++) {
                PigAdd pigAdd = list.get(i);
                JSONObject json = new JSONObject();
                // A record with no server id yet is sent with id -1.
                json.put("id", pigAdd.getServerId() == null ? -1 : pigAdd.getServerId());
                // unique() returns null when no batch row matches and throws if more than one
                // does.
                PigBatch pigBatch = CFApplication.daoSession.getPigBatchDao().queryBuilder().where(PigBatchDao.Properties.Id.eq(pigAdd.getPigBatchId())).unique();
                if (pigBatch == null) {
                    //也是个脏数据删掉
                    CFApplication.daoSession.getPigAddDao().delete(pigAdd);
                    continue;
                }
                json.put("batchId", pigBatch.getServerId());
                // Status 1 is sent as delete true, and any other status is sent as false.
                json.put("delete", pigAdd.getStatus() == 1 ? true : false);
                json.put("uid", pigAdd.getUid());
                json.put("pigNum", pigAdd.getPigNum());
                json.put("earnMoneyTotal", pigAdd.getEarnMoneyTotal());
                json.put("avgWeight", pigAdd.getAvgWeight());
                json.put("avgWeightChange", pigAdd.getWeightChange());
                json.put("dayAge", pigAdd.getDayAge() == null ? 0 : pigAdd.getDayAge());//日龄，给默认值0
                json.put("reason", pigAdd.getReson());
                // createAt must be non-null, otherwise a NullPointerException escapes the
                // JSONException catch.
                json.put("createAt", pigAdd.getCreateAt().getTime());
                jsonArray.put(json);
            }
            jsonObject.put("pigAdd", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException null is returned, but rows already deleted for earlier records stay
            // deleted.
            jsonObject = null;
        }
        return jsonObject;
    }
}
