/*
 * Holder for one lottery win: the date, the winning number, the prize rank and the prize name. The
 * no-argument constructor leaves every field null or 0, and the other constructor fills all four
 * at once.
 */
package com.talnodex.cloudfarmer.custom.model;

import java.util.Date;

public class MyLotteryInfoVO {

	// 中奖号码
	private String lotteryNumber;
	// 中奖等级
	private int prizeRank;
	// 奖品名称
	private String prizeName;
	
	/**
	 * Leaves every field empty so it can be filled through the setters.
	 */
	public MyLotteryInfoVO() {
		
	}
	
	/**
	 * Stores the given Date reference as it is, so later changes to that Date object also show
	 * through getLotteryDate.
	 */
	public MyLotteryInfoVO(Date lotteryDate, String lotteryNumber, int prizeRank, String prizeName) {
		this.lotteryDate = lotteryDate;
		this.lotteryNumber = lotteryNumber;
		this.prizeRank = prizeRank;
		this.prizeName = prizeName;
	}

	/**中奖时间*/
	private Date lotteryDate;

	public Date getLotteryDate() {
		return lotteryDate;
	}

	public void setLotteryDate(Date lotteryDate) {
		this.lotteryDate = lotteryDate;
	}

	public String getLotteryNumber() {
		return lotteryNumber;
	}

	public void setLotteryNumber(String lotteryNumber) {
		this.lotteryNumber = lotteryNumber;
	}

	public int getPrizeRank() {
		return prizeRank;
	}

	public void setPrizeRank(int prizeRank) {
		this.prizeRank = prizeRank;
	}

	public String getPrizeName() {
		return prizeName;
	}

	public void setPrizeName(String prizeName) {
		this.prizeName = prizeName;
	}
	
}
