/*
 * Keeps a local SP_INTENT_POST table of posts, each an ID and NAME pair, in the application's
 * shared database. createTableIntentPost must run first; otherwise the other methods fail and only
 * log. Every statement runs while holding the lock string handed out by DataBaseControl, so it is
 * serialized with work done under that lock elsewhere. addPostByList replaces the whole table from
 * a JSON array. Queries never return null, only empty objects or lists.
 */
package com.briverio.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obmevex.android.MyApplication;
import com.obmevex.vo.IntentPostVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntentPostManagementDB {
	private SQLiteDatabase database = MyApplication.getInstance().myDatabase
			.openDataBase();
	/**
	 * This is the same String instance that DataBaseControl.closeDataBase synchronizes on, so a
	 * close cannot run in the middle of a statement here.
	 */
	private String lock = MyApplication.getInstance().myDatabase.getLockObj();

	private final String TAG = ".IntentPostManagementDB";

	private final String DB_NAME = "briveRio";

	public IntentPostManagementDB() {

	}

	public void createTableIntentPost() {
		StringBuffer createTableSQL = new StringBuffer();
		createTableSQL.append(" CREATE TABLE IF NOT EXISTS SP_INTENT_POST ( ");
		// CHAR(36) fits a UUID in its usual 36-character text form.
		createTableSQL.append("      ID CHAR(36) PRIMARY KEY ,");
		createTableSQL.append("      NAME VARCHAR(50) ");
		createTableSQL.append("      )  ");
		try {
			// create the table if it does not exist
			synchronized (lock) {
				database.execSQL(createTableSQL.toString());
			}
			Log.i(TAG, "SP_INTENT_POST TABLE IS CREATE ");
		} catch (Exception e) {
			if (e != null) {
				Log.i(TAG, e.toString());
			} else {
				Log.i(TAG, "系统级别异常");
			}
		}
	}

	/**
	 * Inserting an ID that already exists breaks the primary key; SQLiteDatabase.insert returns -1
	 * instead of throwing, so nothing is logged.
	 */
	public void addPost(ContentValues contentValues) {
		try {
			synchronized (lock) {
				database.insert("SP_INTENT_POST", null, contentValues);
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
	}

	public void addPostByList(JSONArray jsonArray) {
		// The table is cleared first, and the delete and each insert are separate statements with
		// no transaction. An error partway through leaves only the rows inserted before it.
		deleteAll();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				// The cast fails on an element that is not an object, which ends the loop.
				JSONObject obj = (JSONObject) jsonArray.get(i);
				ContentValues contentValues = new ContentValues();
				// optString yields "" for a missing key, so such a row is still inserted with an
				// empty ID or NAME.
				contentValues.put("ID", obj.optString("ID"));
				contentValues.put("NAME", obj.optString("NAME"));
				synchronized (lock) {
					database.insert("SP_INTENT_POST", null, contentValues);
				}
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
	}

	public IntentPostVO queryTopOne() {
		Cursor c = null;
		IntentPostVO IntentPostVo = new IntentPostVO();
		try {
			synchronized (lock) {
				// LIMIT 0,1 means offset 0 and one row. With no ORDER BY, SQLite decides which row
				// comes first.
				c = database.rawQuery("SELECT  * FROM SP_INTENT_POST "
						+ " LIMIT 0,1", null);
				// If there is no row, the object is returned with id and name never set.
				if (c.moveToFirst()) {
					IntentPostVo.setId(c.getString(c.getColumnIndex("ID")));
					IntentPostVo.setName(c.getString(c.getColumnIndex("NAME")));
				}
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
		return IntentPostVo;
	}

	public IntentPostVO queryPostById(String id) {
		Cursor c = null;
		IntentPostVO IntentPostVo = new IntentPostVO();
		try {
			synchronized (lock) {
				// The id is bound as a query argument, not joined into the SQL text.
				c = database.rawQuery("SELECT * FROM SP_INTENT_POST "
						+ "WHERE  ID=?", new String[] { id });

				if (c.moveToFirst()) {
					IntentPostVo.setId(c.getString(c.getColumnIndex("ID")));
					IntentPostVo.setName(c.getString(c.getColumnIndex("NAME")));
				}
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
		return IntentPostVo;
	}

	public List<IntentPostVO> queryPostByList() {
		Cursor c = null;
		List<IntentPostVO> list = new ArrayList<IntentPostVO>();
		try {
			synchronized (lock) {
				c = database.rawQuery("SELECT * " + "FROM SP_INTENT_POST",
						null);
				// moveToFirst is false on an empty table, so the do/while never reads from a
				// cursor that has no rows.
				if (c.moveToFirst()) {
					do {
						IntentPostVO IntentPostVo = new IntentPostVO(
								c.getString(c.getColumnIndex("ID")),
								c.getString(c.getColumnIndex("NAME")));
						list.add(IntentPostVo);
					} while (c.moveToNext());
				}
				c.close();
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
		return list;
	}

	public void deletePost(String id) {
		try {
			synchronized (lock) {
				database.delete("SP_INTENT_POST", "ID=?",
						new String[] { id });
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
	}

	public void deleteAll() {
		try {
			synchronized (lock) {
				// A null where clause deletes every row.
				database.delete("SP_INTENT_POST", null, null);
			}
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		}
	}

}
