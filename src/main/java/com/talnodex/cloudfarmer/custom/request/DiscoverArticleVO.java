/*
 * Builds a paged request for discover-page articles, filtered by tag, with a first article id for
 * paging.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

/**
 * 发现页面文章请求
 */
public class DiscoverArticleVO extends RequestVO {
	private long tag;
	private long firstId;
	private int pageNo;
	private int pageSize;

	public DiscoverArticleVO(long tag, long firstId, int pageNo, int pageSize) {
		this.tag = tag;
		this.firstId = firstId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		setUrl(Constants.URL_SERVER + Constants.URL_DISCOVER_ARTICLE);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			// Every value is a primitive, so all four keys are always sent. Nothing here treats a
			// zero tag or firstId specially, unlike the expert evaluation list request.
			object.put("tag", tag);
			object.put("firstId", firstId);
			object.put("pageNo", pageNo);
			object.put("pageSize", pageSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
