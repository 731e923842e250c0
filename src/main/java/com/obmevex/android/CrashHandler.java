/*
 * Process-wide uncaught-exception handler that builds a report of app version, SDK level, device
 * model and stack traces, posts it to the server and then kills the process. init must run first:
 * it stores the context and the previous default handler, then installs the singleton. handleEx
 * returns true for any non-null throwable, so the previous handler only runs for a null one. The
 * report is sent from a new Looper thread that ends the process six seconds after the upload
 * attempt.
 */
package com.obmevex.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Eagerly created singleton; the constructor is private.
	 */
	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private String exstr, phone, userId;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleEx returns false only when ex is null; only then does the previously installed
		// handler receive it.
		if (!handleEx(ex)) {
			mDefaultHandler.uncaughtException(thread, ex);
			android.os.Process.killProcess(android.os.Process.myPid());
			java.lang.System.exit(1);
		}
	}

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context ctx) {
		mContext = ctx;
		// Saved before the replacement so it can still be delegated to.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private boolean handleEx(Throwable ex) {
		if (ex == null)
			return false;

		MyApplication myApplication = MyApplication.getInstance();
		StringBuilder errExStr = new StringBuilder();
		// The report is assembled by hand, and only the stack text goes through JSONObject.quote.
		errExStr.append("{");

		try {
			// app name + ver fail 也无妨..
			errExStr.append("\"app ver\":\"").append(myApplication.getVersion()).append('"');
			errExStr.append(',');

			errExStr.append("\"android ver\":\"").append(Build.VERSION.SDK_INT).append('"');
			errExStr.append(',');

			errExStr.append("\"model\":\"").append(Build.MODEL).append('"');
			errExStr.append(',');

			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			ex.printStackTrace(printWriter);
			// The cause's trace is printed after the main trace into the same writer.
			if (ex.getCause() != null) {
				ex.getCause().printStackTrace(printWriter);
			}

			errExStr.append("\"ex\":").append(JSONObject.quote(result.toString()));

			errExStr.append("}");
			result.close();
			printWriter.close();
		} catch (Exception e) {

		}

		// Without a user, phone and userId keep whatever they last held, which is null at first.
		UserVO user = myApplication.getUserVO();
		if (user != null) {
			phone = user.getPhone();
			userId = user.getId();
		}

		// Stored in a field because the anonymous thread below reads it.
		exstr = errExStr.toString();

		// 上报异常后延时结束进程
		new Thread() {
			@Override
			public void run() {
				// Prepares a Looper so this thread can own a Handler for the delayed kill; loop()
				// then blocks until that runnable quits it.
				Looper.prepare();
				Handler h = new Handler();
				if (isNetworkAvailable(mContext)) {
					// Runs on this thread before the delay is scheduled, so the 6000 ms countdown
					// starts only after the upload returns or fails.
					postException(userId, phone, exstr);
				}
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						Looper.myLooper().quit();
						android.os.Process
								.killProcess(android.os.Process.myPid());
						System.exit(1);
					}
				}, 6000);
				Looper.loop();
			}

		}.start();

		// Returning true keeps uncaughtException from calling the default handler; the thread
		// above ends the process.
		return true;
	}

	private void postException(String userId, String phone, String exceptionText) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("USER_PHONE", phone);
		paramMap.put("SYSTEM_TYPE", "android");
		paramMap.put("USER_ID", userId);
		paramMap.put("EXCEPTION", exceptionText);

		paramMap.put("action", "addException");
		try {
			MyApplication myApplication = MyApplication.getInstance();
			String url = myApplication.getWebRoot();
			// Posts to webRoot + "/site/common.action.jsp" with action addException; failures are
			// only printed.
			WebHttpUtil.requestByHttpPost(url + "/site/common.action.jsp", paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// 得到连接管理器对象
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true at the first network in the CONNECTED state; a null array or no connected
		// entry gives false.
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED)
				{
					return true;
				}
			}
		}
		return false;
	}

}
