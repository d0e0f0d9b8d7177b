/*
 * Holds a cancellation response made of a result string, an optional description and a nested data
 * record. The nested DataBean carries the cancellation type and reason, scores, the expert's
 * details and pregnancy and detection head counts. DataBean implements Parcelable so the record
 * can be passed through an Android Parcel. writeToParcel and the Parcel constructor must read and
 * write the same fields in the same order.
 */
package com.talnodex.cloudfarmer.custom.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain holder filled through setters; every field stays null until set.
 */
public class CancelledBean {

	/**
	 * data : {"cancelType":1,"cancelReason":"已经取消","avgScore":2,"workYears":1}
	 * result : success
	 */
    private DataBean data;
    /**
     * Result status of the response; the sample above shows "success".
     */
    private String result;
    /**
     * Extra description text from the response, kept apart from the result status.
     */
    private String desc;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Cancellation details, copied through a Parcel by CREATOR, writeToParcel and the protected
     * Parcel constructor.
     */
    public static class DataBean implements Parcelable {
        /**
         * cancelType : 1
         * cancelReason : 已经取消
         * avgScore : 2
         * workYears : 1 服务年限
         */
        private int cancelType;
        /**
         * Starts at -1 rather than 0, so a record whose years were never set can be told apart
         * from one holding 0.
         */
        private int workYears = -1;
        private String telPhone;
        private String cancelReason;
        private double avgScore;
        private double score;
        private String headLink;
        private String expertName;
        // 妊娠总头数
        private int pregnancyNumber;
        // 检测总头数
        private int detectionNumber;
        /**
         * Boxed Long, so it may be null; writeToParcel unboxes it with writeLong.
         */
        private Long expertId;
        
		public int getDetectionNumber() {
			return detectionNumber;
		}

		public void setDetectionNumber(int detectionNumber) {
			this.detectionNumber = detectionNumber;
		}

		public int getPregnancyNumber() {
			return pregnancyNumber;
		}

		public void setPregnancyNumber(int pregnancyNumber) {
			this.pregnancyNumber = pregnancyNumber;
		}

		public Long getExpertId() {
			return expertId;
		}

		public void setExpertId(Long expertId) {
			this.expertId = expertId;
		}

		public double getScore() {
			return score;
		}

		public void setScore(double score) {
			this.score = score;
		}

		public int getCancelType() {
            return cancelType;
        }

        public void setCancelType(int cancelType) {
            this.cancelType = cancelType;
        }

        public int getWorkYears() {
            return workYears;
        }

        public void setWorkYears(int workYears) {
            this.workYears = workYears;
        }

        public String getTelPhone() {
            return telPhone;
        }

        public void setTelPhone(String telPhone) {
            this.telPhone = telPhone;
        }

        public String getCancelReason() {
            return cancelReason;
        }

        public void setCancelReason(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        public double getAvgScore() {
            return avgScore;
        }

        public void setAvgScore(double avgScore) {
            this.avgScore = avgScore;
        }

        public String getHeadLink() {
            return headLink;
        }

        public void setHeadLink(String headLink) {
            this.headLink = headLink;
        }

		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes ten fields in a fixed order: three ints and strings, two doubles, two ints, a
			// string and a long. The Parcel constructor reads them back in exactly this order, so
			// adding, removing or moving a field here needs the same change there, or later values
			// are read from the wrong slots.
			dest.writeInt(cancelType);
			dest.writeInt(workYears);
            dest.writeString(telPhone);
            dest.writeString(cancelReason);
            dest.writeDouble(avgScore);
            dest.writeDouble(score);
            dest.writeInt(detectionNumber);
            dest.writeInt(pregnancyNumber);
            dest.writeString(headLink);
            dest.writeLong(expertId);
		}

	    /**
	     * Android rebuilds DataBean objects from a Parcel through this field. createFromParcel
	     * hands the Parcel to the protected constructor, and newArray sizes typed arrays.
	     */
	    public static final Parcelable.Creator<DataBean> CREATOR = new Creator<CancelledBean.DataBean>() {

			@Override
			public CancelledBean.DataBean createFromParcel(Parcel source) {
				return new CancelledBean.DataBean(source);
			}

			@Override
			public CancelledBean.DataBean[] newArray(int size) {
				return new CancelledBean.DataBean[size];
			}
		};
		/**
		 * Mirrors writeToParcel step by step: for example, the 5th read is avgScore and the 6th is
		 * score, matching the 5th and 6th writes.
		 */
		protected DataBean(Parcel in) {
			this.cancelType = in.readInt();
			this.workYears = in.readInt();
            this.telPhone = in.readString();
            this.cancelReason = in.readString();
            this.avgScore = in.readDouble();
            this.score = in.readDouble();
            this.detectionNumber = in.readInt();
            this.pregnancyNumber = in.readInt();
            this.headLink = in.readString();
            this.expertId = in.readLong();
		}

		/**
		 * Used when the record is filled through setters, for example by a JSON mapper; workYears
		 * still starts at -1.
		 */
		public DataBean() {
		}

		public String getExpertName() {
			return expertName;
		}

		public void setExpertName(String expertName) {
			this.expertName = expertName;
		}

	}
}
