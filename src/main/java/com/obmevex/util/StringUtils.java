/*
 * Null-tolerant checks for text content, JSON content, mobile numbers and document links.
 */
package com.obmevex.util;

import org.json.JSONObject;

public class StringUtils {

	/**
	 * null 或全是空白都算没有内容
	 */
	public static boolean hasText(CharSequence str) {
		return str != null && str.toString().trim().length() > 0;
	}

	/**
	 * null 或没有任何键都算没有内容
	 */
	public static boolean hasText(JSONObject json) {
		return json != null && json.length() > 0;
	}

	/**
	 * 是否11位手机号码
	 */
	public static boolean isMobileNo(String mobile) {
		// Needs exactly 11 digits, a leading 1 and a second digit of 3 to 9. "13812345678" passes;
		// "12812345678" and "1381234567" fail.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 是否文档文件的链接（交给外部程序打开）
	 */
	public static boolean isFileUrl(String url) {
		// The part before any ? or # must end in a listed extension. "A.PDF?x=1" matches after
		// lowercasing, while "a.jsp?f=b.pdf" does not.
		return url != null && url.toLowerCase()
				.matches("^[^?#]*\\.(doc|docx|xls|xlsx|ppt|pptx|pdf|txt|wps)([?#].*)?$");
	}
}
