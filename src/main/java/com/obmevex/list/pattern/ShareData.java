/*
 * Static fields holding one shared name, image URL and bitmap.
 */
package com.obmevex.list.pattern;

import android.graphics.Bitmap;

public class ShareData {
	
	public static String name=null;
	public static String imgUrl=null;
	public static Bitmap img=null;
}
