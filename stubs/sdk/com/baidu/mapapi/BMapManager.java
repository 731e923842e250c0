// Stand-in for the Baidu map SDK's BMapManager: holds the context; there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	/**
	 * Context the search stand-in hands on to Geocoder with.
	 */
	public Context getContext() {
		return context;
	}

	public void start() {
	}

	public void stop() {
	}
}
