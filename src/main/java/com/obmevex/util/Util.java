/*
 * Forwards the dp conversion to DensityUtil and the network check to
 * CrashHandler.isNetworkAvailable.
 */
package com.obmevex.util;

import android.content.Context;

import com.obmevex.android.CrashHandler;

public class Util {

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	/**
	 * 是否有可用网络
	 */
	public static boolean checkNet(Context context) {
		return CrashHandler.isNetworkAvailable(context);
	}
}
