/*
 * Wraps android.util.Log with a process-wide filter held in two static fields. When filtering is
 * off, every message is logged. When it is on, only messages whose tag class name contains the
 * stored substring are logged. specifyClassToShow sets the substring and turns filtering on;
 * specifyToShow toggles filtering without changing the substring.
 */
package com.obmevex.util;

import android.util.Log;

public class DevelopLog {
	private static StringBuffer className = new StringBuffer();
	private static boolean closeSpecifyShow = false;//默认输出全部log

	/**
	 * 输出VERBOSE日志
	 * @param proclass 
	 * 		需要输出的类的实例，这样可以获得该log输出的类路径，与日志一起输出
	 * @param msg
	 * 		输出的日志内容
	 */
	public static void showVerboseLog(Object proclass, String msg) {
		try {
			// The tag is the caller's runtime class name; a null proclass throws inside the try
			// and is logged under this method's own tag instead.
			String className = proclass.getClass().getName();
			//如果需要输出指定proclass的log
			if(closeSpecifyShow && (className.contains(DevelopLog.className.toString()))){
				Log.v(className, msg);
			}else if(!closeSpecifyShow){//如果是输出全部log
				Log.v(className, msg);
			}
		} catch (Exception e) {
			Log.e("DevelopLog.showVerboseLog", e.toString());
		}
		
	}

	
	/**
	 * 输出VERBOSE日志
	 * @param className 
	 * 		需要输出的类路径，与日志一起输出
	 * @param msg
	 * 		输出的日志内容
	 */
	public static void showVerboseLog(String className, String msg) {
		String proclass = className;
		try {
			//如果需要输出指定proclass的log
			if(closeSpecifyShow && (proclass.contains(DevelopLog.className.toString()))){
				Log.v(className, msg);
			}else if(!closeSpecifyShow){//如果是输出全部log
				Log.v(className, msg);
			}
		} catch (Exception e) {
			Log.e("DevelopLog.showVerboseLog", e.toString());
		}
		
	}
	
	/**
	 * 输出ERROR日志
	 * @param proclass
	 * 		需要输出的类的实例，这样可以获得该log输出的类路径，与日志一起输出
	 * @param msg
	 * 		输出的日志内容
	 */
	
	public static void showErrorLog(Object proclass, String msg) {
		try{
			String className = proclass.getClass().getName();
			//如果需要输出指定proclass的log
			if(closeSpecifyShow && className.contains(DevelopLog.className.toString())){
				Log.e(className, msg);	
			}else if(!closeSpecifyShow){//如果是输出全部log
				Log.e(className, msg);
			}
		}catch(Exception e){
			Log.e("DevelopLog.showErrorLog", e.toString());
		}
		
	}

	public static void specifyClassToShow(String className){
		// Cleared before appending, so each call replaces the filter rather than extending it.
		DevelopLog.className.setLength(0);
		DevelopLog.className.append(className);
		closeSpecifyShow = true;
	}
	
	public static void specifyClassToShow(Object o){
		className.setLength(0);
		className.append(o.getClass().getName());
		closeSpecifyShow = true;
	}
	
	public static void specifyToShow(boolean specify){
		closeSpecifyShow = specify;
	}

}
