/*
 * Formats and parses dates with a caller-given SimpleDateFormat pattern, falling back to
 * yyyy-MM-dd when the pattern is null or empty.
 */
package com.obmevex.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/* 日期格式 */
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd";
	
	public static String fomatDate(Date date, String pattern) {
		if(pattern ==null || pattern.length() ==0){
			pattern = DEFAULT_DATE_PATTERN;
		}
		
		// A new formatter is made for each call, so no instance is shared; it uses the default
		// locale and time zone.
		DateFormat df = new SimpleDateFormat(pattern);
		
		return df.format(date);
	}
	
	public static Date parseDate(String date, String pattern)throws ParseException {
		if(pattern ==null || pattern.length() ==0){
			pattern = DEFAULT_DATE_PATTERN;
		}
				
		DateFormat df = new SimpleDateFormat(pattern);
		
		// Text that does not match the pattern throws ParseException to the caller.
		return df.parse(date);
	}



}
