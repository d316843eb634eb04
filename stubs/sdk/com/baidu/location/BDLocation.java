package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one position fix.
 */
public class BDLocation {

	private double longitude;
	private double latitude;

	public BDLocation(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
