/*
 * Models a paged list reply: result and desc describe the outcome, and data holds the orders. Each
 * order is a HistoryDataBean, which can also be passed between Android components as a Parcelable.
 * The outer class has only getters, so its fields are filled by reflection-based deserialization
 * or stay null. A reply with no data array gives a null list, not an empty one.
 */
package com.talnodex.cloudfarmer.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Gson reply of /order/queryFarmOrdersByPage.do: a page of the farmer's expert orders.
 */
public class HistoryOrderBean {
	private String result;
	private String desc;
	private List<HistoryDataBean> data;

	public String getResult() {
		return result;
	}

	public String getDesc() {
		return desc;
	}

	public List<HistoryDataBean> getData() {
		return data;
	}

	/**
	 * One order. orderStaus (the key's spelling): 7 unrated, 8 completed, 9 cancelled, else in
	 * progress. callDate is epoch ms and may be missing.
	 */
	public static class HistoryDataBean implements Parcelable {
		private String orderNum;
		private String name;
		private int orderStaus;
		private Long callDate;
		private String companyOffice;

		public HistoryDataBean() {
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getOrderStaus() {
			return orderStaus;
		}

		public void setOrderStaus(int orderStaus) {
			this.orderStaus = orderStaus;
		}

		public Long getCallDate() {
			return callDate;
		}

		public String getCompanyOffice() {
			return companyOffice;
		}

		protected HistoryDataBean(Parcel in) {
			orderNum = in.readString();
			name = in.readString();
			orderStaus = in.readInt();
			// callDate travels through writeValue and readValue, which carry a type tag, so a null
			// survives the trip; writeLong could not carry a null.
			callDate = (Long) in.readValue(Long.class.getClassLoader());
			companyOffice = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Order here must match the Parcel constructor exactly, since values are read back by
			// position.
			dest.writeString(orderNum);
			dest.writeString(name);
			dest.writeInt(orderStaus);
			dest.writeValue(callDate);
			dest.writeString(companyOffice);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<HistoryDataBean> CREATOR = new Creator<HistoryDataBean>() {
			@Override
			public HistoryDataBean createFromParcel(Parcel in) {
				return new HistoryDataBean(in);
			}

			@Override
			public HistoryDataBean[] newArray(int size) {
				return new HistoryDataBean[size];
			}
		};
	}
}
