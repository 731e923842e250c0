/*
 * Lets the user edit the current user's weight and post it to the server. Tapping save shows a
 * modal dialog and queues updateWeightThread on the thread pool. That runnable posts MID, WEIGHT
 * and action, turns the reply into a code in msg.what and sends it to mHandler. The handler closes
 * the dialog, then either shows an error toast or returns the weight to the caller and finishes.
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
import com.obmevex.grzx.GRenZiLiaoActivity;
import com.obmevex.ui.UINavigation;
import com.obmevex.ui.view.CustomDialog;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;
import com.briverio.android.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 修改体重
 */
public class XiugaiTizhongAcitvity extends Activity {

	private String TAG = "com.obmevex.android.XiugaixinmingAcitvity";
	
	private TextView baocun_btn = null ;
	private EditText user_weight = null ;
	private CustomDialog submitDialog = null ;
	/**
	 * Read once when the activity object is built; the initial text and the MID sent to the server
	 * both come from this same object.
	 */
	private UserVO userVo =  MyApplication.getInstance().getUserVO() ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugai_weight_activity);
		UINavigation uinav=(UINavigation)findViewById(R.id.navigation);
		uinav.setTitle("修改体重");
		user_weight = (EditText) findViewById(R.id.userWeight);
		user_weight.setText(userVo.getWeight());
		baocun_btn = (TextView) findViewById(R.id.baocun_btn);
		
		baocun_btn.setOnClickListener(new View.OnClickListener() {//保存
			
			@Override
			public void onClick(View v) {
				// Empty input sends nothing and leaves the screen open.
				if(StringUtils.hasText(user_weight.getText().toString())){
					saveUserWeight();
				}
			}
		});
	}
	
	/**
	 * 保存体重
	 */
	private void saveUserWeight() {
		showSubmitDialog();
		ThreadPoolUtils.execute(updateWeightThread);
	}

	Runnable updateWeightThread = new Runnable() {
		public void run() {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("MID",userVo.getmId());//用户id
			paramMap.put("WEIGHT",user_weight.getText().toString());
			paramMap.put("action",  "updateUserInfo");//动作
			Message msg = new Message();
			try {
				String jsonText = WebHttpUtil.requestByHttpPost(PropertiesUtil.readValue(XiugaiTizhongAcitvity.this.getApplicationContext(),
							"config/config.properties", "webRoot")+"/site/qiye/qiuzhi/gerenzl.action.jsp", paramMap);
				
				JSONTokener jsonParser=new JSONTokener(jsonText);
				// A reply that is not a JSON object throws ClassCastException here and ends as
				// code -1.
				JSONObject person = (JSONObject)jsonParser.nextValue() ;
				// optBoolean gives false when the key is missing or not a boolean, so such replies
				// give code 0, not -1.
				boolean isSuccess = person.optBoolean("isSuccess");
				if(isSuccess){
					msg.what = 1;
				}else{
					msg.what = 0;
				}
			} catch (Exception e) {
				msg.what = -1;
				Log.i(TAG, e.toString());
			}finally{
				// Sent in finally, so each request produces exactly one message and the dialog is
				// always dismissed.
				mHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * Built on the UI thread, so handleMessage runs there and may touch views; what is -1 for an
	 * exception, 0 for a refusal, 1 for success.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(submitDialog!=null)
				submitDialog.dismiss(); //关闭Dialog
			 switch (msg.what) {
		        case -1:   //连接不上服务器
		        	Toast.makeText(XiugaiTizhongAcitvity.this.getApplicationContext(),"无法连接到服务器",Toast.LENGTH_SHORT).show();
		        break;
		        case 0:   //错误
		        	Toast.makeText(XiugaiTizhongAcitvity.this.getApplicationContext(),"服务器器错误",Toast.LENGTH_SHORT).show();
		        break;
		        case 1:  //成功 
		        	Intent i = new Intent(XiugaiTizhongAcitvity.this.getApplicationContext(), GRenZiLiaoActivity.class);
		        	i.putExtra("weight", user_weight.getText()+"");
		        	// Result code 1 is not RESULT_OK (-1), so the caller must test for 1.
		        	XiugaiTizhongAcitvity.this.setResult(1, i);
		        	XiugaiTizhongAcitvity.this.finish();
		        break;
		        
			 }
		}
	};
	
	
	/**
	 * 显示提交Dialog
	 */
	private void showSubmitDialog(){
		// Created on the first save and reused after that.
		if(submitDialog == null){
			submitDialog = new CustomDialog(this,R.style.MyDialog,R.layout.submit_dailog);
		} 
		submitDialog.setText("正在提交...");
		submitDialog.show();
		submitDialog.setCanceledOnTouchOutside(false);
	}
	
}
