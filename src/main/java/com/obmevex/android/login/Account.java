/*
 * Posts the device's current coordinates and the stored member id to the server on a new
 * background thread, using the web root and shared preferences taken from MyApplication when an
 * Account is built; a failure is only logged.
 */
package com.obmevex.android.login;

import android.content.SharedPreferences;
import android.util.Log;

import com.obmevex.android.MyApplication;
import com.obmevex.util.WebHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 账户类
 */
public class Account {
	
	private String url;
	
	private SharedPreferences sp;
	
	public Account(){
		url = MyApplication.getInstance().getWebRoot();
		sp = MyApplication.getInstance().getSp();
	}

	private void saveMyLocation(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("LAT", MyApplication.getInstance().myCurrentLat);
				param.put("LNG", MyApplication.getInstance().myCurrentLog);
				param.put("MID", sp.getString("MEMBERID", ""));
				param.put("action", "updateUserInfo");
				// Assigns the url field from the worker thread, so afterwards it holds the full
				// endpoint instead of the bare web root set in the constructor.
				url = MyApplication.getInstance().getWebRoot() + "/site/qiye/qiuzhi/gerenzl.action.jsp";
				
				try{
					String result = WebHttpUtil.requestByHttpPost(url,param);
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject info = (JSONObject) jsonParser.nextValue();
					if(!info.optBoolean("isSuccess")){
						Log.v("请求失败", info.optString("error") );
					}
				}catch(Throwable e){
					Log.v("请求异常url", url);
				}
			}
		}).start();
	}
}
