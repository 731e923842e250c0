// Stand-in for the Baidu search SDK's MKAddrInfo: the point a geocode found.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	/**
	 * Result type: 0 is a geocode (name to point).
	 */
	public int type;
	public GeoPoint geoPt;
}
