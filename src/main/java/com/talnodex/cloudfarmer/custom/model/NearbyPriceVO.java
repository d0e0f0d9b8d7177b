/*
 * Nearby price request: it is built once with the user id, a position, a radius value r, region
 * names and the user's own position, and the URL is fixed by the constructor. toJsonObject sends
 * the id, both positions and r; the province, city and county are stored but are not part of the
 * JSON object.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONObject;

public class NearbyPriceVO extends RequestVO {
	
	private long uid;
	private float latitude;	// 纬度
	private float longitude; // 经度
	/**
	 * Final and set only by the constructor, like every other field here, since the class has no
	 * setters.
	 */
	private final float r; 
	private String province;	// 省份
	private String city;	// 城市
	private String county;	// 地区
	private float my_latitude;	// 我的纬度
	private float my_longitude; // 我的经度

	public NearbyPriceVO(long uid, float latitude, float longitude, float r,
			String province, String city, String county, float my_latitude,
			float my_longitude) {
		super();
		this.uid = uid;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.r = r;
		this.county = county;
		this.my_latitude = my_latitude;
		this.my_longitude = my_longitude;
		// 设置网络地址
		setUrl(Constants.URL_SERVER + Constants.URL_NEARBY_PRICE);
	}

	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("uid", uid);
			// Each float is widened to double on the way in; a NaN or infinite coordinate makes
			// put throw, and the catch then returns null for the whole request.
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("r", r);
			json.put("my_latitude", my_latitude);
			json.put("my_longitude", my_longitude);
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	
}
