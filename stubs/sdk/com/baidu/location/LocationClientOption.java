// Stand-in for the Baidu location SDK's LocationClientOption: the settings LocationClient reads.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Coordinates are reported as the platform gives them (WGS84).
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * Milliseconds between fixes; 0 gives a single attempt.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/**
	 * "all" also looks up city, province and address.
	 */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	/**
	 * Ignored in this stub, unlike the SDK, where the priority decides whether network or GPS
	 * fixes come first.
	 */
	public void setPriority(int priority) {
	}
}
