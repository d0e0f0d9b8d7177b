package com.talnodex.cloudfarmer.custom.model;

import java.util.List;

/**
 * Gson reply of /expertServ/queryExpertDetailInfo.do: service count, rank and label tallies.
 */
public class ExpertEvaluateDetailBean {
	private String result;
	private String desc;
	private DataBean data;

	public String getResult() {
		return result;
	}

	public String getDesc() {
		return desc;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private int serviceCounts;
		private String rank;
		private List<LabelBean> label;

		public int getServiceCounts() {
			return serviceCounts;
		}

		public String getRank() {
			return rank;
		}

		public List<LabelBean> getLabel() {
			return label;
		}

		/** A label and how many ratings chose it. */
		public static class LabelBean {
			private String label;
			private int count;

			public String getLabel() {
				return label;
			}

			public int getCount() {
				return count;
			}
		}
	}
}
