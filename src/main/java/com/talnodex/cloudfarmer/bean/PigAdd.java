/*
 * Carries a batch id, a head count, a money total, weight values, an age and sync bookkeeping as a
 * plain bean with a no-arg, an id-only and a full constructor plus a getter and setter per field.
 * The bookkeeping fields serverId, uid, reson, createAt, status, commitAt and updateAt have the
 * same names and types as the matching GOLD_GET columns in GoldGetDao. No validation is done, and
 * setters store values exactly as given.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

public class PigAdd {
    /**
     * id and serverId are boxed so null can mean that no value exists yet; the primitive numbers
     * read as 0 until set.
     */
    private Long id;//临时id
    private Long serverId;//服务器id
    private long uid;
    private long pigBatchId;    //猪仔的批次ID
    private int pigNum; //猪仔的数量
    private double earnMoneyTotal;  //赚到的钱总数
    private double avgWeight;   //平均重量
    private double weightChange;    //体重变化值
    /**
     * dayAge is the only boxed Integer, so unlike pigNum it can be null when unset.
     */
    private Integer dayAge;
    private int reson;
    private Date createAt;
    private int status;
    private Date commitAt;
    private Date updateAt;

    /**
     * Leaves every object field null and every primitive 0.
     */
    public PigAdd() {
    }

    /**
     * Sets only id; the rest keep their defaults, such as pigNum 0 and createAt null.
     */
    public PigAdd(Long id) {
        this.id = id;
    }

    /**
     * avgWeight, weightChange and earnMoneyTotal are all doubles, so the compiler cannot catch a
     * swap between them, and callers must keep the declared parameter order.
     */
    public PigAdd(Long id, Long serverId, long uid, long pigBatchId, int pigNum, double earnMoneyTotal, double avgWeight,
            double weightChange, Integer dayAge, int reson, Date createAt, int status, Date commitAt, Date updateAt) {
        this.id = id;
        this.serverId = serverId;
        this.uid = uid;
        this.pigBatchId = pigBatchId;
        this.pigNum = pigNum;
        this.earnMoneyTotal = earnMoneyTotal;
        this.avgWeight = avgWeight;
        this.weightChange = weightChange;
        this.dayAge = dayAge;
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

    public long getPigBatchId() {
        return pigBatchId;
    }

    public void setPigBatchId(long pigBatchId) {
        this.pigBatchId = pigBatchId;
    }

    public int getPigNum() {
        return pigNum;
    }

    public void setPigNum(int pigNum) {
        this.pigNum = pigNum;
    }

    public double getEarnMoneyTotal() {
        return earnMoneyTotal;
    }

    public void setEarnMoneyTotal(double earnMoneyTotal) {
        this.earnMoneyTotal = earnMoneyTotal;
    }

    public double getAvgWeight() {
        return avgWeight;
    }

    public void setAvgWeight(double avgWeight) {
        this.avgWeight = avgWeight;
    }

    public double getWeightChange() {
        return weightChange;
    }

    public void setWeightChange(double weightChange) {
        this.weightChange = weightChange;
    }

    public Integer getDayAge() {
        return dayAge;
    }

    public void setDayAge(Integer dayAge) {
        this.dayAge = dayAge;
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
