/*
 * Holds one row of a price listing; the constructor takes today's price, and the previous price is
 * added later through setPreValue, staying 0.0 until then.
 */
package com.talnodex.cloudfarmer.custom.model;

/**
 * 行情中的一个品种：名称、单位、今日价与上期价（涨跌方向 ascDesc：0 持平，1 跌，2 涨）
 */
public class Pig {
	private int ascDesc;
	private String name;
	private String unit;
	private double value;
	private double preValue;

	public Pig(int ascDesc, String name, String unit, double value) {
		this.ascDesc = ascDesc;
		this.name = name;
		this.unit = unit;
		this.value = value;
	}

	public int getAscDesc() {
		return ascDesc;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	public double getPreValue() {
		return preValue;
	}

	public void setPreValue(double preValue) {
		this.preValue = preValue;
	}
}
