/*
 * Tests whether text parses under a date pattern; the default lenient parsing also accepts
 * rolled-over values such as 30 February.
 */
package com.obmevex.ui.view.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * 判断 date 能否按 format 解析为日期
	 */
	public static boolean isDate(String date, String format) {
		try {
			new SimpleDateFormat(format).parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
