/*
 * Builds a score-and-comment request for an expert on one order. The constructor stores the order
 * number, both ids, the score, the comment, the order data bean and the URL. toJsonObject flattens
 * the bean's label list into an array of id objects placed next to the scalar fields.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.bean.OrderStartBean;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PutExpertScoreRequedtVO extends RequestVO {
    private final String orderNum;
    private final Long expertId;
    private final Long farmerId;
    private final Double score;
    private final String content;
    /**
     * Only its label list is read, and each label contributes just its id to the data array.
     */
    private final OrderStartBean.DataBean data;

    /**
     * {
     * "orderNum": "14823469423230021",
     * "expertId": 60,
     * "farmerId": 65,
     * "score": 5.0,
     * "content": "不错，nice!",
     * "data": [
     * {
     * "id": 1
     * },
     * {
     * "id": 2
     * }
     * ]
     * }
     *
     * @param orderNum
     * @param expertId
     * @param farmerId
     * @param score
     * @param content
     * @param data
     * @param url
     */
    public PutExpertScoreRequedtVO(String orderNum, Long expertId, Long farmerId, Double score, String content, OrderStartBean.DataBean data, String url) {
        this.orderNum = orderNum;
        this.expertId = expertId;
        this.farmerId = farmerId;
        this.score = score;
        this.content = content;
        this.data = data;
        setUrl(url);

    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject getRequestObj;
        try {
            getRequestObj = new JSONObject();
            JSONArray items = new JSONArray();
            // data and its label list must be non-null: a null here throws NullPointerException,
            // which the JSONException catch does not handle. An empty list yields an empty data
            // array.
            for (OrderStartBean.DataBean.LabelListBean labelListBean : data.getLabelList()) {
                JSONObject item = new JSONObject();
                item.put("id", labelListBean.getId());
                items.put(item);
            }
            getRequestObj.put("orderNum", orderNum);
            getRequestObj.put("expertId", expertId);
            getRequestObj.put("farmerId", farmerId);
            // A NaN or infinite score makes put throw JSONException, and the whole body becomes
            // null. A null score only leaves the key out.
            getRequestObj.put("score", score);
            getRequestObj.put("content", content);
            getRequestObj.put("data", items);
        } catch (JSONException e) {
            e.printStackTrace();
            getRequestObj = null;
        }

        return getRequestObj;
    }


}
