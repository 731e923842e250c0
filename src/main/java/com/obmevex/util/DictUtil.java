/*
 * Maps string codes to display labels through three static lookup tables, filled once by the
 * static initializer.
 */
package com.obmevex.util;

import java.util.HashMap;
import java.util.Map;

/** <br>
 * 功能简述 数据字典
 */
public class DictUtil {

	private static Map<String, String> xueliMap = new HashMap<String, String>();
	private static Map<String, String> xinbieMap = new HashMap<String, String>();
	private static Map<String, String> qiuzhiZTMap = new HashMap<String, String>();
	
	static{
		initXueliMap();
		initXinbie();
		initQiuZhiZT();
	}
	
	/**
	 * Returns null for any code not put below, such as "6"; the empty code returns an empty label.
	 */
	public static String getXueLiByKey(String key) {
		return xueliMap.get(key);
	}
	
	public static String getSexByKey(String key) {
		return xinbieMap.get(key);
	}
	
	public static String getQiuzhiZTByKey(String key){
//		0 求职
//		1 在职
//		2 禁用
//		3 隐藏
		return qiuzhiZTMap.get(key);
	}
	
	private static void initXueliMap(){
		xueliMap.put("", "");
		xueliMap.put("0", "初中");
		xueliMap.put("1", "高中");
		xueliMap.put("2", "中专");
		xueliMap.put("3", "大专");
		xueliMap.put("4", "本科");
		xueliMap.put("5", "本科以上");
		
	}
	
	/**
	 * Public and callable again; a repeat call just overwrites the same entries.
	 */
	public static void initXinbie() {
		xinbieMap.put("", "");
		xinbieMap.put("0", "男");
		xinbieMap.put("1", "女");
	}
	
	public static void initQiuZhiZT(){
		qiuzhiZTMap.put("", "");
		qiuzhiZTMap.put("0", "求职");
		qiuzhiZTMap.put("1", "在职");
		qiuzhiZTMap.put("2", "禁用");
		qiuzhiZTMap.put("3", "隐藏");
	}

}
