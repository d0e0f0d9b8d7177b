/*
 * Builds the request a farmer sends to call an expert to the farm; the constructor fixes the
 * target URL, the setters fill the position and address, and toJsonObject serialises them.
 */
package com.talnodex.cloudfarmer.custom.request;

import com.talnodex.cloudfarmer.Constants;
import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农户呼叫专家: the farm's position and address; the reply holds data.notice and data.ddOrder.
 */
public class CallExpertOrder extends RequestVO {

	private long id;
	/**
	 * Primitive doubles, so an unset coordinate is sent as 0.0 rather than left out.
	 */
	private double latitude;
	private double longitude;
	private String province;
	private String city;
	private String county;
	private String township;
	private String address;

	public CallExpertOrder() {
		setUrl(Constants.URL_SERVER + Constants.URL_FARMER_CALL_ORDER);
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setTownship(String township) {
		this.township = township;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * {id (farmer uid), latitude, longitude, province, city, county, township, address}; null
	 * texts are left out.
	 */
	@Override
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("id", id);
			// org.json rejects NaN and infinite doubles with a JSONException; the catch below then
			// prints it and the returned object holds only the keys put before.
			object.put("latitude", latitude);
			object.put("longitude", longitude);
			object.put("province", province);
			object.put("city", city);
			object.put("county", county);
			object.put("township", township);
			object.put("address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
}
