/*
 * Uploads a user's mating records. The constructor keeps the list and the user id and fixes the
 * URL. toJsonObject emits uid plus a pigMateList array holding one object per record, in list
 * order.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.bean.PigMating;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpMatingRecord extends RequestVO {

    private List<PigMating> list;
    public UpMatingRecord(List<PigMating> list,long uid) {
        this.list = list;
        this.uid = uid;
        setUrl(Constants.URL_SERVER + Constants.URL_UP_MATINGRECORD);
    }
    private long uid;
    @Override
    public JSONObject toJsonObject() {
        // pigMateList: 每条交配记录的本地id、交配时间（毫秒）和交配号
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid",uid);
            JSONArray jsonArray = new JSONArray();
            // The array is attached before it is filled. Because the object keeps the array
            // itself, the entries added in the loop still appear in the body.
            jsonObject.put("pigMateList",jsonArray);

            // list must be non-null and each record's mate time must be set, otherwise a
            // NullPointerException escapes the JSONException catch. An empty list gives an empty
            // array.
            for(PigMating p:list){
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("localId",p.getId());
                jsonObject1.put("mateTime",p.getMate_time().getTime());
                jsonObject1.put("mateNumber",p.getMate_number());
                jsonArray.put(jsonObject1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
