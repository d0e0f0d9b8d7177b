/*
 * Turns the JSON array of promotions into Promotion objects; decodeList is the only place the
 * fields are written, and the getters expose them read-only afterwards.
 */
package com.talnodex.cloudfarmer.custom.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One promotion of the map's top panel (getPromotionList.do data[]). artType 1 = image with text,
 * promotionType 2 = external link (netUrl), otherwise url.
 */
public class Promotion {

	private long id;
	private String img;
	private String title;
	private String artDesc;
	private int artType;
	private int promotionType;
	private String url;
	private String netUrl;

	/** Entries that are not objects are skipped; missing keys stay 0 or null. */
	public static List<Promotion> decodeList(JSONArray array) {
		List<Promotion> list = new ArrayList<Promotion>();
		// A null array gives an empty list, never null, so callers can iterate without a check.
		if (array == null)
			return list;
		for (int i = 0; i < array.length(); i++) {
			// optJSONObject yields null for non-object entries, which is what drives the skip.
			JSONObject jo = array.optJSONObject(i);
			if (jo == null)
				continue;
			Promotion p = new Promotion();
			// optLong and optInt return 0 for a missing or non-numeric value.
			p.id = jo.optLong("id");
			// isNull is true for a missing key or a JSON null, so both give Java null instead of
			// the text optString would return.
			p.img = jo.isNull("img") ? null : jo.optString("img");
			p.title = jo.isNull("title") ? null : jo.optString("title");
			p.artDesc = jo.isNull("artDesc") ? null : jo.optString("artDesc");
			p.artType = jo.optInt("artType");
			p.promotionType = jo.optInt("promotionType");
			p.url = jo.isNull("url") ? null : jo.optString("url");
			p.netUrl = jo.isNull("netUrl") ? null : jo.optString("netUrl");
			list.add(p);
		}
		return list;
	}

	public long getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getArtDesc() {
		return artDesc;
	}

	public int getArtType() {
		return artType;
	}

	public int getPromotionType() {
		return promotionType;
	}

	public String getUrl() {
		return url;
	}

	public String getNetUrl() {
		return netUrl;
	}
}
