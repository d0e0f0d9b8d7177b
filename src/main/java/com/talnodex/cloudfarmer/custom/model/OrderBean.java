/*
 * Models the JSON reply listing an expert's orders: Gson fills the outer result, desc and data
 * list, and each DataBean holds one order. Only DataBean is Parcelable, so single orders can be
 * written to a Parcel while the reply wrapper itself cannot.
 */
package com.talnodex.cloudfarmer.custom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Gson reply of /expertServ/queryMyOrders.do: a page of the expert's orders.
 */
public class OrderBean {
	private String result;
	private String desc;
	private List<DataBean> data;

	public String getResult() {
		return result;
	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Gson leaves a field unset when its key is absent, so this is null if the reply has no data
	 * key.
	 */
	public List<DataBean> getData() {
		return data;
	}

	/**
	 * One order. orderStatus is the text shown: 已完成, 已取消 or 进行中. catchDate is epoch ms.
	 * cancelType 0 = the farmer cancelled, 1 = the expert.
	 */
	public static class DataBean implements Parcelable {
		/**
		 * No setters: values arrive either from Gson writing the fields directly or from the
		 * Parcel constructor.
		 */
		private long id;
		private String orderNum;
		private String orderStatus;
		private long catchDate;
		private String farmerName;
		private String serviceAddress;
		private int detectionNumber;
		private int pregnancyNumber;
		private String headLink;
		private String telPhone;
		private int cancelType;
		private String cancelReason;

		public long getId() {
			return id;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public long getCatchDate() {
			return catchDate;
		}

		public String getFarmerName() {
			return farmerName;
		}

		public String getServiceAddress() {
			return serviceAddress;
		}

		public int getDetectionNumber() {
			return detectionNumber;
		}

		public int getPregnancyNumber() {
			return pregnancyNumber;
		}

		public String getHeadLink() {
			return headLink;
		}

		public String getTelPhone() {
			return telPhone;
		}

		public int getCancelType() {
			return cancelType;
		}

		public String getCancelReason() {
			return cancelReason;
		}

		/**
		 * Reads the twelve fields in exactly the order writeToParcel writes them; a change to one
		 * method has to be mirrored in the other or later fields receive the wrong values.
		 */
		protected DataBean(Parcel in) {
			id = in.readLong();
			orderNum = in.readString();
			orderStatus = in.readString();
			catchDate = in.readLong();
			farmerName = in.readString();
			serviceAddress = in.readString();
			detectionNumber = in.readInt();
			pregnancyNumber = in.readInt();
			headLink = in.readString();
			telPhone = in.readString();
			cancelType = in.readInt();
			cancelReason = in.readString();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
			dest.writeString(orderNum);
			dest.writeString(orderStatus);
			// catchDate is written as a long, so the epoch milliseconds come back unchanged.
			dest.writeLong(catchDate);
			dest.writeString(farmerName);
			dest.writeString(serviceAddress);
			dest.writeInt(detectionNumber);
			dest.writeInt(pregnancyNumber);
			dest.writeString(headLink);
			dest.writeString(telPhone);
			dest.writeInt(cancelType);
			dest.writeString(cancelReason);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Used by the framework to rebuild DataBean instances and arrays from a Parcel.
		 */
		public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
			@Override
			public DataBean createFromParcel(Parcel in) {
				return new DataBean(in);
			}

			@Override
			public DataBean[] newArray(int size) {
				return new DataBean[size];
			}
		};
	}
}
