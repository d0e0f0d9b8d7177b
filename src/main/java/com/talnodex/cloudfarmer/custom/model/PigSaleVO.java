/*
 * Plain holder for one pig buyer's listing: name, address, area, phone, the pig type and age type
 * wanted and an integer scale; each field is filled through its setter.
 */
package com.talnodex.cloudfarmer.custom.model;

/**
 * 收猪商
 */
public class PigSaleVO {
	private String name;
	private String address;
	private String buyArea;
	/**
	 * Kept as text, so leading zeros and separators in a phone number are not lost.
	 */
	private String tel;
	private String buyPigType;
	private String buyPigAgeType;
	private int scale;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBuyArea() {
		return buyArea;
	}

	public void setBuyArea(String buyArea) {
		this.buyArea = buyArea;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getBuyPigType() {
		return buyPigType;
	}

	public void setBuyPigType(String buyPigType) {
		this.buyPigType = buyPigType;
	}

	public String getBuyPigAgeType() {
		return buyPigAgeType;
	}

	public void setBuyPigAgeType(String buyPigAgeType) {
		this.buyPigAgeType = buyPigAgeType;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}
}
