/*
 * Plain holder for eleven int counters in three groups, for sows, little pigs and fat pigs. Each
 * counter has a getter and a setter and there is no other logic. Every counter starts at 0.
 */
package com.talnodex.cloudfarmer.data;

public class WeekStatusSelf {
	/**
	 * Sow counters: additions, deaths, and the sowPeizhong and sowFenmian counts.
	 */
	private int sowAdd;
	private int sowDeath;
	private int sowPeizhong;
	private int sowFenmian;
	
	/**
	 * Little-pig counters, with changes out kept separate from sales out.
	 */
	private int littleAdd;
	private int littleDeath;
	private int littleChangeOut;
	private int littleSaleOut;
	
	/**
	 * Fat-pig counters. Nothing here ties fatChangeIn to littleChangeOut, so the two are set
	 * independently.
	 */
	private int fatChangeIn;
	private int fatDeath;
	private int fatSaleout;
	
	
	public int getSowAdd() {
		return sowAdd;
	}
	public void setSowAdd(int sowAdd) {
		this.sowAdd = sowAdd;
	}
	public int getSowDeath() {
		return sowDeath;
	}
	public void setSowDeath(int sowDeath) {
		this.sowDeath = sowDeath;
	}
	public int getSowPeizhong() {
		return sowPeizhong;
	}
	public void setSowPeizhong(int sowPeizhong) {
		this.sowPeizhong = sowPeizhong;
	}
	public int getSowFenmian() {
		return sowFenmian;
	}
	public void setSowFenmian(int sowFenmian) {
		this.sowFenmian = sowFenmian;
	}
	public int getLittleAdd() {
		return littleAdd;
	}
	public void setLittleAdd(int littleAdd) {
		this.littleAdd = littleAdd;
	}
	public int getLittleDeath() {
		return littleDeath;
	}
	public void setLittleDeath(int littleDeath) {
		this.littleDeath = littleDeath;
	}
	
	public int getLittleChangeOut() {
		return littleChangeOut;
	}
	public void setLittleChangeOut(int littleChangeOut) {
		this.littleChangeOut = littleChangeOut;
	}
	public int getLittleSaleOut() {
		return littleSaleOut;
	}
	public void setLittleSaleOut(int littleSaleOut) {
		this.littleSaleOut = littleSaleOut;
	}
	public int getFatChangeIn() {
		return fatChangeIn;
	}
	public void setFatChangeIn(int fatChangeIn) {
		this.fatChangeIn = fatChangeIn;
	}
	public int getFatDeath() {
		return fatDeath;
	}
	public void setFatDeath(int fatDeath) {
		this.fatDeath = fatDeath;
	}
	/**
	 * The getter and setter keep the lower-case "out" of the field name fatSaleout, unlike
	 * getLittleSaleOut.
	 */
	public int getFatSaleout() {
		return fatSaleout;
	}
	public void setFatSaleout(int fatSaleout) {
		this.fatSaleout = fatSaleout;
	}
	
	
}
