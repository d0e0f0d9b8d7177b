// Stand-in for the AMap SDK's RegeocodeAddress: the address of a point, from an android.location.Address (adminArea, locality, subLocality, thoroughfare); missing parts are "".
package com.amap.api.services.geocoder;

import android.location.Address;

import com.amap.api.services.core.Geo;

public class RegeocodeAddress {
	private final String formatAddress;
	private final String province;
	private final String city;
	private final String district;
	private final String township;

	RegeocodeAddress(Address a) {
		formatAddress = Geo.line(a);
		province = Geo.text(a.getAdminArea());
		city = Geo.text(a.getLocality());
		district = Geo.text(a.getSubLocality());
		township = Geo.text(a.getThoroughfare());
	}

	public String getFormatAddress() {
		return formatAddress;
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

	public String getTownship() {
		return township;
	}
}
