/*
 * Holds one row of the PIG_FEED_DRUG table as a plain mutable object that PigFeedDrugDao fills
 * from cursor rows and reads back when it binds insert or update statements. Wrapper types such as
 * Long and Date mark the columns that may be NULL. Primitive fields map to NOT NULL columns.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "PIG_FEED_DRUG".
 */
public class PigFeedDrug {

    /**
     * Stays null until the DAO inserts the entity and writes the generated row id back through
     * setId.
     */
    private Long id;
    private Long serverId;
    private long uid;
    private Long pigFeedId;
    private String code;
    private String text;
    /**
     * An entity built with the no-arg constructor keeps -1 here unless setCostMoney is called, so
     * saving it unchanged stores -1.0 in COST_MONEY rather than zero.
     */
    private double costMoney = -1;
    private int status;
    private Date commitAt;
    private Date updateAt;

    public PigFeedDrug() {
    }

    /**
     * Argument order follows the table's column order, which PigFeedDrugDao.readEntity relies on
     * when it passes cursor columns offset+0 through offset+9 in sequence.
     */
    public PigFeedDrug(Long id, Long serverId, long uid, Long pigFeedId, String code, String text, double costMoney, int status, Date commitAt, Date updateAt) {
        this.id = id;
        this.serverId = serverId;
        this.uid = uid;
        this.pigFeedId = pigFeedId;
        this.code = code;
        this.text = text;
        this.costMoney = costMoney;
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

    public Long getPigFeedId() {
        return pigFeedId;
    }

    public void setPigFeedId(Long pigFeedId) {
        this.pigFeedId = pigFeedId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getCostMoney() {
        return costMoney;
    }

    public void setCostMoney(double costMoney) {
        this.costMoney = costMoney;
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
