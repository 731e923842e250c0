/*
 * Shows a web login page and intercepts its navigation. A target:login or target:regedit url
 * carries memberId and userId, which are stored before the message service is registered, user
 * information is requested and the location is saved; a url naming register.jsp opens the native
 * registration screen. The activity closes on what 111 in its handler, on RESULT_OK from
 * registration, or on a finish broadcast.
 */
package com.obmevex.android.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.obmevex.android.MyApplication;
import com.obmevex.grzx.UserInformationRequest;
import com.obmevex.ui.UIWebView;
import com.obmevex.ui.UIWebViewHandler;
import com.obmevex.util.WebHttpUtil;
import com.briverio.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 登录网页页面
 */
public class LoginWebPageInfoActivity extends Activity{

	public static int REQUEST_CODE = 631;
	private String tag = "LoginWebPageInfoActivity";
	private String url;
	private SharedPreferences sp;
	private Finish finish;
	
	public LoginWebPageInfoActivity() {
		url = MyApplication.getInstance().getWebRoot();
		sp = MyApplication.getInstance().getSp();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The finish broadcast is sent before this activity registers its own receiver at the end
		// of onCreate, so it is meant for other screens listening for finish, not this one.
		clsRegAndLogAty();
		setContentView(R.layout.detail_webview_activity);
		// The url extra from this intent is later appended to the web root; if the extra is absent
		// the text null is appended.
		Intent intent = getIntent();
		UIWebView webView = (UIWebView) findViewById(R.id.webViwe);
		webView.setWebViewHandler(new UIWebViewHandler() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				String titles;
				// For example, a twelve-character title becomes its first nine characters followed
				// by "...".
				if (title.length() >= 9) {
					titles = title.substring(0, 9) + "...";
				} else {
					titles = title;
				}
			}

			@Override
			public boolean urlLoadingHandler(WebView view, String url) {
				// Set to true only for the two url kinds below, and returned as
				// urlLoadingHandler's result.
				boolean isInstant = false; //是否进行截获
				if (url.startsWith("target:login") || url.startsWith("target:regedit")) {
					String memberId = WebHttpUtil.getUrlParam(url, "memberId");
					String userId = WebHttpUtil.getUrlParam(url, "userId");
					// Each commit writes synchronously, so MEMBERID is stored before
					// saveMyLocation reads it on its worker thread.
					sp.edit().putString("MEMBERID", memberId).commit();
					sp.edit().putString("USERID", userId).commit();
					Log.i(tag ,"MEMBERID ="+sp.getString("MEMBERID", ""));
					MyApplication.getInstance().registerMessageSercie(); //登录成功后向服务端注册消息服务
					initUserInformation(); //获取用户信息
					saveMyLocation(); //保存用户登录位置
					isInstant = true;
				}else if (url.contains("register.jsp")) {
					Intent intent = new Intent();
					intent.setClass(LoginWebPageInfoActivity.this, RegisterActicity.class);
					startActivityForResult(intent, RegisterActicity.CODE);
					isInstant = true;
				}

				return isInstant;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
            

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String AcceptType) {
			}

		});

		// 加载Url
		webView.loadURL(url + intent.getStringExtra("url"));
		register();
	}
	
	/**
	 * 获取用户信息
	 */
	private void initUserInformation() {
		UserInformationRequest request = new UserInformationRequest(this,mhandler);
		request.getUserInformation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RegisterActicity.CODE && resultCode == RESULT_OK) {
			finish(); //注册成功
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 111:
				finish();
				break;
			}
		}
	};
	
	/**
	 * 保存用户位置
	 */
	private void saveMyLocation(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				param.put("LAT", MyApplication.getInstance().myCurrentLat);
				param.put("LNG", MyApplication.getInstance().myCurrentLog);
				param.put("MID", sp.getString("MEMBERID", ""));
				param.put("action", "updateUserInfo");
				// Assigns the shared url field from the worker thread, replacing the web root set
				// in the constructor with the full endpoint.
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
	
	/**
	 * 关闭注册和登录aty
	 */
	public void clsRegAndLogAty() {
		Intent intent = new Intent();
		intent.setAction("finish");
		sendBroadcast(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 注册广播接收者
	 */
	private void register(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("finish");
		// The receiver holds this activity and finishes it on any finish broadcast; a registration
		// failure is only logged.
		finish = new Finish(LoginWebPageInfoActivity.this);
		try {
			registerReceiver(finish, myIntentFilter);
		} catch (Exception e) {
			Log.i("RegisterActivity", e.getMessage());
		}
	}
	
	/**
	 * 注销注册广播接收者
	 */
	private void unRegister(){
		try{
			unregisterReceiver(finish);
		}
		catch (Exception e) {
			Log.e("RegisterAcitivity.unRegister", e.toString());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops the receiver from holding this activity once
		// it is gone; the try in unRegister also covers a receiver that never registered.
		unRegister();
		super.onDestroy();
	}
}
