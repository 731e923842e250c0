/*
 * Byte and file helpers: bitmap to JPEG bytes, whole-file reads and HTTP downloads to disk, all
 * sharing one buffered copy loop and a close that ignores errors.
 */
package com.obmevex.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
	private static String TAG = "FileUtils";

	/**
	 * 图片转为 JPEG 字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail at the largest size.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/**
	 * 读取文件全部内容，失败返回 null
	 */
	public static byte[] getByteByFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			Log.e(TAG, "getByteByFile IOException:" + e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 下载 url 保存为 folder/name，目录不存在时创建
	 */
	public static void loadFile(String url, String folder, String name) {
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 10 seconds; an error status makes getInputStream throw, so nothing
			// is written.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			in = conn.getInputStream();
			File dir = new File(folder);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			out = new FileOutputStream(new File(dir, name));
			copy(in, out);
		} catch (IOException e) {
			// Failures are only logged, so callers learn of them only by checking the file.
			Log.e(TAG, "loadFile IOException:" + e);
		} finally {
			close(in);
			close(out);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
