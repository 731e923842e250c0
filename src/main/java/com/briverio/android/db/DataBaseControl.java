/*
 * Opens and closes one SQLite file under the city-list database directory, reusing the open handle
 * while it stays open. Closing is synchronized on a lock string that other classes get from
 * getLockObj, so their own database work is serialized with it.
 */
package com.briverio.android.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.city.list.db.DBManager;

public class DataBaseControl {
	private final static String TAG = ".IntentPostManagementDB";

	private SQLiteDatabase db = null;

	private final static String DB_NAME = "briveRio";
	
	private String lock = "lock";
	
	public DataBaseControl() {
		
	}

	public SQLiteDatabase openDataBase() {
		try {
			// Reopens only when there is no handle or the previous one was closed, so repeated
			// calls share one connection.
			if (this.db == null || !this.db.isOpen()) {
				this.db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
						+ "/" + DB_NAME, null);
			}
		} catch (Exception e) {
			Log.e("DataBase.openDataBase", e.toString());
		}
		// If opening fails, the old handle or null is returned, so callers must cope with null.
		return db;
	}

	public void closeDataBase() {
		synchronized (lock) {
			try {
				if (db != null) {
					// An unfinished transaction is ended first; without setTransactionSuccessful,
					// endTransaction rolls it back.
					if (db.inTransaction()) {
						db.endTransaction();
					}
					db.close();
				}

			} catch (Exception e) {
				Log.e("DateBase.closeDataBase", e.toString());

			}
		}
	}
	
	public String getLockObj() {
		return lock;
	}
}
