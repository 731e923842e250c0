/*
 * Holds app settings in one in-memory Properties object loaded from the ini.properties asset, and
 * keeps the user ID and a generated app ID in the private user_info preferences. initialization
 * must run before any property getter is useful; until then each getter returns null. Preference
 * methods take a Context because they open the preferences on each call.
 */
package com.obmevex.yxgw;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obmevex.util.StringUtils;
import com.obmevex.util.UUIDUtil;

import java.io.InputStream;
import java.util.Properties;

public class InitProperties {

	// 读取配置文件
	private final static String INIPATH = "ini.properties";

	/**
	 * Created lazily by the first getInstance call and shared by every later caller.
	 */
	private static InitProperties instance = null;

	private Properties props = new Properties();

	private InitProperties() {

	}

	public static InitProperties getInstance() {
		if (instance == null) {
			instance = new InitProperties();
		}
		return instance;
	}

	public void setWebRoot(String webRoot) {
		props.setProperty("webRoot", webRoot);
	}

	public String getWebRoot() {
		return props.getProperty("webRoot");
	}
	
	/**
	 * Changes only the in-memory copy; the asset file itself is never written.
	 */
	public void setDataBaseFlg(String flg) {
		props.setProperty("updata_db", flg);
	}
	
	public String getDataBaseFlg () {
		return props.getProperty("updata_db");
	}

	public String getSinaWeiBoScope() {
		return props.getProperty("sina_weibo_scope");
	}

	public String getSinaWeiBoAppKey() {
		// Reads exactly the key "sina_webbo_app_key", so the properties file must use that
		// spelling.
		return props.getProperty("sina_webbo_app_key");
	}

	public String getSinaWeiBoRedirectUrl() {
		return props.getProperty("sina_redirect_url");
	}

	/**
	 * 获取微信appID
	 * 
	 * @return
	 */
	public String getWXAppID() {
		return props.getProperty("wx_app_id");
	}

	/**
	 * 获取微信APP KEY
	 * 
	 * @return
	 */
	public String getWXAppKey() {
		return props.getProperty("wx_app_key");
	}

	/**
	 * 获取腾讯註冊信息(scope)
	 * 
	 * @return
	 */
	public String getTencentScope() {
		return props.getProperty("tencent_scope");
	}

	/**
	 * 获取腾讯註冊信息（app_key）
	 * 
	 * @return
	 */
	public String getTencentAppKey() {
		return props.getProperty("tencent_app_key");
	}

	/**
	 * 获取腾讯註冊信息（App_ID）
	 * 
	 * @return
	 */
	public String getTencentAppId() {
		return props.getProperty("tencent_app_id");
	}

	public void initialization(Context context) {
		// try-with-resources closes the stream. A failure is logged and leaves props unchanged, so
		// getters keep returning null.
		try (InputStream in = context.getAssets().open(INIPATH)) {
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("com.obmevex.util.InitProperties", "加载系统初始化参数", e);
		}
	}

	/**
	 * 保存用户ID
	 * 
	 * @param context
	 * @param id
	 */
	public void setUser(Context context, String id) {
		SharedPreferences userInfo = getUserData(context);
		userInfo.edit().putString("ID", id).commit();
	}

	public void removeUser(Context context) {
		SharedPreferences userInfo = getUserData(context);
		// Putting a null string in SharedPreferences removes the key, so getUser then returns
		// null.
		userInfo.edit().putString("ID", null).commit();
	}

	/**
	 * 获取用户ID
	 * 
	 * @param context
	 * @return
	 */
	public String getUser(Context context) {
		String userId = null;
		SharedPreferences userInfo = getUserData(context);
		if (userInfo != null) {
			userId = userInfo.getString("ID", null);
			// A stored empty or blank ID is treated as no user.
			if (!(StringUtils.hasText(userId))) {
				userId = null;
			}
		}
		return userId;
	}

	/**
	 * 获取app Id
	 * 
	 * @param context
	 * @return
	 */
	public String getAppID(Context context) {
		SharedPreferences userInfo = getUserData(context);
		String id = userInfo.getString("APPID", null);
		if (!StringUtils.hasText(id)) {
			id = UUIDUtil.getUUID();
			// Keeps the first three characters of the UUID text; for example, a UUID beginning
			// "1b4e28ba" gives "app_1b4". It is saved so later calls return the same value.
			id = "app_" + id.substring(0, 3);
			userInfo.edit().putString("APPID", id).commit();
		}
		return id;
	}

	/**
	 * 获取用户缓存数据
	 * 
	 * @param context
	 * @return
	 */
	public SharedPreferences getUserData(Context context) {
		SharedPreferences userInfo = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		return userInfo;
	}

	public String addUrlParam(String url, String key, String value) {
		// Example: "/p" with k and v gives "/p?k=v", and adding k2 and v2 next gives
		// "/p?k=v&k2=v2". Keys and values are not encoded.
		if (url.contains("?")) {
			url = url + "&" + key + "=" + value;
		} else {
			url = url + "?" + key + "=" + value;
		}
		return url;
	}
}
