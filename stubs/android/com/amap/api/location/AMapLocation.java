// Stand-in for the AMap SDK's AMapLocation: an Android fix (provider "lbs" for network fixes) with its geocoded address, or a failed fix with a non-zero error code.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

import com.amap.api.services.core.Geo;

public class AMapLocation extends Location {
	/** The error code of a fix that could not be had (no location provider on). */
	public static final int ERROR_CODE_FAILURE_LOCATION = 12;

	public static class AMapLocException {
		private final int errorCode;

		AMapLocException(int errorCode) {
			this.errorCode = errorCode;
		}

		/** 0 for a good fix. */
		public int getErrorCode() {
			return errorCode;
		}
	}

	private final AMapLocException exception;
	private String province = "";
	private String city = "";
	private String district = "";
	private String street = "";
	private String address = "";

	AMapLocation(Location fix) {
		super(fix);
		exception = new AMapLocException(0);
	}

	AMapLocation(String provider, int errorCode) {
		super(provider);
		exception = new AMapLocException(errorCode);
	}

	/** Fills the address parts from the geocoder (adminArea, locality, subLocality, thoroughfare). */
	void setAddress(Address a) {
		province = Geo.text(a.getAdminArea());
		city = Geo.text(a.getLocality());
		district = Geo.text(a.getSubLocality());
		street = Geo.text(a.getThoroughfare());
		address = Geo.line(a);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}
}
