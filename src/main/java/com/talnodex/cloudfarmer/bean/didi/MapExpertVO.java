package com.talnodex.cloudfarmer.bean.didi;

/**
 * A nearby expert on the farmer's map (/nearByExperts/queryNearByExpert.do, mapped by JSONUtil):
 * his last two reported positions with their times (epoch ms) and the server's clock.
 */
public class MapExpertVO {
	private long startDate;
	private long endDate;
	private long currentSysTime;
	private double startLatitude;
	private double startLongitude;
	private double endLatitude;
	private double endLongitude;

	public long getStartDate() {
		return startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public long getCurrentSysTime() {
		return currentSysTime;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public double getStartLongitude() {
		return startLongitude;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public double getEndLongitude() {
		return endLongitude;
	}
}
