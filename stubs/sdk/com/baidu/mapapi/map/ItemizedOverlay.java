// Stand-in for the Baidu map SDK's ItemizedOverlay: draws a marker per item and reports taps on them.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private Drawable defaultMarker;
	private List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(List<T> list) {
		items.addAll(list);
	}

	public void removeAll() {
		items.clear();
	}

	public List<T> getAllItem() {
		return items;
	}

	/**
	 * 点击第 index 个标注
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * 点击地图上没有标注的地方
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	private Drawable markerAt(int index, Point at, MapView mapView) {
		Drawable marker = items.get(index).marker != null ? items.get(index).marker : defaultMarker;
		if (marker != null) {
			mapView.getProjection().toPixels(items.get(index).getPoint(), at);
			place(marker, at, false, mapView);
		}
		return marker;
	}

	@Override
	void draw(Canvas canvas, MapView mapView) {
		Point at = new Point();
		for (int i = 0; i < items.size(); i++) {
			Drawable marker = markerAt(i, at, mapView);
			if (marker != null) {
				marker.draw(canvas);
			}
		}
	}

	@Override
	boolean tapItem(int x, int y, MapView mapView) {
		Point at = new Point();
		// The last drawn marker lies on top.
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = markerAt(i, at, mapView);
			if (marker != null && marker.getBounds().contains(x, y)) {
				onTap(i);
				return true;
			}
		}
		return false;
	}

	@Override
	void tapElsewhere(GeoPoint point, MapView mapView) {
		onTap(point, mapView);
	}
}
