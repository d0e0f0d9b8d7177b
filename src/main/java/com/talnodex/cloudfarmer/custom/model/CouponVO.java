/*
 * Carries one coupon between screens through a Parcel: writeToParcel writes the seven fields and
 * the private Parcel constructor reads them back in that exact order, while CREATOR is the hook
 * the framework calls to rebuild single coupons and arrays.
 */
package com.talnodex.cloudfarmer.custom.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of my coupons (getMyCouponsInfo.do). Parcelable because MyCouponsActivity reads the list
 * with getParcelableArrayListExtra. State: 0/2 active, 3 used, 4 expired.
 */
public class CouponVO implements Parcelable {

	private long id;
	private String company;
	private String name;
	private String couponNo;
	/**
	 * startTime and endTime stay as the server's text; nothing here parses them.
	 */
	private String startTime;
	private String endTime;
	private int state;

	public CouponVO() {
	}

	/**
	 * Reads must follow the write order of writeToParcel; swapping two String reads would silently
	 * exchange the fields, and mixing a long and an int read would shift every later value.
	 */
	private CouponVO(Parcel in) {
		id = in.readLong();
		company = in.readString();
		name = in.readString();
		couponNo = in.readString();
		startTime = in.readString();
		endTime = in.readString();
		state = in.readInt();
	}

	public static final Creator<CouponVO> CREATOR = new Creator<CouponVO>() {
		@Override
		public CouponVO createFromParcel(Parcel in) {
			return new CouponVO(in);
		}

		@Override
		public CouponVO[] newArray(int size) {
			return new CouponVO[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(company);
		dest.writeString(name);
		dest.writeString(couponNo);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeInt(state);
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
