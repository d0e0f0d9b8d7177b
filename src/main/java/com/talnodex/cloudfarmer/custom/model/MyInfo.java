/*
 * Paged request for news items. It carries the page number, the page size, the tag of the last
 * item shown and an optional id of the newest item. The category is always sent as -1, and firstId
 * is added only when it has been set.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资讯
 */
public class MyInfo extends RequestVO {
	
	public MyInfo(int page, int pageSize, long tag, String url) {
		super();
		this.page = page;
		this.pageSize = pageSize;
		this.tag = tag;
		this.setUrl(url);
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	private int page;	// 当前页 
	private int pageSize;	// 页大小
	private long tag;		// 最后一个item的tag
	private Long firstId;	// 最新一条资讯id
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("page", page);
			json.put("pageSize", pageSize);
			json.put("tag", tag);
			// Checked explicitly, so an unset firstId is left out. For example, page 2, size 20,
			// tag 0 gives {"page":2,"pageSize":20,"tag":0,"category":-1}.
			if (null != firstId){
				json.put("firstId", firstId);
			}
			// Fixed value with no field or setter behind it.
			json.put("category", -1);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	public Long getFirstId() {
		return firstId;
	}
	public void setFirstId(Long firstId) {
		this.firstId = firstId;
	}
}
