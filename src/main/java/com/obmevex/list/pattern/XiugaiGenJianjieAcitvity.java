/*
 * Lets the user edit a personal profile text, save it to the server and return it to the caller.
 * The save button calls saveUserPare, which checks connectivity, shows a modal progress dialog and
 * runs updateIntroductionThread on a thread pool. That runnable posts the text and reports an
 * outcome code through mHandler. The handler dismisses the dialog and then either finishes with
 * the new text or shows an error toast.
 */
package com.obmevex.list.pattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevex.android.MyApplication;
import com.obmevex.ui.UINavigation;
import com.obmevex.ui.view.CustomDialog;
import com.obmevex.util.NetUtil;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.T;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;
import com.briverio.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 修改个人简介
 */
public class XiugaiGenJianjieAcitvity extends Activity {
	private View mNetErrorView;
	private String TAG = "com.obmevex.android.XiugaixinmingAcitvity";
	private TextView baocun_btn = null;
	private EditText user_gerenjj = null;
	private CustomDialog submitDialog= null;
	private UserVO userVo = MyApplication.getInstance().getUserVO();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xiugai_gerenjj_activity);

		UINavigation nav = (UINavigation) findViewById(R.id.navigation);
		nav.setTitle("修改个人简介");

		// 网络错误提示栏
		mNetErrorView = findViewById(R.id.net_status_bar_top);

		user_gerenjj = (EditText) findViewById(R.id.userjianjie);
		user_gerenjj.setText(this.userVo.getPersonalProfile());
		baocun_btn = (TextView) findViewById(R.id.baocun_btn);

		baocun_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is ignored silently, with no request, dialog or toast.
				if (!StringUtils.hasText(user_gerenjj.getText().toString())) {
					return;
				} else {
					saveUserPare();
				}

			}
		});
	}
	
	Runnable updateIntroductionThread = new Runnable() {
		@Override
		public void run() {
			// 参数info
			Map<String, String> paramMap = new HashMap<String, String>();
			// This runs on a pool thread. MID identifies the user, and RESUME carries the text
			// read from the input field at the moment of sending.
			paramMap.put("MID", userVo.getmId());
			paramMap.put("RESUME", user_gerenjj.getText().toString());
			paramMap.put("action", "updateUserInfo");

			Message msg = new Message();
			try {
				String jsonText = WebHttpUtil.requestByHttpPost(
						PropertiesUtil.readValue(
								getApplicationContext(),
								"config/config.properties", "webRoot")
								+ "/site/qiye/qiuzhi/gerenzl.action.jsp?",
						paramMap);
				JSONTokener jsonParser = new JSONTokener(jsonText);
				// A response that is not a JSON object fails this cast. Like network and parse
				// errors, it ends in the catch block with code -1.
				JSONObject obj = (JSONObject) jsonParser.nextValue();
				// A missing isSuccess field reads as false, which gives code 0.
				boolean isSuccess = obj.optBoolean("isSuccess");
				if (isSuccess) {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
			} catch (Exception e) {
				msg.what = -1;
				Log.i(TAG, e.toString());
			} finally {
				// Sending in finally means every run delivers exactly one message, so the handler
				// can always dismiss the progress dialog.
				mHandler.sendMessage(msg);
			}

		}
	};
	
	private void saveUserPare() {
		// A state of 0 is treated as no network: nothing is sent, and the top error bar stays
		// visible until a later attempt finds a connection.
		if (NetUtil.getNetworkState(this) == 0) {
			T.showShort(this, "当前网络不可用，请检查你的网络设置");
			mNetErrorView.setVisibility(View.VISIBLE);
		} else {
			mNetErrorView.setVisibility(View.GONE);

			showSubmitDialog();
			//更新修改后的信息
			ThreadPoolUtils.execute(updateIntroductionThread);
		}
	}
	
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * update views and call finish.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (submitDialog != null) {
				submitDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				Intent intent =     new     Intent();
				intent.putExtra("gerenjianjie", user_gerenjj.getText().toString());   //gerenjianjie赋值
				// Result code 1 with the extra "gerenjianjie" hands the saved text back to the
				// opener.
				setResult(1, intent); 
				finish();
				break;
				
			case 0:
				Toast.makeText(getApplicationContext(), "服务器器错误", Toast.LENGTH_SHORT).show();
				break;
				
			case -1:
				Toast.makeText(getApplicationContext(), "无法连接到服务器", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	
	private void showSubmitDialog(){
		// The dialog is built once and reused on later saves. Turning off cancel-on-touch-outside
		// keeps taps outside it from closing it while the request runs.
		if(submitDialog==null){
			submitDialog = new CustomDialog(this, R.style.MyDialog, R.layout.submit_dailog);
		}
		submitDialog.setText("正在提交...");
		submitDialog.show();
		submitDialog.setCanceledOnTouchOutside(false);
	}
	
}
