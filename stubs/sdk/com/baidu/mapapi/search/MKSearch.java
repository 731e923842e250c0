// Stand-in for the Baidu search SDK's MKSearch: geocodes a place name through android.location.Geocoder.
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKSearch {
	/**
	 * Error given when the place is not found or the lookup fails.
	 */
	private static final int ERROR_NOT_FOUND = 100;

	private Geocoder geocoder;
	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public void init(BMapManager manager, MKSearchListener listener) {
		geocoder = new Geocoder(manager.getContext());
		this.listener = listener;
	}

	/**
	 * Looks up city off the main thread and answers onGetAddrResult on the main thread. address
	 * is not part of the lookup.
	 */
	public void geocode(final String city, String address) {
		if (Build.VERSION.SDK_INT >= 33) {
			// Android 13 and later look up asynchronously.
			geocoder.getFromLocationName(city, 1, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> found) {
					answer(found);
				}

				@Override
				public void onError(String message) {
					Log.e("MKSearch.geocode", message + "");
					answer(null);
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Address> found = null;
				try {
					found = geocoder.getFromLocationName(city, 1);
				} catch (Exception e) {
					Log.e("MKSearch.geocode", e.toString());
				}
				answer(found);
			}
		}).start();
	}

	private void answer(List<Address> found) {
		final MKAddrInfo info;
		if (found != null && !found.isEmpty()) {
			info = new MKAddrInfo();
			info.type = 0;
			info.geoPt = new GeoPoint((int) (found.get(0).getLatitude() * 1E6),
					(int) (found.get(0).getLongitude() * 1E6));
		} else {
			info = null;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(info, info != null ? 0 : ERROR_NOT_FOUND);
			}
		});
	}
}
