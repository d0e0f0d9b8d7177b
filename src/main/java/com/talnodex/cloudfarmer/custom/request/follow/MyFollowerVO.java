/*
 * Builds the request that pages through one user's followers, with optional filters. The
 * constructor stores the user ID, page number, page size and filter object, and points the request
 * at the follower-list URL from Constants. toJsonObject turns those values into the JSON body. Any
 * filter left at -1 in Parameters is left out of the body, so the server sees it as "no limit".
 */
package com.talnodex.cloudfarmer.custom.request.follow;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class MyFollowerVO extends RequestVO {
    /**
     * 用户ID
     */
    private long uid;

    /**
     * 页码
     */
    private int pageNo;

    /**
     * 每页大小
     */
    private int pageSize;
    /**
     * 其它条件
     */
    private Parameters parameters;

    /**
     * Sets the URL here so that every instance targets the follower endpoint without the caller
     * doing anything; parameters may be null, which sends paging fields only.
     */
    public MyFollowerVO(long uid, int pageNo, int pageSize, Parameters parameters) {
        this.uid = uid;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.parameters = parameters;
        this.setUrl(Constants.URL_SERVER + Constants.URL_MY_FOLLOWERS);
    }

    /**
     * Always writes bisUid, pageNo and pageSize. When parameters is non-null it also writes
     * maxType and each filter not equal to -1. For example, a sow type of 2 with every other
     * filter at -1 gives {bisUid, pageNo, pageSize, maxType:1, pigSowStockType:2}.
     */
    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bisUid", this.uid);
            jsonObject.put("pageNo", this.pageNo);
            jsonObject.put("pageSize", this.pageSize);
            if (parameters != null) {
                jsonObject.put("maxType", parameters.getMaxType());
                if (parameters.getPigSowStockType() != -1)
                    jsonObject.put("pigSowStockType", parameters.getPigSowStockType());
                if (parameters.getPigFatStockType() != -1)
                    jsonObject.put("pigFatStockType", parameters.getPigFatStockType());
                if (parameters.getWeekActiveNumsType() != -1)
                    jsonObject.put("weekActiveNumsType", parameters.getWeekActiveNumsType());
                if (parameters.getUids() != -1)
                    jsonObject.put("uIds", parameters.getUids());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Filter and sort options. The -1 defaults mean a field is omitted from the request body.
     * maxType defaults to 1 and is always sent.
     */
    public static class Parameters {
        /**
         * 排序字段
         */
        private int maxType = 1;

        /**
         * 母猪存栏数类型，-1 表示不限
         */
        private int pigSowStockType = -1;

        /**
         * 肥猪存栏数类型，-1 表示不限
         */
        private int pigFatStockType = -1;

        /**
         * 周活跃数类型，-1 表示不限
         */
        private int weekActiveNumsType = -1;

        /**
         * 搜索的UId，-1 表示不限
         */
        private long uids = -1;

        public int getMaxType() {
            return maxType;
        }

        public void setMaxType(int maxType) {
            this.maxType = maxType;
        }

        public int getPigSowStockType() {
            return pigSowStockType;
        }

        public void setPigSowStockType(int pigSowStockType) {
            this.pigSowStockType = pigSowStockType;
        }

        public int getPigFatStockType() {
            return pigFatStockType;
        }

        public void setPigFatStockType(int pigFatStockType) {
            this.pigFatStockType = pigFatStockType;
        }

        public int getWeekActiveNumsType() {
            return weekActiveNumsType;
        }

        public void setWeekActiveNumsType(int weekActiveNumsType) {
            this.weekActiveNumsType = weekActiveNumsType;
        }

        public long getUids() {
            return uids;
        }

        public void setUids(long uids) {
            this.uids = uids;
        }
    }

    public enum OrderBy {
        order, muzhu_max, muzhu_min, feizhu_max, feizhu_min, zhouhuo_max, zhouhuo_min
    }
}
