/*
 * Decides whether the map has been dragged far enough from a stored reference point to need a new
 * query. The reference is kept as degrees times 1E6. check() projects it to screen pixels and,
 * once it falls outside a band around the screen, replaces it with the current map center.
 * getDistance() derives a span from the screen's longer edge.
 */
package com.obmevex.baidumap;

import android.util.Log;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

// 地图移动算法，判断地图是否移出范围
public class MapMovingAlgorithm {
	private double old_lat, old_log;
	private int width, height;
	private int margin_right, margin_left, margin_top, margin_bottom;
	public MapView map;

	public MapMovingAlgorithm(MapView map, int width, int height,
			double log, double lat) {
		super();
		this.map = map;
		this.width = width;
		this.height = height;
		// Latitude 39.9, for example, is stored as 39900000.0 and truncated to an int when check()
		// builds the GeoPoint.
		old_lat = lat * 1E6;
		old_log = log * 1E6;
		margin_left = marginLeft(map);
		margin_right = marginRight(map);
		margin_top = marginTop(map);
		margin_bottom = marginBottom(map);
	}

	public final boolean check() {
		boolean outScreen = false;// 判断用户是否需要重新请求附近商家

		GeoPoint geo_center = new GeoPoint(
				(int) old_lat, (int) old_log);
		int new_x = map.getProjection().toPixels(geo_center, null).x;
		int new_y = map.getProjection().toPixels(geo_center, null).y;

		// The band reaches half a screen past each edge, pulled in by the margins and 50 px; with
		// width 720 and zero margins, x must stay within -310 to 1030.
		if (new_x < -width/2 + margin_left + margin_right +50
				|| new_x > (1.5 * width - margin_right - margin_left -50)
				|| new_y < -height/2 + margin_top + margin_bottom +50
				|| new_y > (1.5 * height
						- margin_bottom - margin_top -50)) {
			double new_lat = map.getMapCenter().getLatitudeE6();
			double new_log = map.getMapCenter().getLongitudeE6();
			old_lat = new_lat;
			old_log = new_log;
			outScreen = true;
		}

		return outScreen;
	}

	public double getMlat() {
		return old_lat / 1E6;
	}

	public double getMlot() {
		return old_log / 1E6;
	}

	/**
	 * Measures the geographic distance from the top-left pixel to the far end of the longer screen
	 * edge, then divides it by 2000. If projection throws, the error is logged and 0 is returned.
	 */
	public double getDistance() {
		double distance = 0;
		try {
			GeoPoint edgePoint;
			GeoPoint originPoint = map.getProjection().fromPixels(0, 0);
			if (width > height)
				edgePoint = map.getProjection().fromPixels(width, 0);
			else
				edgePoint = map.getProjection().fromPixels(0, height);
			distance = DistanceUtil.getDistance(edgePoint, originPoint);
		} catch (Exception e) {
			Log.e("MapMovingAlgorithm.getDistance", e.toString());
		}
		return distance / 2000;
	}

	/**
	 * The margins are read only once, in the constructor, from the map view's position within its
	 * parent.
	 */
	private int marginLeft(MapView map) {
		return map.getLeft();
	}

	private int marginRight(MapView map) {
		return this.width - map.getRight();
	}

	private int marginTop(MapView map) {
		return map.getTop();
	}

	private int marginBottom(MapView map) {
		return this.height - map.getBottom();
	}
}
