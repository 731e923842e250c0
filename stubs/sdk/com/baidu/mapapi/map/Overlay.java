// Stand-in for the Baidu map SDK's Overlay: something MapView draws and offers taps to.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {

	void draw(Canvas canvas, MapView mapView) {
	}

	/**
	 * True when (x, y) hits one of this overlay's markers; the tap is then handled.
	 */
	boolean tapItem(int x, int y, MapView mapView) {
		return false;
	}

	/**
	 * A tap that hit no marker on any overlay.
	 */
	void tapElsewhere(GeoPoint point, MapView mapView) {
	}

	/**
	 * Sets the marker's bounds at the screen point: centred on it, or standing on it like a pin.
	 * A marker without its own size is drawn 32 dp square.
	 */
	static void place(Drawable marker, Point at, boolean centred, MapView mapView) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = h = (int) (32 * mapView.getResources().getDisplayMetrics().density);
		}
		int top = centred ? at.y - h / 2 : at.y - h;
		marker.setBounds(at.x - w / 2, top, at.x - w / 2 + w, top + h);
	}
}
