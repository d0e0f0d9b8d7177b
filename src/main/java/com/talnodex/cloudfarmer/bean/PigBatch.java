/*
 * Holds one row of the PIG_BATCH table as a plain mutable object. PigBatchDao fills it from query
 * cursors and reads it back when binding insert and update statements. Nullable columns map to
 * boxed or Date fields and NOT NULL columns map to primitives, so no field here can hand a null to
 * a NOT NULL column.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "PIG_BATCH".
 */
public class PigBatch {

    /**
     * Local primary key; it stays null until the row is inserted, and then PigBatchDao writes the
     * assigned row id back here.
     */
    private Long id;
    private Long serverId;
    private long uid;
    private int pigAgeType;
    /**
     * The -1 start applies only through the no-argument constructor. STOCK is NOT NULL, so an
     * entity stored without a setStock call saves -1, not 0.
     */
    private int stock = -1;
    /**
     * Starts at -1 like stock, and that value is written to the NOT NULL AVG_WEIGHT column if the
     * field is never set.
     */
    private double avgWeight = -1;
    private Integer initialDayAge;
    private int status;
    private Date createAt;
    private Date commitAt;
    private Date updateAt;

    public PigBatch() {
    }

    /**
     * The arguments follow the column order that PigBatchDao.readEntity passes, so adding a
     * parameter here needs the same change there.
     */
    public PigBatch(Long id, Long serverId, long uid, int pigAgeType, int stock, double avgWeight, Integer initialDayAge, int status, Date createAt, Date commitAt, Date updateAt) {
        this.id = id;
        this.serverId = serverId;
        this.uid = uid;
        this.pigAgeType = pigAgeType;
        this.stock = stock;
        this.avgWeight = avgWeight;
        this.initialDayAge = initialDayAge;
        this.status = status;
        this.createAt = createAt;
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

    public int getPigAgeType() {
        return pigAgeType;
    }

    public void setPigAgeType(int pigAgeType) {
        this.pigAgeType = pigAgeType;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public double getAvgWeight() {
        return avgWeight;
    }

    public void setAvgWeight(double avgWeight) {
        this.avgWeight = avgWeight;
    }

    public Integer getInitialDayAge() {
        return initialDayAge;
    }

    public void setInitialDayAge(Integer initialDayAge) {
        this.initialDayAge = initialDayAge;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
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
