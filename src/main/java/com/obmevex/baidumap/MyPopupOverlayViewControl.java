/*
 * Front end for one map view and its single MyPopupOverlayObj. initMap creates the overlay once
 * and adds it to the map. Items are added and popup views and listeners are swapped through the
 * overlay, while zoom is read and set through the map controller. addPopView registers view and
 * listener pairs, and each pair's position in the two lists is the type later chosen by
 * setViewType.
 */
package com.obmevex.baidumap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MyPopupOverlayViewControl {
	private MapController control;
	private Context cxt;
	private MapView map;
	private View popView;
	private MyPopupOverlayObj overLayObj;
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable draw;
	private List<View> dataView = new ArrayList<View>();
	private List<MyPopupOverlayObj.PopListener> dataListener = new ArrayList<MyPopupOverlayObj.PopListener>();
	private int nowPosition = -1;

	public MyPopupOverlayViewControl(Context cxt, MapView map, Drawable draw,
			View popView) {

		this.cxt = cxt;
		this.map = map;
		this.popView = popView;
		this.draw = draw;
		initMap();
	}

	public void initMap() {
		control = map.getController();
		// The null check keeps a repeated initMap call from adding a second overlay to the map.
		if (overLayObj == null) {
			overLayObj = new MyPopupOverlayObj(cxt, draw, map, popView);
			map.getOverlays().add(overLayObj);

		}

	}

	public void addItem(List<OverlayItem> items) {
		// Items accumulate here; only the new batch is handed to the overlay, which keeps the
		// earlier ones.
		this.items.addAll(items);
		overLayObj.addItem(items);
	}

	public void clearItem() {
		// Only the local list is emptied; markers already on the overlay stay until clearOverlay.
		items.clear();
	}

	public void reflesh() {
		map.refresh();
	}

	public void notifyDataChanged() {
		reflesh();
	}

	public void clearOverlay() {
		items.clear();
		overLayObj.removeAll();
		reflesh();
	}

	public void setListener(MyPopupOverlayObj.PopListener listener) {
		overLayObj.setPopListener(listener);
	}

	/**
	 * GeoPoint takes latitude first, each value in degrees times 1E6 truncated to int; longitude
	 * 116.404, for example, becomes 116404000.
	 */
	public OverlayItem dataToOverlays(double longitude, double latitude,
			Drawable draw) {
		GeoPoint geopoint = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		OverlayItem item = new OverlayItem(geopoint, "", "");
		item.setMarker(draw);
		return item;
	}

	public void setZoom(int zoom) {
		control.setZoom(zoom);
	}

	/**
	 * MapMovingListener reads this and sends location updates only when it is above 14.
	 */
	public float getZoomSize() {
		return map.getZoomLevel();
	}

	public MapController getMapController() {
		return control;
	}

	public View getView() {
		return overLayObj.getView();
	}

	public void modifyPopView(View changeItem) {
		popView = changeItem;
		overLayObj.modifyPopView(changeItem);
	}

	public void refreshPopViewByPicture(int i) {
		overLayObj.refreshPopView(i);
	}

	public void closePopView() {
		if (null != overLayObj.pop) {
			overLayObj.pop.hidePop();
		}
	}

	public void addPopView(View popView, MyPopupOverlayObj.PopListener listener) {
		dataView.add(popView);
		dataListener.add(listener);
	}

	/**
	 * type indexes both lists filled by addPopView, so each view and its listener must share a
	 * position. A type that was never added throws IndexOutOfBoundsException.
	 */
	public void setViewType(int type) {
		overLayObj.modifyPopView(dataView.get(type));
		overLayObj.setPopListener(dataListener.get(type));
	}

}
