/*
 * Carries one row of the PRICE_INFOR table; PriceInforDao fills it through the thirteen-argument
 * constructor or the setters and reads it back through the getters. Apart from the primitive uid
 * and status, every field is a reference type that may be null. A null pigType or price is
 * therefore stored as a NULL column rather than as 0.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "PRICE_INFOR".
 */
public class PriceInfor {

    /**
     * Null until inserted; PriceInforDao.updateKeyAfterInsert then copies the SQLite row id here.
     */
    private Long id;
    private long uid;
    /**
     * Boxed so an absent value stays null instead of defaulting to 0.
     */
    private Integer pigType;
    /**
     * Also boxed; it is stored in a REAL column and may be NULL there.
     */
    private Double price;
    private String province;
    private String city;
    private String county;
    private String township;
    private String mobile;
    /**
     * Primitive, so it is always written; an unset status is stored as 0.
     */
    private int status;
    /**
     * The three dates are saved as epoch milliseconds in INTEGER columns and are null until set.
     */
    private Date createAt;
    private Date commitAt;
    private Date updateAt;

    public PriceInfor() {
    }

    /**
     * Parameters follow column offsets 0 to 12 exactly as PriceInforDao.readEntity passes them;
     * swapping two same-typed ones, such as city and county, would compile but shift data.
     */
    public PriceInfor(Long id, long uid, Integer pigType, Double price, String province, String city, String county, String township, String mobile, int status, Date createAt, Date commitAt, Date updateAt) {
        this.id = id;
        this.uid = uid;
        this.pigType = pigType;
        this.price = price;
        this.province = province;
        this.city = city;
        this.county = county;
        this.township = township;
        this.mobile = mobile;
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getPigType() {
        return pigType;
    }

    public void setPigType(Integer pigType) {
        this.pigType = pigType;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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
