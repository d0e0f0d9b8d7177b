/*
 * Holds one row of the GOLD_GET table as plain fields with accessors and no logic; the full
 * constructor takes values in field order. Wrapper and Date fields can be null, while the int and
 * long fields read as 0 until set.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "GOLD_GET".
 */
public class GoldGet {

    /**
     * Both identifiers are Long, so either can be absent; nothing here ties id to serverId.
     */
    private Long id;
    private Long serverId;
    private long uid;
    private int goldCount;
    /**
     * The field is spelled reson and so are its getter and setter, so a rename must change all
     * three together with anything that maps the field by name.
     */
    private int reson;
    /**
     * The Date setters store the reference itself, so a caller that changes a Date after setting
     * it also changes the value held here.
     */
    private Date createAt;
    private int status;
    private Date commitAt;
    private Date updateAt;

    public GoldGet() {
    }

    public GoldGet(Long id, Long serverId, long uid, int goldCount, int reson, Date createAt, int status, Date commitAt, Date updateAt) {
        this.id = id;
        this.serverId = serverId;
        this.uid = uid;
        this.goldCount = goldCount;
        this.reson = reson;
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

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public int getReson() {
        return reson;
    }

    public void setReson(int reson) {
        this.reson = reson;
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
