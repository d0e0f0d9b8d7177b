package com.talnodex.cloudfarmer.bean.didi;

/**
 * An expert who grabbed the farmer's call (/expertServ/queryCatchExpertList.do, mapped by
 * JSONUtil). expYears stays -100 when the reply has none; distance (metres from the service
 * address) is computed on the device.
 */
public class CatchExpert {
	private long uid;
	private String name;
	private String headLink;
	private int expYears = -100;
	private double avgScore;
	private double latitude;
	private double longitude;
	private double distance;

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getHeadLink() {
		return headLink;
	}

	public int getExpYears() {
		return expYears;
	}

	public double getAvgScore() {
		return avgScore;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
