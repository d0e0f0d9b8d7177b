/*
 * Serializable, mutable record of one follower entry: ids, names, address and phone, herd counts,
 * weekly volume and three timestamps, each behind a plain getter and setter with no checks.
 */
package com.talnodex.cloudfarmer.bean.follow;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape and changing
 * fields breaks reading earlier serialized copies.
 */
public class Follower implements Serializable {

    /**
     * uid is a long while clerkId is an int, so the two ids do not share a range.
     */
    private long uid;
    /**
     * name and bisName are separate strings, and either may be null.
     */
    private String name;
    private String bisName;
    private String address;
    private String bisPhone;
    /**
     * 在养母猪数量
     */
    private int pigSowStock;
    /**
     * 在养肥猪数量
     */
    private int pigFatStock;
    /**
     * 每周销量
     */
    private int weekLive;
    private int clerkId;
    /**
     * The three times are longs with no unit or zone fixed here; all read 0 when unset.
     */
    private long createTime;
    private long dateTime;
    private long updateTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getBisName() {
        return bisName;
    }

    public void setBisName(String bisName) {
        this.bisName = bisName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBisPhone() {
        return bisPhone;
    }

    public void setBisPhone(String bisPhone) {
        this.bisPhone = bisPhone;
    }

    public int getPigSowStock() {
        return pigSowStock;
    }

    public void setPigSowStock(int pigSowStock) {
        this.pigSowStock = pigSowStock;
    }

    public int getPigFatStock() {
        return pigFatStock;
    }

    public void setPigFatStock(int pigFatStock) {
        this.pigFatStock = pigFatStock;
    }

    public int getWeekLive() {
        return weekLive;
    }

    public void setWeekLive(int weekLive) {
        this.weekLive = weekLive;
    }

    public int getClerkId() {
        return clerkId;
    }

    public void setClerkId(int clerkId) {
        this.clerkId = clerkId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
