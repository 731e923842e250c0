/*
 * Sets up process-wide services when the app starts and holds the shared state that other screens
 * read through getInstance. onCreate loads the config and web root, opens the briverio
 * preferences, points the city database at the app's database folder, prepares the local tables,
 * creates the map manager and share helper, sends the InitData broadcast and starts the message
 * service when Opreation.isLoginOut() is true. The static instance is set in the constructor, but
 * the preferences, web root and database stay null until onCreate has run, which happens before
 * any activity or service starts.
 */
package com.obmevex.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.city.list.db.DBManager;
import com.obmevex.android.component.share.ShareLocal;
import com.obmevex.opreation.Opreation;
import com.obmevex.service.MyMessageService;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.vo.UserVO;
import com.obmevex.yxgw.InitProperties;
import com.briverio.android.db.DataBaseControl;
import com.briverio.android.db.DataBaseUpdataControl;
import com.briverio.android.db.IntentPostManagementDB;
import com.briverio.android.db.PostManagementDB;
import com.briverio.android.db.UserManagementDB;

import java.io.File;

/**
 * 程序入口，保存全局数据
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	public static int messageCount = 0;

	public DataBaseControl myDatabase;
	public BMapManager mBMapManager;
	/** web根路径 */
	public String URL;
	/** "城市" 表示未选择城市 */
	public String city = "城市";
	public String position = "";
	public String myCurrentLat = "";
	public String myCurrentLog = "";
	public String[] spggContent;
	public String[] spggUrl;

	private SharedPreferences sp;
	private UserVO user;
	private ShareLocal shareLocal;
	private String registerCode;
	private long registerTime;
	private String postIds = "";
	private String glastTime = "";
	private String qlastTime = "";

	public MyApplication() {
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler.getInstance().init(this);
		InitProperties.getInstance().initialization(this);
		sp = getSharedPreferences("briverio", Context.MODE_PRIVATE);
		URL = PropertiesUtil.readValue(this, "config/config.properties", "webRoot");
		// getDatabasePath only names a file and its parent folder may not exist yet, so the folder
		// is created before DBManager is pointed at it and before any table is made.
		File dbFolder = getDatabasePath("briveRio").getParentFile();
		dbFolder.mkdirs();
		DBManager.DB_PATH = dbFolder.getPath();
		myDatabase = new DataBaseControl();
		new DataBaseUpdataControl().upDataAction();
		new UserManagementDB().createTableUser();
		new PostManagementDB().createTablePost();
		new IntentPostManagementDB().createTableIntentPost();
		mBMapManager = new BMapManager(this);
		shareLocal = new ShareLocal(this);
		sendBroadcast(new Intent("com.obmevex.android.InitData"));
		if (Opreation.isLoginOut()) {
			registerMessageSercie();
		}
	}

	/**
	 * Null until onCreate has run.
	 */
	public SharedPreferences getSp() {
		return sp;
	}

	public String getWebRoot() {
		return URL;
	}

	public UserVO getUserVO() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public void setRegisterTime() {
		registerTime = System.currentTimeMillis();
	}

	/**
	 * 启动消息服务
	 */
	public void registerMessageSercie() {
		// Starting a service that is already running only delivers another start request to it.
		startService(new Intent(this, MyMessageService.class));
	}

	public void stopMyMessgeService() {
		stopService(new Intent(this, MyMessageService.class));
	}

	public ShareLocal getShareLocal() {
		return shareLocal;
	}

	/**
	 * Returns the versionName from the package manager, or an empty string if the lookup throws.
	 */
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e("MyApplication.getVersion", e.toString());
			return "";
		}
	}

	public String getPostIds() {
		return postIds;
	}

	public void setPostIds(String postIds) {
		this.postIds = postIds;
	}

	public String getGlastTime() {
		return glastTime;
	}

	public String getQlastTime() {
		return qlastTime;
	}
}
