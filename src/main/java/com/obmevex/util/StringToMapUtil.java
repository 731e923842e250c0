/*
 * Parses text shaped like a map's toString output into a string map; blank input yields null
 * rather than an empty map.
 */
package com.obmevex.util;

import java.util.HashMap;
import java.util.Map;

public class StringToMapUtil {

	public static Map<String, String> StringConvertMap( String mapString ) {
		Map<String, String> converMap = new HashMap<String, String>();
		if (!StringUtils.hasText(mapString)) {
			converMap = null;
		} else {
			// Example: "{a=1, b}" loses its braces, splits into "a=1" and " b", and after trimming
			// gives a→"1" and b→"".
			String[] strArr = mapString.toString().replace("{", "").replace("}", "").split(",");
			for (int i = 0; i < strArr.length; i++) {
				String[] keyValue = strArr[i].trim().split("=");
				// A piece with no "=" or with more than one "=" keeps its first part as the key
				// and an empty value.
				if (keyValue.length == 2) {
					converMap.put(keyValue[0], "" + keyValue[1]);
				} else {
					converMap.put(keyValue[0], "");
				}
			}
		}
		return converMap;
	}
	
}
