package com.talnodex.cloudfarmer.adapter;

import java.util.List;

/**
 * Gson form of the user-search reply: result ("0" = ok), desc, and the users found.
 */
public class AdaptersearchBean {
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

	public static class DataBean {
		private long uid;
		private String name;
		private String mobile;

		public long getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
