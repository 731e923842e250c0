/*
 * Runs an HTTP POST on the shared thread pool and reports the parsed JSON reply to a Handler. A
 * reply whose isSuccess field is true arrives with the caller's what. Any other reply arrives as
 * NET_FAIL with the JSON object. Any exception, including a reply that is not a JSON object,
 * arrives as NET_EXCEPTION with the exception as obj.
 */
package com.obmevex.baidumap;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 请求数据的工具类
 * */
public class RequestUtil {
    /**
     * The handler compares msg.what against these codes; a caller's own what equal to one of them
     * could not be told apart from it.
     */
    public static final int NET_SUCCESS = 2014030301;
    public static final int NET_FAIL = 2014030302;
    public static final int NET_EXCEPTION = 2014030303;
    private Handler handler;

    public RequestUtil(Handler handler) {
        this.handler = handler;
    }

    public void requestByHttpPost(final Map<String, String> params,
                                  final String url, final int what) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String result = WebHttpUtil.requestByHttpPost(url, params);
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject info = (JSONObject) jsonParser.nextValue();
                    // optBoolean yields false when the field is missing, so such replies count as
                    // failures.
                    if (info.optBoolean("isSuccess")) {
                        Message msg = new Message();
                        msg.what = what;
                        msg.obj = info;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = NET_FAIL;
                        msg.obj = info;
                        handler.sendMessage(msg);
                        Log.v("请求失败", info.optString("error"));
                    }
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = NET_EXCEPTION;
                    msg.obj = e;
                    handler.sendMessage(msg);
                    Log.v("请求异常url", url);
                    if (e != null) {
                        Log.e("网络异常", "网络异常", e);
                    }
                }
            }
        };
        ThreadPoolUtils.execute(runnable);
    }
}
