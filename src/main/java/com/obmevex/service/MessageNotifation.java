/*
 * Builds and posts one status-bar notification announcing a number of new messages, and removes it
 * again. showNotification sets sound, a blue LED, vibration and a tap action that opens
 * WebPageInfoActivity on the user's message page. Both methods use the fixed notification id 1, so
 * each new post replaces the previous one and cancelNotification removes whichever is showing.
 */
package com.obmevex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.obmevex.android.MyApplication;
import com.obmevex.android.WebPageInfoActivity;
import com.briverio.android.R;

/**
 * 用于通知用户账户信息的消息提示类
 */
public class MessageNotifation extends Notification {
	
	/**
	 * count only feeds the title text, e.g. 3 gives "3条新消息".
	 */
	public void showNotification(NotificationManager notificationManager,Context context,int flag,int count){
		int icon=R.drawable.app;
		CharSequence tickerText="新消息提示";
		long when=System.currentTimeMillis();
		//创建状态栏的通知
		Notification notification=new Notification(icon,tickerText,when);
		notification.flags|=Notification.FLAG_ONGOING_EVENT;
		//用户点击该消息后，该消息将自动消失
		notification.flags|=Notification.FLAG_AUTO_CANCEL;
		notification.flags|=Notification.FLAG_SHOW_LIGHTS;
		notification.defaults=DEFAULT_SOUND;
		//LED灯
		notification.ledARGB=Color.BLUE;
		notification.ledOnMS=5000;
		//震动方式
		long[] vibrats={0,200,200,300};
		// The pattern alternates wait and vibrate in milliseconds: wait 0, vibrate 200, pause 200,
		// vibrate 300.
		notification.vibrate=vibrats;
		//通知的内容
		CharSequence contentTitle= count + "条新消息";
		CharSequence contentText="点击进入详情页面......";
		//启动意图
		Intent notificationIntent=new Intent(context, WebPageInfoActivity.class);
		notificationIntent.putExtra("title", "我的消息");
		// The url is a site-relative path carrying the USERID preference; if USERID is unset the
		// userId parameter is sent empty.
		notificationIntent.putExtra("url", "/site/geren/wodexx.jsp?userId="+MyApplication.getInstance().getSp().getString("USERID", ""));
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		//跳转
		PendingIntent contentItent=PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentItent);
		//发出状态栏的通知
		notificationManager.notify(1, notification);
	}
	
	/**
	 * 取消消息提示
	 * @param notificationManager
	 */
	public void cancelNotification(NotificationManager notificationManager){
		notificationManager.cancel(1);
	}
}
