// Stand-in for the Baidu map SDK's PopupOverlay: shows one view above a map point as a child of MapView.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private MapView mapView;
	private PopupClickListener listener;
	private View shown;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
		ImageView image = new ImageView(mapView.getContext());
		image.setImageBitmap(bitmap);
		showPopup(image, point, yOffset);
	}

	/**
	 * The view's bottom centre sits yOffset pixels above the point.
	 */
	public void showPopup(View view, GeoPoint point, int yOffset) {
		hidePop();
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This stub always reports index 0, because the whole view is one clickable
					// part.
					listener.onClickedPopup(0);
				}
			});
		}
		mapView.addPopup(view, point, yOffset);
		shown = view;
	}

	public void hidePop() {
		if (shown != null) {
			mapView.removeView(shown);
			shown = null;
		}
	}
}
