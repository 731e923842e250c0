// Stand-in for the Baidu map SDK's OverlayItem: a marked point on an ItemizedOverlay.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
	private GeoPoint point;
	/**
	 * Null draws the overlay's default marker.
	 */
	Drawable marker;

	/**
	 * This stub drops title and snippet, unlike the SDK's item, which keeps them for getTitle and
	 * getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
