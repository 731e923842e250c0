// Stand-in for the Baidu map SDK's Projection: Web Mercator between GeoPoints and MapView pixels.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private static final double EARTH_RADIUS = 6378137d;
	private MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * out may be null; the point is then returned in a new Point.
	 */
	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		double mpp = mapView.metresPerPixel();
		out.x = (int) Math.round(mapView.getWidth() / 2d + (mercatorX(point) - mapView.centreX) / mpp);
		out.y = (int) Math.round(mapView.getHeight() / 2d - (mercatorY(point) - mapView.centreY) / mpp);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		double mpp = mapView.metresPerPixel();
		return toGeoPoint(mapView.centreX + (x - mapView.getWidth() / 2d) * mpp,
				mapView.centreY - (y - mapView.getHeight() / 2d) * mpp);
	}

	static double mercatorX(GeoPoint point) {
		return EARTH_RADIUS * Math.toRadians(point.getLongitudeE6() / 1E6);
	}

	static double mercatorY(GeoPoint point) {
		double lat = Math.max(-85d, Math.min(85d, point.getLatitudeE6() / 1E6));
		return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
	}

	static GeoPoint toGeoPoint(double x, double y) {
		double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
		double lng = Math.toDegrees(x / EARTH_RADIUS);
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}
}
