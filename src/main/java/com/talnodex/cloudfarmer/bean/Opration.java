/*
 * Plain entity holding one OPRATION row, with its key, a uid, a code, a description and a time;
 * OprationDao does all the reading and writing.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "OPRATION".
 */
public class Opration {

    /**
     * Null until inserted; OprationDao then lets SQLite assign the key and writes it back here.
     */
    private Long id;
    private long uid;
    private String code;
    private String desc;
    /**
     * OprationDao persists this as milliseconds from getTime().
     */
    private Date time;

    public Opration() {
    }

    public Opration(Long id, long uid, String code, String desc, Date time) {
        this.id = id;
        this.uid = uid;
        this.code = code;
        this.desc = desc;
        this.time = time;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

}
