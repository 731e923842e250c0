/*
 * Sends the requests used by the register and login screens for a verification code and for the
 * login location. getYZMMethod builds a form map and hands it to RequestUtil, which reports back
 * through the caller's Handler under the given what. saveMyLocation posts on its own thread and
 * only logs the outcome. The private getYzm posts to a different endpoint on the thread pool and
 * always answers the handler with what 1, 2 or 3.
 */
package com.obmevex.android.login;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obmevex.android.MyApplication;
import com.obmevex.baidumap.RequestUtil;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 注册和登录页面的请求
 */
public class GetDate {

	/**
	 * 获取验证码
	 * @param phone
	 * @param handler
	 */
	private void getYzm(final String phone,final Handler handler){
		Runnable postRunnable = new Runnable() {
			@Override
			public void run() {
				String url = MyApplication.getInstance().getWebRoot()
						+ "/site/common.action.jsp?";
				Map<String, String> param = new HashMap<String, String>();
				param.put("action", "getCode");
				param.put("phone", phone);

				try {
					String result = WebHttpUtil.requestByHttpPost(url, param);

					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject info = (JSONObject) jsonParser.nextValue();

					// getBoolean throws if isSuccess is missing or not a boolean, which lands in
					// the catch and yields what 3 instead of 2.
					boolean isSuccess = info.getBoolean("isSuccess");
					if (isSuccess) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = "获取验证码成功,请留意接收短信！";
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						// The error value is sent as whatever type the JSON holds, so the handler
						// cannot assume it is a String.
						msg.obj = info.get("error");
						handler.sendMessage(msg);
					}
				} catch (Throwable e) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = "服务异常请稍后再试！";
					handler.sendMessage(msg);
					Log.e(this.getClass().getName(), "注册", e);
				}
			}
		};
		ThreadPoolUtils.execute(postRunnable);
	}

	/**
	 * 获取验证码
	 * @param phone
	 * @param handler
	 * @param what
	 */
	public static void getYZMMethod(String phone,Handler handler,int what){
		// The what value for the reply comes from the caller, so one Handler that serves several
		// requests can tell this reply apart.
		String url = MyApplication.getInstance().getWebRoot()
				+ "/site/getCode.action.jsp?";
		Map<String, String> param = new HashMap<String, String>();
		param.put("action", "getCode");
		param.put("tel", phone);
		RequestUtil util = new RequestUtil(handler);
		util.requestByHttpPost(param, url, what);
	}
	
	/**
	 * 保存登录时位置
	 */
	public void saveMyLocation() {
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					SharedPreferences sp = MyApplication.getInstance().getSp();
					Map<String, String> param = new HashMap<String, String>();
					param.put("LAT", MyApplication.getInstance().myCurrentLat);
					param.put("LNG", MyApplication.getInstance().myCurrentLog);
					// An empty MID is sent when no member id has been stored yet.
					param.put("MID", sp.getString("MEMBERID", ""));
					param.put("action", "updateUserInfo");
					String url = MyApplication.getInstance().getWebRoot()
							+ "/site/qiye/qiuzhi/gerenzl.action.jsp";

					try {
						String result = WebHttpUtil.requestByHttpPost(url,
								param);
						JSONTokener jsonParser = new JSONTokener(result);
						JSONObject info = (JSONObject) jsonParser.nextValue();
						if (!info.optBoolean("isSuccess")) {
							Log.v("请求失败", info.optString("error"));
						}
					} catch (Throwable e) {
						Log.v("请求异常url", url);
					}
				}
			}).start();
		} catch (Exception e) {
			Log.e("GetDate.saveMyLocation", e.toString());
		}
	}
}
