/*
 * Watches touches on a map view. On each finger lift it reports the visible distance to a caller's
 * Handler and, when the map has moved far enough at a close zoom, the new reference point too. The
 * constructor captures the screen size and the starting coordinates. registerMapMovingListener
 * builds the MapMovingAlgorithm and installs the touch listener, and setHandler must have been
 * called before the first lift.
 */
package com.obmevex.baidumap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.obmevex.map.pattern.WorkingNearActivity;
import com.obmevex.util.DevelopLog;

import java.util.HashMap;

/**
 * 屏幕拖动监听
 */
public class MapMovingListener {
	private MapView mapView;
	private double mLom, mLat;
	private Handler handler;
	private int width, height;
	private MapMovingAlgorithm algorithm;
	private int msg_what;
	private MyPopupOverlayViewControl control;

	public MapMovingListener(MapView map, Context context, double longitude,
			double latitude, MyPopupOverlayViewControl myPopupOverlayViewControl) {
		// The Context is cast to Activity to read the full display size in pixels, which becomes
		// the algorithm's screen extent.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		mLom = longitude;
		mLat = latitude;
		mapView = map;
		control = myPopupOverlayViewControl;
	}

	/**
	 * 给处理消息的对象和消息号赋值
	 * 
	 * @param msg_what
	 *            消息号
	 */
	public void setHandler(Handler handler, int msg_what) {
		this.handler = handler;
		this.msg_what = msg_what;
	}

	/**
	 * 注册地图触屏结束监听
	 */
	public void registerMapMovingListener() {
		// algorithm is created only here, so getDistance() and the touch handling depend on this
		// call having been made.
		algorithm = new MapMovingAlgorithm(mapView, width, height, mLom, mLat);
		mapView.setOnTouchListener(new MapListener());
	}

	/**
	 * 获取屏幕长边化成的相距距离
	 */
	public double getDistance() {
		return algorithm.getDistance();

	}

	private void sendMessageGetInf() {
		Message msg = new Message();
		// The payload carries the reference point just reset by check(), in degrees, under the
		// keys mLat and mLom.
		HashMap<String, Double> geoPoint = new HashMap<String, Double>();
		geoPoint.put("mLat", algorithm.getMlat());
		geoPoint.put("mLom", algorithm.getMlot());
		msg.obj = geoPoint;
		msg.what = msg_what;
		handler.sendMessage(msg);
	}

	private class MapListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_UP: {
				DevelopLog.showVerboseLog("缩放级别", control.getZoomSize() + "");
				Message dis_msg = new Message();
				dis_msg.what = WorkingNearActivity.DISTANCE;
				dis_msg.obj = algorithm.getDistance();
				handler.sendMessage(dis_msg);
				// check() is evaluated first, so the reference point is reset whenever the map
				// leaves the band, even when the zoom is 14 or less and no message is sent.
				if (algorithm.check() && control.getZoomSize() > 14) {
					sendMessageGetInf();
				}
				break;
			}

			}
			// Returning false leaves the event unconsumed, so the map view still handles its own
			// drags and zooms.
			return false;
		}
	}
}
