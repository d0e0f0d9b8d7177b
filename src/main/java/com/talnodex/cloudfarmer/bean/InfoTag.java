/*
 * Holds one INFO_TAG row: a nullable id, a uid that reads as 0 until set, a name and an optional
 * update time. InfoTagDao builds it through the full constructor in column order.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "INFO_TAG".
 */
public class InfoTag {

    private Long id;
    private long uid;
    private String name;
    private Date updateAt;

    public InfoTag() {
    }

    public InfoTag(Long id, long uid, String name, Date updateAt) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.updateAt = updateAt;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    /**
     * Stores the Date reference itself, so later changes to that Date object show up here too.
     */
    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

}
