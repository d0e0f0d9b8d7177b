/*
 * Plain data holder for one USER_INFO row that UserInfoDao reads from cursors and binds into
 * statements; every field is a wrapper type, so a SQL NULL column stays null instead of becoming
 * 0.
 */
package com.talnodex.cloudfarmer.bean;

/**
 * Entity mapped to table "USER_INFO".
 */
public class UserInfo {

    /**
     * UserInfoDao.updateKeyAfterInsert writes the new row id here.
     */
    private Long uid;
    private String lotteryAddress;
    private Integer gold;

    public UserInfo() {
    }

    public UserInfo(Long uid, String lotteryAddress, Integer gold) {
        this.uid = uid;
        this.lotteryAddress = lotteryAddress;
        this.gold = gold;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getLotteryAddress() {
        return lotteryAddress;
    }

    public void setLotteryAddress(String lotteryAddress) {
        this.lotteryAddress = lotteryAddress;
    }

    public Integer getGold() {
        return gold;
    }

    public void setGold(Integer gold) {
        this.gold = gold;
    }

}
