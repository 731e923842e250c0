/*
 * Runs a background thread that, every 15 seconds while a user is held in MyApplication, posts a
 * latestMsg query to the site, copies the returned counts into the cached UserVO and then
 * broadcasts "changeNews". The worker thread only does the network call and the user update; it
 * hands a message with what 111 to mhandler, which is bound to the thread that built the service,
 * and the broadcast is sent from there. onStart creates the thread at most once, and onDestroy
 * interrupts it so the loop ends.
 */
package com.obmevex.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obmevex.android.MyApplication;
import com.obmevex.util.DateUtil;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 系统消息服务类
 */
public class MyMessageService extends Service {
	/**消息通知标识*/
	private final static int MESSSGE_NOTI_FLAG = 1;
	/**消息过度*/
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 111 is the code the poll thread sends after a successful update.
			case 111:
				sendBroadCast();
				break;
			default:
				break;
			}
		}
	};
	/**通知管理器*/
	private NotificationManager notificationManager;
	/**消息提示类*/
	private MessageNotifation mtf;
	/** The one polling thread; onDestroy interrupts it */
	private Thread pollThread;
	/*
	 * 通知线程，每15秒查询一次最新消息
	 */
	Runnable reveiceThread = new Runnable() {
		public boolean isrunning = true;
		public void run() {
			while (isrunning) {
				Map<String, String> paramMap = new HashMap<String, String>();
				// With no user cached the request is skipped, but the loop still sleeps and tries
				// again next round.
				if (MyApplication.getInstance().getUserVO() != null) {
					paramMap.put("userId", MyApplication.getInstance()
							.getUserVO().getId());
					paramMap.put("action", "latestMsg");
					paramMap.put("lastTime", MyApplication
							.getInstance().getGlastTime());
					paramMap.put("qLastTime", MyApplication
							.getInstance().getQlastTime());
					// queryTime is the current local time, for example 2000-01-31 08:05:09 in the
					// yyyy-MM-dd HH:mm:ss format.
					paramMap.put("queryTime", DateUtil.fomatDate(
							new Date(), "yyyy-MM-dd HH:mm:ss"));
					try {
						String result = WebHttpUtil
								.requestByHttpPost(
										MyApplication
												.getInstance()
												.getWebRoot()
												+ "/site/geren/wode.action.jsp",
										paramMap);
						JSONTokener jsonParser = new JSONTokener(
								result);
						// The cast assumes the body is a JSON object; any other shape, a parse
						// failure or a network error lands in the catch below and the loop carries
						// on.
						JSONObject info = (JSONObject) jsonParser
								.nextValue();
						boolean isSuccess = info
								.getBoolean("isSuccess");
						if (isSuccess) {
							UserVO userVO = MyApplication.getInstance().getUserVO();
							JSONObject jsonObj = (JSONObject) info
									.get("data");
							// Missing counts default to the string "0" rather than failing the
							// update.
							userVO.setGangWei(jsonObj.optString("shenqing", "0"));
							userVO.setQiuzhu(jsonObj.optString("qiuzhu", "0"));
							userVO.setXiaoXi(jsonObj.optString("xiaoxi", "0"));
							MyApplication.getInstance().setUser(userVO);

							if (mhandler != null) {
								Message message = new Message();
								message.what = 111;
								mhandler.sendMessage(message);
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				try {
					// The 15 000 ms wait starts only after the request has finished, so rounds are
					// at least 15 s apart.
					Thread.sleep(1000 * 15);
				} catch (InterruptedException e) {
					// The service is gone: polling ends.
					isrunning = false;
				}

			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// onStart may never have run, in which case there is no thread to stop.
		if (pollThread != null) {
			pollThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start request runs this; only the first starts the polling thread.
		notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// A new MessageNotifation is made on every start request, replacing the previous one.
		mtf=new MessageNotifation();
		if (pollThread == null) {
			pollThread = new Thread(reveiceThread);
			pollThread.start();
		}
	}
	private void sendBroadCast(){
		// No extras are attached; a listener has to filter on the action "changeNews".
		Intent mIntent = new Intent("changeNews");
		Log.e("","sp send broadcast.................");
		sendBroadcast(mIntent);    //发送广播
	}
	
}
