/*
 * Serializable, mutable record of one order's number, stage, contact values and service location,
 * with a plain getter/setter per field and no checks, so it can be written by Java serialization.
 */
package com.talnodex.cloudfarmer.bean.didi;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape and adding or
 * renaming a field breaks reading earlier serialized copies.
 */
public class OrderDetail implements Serializable {

	private String orderNum;
	/** 阶段 */
	private int stage;
	private String name;
	private String mobile;
	private String headLink;
	private String serviceAddress;
	/**
	 * Longitude and latitude stay 0.0 when never set, so an unset location reads as the point 0,0
	 * rather than as missing.
	 */
	private double serviceAddressLongitude;
	private double serviceAddressLatitude;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadLink() {
		return headLink;
	}

	public void setHeadLink(String headLink) {
		this.headLink = headLink;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}

	public void setServiceAddress(String serviceAddress) {
		this.serviceAddress = serviceAddress;
	}

	public double getServiceAddressLongitude() {
		return serviceAddressLongitude;
	}

	public void setServiceAddressLongitude(double serviceAddressLongitude) {
		this.serviceAddressLongitude = serviceAddressLongitude;
	}

	public double getServiceAddressLatitude() {
		return serviceAddressLatitude;
	}

	public void setServiceAddressLatitude(double serviceAddressLatitude) {
		this.serviceAddressLatitude = serviceAddressLatitude;
	}

}
