/*
 * Holds one nearby price entry: a uid, a location, a price, a pig type and a creation value, with
 * no behavior beyond getters and setters.
 */
package com.talnodex.cloudfarmer.bean;

/**
 * 附近的一条报价（服务器 data[] 的一项，字段名即 JSON 键）
 */
public class NearbyPrice {
	private Long uid;
	private Double latitude;
	private Double longitude;
	private Double price;
	private Integer pigType;
	/**
	 * This field is primitive, so it is 0 when never set, while the boxed fields above stay null.
	 */
	private long createat;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Integer getPigType() {
		return pigType;
	}

	public void setPigType(Integer pigType) {
		this.pigType = pigType;
	}

	public long getCreateat() {
		return createat;
	}

	public void setCreateat(long createat) {
		this.createat = createat;
	}
}
