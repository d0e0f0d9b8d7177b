/*
 * Plain mutable holder for an order's values, with one getter/setter pair per field and no
 * validation; numeric fields start at 0 and references at null until a setter runs.
 */
package com.talnodex.cloudfarmer.bean.didi;

import java.util.ArrayList;

public class DiDiOrderVO {

	private long callElapsedTime;
	private int notice;
	private String orderNum;
	/**
	 * 阶段
	 */
	private int stage;

	public int getNotice() {
		return notice;
	}

	public void setNotice(int notice) {
		this.notice = notice;
	}

	private String cancelReason;
	private ArrayList<CatchExpert> catchExpert;

	/**
	 * The explicit false only restates the Java default, so reading the flag before any setter
	 * runs gives false.
	 */
	private boolean autoJumpToDetail = false;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public long getCallElapsedTime() {
		return callElapsedTime;
	}

	public void setCallElapsedTime(long callElapsedTime) {
		this.callElapsedTime = callElapsedTime;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	/**
	 * The list is stored and returned by reference, so later changes the caller makes to it show
	 * through the getter, and null is accepted.
	 */
	public void setCatchExpert(ArrayList<CatchExpert> catchExpert) {
		this.catchExpert = catchExpert;
	}

	public ArrayList<CatchExpert> getCatchExpert() {
		return catchExpert;
	}

	public boolean isAutoJumpToDetail() {
		return autoJumpToDetail;
	}

	public void setAutoJumpToDetail(boolean autoJumpToDetail) {
		this.autoJumpToDetail = autoJumpToDetail;
	}

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

}
