/*
 * Drops the SP_POST table when the loaded properties carry the update flag "1", using the
 * application's shared database handle. isNeedUpdataDataBase resets the flag to "0" on every call,
 * so the drop happens at most once per load of the properties.
 */
package com.briverio.android.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obmevex.android.MyApplication;
import com.obmevex.yxgw.InitProperties;

public class DataBaseUpdataControl {
	private final String TAG = ".IntentPostManagementDB";
	private final String DB_NAME = "briveRio";
	/**
	 * Opened when the object is built, so the application's database holder must already exist.
	 */
	private SQLiteDatabase database = MyApplication.getInstance().myDatabase
			.openDataBase();

	public DataBaseUpdataControl() {
	}

	public void upDataAction() {
		try {
			// 判断是否更新数据库
			if (isNeedUpdataDataBase()) {
				// 删除，意向岗位信息
				String sql = "drop table  if exists SP_POST";
				database.execSQL(sql);
			}
		} catch (Exception e) {
			Log.e("DataBaseUpdataControl.upDataAction", e.toString());
		}
	}

	public boolean isNeedUpdataDataBase() {
		boolean isNeed = false;
		// 判断清单
		String flg = InitProperties.getInstance().getDataBaseFlg();
		if ("1".equals(flg)) {
			isNeed = true;
		}
		// Reset even when the flag was not "1", and only in memory; reloading the properties
		// brings back the stored value.
		InitProperties.getInstance().setDataBaseFlg("0");
		return isNeed;
	}
}
