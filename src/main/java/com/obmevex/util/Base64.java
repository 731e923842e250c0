/*
 * Thin wrappers over android.util.Base64; encodeLines ends each line with CRLF instead of a bare
 * newline.
 */
package com.obmevex.util;

/**
 * Base64 编码，交给 android.util.Base64
 */
public class Base64 {

	/**
	 * 不换行
	 */
	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 每76个字符换行
	 */
	public static String encodeLines(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.CRLF);
	}
}
