/*
 * Downloads images, writes bitmaps to files, and decodes stored files with a sample size chosen
 * from the file length. Failures are logged and become null results or skipped writes rather than
 * thrown exceptions.
 */
package com.obmevex.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PictureUtils {
	private static String TAG = "PictureUtils";
	public static Bitmap getItemPic(String picUrl) {
		Bitmap itemBitmap = null;
		URL url = null;
		URLConnection conn = null;
		InputStream in = null;
		try {
			url = new URL(picUrl);
			conn = url.openConnection();
			// Only the connect step is bounded, at 3000 ms; no read timeout is set here.
			conn.setConnectTimeout(3000);
			conn.connect();
			in = conn.getInputStream();
			// Null when the stream is not a decodable image, the same result as any IOException.
			itemBitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e(TAG, "getItemPic IOException:" + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "getItemPic IOException:" + e);
			}
		}
		return itemBitmap;
	}

	public static void storeInSD(Bitmap bitmap, String netImgName,
			String imageType, String savePath) {
		File file = new File(savePath);
		// Creates the whole directory chain if it is missing.
		if (!file.exists()) {
			file.mkdirs();
		}
		File imageFile = new File(savePath, netImgName + "." + imageType);
		Log.d(TAG, "File path ;" + imageFile.getAbsolutePath());
		try {
			// Returns false if the file exists; the stream below then truncates it, so an existing
			// image is overwritten. With a null bitmap, an empty file is still written.
			imageFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imageFile);
			try {
				if (bitmap != null) {
					// Quality 100 matters for JPEG; PNG is lossless and ignores it.
					bitmap.compress(getImageCompressFormat(imageType), 100, fos);
				}
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "storeInSD FileNotFoundException:" + e);
		} catch (IOException e) {
			Log.e(TAG, "netImgName:" + netImgName +
					";savePath:" + savePath +
					";bitmap getHeight:" + (bitmap != null ? bitmap.getHeight() : "null"));
			Log.e(TAG, "storeInSD IOException:" + e);
		}
	}

	/**
	 * Matching is exact and case-sensitive: "jpg" gives JPEG, "png" gives PNG, and anything else,
	 * such as "JPG" or "jpeg", gives null.
	 */
	public static CompressFormat getImageCompressFormat(String imageType) {
		CompressFormat format = null;
		if ("jpg".equals(imageType)) {
			format = CompressFormat.JPEG;
		} else if ("png".equals(imageType)) {
			format = CompressFormat.PNG;
		}
		return format;
	}

	public static Bitmap getImage30kb(String path){
		Bitmap bitmap = null;
		File file = new File(path);
		// A missing file gives null without any attempt to decode.
		if(file.exists()){
			bitmap = fitSizePicture(file);
		}
		return bitmap;
	}
	
	public static Bitmap getImageBySize(String path, int size){
		Bitmap bitmap = null;
		File file = new File(path);
		if(file.exists()){
			bitmap = fitSizePictureBySize(file, size);
		}
		return bitmap;
	}
	public static Bitmap fitSizePicture(File file) {
		Bitmap resizeBmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// One sample step per 30 KB: a 100 KB file gives 102400 / 30720 = 3, and files under 30 KB
		// decode at full size. BitmapFactory rounds sample sizes down to a power of two.
		int sz = (int) file.length() / (1024 * 30);
		if (sz == 0)
			opts.inSampleSize = 1;
		else
			opts.inSampleSize = sz;
		try {
			resizeBmp = BitmapFactory.decodeFile(file.getPath(), opts);
		} catch (OutOfMemoryError err) {
			// One retry after a garbage-collection request; a second OutOfMemoryError is logged
			// and null is returned.
			System.gc();
			try {
				resizeBmp = BitmapFactory.decodeFile(file.getPath(), opts);
			} catch (OutOfMemoryError err1) {
				Log.e(file.getClass().getName(), "内存溢出");
			}

		}
		return resizeBmp;
	}
	
	public static Bitmap fitSizePictureBySize(File file, int size) {
		Bitmap resizeBmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// size is bytes per sample step and must be nonzero, or this divides by zero; for example,
		// a 204800-byte file with size 51200 gives 4.
		int sz = (int) file.length() / size;
		if (sz == 0)
			opts.inSampleSize = 1;
		else
			opts.inSampleSize = sz;
		try {
			resizeBmp = BitmapFactory.decodeFile(file.getPath(), opts);
		} catch (OutOfMemoryError err) {
			System.gc();
			try {
				resizeBmp = BitmapFactory.decodeFile(file.getPath(), opts);
			} catch (OutOfMemoryError err1) {
				Log.e(file.getClass().getName(), "内存溢出");
			}

		}
		return resizeBmp;
	}
}
