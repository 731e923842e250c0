/*
 * Converts dp to pixels using the device's display density.
 */
package com.obmevex.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp 转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest: 10 dp at density 1.5 is 15.5, giving 16.
		return (int) (dpValue * scale + 0.5f);
	}
}
