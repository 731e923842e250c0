/*
 * Fetches the post-type list from the server on a pool thread and passes it to the caller's
 * Handler as a JSONArray in a message tagged with WHAT. Nothing is delivered on failure.
 */
package com.obmevex.yxgw;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IntetnPostRequest {
	Context cxt = null;
	Handler handler = null;
	/**
	 * The handler tells this result apart from its other messages by comparing msg.what to this
	 * value.
	 */
	public final static int WHAT = 14226;

	public IntetnPostRequest(Context cxt, Handler handler) {
		this.cxt = cxt;
		this.handler = handler;
	}

	public void getYXGW() {
		Runnable yxgwRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					// The root comes from config/config.properties through PropertiesUtil, not
					// from the in-memory InitProperties value.
					String url = PropertiesUtil.readValue(cxt,
							"config/config.properties", "webRoot");
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("action", "getPostType");
					url = url + "/site/common.action.jsp?";
					String result = WebHttpUtil.requestByHttpPost(url, paramMap);
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject info = (JSONObject) jsonParser.nextValue();
					// When isSuccess is false or missing, no message is sent, so the handler
					// cannot tell failure from delay.
					if (info.optBoolean("isSuccess")) {
						JSONArray array = info.getJSONArray("postTypeList");
						Message msg = new Message();
						msg.what = WHAT;
						msg.obj = array;
						// The message is sent from the worker thread; the Handler runs it on its
						// own Looper's thread.
						handler.sendMessage(msg);
					}
				} catch (Throwable e) {
					// Catches everything, including JSON casts and a null result. The empty string
					// avoids logging a null message.
					Log.i(" Throwable e ", e.getMessage() + "");
				}
			}
		};

		ThreadPoolUtils.execute(yxgwRunnable);
	}

}
