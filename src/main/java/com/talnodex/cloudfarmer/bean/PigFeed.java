/*
 * Holds one row of the PIG_FEED table as a plain mutable object that PigFeedDao fills from cursors
 * and reads when binding statements. The four money and weight figures are primitive doubles
 * stored in NOT NULL REAL columns, so a figure never set is saved as 0.0, not NULL.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "PIG_FEED".
 */
public class PigFeed {

    /**
     * Null until the row is inserted; then PigFeedDao stores the assigned row id here.
     */
    private Long id;
    private Long serverId;
    private long uid;
    /**
     * Like the other double fields it has no initializer, so a value never set is 0.0. PigBatch,
     * by contrast, starts its stock and weight at -1.
     */
    private double costDrug;
    private double costFodder;
    private double incressWeightTotal;
    /**
     * Stored exactly as given; nothing in this class derives it from the cost fields.
     */
    private double profit;
    private Date createAt;
    private int status;
    private Date commitAt;
    private Date updateAt;

    public PigFeed() {
    }

    /**
     * The arguments follow the order PigFeedDao.readEntity passes, which matches the column order
     * from ID to UPDATE_AT.
     */
    public PigFeed(Long id, Long serverId, long uid, double costDrug, double costFodder, double incressWeightTotal, double profit, Date createAt, int status, Date commitAt, Date updateAt) {
        this.id = id;
        this.serverId = serverId;
        this.uid = uid;
        this.costDrug = costDrug;
        this.costFodder = costFodder;
        this.incressWeightTotal = incressWeightTotal;
        this.profit = profit;
        this.createAt = createAt;
        this.status = status;
        this.commitAt = commitAt;
        this.updateAt = updateAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public double getCostDrug() {
        return costDrug;
    }

    public void setCostDrug(double costDrug) {
        this.costDrug = costDrug;
    }

    public double getCostFodder() {
        return costFodder;
    }

    public void setCostFodder(double costFodder) {
        this.costFodder = costFodder;
    }

    public double getIncressWeightTotal() {
        return incressWeightTotal;
    }

    public void setIncressWeightTotal(double incressWeightTotal) {
        this.incressWeightTotal = incressWeightTotal;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCommitAt() {
        return commitAt;
    }

    public void setCommitAt(Date commitAt) {
        this.commitAt = commitAt;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

}
