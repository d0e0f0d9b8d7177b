/*
 * Request that submits a farmer's contact and farm address details together with the farm
 * manager's name and phone. The constructor takes every value plus the target URL. toJsonObject
 * maps the fields onto the server's key names, and some of those keys differ from the field names.
 */
package com.talnodex.cloudfarmer.custom.model;

import com.talnodex.cloudfarmer.network.withlogin.RequestVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交联系信息
 */
public class CertifyVo extends RequestVO {
	
	private Long uid;	// 用户id
	private String farmerName;	// 养殖户姓名
	private String farmerMobile;	// 养殖户电话
	private String farmProvince;	// 养殖场地址-省
	private String farmCity;	// 养殖场地址-市
	private String farmCounty;	// 养殖场地址-县
	private String farmAddress;	// 养殖户详细地址
	/**
	 * Final and set only in the constructor, so unlike the other fields it has no setter and
	 * cannot be changed afterwards.
	 */
	private final String farmTownship;	// 养殖镇
	private String employeeName;	// 牧场负责人姓名
	private String employeeMobile;	// 牧场负责人电话
	
	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			
			// The org.json put with a null value removes the key, so a null field is left out of
			// the request instead of being sent as null.
			json.put("uid", uid);
			json.put("farmerName", farmerName);
			json.put("farmerMobile", farmerMobile);
			json.put("farmProvince", farmProvince);
			json.put("farmCity", farmCity);
			json.put("farmCounty", farmCounty);
			// The township value goes out under the key "farmVillage", not a key matching the
			// field name.
			json.put("farmVillage", farmTownship);
			json.put("farmAddress", farmAddress);
			// The manager's name and phone are sent as "bisName" and "bisPhone".
			json.put("bisName", employeeName);
			json.put("bisPhone", employeeMobile);
			
		} catch (JSONException e) {
			// If any put fails, the whole object is discarded and null is returned rather than a
			// partly filled one.
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	/**
	 * uid arrives as a primitive long and is boxed into the Long field, so it is never null right
	 * after construction.
	 */
	public CertifyVo(long uid, String farmerName, String farmerMobile,
			String farmProvince, String farmCity, String farmCounty,
			String farmTownship, String farmAddress, String employeeName,
			String employeeMobile, String url) {
		super();
		this.uid = uid;
		this.farmerName = farmerName;
		this.farmerMobile = farmerMobile;
		this.farmAddress = farmAddress;
		this.farmProvince = farmProvince;
		this.farmCity = farmCity;
		this.farmCounty = farmCounty;
		this.farmTownship = farmTownship;
		this.employeeName = employeeName;
		this.employeeMobile = employeeMobile;
		this.setUrl(url);
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
	public void setFarmerName(String farmerName) {
		this.farmerName = farmerName;
	}
	public void setFarmerMobile(String farmerMobile) {
		this.farmerMobile = farmerMobile;
	}
	public void setFarmProvince(String farmProvince) {
		this.farmProvince = farmProvince;
	}
	public void setFarmCity(String farmCity) {
		this.farmCity = farmCity;
	}
	public void setFarmCounty(String farmCounty) {
		this.farmCounty = farmCounty;
	}
	public void setFarmAddress(String farmAddress) {
		this.farmAddress = farmAddress;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	public void setEmployeeMobile(String employeeMobile) {
		this.employeeMobile = employeeMobile;
	}
}
