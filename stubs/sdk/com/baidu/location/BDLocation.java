// Stand-in for the Baidu location SDK's BDLocation: one fix with the city, province and address found for it.
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	float radius;
	String city;
	String province;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
