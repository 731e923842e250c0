/*
 * Collects shared string keys, app identifiers and keys, a user-facing message text and
 * external-storage paths as static fields.
 */
package com.obmevex.util;

import android.os.Environment;

public class Constants {
    public static final int THUMB_SIZE = 150;
    public static final String NEWS = "news";
	
	public static final String BRAND = "brand";
	public static final String PART = "part";
	public static final String IMAGE = "image";
	public static final String VIDEO = "video";
	public static final String FIRST_IMAGE = "first_image";
	public static final String IMAGEURL = "imageurl";
	public static final String UPDATETIME = "updatetime";
	public static final String COLOR = "color";
	public static final String TITLE = "title";
	public static final String APP = "mini_station";
	
	public static final String GLOBAL = "global";

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String WY_KEY = "YOUR_WY_KEY";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";


    public static final String PIC_NAME = "20001888989.jpg";
    
    /**
     * Built once at class load from the external storage directory with /.shanping appended;
     * PICTURE_PATH adds /picture under it.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().toString() +"/.shanping";
    public static final String PICTURE_PATH = SD_PATH+"/picture";
    public static final String NET_TIME_OUT = "网络连接有点问题，请稍后再试！";
    public static final String HTML = "html";
    
    /**
     * Not final, so code can reassign it at runtime; it starts as DCIM/Camera under external
     * storage.
     */
    public static String DEFAULT_PICTURN_PATH = Environment.getExternalStorageDirectory().toString()+"/DCIM/Camera";
    
}
