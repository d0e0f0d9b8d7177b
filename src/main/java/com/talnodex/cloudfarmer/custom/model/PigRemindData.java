/*
 * Carries one pig reminder between Android components as a Parcelable: writeToParcel flattens the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.talnodex.cloudfarmer.custom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class PigRemindData implements Parcelable {
	
	public long pingMatingId;
	public String tag;
	public String remindText;
	public int pigNumber;
	public int pigRemaindDays;
    public long remindId;
    public Date remindDate;
    public Date matingDate;
	
	public PigRemindData(){
		
	}
	
	/**
	 * Reads must mirror writeToParcel exactly: a long, two strings, two ints, a long, then the two
	 * dates as epoch milliseconds; swapping any two reads shifts every later field.
	 */
	protected PigRemindData(Parcel in){
		pingMatingId = in.readLong();
		tag = in.readString();
		remindText = in.readString();
		pigNumber = in.readInt();
		pigRemaindDays = in.readInt();
		remindId = in.readLong();
		remindDate = new Date(in.readLong());
		matingDate = new Date(in.readLong());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(pingMatingId);
		dest.writeString(tag);
		dest.writeString(remindText);
		dest.writeInt(pigNumber);
		dest.writeInt(pigRemaindDays);
		dest.writeLong(remindId);
		// Both dates must be set before parcelling, since getTime is called on each.
		dest.writeLong(remindDate.getTime());
		dest.writeLong(matingDate.getTime());
	}
	
	public static final Creator<PigRemindData> CREATOR = new Creator<PigRemindData>() {
        public PigRemindData createFromParcel(Parcel in) {
            return new PigRemindData(in);
        }

        public PigRemindData[] newArray(int size) {
            return new PigRemindData[size];
        }
    };
}
