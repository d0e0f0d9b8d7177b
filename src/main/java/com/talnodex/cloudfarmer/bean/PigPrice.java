/*
 * Holds one row of PIG_PRICE: an owner uid, a nullable date and a double average price, which
 * PigPriceDao maps to and from SQLite.
 */
package com.talnodex.cloudfarmer.bean;

import java.util.Date;

/**
 * Entity mapped to table "PIG_PRICE".
 */
public class PigPrice {

    /**
     * Null until insert; PigPriceDao then sets it to the generated row id.
     */
    private Long id;
    private long uid;
    private Date priceDate;
    private double nearByAvgPrice;

    public PigPrice() {
    }

    /**
     * Parameter order matches the four table columns that PigPriceDao.readEntity passes in
     * sequence.
     */
    public PigPrice(Long id, long uid, Date priceDate, double nearByAvgPrice) {
        this.id = id;
        this.uid = uid;
        this.priceDate = priceDate;
        this.nearByAvgPrice = nearByAvgPrice;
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

    public Date getPriceDate() {
        return priceDate;
    }

    public void setPriceDate(Date priceDate) {
        this.priceDate = priceDate;
    }

    public double getNearByAvgPrice() {
        return nearByAvgPrice;
    }

    public void setNearByAvgPrice(double nearByAvgPrice) {
        this.nearByAvgPrice = nearByAvgPrice;
    }

}
