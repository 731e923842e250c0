/*
 * Opens and parses the assets properties file again on every call and returns one key. A missing
 * key gives null, and so does a file that can't be read, which is also logged. The stream is
 * always closed in finally, and a failure to close is ignored.
 */
package com.obmevex.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

	/**
	 * 读取 assets 下配置文件中的值，读不到时返回 null
	 */
	public static String readValue(Context context, String filePath, String key) {
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(filePath);
			props.load(in);
			return props.getProperty(key);
		} catch (IOException e) {
			Log.e("PropertiesUtil", "readValue IOException:" + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
