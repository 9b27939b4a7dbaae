// Stand-in for the Baidu location SDK's BDLocation: a reported location (coordinates, address, district).
package com.baidu.location;

public class BDLocation {
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String addrStr;
	String district;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Always 0 here; the SDK gives the fix's accuracy radius.
	 */
	public float getRadius() {
		return 0f;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getDistrict() {
		return district;
	}
}
