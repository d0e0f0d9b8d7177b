/*
 * Holds one row of the PIG_MATING table for PigMatingDao. It keeps an owner uid, a nullable
 * mate_time, an integer mate_number and an integer deleted column. It also carries update and
 * commit timestamps, which sit in the reverse column order from the feed entities.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "PIG_MATING".
 */
public class PigMating {

    /**
     * Null for an entity not yet inserted; the DAO sets it from the new row id after insert.
     */
    private Long id;
    private long uid;
    private Date mate_time;
    private int mate_number;
    private int deleted;
    private Date updateAt;
    private Date commitAt;

    public PigMating() {
    }

    /**
     * Parameter order matches PIG_MATING's column order, which PigMatingDao.readEntity follows.
     * Here updateAt precedes commitAt, unlike the feed entities.
     */
    public PigMating(Long id, long uid, Date mate_time, int mate_number, int deleted, Date updateAt, Date commitAt) {
        this.id = id;
        this.uid = uid;
        this.mate_time = mate_time;
        this.mate_number = mate_number;
        this.deleted = deleted;
        this.updateAt = updateAt;
        this.commitAt = commitAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Date getMate_time() {
        return mate_time;
    }

    public void setMate_time(Date mate_time) {
        this.mate_time = mate_time;
    }

    public int getMate_number() {
        return mate_number;
    }

    public void setMate_number(int mate_number) {
        this.mate_number = mate_number;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    public Date getCommitAt() {
        return commitAt;
    }

    public void setCommitAt(Date commitAt) {
        this.commitAt = commitAt;
    }

}
