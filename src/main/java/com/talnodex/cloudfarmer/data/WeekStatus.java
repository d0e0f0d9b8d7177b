/*
 * Plain holder for six weekly totals, paired as a head count and an amount of money for deaths,
 * additions and sales. It has no logic, and each field stays 0 until its setter is called.
 */
package com.talnodex.cloudfarmer.data;

public class WeekStatus {
	//死亡本周死亡多少头,损失多少钱
	private int deathNum;
	/**
	 * The money amounts are doubles, so sums of them may carry binary rounding error.
	 */
	private double deathLostMoney;
	//本周新增仔猪多少头,花了多少钱
	private int addNum;
	private double addCostMoney;
	//本周出售多少头,赚了多少钱
	private int saleOutNum;
	private double saleEarnMoney;
	public int getDeathNum() {
		return deathNum;
	}
	public void setDeathNum(int deathNum) {
		this.deathNum = deathNum;
	}
	public double getDeathLostMoney() {
		return deathLostMoney;
	}
	public void setDeathLostMoney(double deathLostMoney) {
		this.deathLostMoney = deathLostMoney;
	}
	public int getAddNum() {
		return addNum;
	}
	public void setAddNum(int addNum) {
		this.addNum = addNum;
	}
	public double getAddCostMoney() {
		return addCostMoney;
	}
	public void setAddCostMoney(double addCostMoney) {
		this.addCostMoney = addCostMoney;
	}
	public int getSaleOutNum() {
		return saleOutNum;
	}
	public void setSaleOutNum(int saleOutNum) {
		this.saleOutNum = saleOutNum;
	}
	public double getSaleEarnMoney() {
		return saleEarnMoney;
	}
	public void setSaleEarnMoney(double saleEarnMoney) {
		this.saleEarnMoney = saleEarnMoney;
	}
	
}
