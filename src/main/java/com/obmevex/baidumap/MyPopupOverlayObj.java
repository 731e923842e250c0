/*
 * Marker overlay that shows one popup bubble at a time next to a tapped item. Tapping a marker
 * hides any open popup, asks popListener for the view for that index, animates to the item and
 * shows the view there. Tapping elsewhere on the map only hides the popup. nowPosition remembers
 * the shown index, so refreshPopView redraws only for that item.
 */
package com.obmevex.baidumap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obmevex.util.DensityUtil;

import java.util.List;

public class MyPopupOverlayObj extends ItemizedOverlay<OverlayItem> {
	public PopupOverlay pop = null;

	private MapView mapView = null;
	private MapController controller;
	public PopListener popListener = null;
	private View popView;
	/**
	 * Starts as popView and is replaced by whatever the listener or modifyPopView supplies;
	 * showPop falls back to popView when it is null.
	 */
	private View viewCache;
	private GeoPoint pt;
	private int nowPosition = -1;
	private Context context;

	public MyPopupOverlayObj(Context context, Drawable defaultMarker,
			MapView mapView, View popView) {
		super(defaultMarker, mapView);
		this.mapView = mapView;
		this.popView = popView;
		this.viewCache = popView;
		this.context = context;
		controller = this.mapView.getController();
		createPaopao();
	}

	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		if (pop != null) {
			pop.hidePop();
		}

		return false;
	}

	@Override
	protected boolean onTap(int i) {

		Log.v("点击POP", viewCache.toString());
		if (pop != null) {
			pop.hidePop();
			Log.v("隐藏POP", viewCache.toString());
		}
		// popListener is called here without a null check, so it must be set before any marker is
		// tapped. The view it returns becomes the one shown.
		viewCache = popListener.onTouch(i);
		pt = getAllItem().get(i).getPoint();
		showPop();
		nowPosition = i;
		return false;
	}

	@Override
	public void addItem(List<OverlayItem> list) {
		super.addItem(list);
	}

	public void createPaopao() {
		// 该监听器创建后未交给弹出层使用
		new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				if (MyPopupOverlayObj.this.popListener != null) {
					Log.v("创建POP", viewCache.toString());
				}
			}
		};
		// The popup is built with no click listener.
		pop = new PopupOverlay(mapView, null);
	}

	public void showPop() {
		if (null == viewCache) {
			viewCache = popView;
		}
		Log.v("显示POP", viewCache.toString());
		controller.animateTo(pt);
		// The popup is offset by 30 dp, converted to pixels for the screen density; refreshPopView
		// uses the same offset.
		pop.showPopup(viewCache, pt, DensityUtil.dip2px(context, 30f));
		viewCache.setFocusableInTouchMode(true);
	}

	public void refreshPopView(int i) {
		Log.v("刷新POP", viewCache.toString());
		// Reshows the popup with the current viewCache at the last tapped point, such as after its
		// contents change; any other index is ignored.
		if (nowPosition == i) {
			pop.hidePop();
			Log.v("刷新POP了", viewCache.toString());
			pop.showPopup(viewCache, pt, DensityUtil.dip2px(context, 30f));
			viewCache.setFocusableInTouchMode(true);
		}

	}

	public void modifyPopView(View changeItem) {
		this.viewCache = changeItem;
	}

	public void setPopListener(PopListener popListener) {
		this.popListener = popListener;
	}

	public View getView() {
		return this.viewCache;
	}

	public interface PopListener {
		View onTouch(int i);
	}

}
