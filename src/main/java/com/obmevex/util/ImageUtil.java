/*
 * Static Bitmap helpers that check external storage, load a file, crop to a circle, scale, save
 * and encode images, plus a download that FileUtils carries out. The methods share no state except
 * the log tag, and each works only on the arguments it gets. saveImage and getBitmapBytes both
 * write PNG, so the transparent corners that toRoundBitmap leaves are kept. A round avatar can
 * therefore go through toRoundBitmap and then saveImage without losing its shape.
 */
package com.obmevex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	private static String TAG = "ImageUtil";

	/**
	 * SD卡是否可用
	 */
	public static boolean existSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 读取本地图片，没有或无法解码时返回 null
	 */
	public static Bitmap getImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 取图片中间的正方形裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// The square side is the shorter edge, and left and top centre the crop. For a 300x200
		// bitmap, size is 200, left is 50 and top is 0, so source columns 50 to 250 are drawn.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle must be drawn first, because SRC_IN on the next draw keeps bitmap pixels only
		// where the circle already set alpha. Drawing the bitmap first would give a plain square.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}

	/**
	 * 保存图片到 path（PNG，保留圆形头像的透明边）；name 只用于日志
	 */
	public static void saveImage(Bitmap bitmap, String name, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		// getParentFile is null for a bare file name, and then no directory is created.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			Log.e(TAG, "saveImage " + name + " IOException:" + e);
		}
	}

	/**
	 * 下载图片保存到文件 path
	 */
	public static void getItemPic(String url, String path) {
		File file = new File(path);
		FileUtils.loadFile(url, file.getParent(), file.getName());
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Each axis is scaled on its own, so the aspect ratio is not kept. 200x100 scaled to 50x50
		// uses 0.25 on x and 0.5 on y. The float casts stop integer division from turning these
		// factors into 0.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 图片转为字节（PNG），needRecycle 时回收原图
	 */
	public static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling comes after compress has written every byte, so the returned array is
		// complete. The caller must not draw the bitmap again after a true needRecycle.
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
