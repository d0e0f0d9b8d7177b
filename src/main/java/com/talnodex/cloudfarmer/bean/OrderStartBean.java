package com.talnodex.cloudfarmer.bean;

import java.util.List;

/**
 * Gson reply of /ddLabel/getEvaluateLabelList.do (data.labelList); its DataBean also carries the
 * chosen labels to PutExpertScoreRequedtVO.
 */
public class OrderStartBean {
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
		private List<LabelListBean> labelList;

		public DataBean() {
		}

		public List<LabelListBean> getLabelList() {
			return labelList;
		}

		public void setLabelList(List<LabelListBean> labelList) {
			this.labelList = labelList;
		}

		/** A rating label, e.g. {id:1, label:"准时"}. */
		public static class LabelListBean {
			private int id;
			private String label;

			public int getId() {
				return id;
			}

			public String getLabel() {
				return label;
			}
		}
	}
}
