package com.talnodex.cloudfarmer.custom.model;

import java.util.List;

/**
 * Gson reply of /expertServ/queryMyEvaluates.do: a page of the ratings farmers gave the expert.
 */
public class RateBean {
	private String result;
	private String desc;
	private List<DataBean> data;

	public String getResult() {
		return result;
	}

	public String getDesc() {
		return desc;
	}

	public List<DataBean> getData() {
		return data;
	}

	/** One rating: who gave it, stars 1-5, comment, epoch ms. */
	public static class DataBean {
		private String farmerName;
		private double score;
		private String content;
		private long createDate;

		public String getFarmerName() {
			return farmerName;
		}

		public double getScore() {
			return score;
		}

		public String getContent() {
			return content;
		}

		public long getCreateDate() {
			return createDate;
		}
	}
}
