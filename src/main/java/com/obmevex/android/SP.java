/*
 * Names the preference keys for the logged-in member and builds the local avatar and voice paths
 * from the stored member id; the one shared instance also carries the cropped avatar bitmap
 * between screens.
 */
package com.obmevex.android;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * 登录信息的键和本地文件路径
 */
public class SP {
	public static final String memberID = "MEMBERID";
	public static final String userID = "USERID";

	private static SP spc = new SP();

	/** 裁剪后的头像 */
	public Bitmap tx;

	public static SP getSPC() {
		return spc;
	}

	/**
	 * 清除登录信息
	 */
	public static void loginOut() {
		// commit writes synchronously, so both keys are gone by the time this returns.
		MyApplication.getInstance().getSp().edit().remove(memberID).remove(userID).commit();
	}

	/** briverio 文件夹 */
	public String getPicFilePath() {
		return Environment.getExternalStorageDirectory() + "/briverio";
	}

	/** 头像文件 */
	public String getTXAbsolutPath() {
		return getPicFilePath() + "/" + getMemberId() + ".jpg";
	}

	/** 语音文件名 */
	public String getVoiceName() {
		return getMemberId() + ".amr";
	}

	private String getMemberId() {
		return MyApplication.getInstance().getSp().getString(memberID, "");
	}
}
