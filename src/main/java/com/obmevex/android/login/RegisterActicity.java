/*
 * Collects a phone number, a password typed twice, a desired post and an SMS code, checks them
 * locally and posts them to register.do through RequestUtil. One Handler receives every reply.
 * YZM_OK stores the returned code and its time in MyApplication; TJ stores the new member and user
 * ids and starts the same follow-up as login; what 111 broadcasts finish so this screen and the
 * login screen close; RequestUtil's failure codes show a toast. A sixty-second countdown locks the
 * get-code button after each request.
 */
package com.obmevex.android.login;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevex.android.MyApplication;
import com.obmevex.baidumap.RequestUtil;
import com.obmevex.grzx.UserInformationRequest;
import com.obmevex.util.DialogUtils;
import com.obmevex.util.StringUtils;
import com.obmevex.yxgw.IntentPostSelectList;
import com.briverio.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActicity extends Activity implements OnClickListener {
	public static int CODE = 1635;
	private EditText phone;
	private EditText pass_1;
	private EditText pass_2;
	private TextView qzyx;
	private TextView hqyzm;
	private TextView tj;
	private Finish finish;
	/**
	 * YZM_OK and TJ are the what values passed to RequestUtil for the code and submit requests and
	 * matched again in handler.
	 */
	public final int YZM_OK = 1;
	public final int TJ = 2;
	private String yxgwID = null;
	private EditText yzm;
	/**
	 * Read from MyApplication at construction; tj sends a freshly read register code rather than
	 * this field.
	 */
	private String code = MyApplication.getInstance().getRegisterCode();
	private MyApplication application = MyApplication.getInstance();
	private DialogUtils dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initView();
		register();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		phone = (EditText) findViewById(R.id.phone);
		pass_1 = (EditText) findViewById(R.id.pass_1);
		pass_2 = (EditText) findViewById(R.id.pass_2);
		yzm = (EditText) findViewById(R.id.yzm);
		qzyx = (TextView) findViewById(R.id.qzyx);
		hqyzm = (TextView) findViewById(R.id.hqyzm);
		tj = (TextView) findViewById(R.id.tj);
		
		qzyx.setOnClickListener(this);
		hqyzm.setOnClickListener(this);
		tj.setOnClickListener(this);
		dialog = new DialogUtils(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//求职意向岗位选择
		case R.id.qzyx:
			// Request code 1739 is matched in onActivityResult, and the picker must return result
			// code 1, not RESULT_OK, for the choice to be kept.
			Intent intent = new Intent(getApplicationContext(),IntentPostSelectList.class);
			startActivityForResult(intent, 1739);
			break;
		//获取验证码	
		case R.id.hqyzm:
			// The countdown and the button lock start only when the phone passes the mobile-number
			// check, so an invalid number never sends a request.
			if (StringUtils.hasText(phone.getText()) && StringUtils.isMobileNo(phone.getText().toString())) {
				// Sixty seconds ticking once a second; the button stays unclickable until
				// onFinish.
				MyCount myCount = new MyCount(60000, 1000);
				myCount.start();
				hqyzm.setClickable(false);
				hqyzm.setBackgroundColor(Color.GRAY);
				getYZM();
			}else {
				showToast("请输入手机号码");
			}
			break;
		//提交	
		case R.id.tj:
			tj();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1739:
			if (resultCode == 1) {
				yxgwReturnOk(data);
			}
		}
	}
	
	/**
	 * 意向岗位请求成功处理
	 * @param data
	 */
	private void yxgwReturnOk(Intent data){
		qzyx.setText(data.getStringExtra("name"));
		// yxgwID stays null until a post is picked here.
		yxgwID = data.getStringExtra("id");
	}
	
	/**
	 * 获取验证码
	 */
	private void getYZM(){
		GetDate.getYZMMethod(phone.getText().toString(),handler,YZM_OK);
	}
	
	/**
	 * 提交
	 */
	private void tj(){
		// Checks stop at the first failure and show one toast, in this order: phone, password,
		// confirmation, match, post, code.
		String phoneString = phone.getText().toString();
		String passString1 = pass_1.getText().toString();
		String passString2 = pass_2.getText().toString();
		String yxgwString = qzyx.getText().toString();
		String yzmString = yzm.getText().toString();
		//判断有效性
		if (!StringUtils.hasText(phoneString) || !StringUtils.isMobileNo(phoneString)) {
			showToast("请输入手机号！");
			return;
		}
		if (!StringUtils.hasText(passString1)) {
			showToast("请输入密码！");
			return;
		}
		if (!StringUtils.hasText(passString2)) {
			showToast("请输入确认密码！");
			return;
		}
		if (!passString1.equals(passString2)) {
			showToast("两次密码不一致！");
			return;
		}
		if (!StringUtils.hasText(yxgwString)) {
			showToast("请选择意向岗位！");
			return;
		}
		if (!StringUtils.hasText(yzmString)) {
			showToast("请输入验证码！");
			return;
		}
		String url = MyApplication.getInstance().getWebRoot() + "/register.do";
		Map<String, String> param = new HashMap<String, String>();
		param.put("USER_NAME", phoneString);
		// passString2 equals passString1 by this point, so either could be sent.
		param.put("PASSWORD", passString2);
		param.put("WANT_POST_ID", yxgwID);
		param.put("WANT_POST_NAME", yxgwString);
		param.put("DXCODE", yzmString);
		param.put("USER_TYPE", "3");
		param.put("LAT", MyApplication.getInstance().myCurrentLat);
		param.put("LNG", MyApplication.getInstance().myCurrentLog);
		// Reads the code stored by actionGetYZMOk from MyApplication, not from the code field.
		param.put("CODE",MyApplication.getInstance().getRegisterCode());
		RequestUtil requestUtil = new RequestUtil(handler);
		requestUtil.requestByHttpPost(param, url, TJ);
		// The dialog shown here is closed in the finally block of actionTJSuccess, actionError or
		// actionException.
		dialog.showCustomDialog();
	}
	
	private Toast toast;
	
	private void showToast(String content){
		// One Toast is created lazily and reused, so a new message replaces the text of the one
		// showing instead of queuing another.
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
			// Centres the toast, halving whatever default offsets it had.
			toast.setGravity(Gravity.CENTER, toast.getXOffset()/2, toast.getYOffset()/2);
		}
		toast.setText(content);
		toast.show();
	}
	
	/**
	 * 获取验证码成功后
	 * @param msg
	 */
	private void actionGetYZMOk(Message msg){
		try {
			JSONObject obj = (JSONObject) msg.obj;
			// The field is cleared again after storing, so the code is kept only in MyApplication;
			// a reply without code throws into the log and skips the toast.
			code = null;
			code = obj.getString("code");
			application.setRegisterTime();
			application.setRegisterCode(code);
			code = null;
			showToast("获取验证码成功,请留意接收短信");
		} catch (Exception e) {
			Log.e("RegisterActivity.actionGetYZM", e.toString());
		}
	}

	/**
	 * 注册成功后
	 * @param msg
	 */
	private void actionTJSuccess(Message msg){
		try{
			JSONObject obj = (JSONObject) msg.obj;
			String memberId = obj.getString("memberId");
			String userId = obj.getString("userId");
			SharedPreferences sp = MyApplication.getInstance().getSp();
			// The ids are committed before the message service registration and before
			// GetDate.saveMyLocation, whose thread reads MEMBERID.
			sp.edit().putString("MEMBERID", memberId).commit();
			sp.edit().putString("USERID", userId).commit();
			MyApplication.getInstance().registerMessageSercie();
			GetDate getDate = new GetDate();
			getDate.saveMyLocation();
			// The user information request is given this same handler, where a what of 111
			// broadcasts finish.
			initUserInformation();
		} catch (Exception e) {
			Log.e("RegisterActicity.actionTjSuccess", e.toString());
		}finally{
			dialog.shutDownDialog();
		}
	}
	
	/**
	 * 关闭注册和登录aty
	 */
	public void clsRegAndLogAty() {
		Intent intent = new Intent();
		intent.setAction("finish");
		sendBroadcast(intent);
	}
	
	/**
	 * 获取用户信息
	 */
	private void initUserInformation() {
		UserInformationRequest request = new UserInformationRequest(this,
				handler);
		request.getUserInformation();
	}
	
	/**
	 * 网络请求出现错误
	 * @param msg
	 */
	private void actionError(Message msg){
		try {
			JSONObject obj = (JSONObject) msg.obj;
			showToast(obj.getString("error"));
		} catch (Exception e) {
			Log.e("RegisterActivity.actionError", e.toString());
		}finally{
			dialog.shutDownDialog();
		}
	}
	
	/**
	 * 网络请求出现异常
	 * @param msg
	 */
	private void actionException(Message msg){
		try {
			showToast("网络异常，请稍候再试！");
			// The cast is inside the try, so an obj that is not an Exception is only logged and
			// the dialog still closes.
			Exception e = (Exception) msg.obj;
			Log.e("RegisterActivity.actionException", e.toString());
		} catch (Exception e) {
			Log.e("RegisterActivity.actionException", e.toString());
		}finally{
			dialog.shutDownDialog();
		}
	}
	
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case YZM_OK:
				actionGetYZMOk(msg);
				break;

			case TJ:
				actionTJSuccess(msg);
				break;
			case 111:
				clsRegAndLogAty();
				break;

			case RequestUtil.NET_FAIL:// 网络请求获得错误
				actionError(msg);
				break;

			case RequestUtil.NET_EXCEPTION:// 网络请求异常
				actionException(msg);
				break;
			}
		};
	};
	
	private void register(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("finish");
		// This receiver finishes the activity on a finish broadcast, including the one
		// clsRegAndLogAty sends from here.
		finish = new Finish(RegisterActicity.this);
		try {
			registerReceiver(finish, myIntentFilter);
		} catch (Exception e) {
			Log.i("RegisterActivity", e.getMessage());
		}
	}
	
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
		unRegister();
		super.onDestroy();
	}
	
	/** 
	    * 定义一个倒计时的内部类 
	    */  
	    private class MyCount extends CountDownTimer {  
	        public MyCount(long millisInFuture, long countDownInterval) {  
	            super(millisInFuture, countDownInterval);  
	        }  
	          
	        /**
	         * Restores the button label, clickability and blue background once sixty seconds pass.
	         */
	        @Override  
	        public void onFinish() {  
	            hqyzm.setText("获取验证码");  
	            hqyzm.setClickable(true);
	            hqyzm.setBackgroundColor(getResources().getColor(R.color.bg_blue));
	        }  
	  
	        @Override  
	        public void onTick(long millisUntilFinished) {  
	        	// Whole seconds left, for example 42500 ms shows 42秒.
	        	hqyzm.setText(millisUntilFinished / 1000 + "秒" ); 
	        }  
	    }
}
