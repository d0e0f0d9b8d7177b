/*
 * Carries a handful of expert details between Android components as a Parcelable. writeToParcel
 * flattens the seven fields, and the Parcel constructor, reached through CREATOR, reads them back.
 * Both must list the fields in the same order and with the same types, because a Parcel holds
 * values by position only. Swapping two reads would silently misassign or garble them.
 */
package com.talnodex.cloudfarmer.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a screen already knows about an expert, handed to ExpertDetailActivity as extra "data".
 * expYears -1 = unknown; avgScore -1 or 0 = no score yet.
 */
public class ExpertDetailBasicInfo implements Parcelable {
	private String name;
	private int expYears;
	private double avgScore;
	private String expertField;
	private long uid;
	private String tel;
	private String headLink;

	public ExpertDetailBasicInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getExpYears() {
		return expYears;
	}

	public void setExpYears(int expYears) {
		this.expYears = expYears;
	}

	public double getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(double avgScore) {
		this.avgScore = avgScore;
	}

	public String getExpertField() {
		return expertField;
	}

	public void setExpertField(String expertField) {
		this.expertField = expertField;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getHeadLink() {
		return headLink;
	}

	public void setHeadLink(String headLink) {
		this.headLink = headLink;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: string, int, double, string, long, string,
	 * string.
	 */
	protected ExpertDetailBasicInfo(Parcel in) {
		name = in.readString();
		expYears = in.readInt();
		avgScore = in.readDouble();
		expertField = in.readString();
		uid = in.readLong();
		tel = in.readString();
		headLink = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(expYears);
		dest.writeDouble(avgScore);
		dest.writeString(expertField);
		dest.writeLong(uid);
		dest.writeString(tel);
		dest.writeString(headLink);
	}

	@Override
	public int describeContents() {
		// 0 means the contents hold no file descriptors.
		return 0;
	}

	/**
	 * Android looks up this static field by name when rebuilding the object from a Parcel, such as
	 * one carried in an Intent extra or Bundle.
	 */
	public static final Creator<ExpertDetailBasicInfo> CREATOR = new Creator<ExpertDetailBasicInfo>() {
		@Override
		public ExpertDetailBasicInfo createFromParcel(Parcel in) {
			return new ExpertDetailBasicInfo(in);
		}

		@Override
		public ExpertDetailBasicInfo[] newArray(int size) {
			return new ExpertDetailBasicInfo[size];
		}
	};
}
