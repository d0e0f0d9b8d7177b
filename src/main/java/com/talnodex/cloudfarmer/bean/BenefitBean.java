package com.talnodex.cloudfarmer.bean;

import java.util.List;

/**
 * Gson reply of /expertServ/queryMyMonyPage.do: a page of the expert's income entries.
 */
public class BenefitBean {
	private String result;
	private String desc;
	private List<BenefitDataBean> data;

	public String getResult() {
		return result;
	}

	public String getDesc() {
		return desc;
	}

	public List<BenefitDataBean> getData() {
		return data;
	}

	/** One entry: amount in yuan, reason, epoch ms. */
	public static class BenefitDataBean {
		private double obtainMoney;
		private String obtainReason;
		private long obtainTime;

		public double getObtainMoney() {
			return obtainMoney;
		}

		public String getObtainReason() {
			return obtainReason;
		}

		public long getObtainTime() {
			return obtainTime;
		}
	}
}
