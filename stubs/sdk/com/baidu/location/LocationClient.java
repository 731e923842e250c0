// Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager and Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context context;
	private Geocoder geocoder;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	/**
	 * 每个扫描周期取一次位置，有位置才通知监听者
	 */
	private Runnable scan = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate();
			// Without a fix no listener is called here, whereas the Baidu SDK still calls back
			// with a location whose type marks the failure.
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			// A listener may have called stop().
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(scan);
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		if (option.openGps) {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (fix == null) {
			fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		location.radius = fix.getAccuracy();
		if ("all".equals(option.addrType)) {
			try {
				List<Address> found = geocoder.getFromLocation(
						location.latitude, location.longitude, 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					location.city = address.getLocality();
					location.province = address.getAdminArea();
					location.addrStr = address.getAddressLine(0);
				}
			} catch (Exception e) {
				// The fix is still delivered, without the address.
				Log.e("LocationClient.locate", e.toString());
			}
		}
		return location;
	}
}
