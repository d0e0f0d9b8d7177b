// Stand-in for the AMap SDK's RegeocodeResult: a reverse-geocoding answer with the query it answers.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
	private final RegeocodeQuery query;
	private final RegeocodeAddress address;

	RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
		this.query = query;
		this.address = address;
	}

	public RegeocodeQuery getRegeocodeQuery() {
		return query;
	}

	/** null when no address was found. */
	public RegeocodeAddress getRegeocodeAddress() {
		return address;
	}
}
