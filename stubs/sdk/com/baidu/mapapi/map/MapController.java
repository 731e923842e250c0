// Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCentre(point);
	}

	/**
	 * 替身不做动画，直接移到该点
	 */
	public void animateTo(GeoPoint point) {
		mapView.setCentre(point);
	}

	public void setZoom(float zoom) {
		mapView.setZoomLevel(zoom);
	}

	/**
	 * false leaves taps on the map unanswered.
	 */
	public void enableClick(boolean enable) {
		mapView.clickEnabled = enable;
	}
}
