/*
 * Holds only the price as a double; the day itself is not stored here.
 */
package com.talnodex.cloudfarmer.custom.model;

/**
 * 价格列表中某一天的价格
 */
public class PriceVO {
	private double value;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
