/*
 * Plain bean for the six values that NearFarmInfoDao stores in NEAR_FARM_INFO, with constructors,
 * getters and setters but no logic.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

public class NearFarmInfo {
    /**
     * id is boxed so it can stay null until the database assigns one on insert; the remaining
     * numbers are primitives that default to 0.
     */
    private Long id;
    private long farmId;
    private int pigNum;
    private double earn;
    /**
     * NearFarmInfoDao calls getTime() on userUpdateTime when binding, so it must be set before the
     * object is saved, while updateAt may stay null.
     */
    private Date userUpdateTime;
    private Date updateAt;

    public NearFarmInfo() {
    }

    public NearFarmInfo(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the NEAR_FARM_INFO column order that NearFarmInfoDao's readEntity
     * passes in.
     */
    public NearFarmInfo(Long id, long farmId, int pigNum, double earn, Date userUpdateTime, Date updateAt) {
        this.id = id;
        this.farmId = farmId;
        this.pigNum = pigNum;
        this.earn = earn;
        this.userUpdateTime = userUpdateTime;
        this.updateAt = updateAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFarmId() {
        return farmId;
    }

    public void setFarmId(long farmId) {
        this.farmId = farmId;
    }

    public int getPigNum() {
        return pigNum;
    }

    public void setPigNum(int pigNum) {
        this.pigNum = pigNum;
    }

    public double getEarn() {
        return earn;
    }

    public void setEarn(double earn) {
        this.earn = earn;
    }

    public Date getUserUpdateTime() {
        return userUpdateTime;
    }

    public void setUserUpdateTime(Date userUpdateTime) {
        this.userUpdateTime = userUpdateTime;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }
}
