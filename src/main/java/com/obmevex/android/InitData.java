/*
 * Broadcast receiver that refreshes application data. onReceive first restores or clears the
 * current user, then requests user details when a member id is stored, then loads adverts on a
 * pool thread and requests intended post types. Advert titles and detail paths go into
 * MyApplication's spggContent and spggUrl arrays. Post types that arrive on the handler are stored
 * through IntentPostManagementDB.
 */
package com.obmevex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obmevex.grzx.UserInformationRequest;
import com.obmevex.opreation.Opreation;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;
import com.obmevex.yxgw.IntetnPostRequest;
import com.briverio.android.db.IntentPostManagementDB;
import com.briverio.android.db.UserManagementDB;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 广播接收类，接收广播后获取相应的信息
 */
public class InitData extends BroadcastReceiver {
    /**
     * Captured once when the receiver object is created.
     */
    MyApplication app = MyApplication.getInstance();

    /**
     * Stores the post types that IntetnPostRequest hands on (message 14226) in the local post library.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            if (msg.what == IntetnPostRequest.WHAT) {
                new IntentPostManagementDB().addPostByList((JSONArray) msg.obj);
            }
        }
    };

    Runnable guanggaoInfoThead = new Runnable() {

        @Override
        public void run() {
            try {
                // The web root is read directly from the config properties asset instead of
                // through MyApplication.getWebRoot.
                String url = PropertiesUtil.readValue(MyApplication.getInstance(), "config/config.properties", "webRoot");
                Map<String, String> paramMap = new HashMap<String, String>();

                paramMap.put("action", "advert");

                String result = WebHttpUtil.requestByHttpPost(url + "/site/qiuzhu/qiuzhu.action.jsp", paramMap);
                if (StringUtils.hasText(result)) {
                    JSONTokener jsonParser = new JSONTokener(result);
                    // The cast assumes the reply is a JSON object; any other value throws and is
                    // caught below.
                    JSONObject info = (JSONObject) jsonParser.nextValue();
                    if (info.optBoolean("isSuccess")) {
                        JSONArray jsonArray = info.getJSONArray("data");
                        // Both arrays are replaced together with one slot per advert, so index i
                        // refers to the same advert in each; they change only when isSuccess is
                        // true.
                        app.spggContent = new String[jsonArray.length()];
                        app.spggUrl = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            app.spggContent[i] = obj.optString("TITLE");
                            // Example: an ID of 7 gives "/site/qiuzhu/advertDetail.jsp?id=7&".
                            app.spggUrl[i] = "/site/qiuzhu/advertDetail.jsp?id=" + obj.optString("ID") + "&";
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        setUser();
        getUserInfo();
        getOtherData();
    }

    private void getUserInfo() {
        // Skipped when no MEMBERID is stored in shared preferences.
        if (StringUtils.hasText(MyApplication.getInstance().getSp().getString("MEMBERID", ""))) {
            UserInformationRequest request = new UserInformationRequest(MyApplication.getInstance(), handler);
            request.getUserInformation();
        }
    }

    private void getOtherData() {
        // The advert fetch runs on the thread pool, off the thread that called onReceive.
        ThreadPoolUtils.execute(guanggaoInfoThead);
        IntetnPostRequest yxr = new IntetnPostRequest(app, handler);
        yxr.getYXGW();// 岗位意向赋值
    }

    private void setUser() {
        // When isLoginOut() is true, the user is loaded by the stored MEMBERID and given the
        // stored SP.userID; otherwise the application's user is cleared.
        if (Opreation.isLoginOut()) {

            UserManagementDB userMana = new UserManagementDB();
            UserVO userVo = userMana.queryUserByMId(app.getSp().getString("MEMBERID", ""));
            userVo.setId(app.getSp().getString(SP.userID, ""));
            MyApplication.getInstance().setUser(userVo);
        } else {
            MyApplication.getInstance().setUser(null);
        }
    }
}
