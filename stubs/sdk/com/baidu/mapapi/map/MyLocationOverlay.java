// Stand-in for the Baidu map SDK's MyLocationOverlay: draws a marker at the user's position.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;
	private Drawable marker;

	public MyLocationOverlay(MapView mapView) {
	}

	/**
	 * The object is kept, so later changes to it show at the next redraw.
	 */
	public void setData(LocationData data) {
		this.data = data;
	}

	/**
	 * 替身没有罗盘
	 */
	public void enableCompass() {
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/**
	 * 点击我的位置
	 */
	protected boolean dispatchTap() {
		return false;
	}

	private boolean placeMarker(MapView mapView) {
		// Without setMarker this stub draws nothing and answers no tap, unlike the SDK, which
		// shows its own default location icon.
		if (data == null || marker == null) {
			return false;
		}
		GeoPoint point = new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6));
		place(marker, mapView.getProjection().toPixels(point, null), true, mapView);
		return true;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		if (placeMarker(mapView)) {
			marker.draw(canvas);
		}
	}

	@Override
	boolean tapItem(int x, int y, MapView mapView) {
		if (placeMarker(mapView) && marker.getBounds().contains(x, y)) {
			dispatchTap();
			return true;
		}
		return false;
	}
}
