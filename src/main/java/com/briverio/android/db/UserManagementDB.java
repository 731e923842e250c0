/*
 * Stores user profiles in the SP_USER table, one row per M_ID, with every column held as text.
 * Callers build ContentValues with SP_USER column names for addUser and updateUser, and
 * queryUserByMId copies a row back into a UserVO. createTableUser must run before the other
 * methods. As in the post table class, each call holds the lock object from the application's
 * database helper, and errors are caught and logged rather than rethrown.
 */
package com.briverio.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obmevex.android.MyApplication;
import com.obmevex.vo.UserVO;

/**
 * 用户表操作类
 */
public class UserManagementDB {
	private SQLiteDatabase database = MyApplication.getInstance().myDatabase.openDataBase();
	private final String TAG=".UserManagementDB";
	public final String DB_NAME = "briveRio";
	private String lock;
	
	public UserManagementDB() {
		lock = MyApplication.getInstance().myDatabase.getLockObj();
	}

	/**
	 * 创建登陆用户表
	 */
	public void createTableUser() {
		StringBuffer userInfoSQL = new StringBuffer();
		userInfoSQL.append(" CREATE TABLE IF NOT EXISTS SP_USER ( ");
		// M_ID is the primary key, so adding a second row with the same M_ID fails;
		// SQLiteDatabase.insert then returns -1 instead of throwing.
		userInfoSQL.append("      M_ID CHAR(36) PRIMARY KEY ,");
		userInfoSQL.append("      PHONE VARCHAR(20) ,");
		userInfoSQL.append("       FACEURL VARCHAR(500),");
		userInfoSQL.append("       NAME VARCHAR(10),");
		userInfoSQL.append("       SEX VARCHAR(2) ,");
		userInfoSQL.append("       BRITH VARCHAR(20) ,");
		userInfoSQL.append("       AGE VARCHAR(5) ,");
		userInfoSQL.append("       EDUCATION VARCHAR(10) ,");
		userInfoSQL.append("       JOB_INTENID CHAR(36) ,");
		userInfoSQL.append("       JOB_INTENNAME VARCHAR(30) ,");
		userInfoSQL.append("       HEIGHT VARCHAR(5),");
		userInfoSQL.append("       WEIGHT VARCHAR(5) ,");
		userInfoSQL.append("       INTRODUCE VARCHAR(500),");
		userInfoSQL.append("       STATE VARCHAR(5),");
		userInfoSQL.append("       AUDIOURL VARCHAR(500) ,");
		userInfoSQL.append("       ENTERPRISES VARCHAR(100) ,"); 
		userInfoSQL.append("       POST_COUNT VARCHAR(5) ,");
		userInfoSQL.append("       COLLECT_COUNT VARCHAR(5) ,");
		userInfoSQL.append("       MESSAGE_COUNT VARCHAR(5) ,");
		userInfoSQL.append("       APPEAL_COUNT VARCHAR(100) ");
		userInfoSQL.append("      )  ");
		 
		try {
			synchronized(lock){
				database.execSQL(userInfoSQL.toString());
			}
			Log.i(TAG, "SP_USER TABLE IS CREATE ");
		} catch (Exception e) {
			if(e!=null){
				Log.i(TAG, e.toString());	
			}else{
				Log.i(TAG, "系统级别异常");
			}
		}
	}
	
	/**
	 * 添加一个新的记录
	 */
	public void addUser(ContentValues contentValues) {
		try {
			synchronized(lock){
				// The keys in contentValues must be SP_USER column names, or the insert fails.
				database.insert("SP_USER", null, contentValues);
			}
		}catch(Exception e){
			Log.i(TAG, e.getMessage());
		}
	}
	
	/**
	 * 根据M_ID修改用户信息
	 * @param mId 用户M_ID
	 */
	public void updateUser(String mId, ContentValues contentValues) {
		try {
			synchronized (lock) {
				// Only the columns present in contentValues change; if no row has this M_ID
				// nothing is updated, yet the success message is still logged.
				database.update("SP_USER", contentValues, "M_ID=?", new String[]{ mId });
			}
			Log.i(TAG, "修改用户信息成功");
		} catch (Exception e) {
			Log.i(TAG, e.getMessage());
		} 
	}
	
	
	/**
	 * 根据M_ID查询用户信息 
	 */
	public UserVO queryUserByMId(String mId) {
		// Created before the query, so when no row matches, or the query fails, callers get an
		// empty UserVO rather than null and must check its fields, e.g. getmId.
		UserVO userVo = new UserVO();
		try{
			synchronized(lock){
				Cursor c = database.rawQuery("SELECT * FROM SP_USER WHERE M_ID=?", new String[]{ mId });
				// M_ID is unique, so at most one row is read.
				if (c.moveToFirst()){     
					userVo.setmId(c.getString(c.getColumnIndex("M_ID")));
					userVo.setPhone(c.getString(c.getColumnIndex("PHONE")));
					userVo.setUserFaceUrl(c.getString(c.getColumnIndex("FACEURL")));  
					userVo.setName(c.getString(c.getColumnIndex("NAME")));
					userVo.setSex(c.getString(c.getColumnIndex("SEX")));
					userVo.setBrith(c.getString(c.getColumnIndex("BRITH")));
					userVo.setAge(c.getString(c.getColumnIndex("AGE")));
					userVo.setXueli(c.getString(c.getColumnIndex("EDUCATION")));
					userVo.setWantPostId(c.getString(c.getColumnIndex("JOB_INTENID")));
					userVo.setWantPostName(c.getString(c.getColumnIndex("JOB_INTENNAME")));  
					userVo.setHeight(c.getString(c.getColumnIndex("HEIGHT")));
					userVo.setWeight(c.getString(c.getColumnIndex("WEIGHT")));
					userVo.setPersonalProfile(c.getString(c.getColumnIndex("INTRODUCE")));
					userVo.setState(c.getString(c.getColumnIndex("STATE")));
					userVo.setUserVoiceUrl(c.getString(c.getColumnIndex("AUDIOURL")));  
					userVo.setOwnedEnterprises(c.getString(c.getColumnIndex("ENTERPRISES"))); 
					userVo.setGangwei(c.getString(c.getColumnIndex("POST_COUNT")));					 
					userVo.setShouCang(c.getString(c.getColumnIndex("COLLECT_COUNT")));
					userVo.setXiaoXi(c.getString(c.getColumnIndex("MESSAGE_COUNT")));
					userVo.setQiuzhu(c.getString(c.getColumnIndex("APPEAL_COUNT")));
				}
				c.close();
			}
		}catch(Exception e){
			Log.i(TAG, e.getMessage());
		}
		return userVo;
	 
	}
	
	/**
	 * 根据mId 删除指定记录
	 */
	public void deleteUser(String mId) {
		try {
			synchronized(lock){
				// When no row has this M_ID, nothing is deleted and no error is raised.
				database.delete("SP_USER", "M_ID=?", new String[]{ mId });
			}
		}catch(Exception e){
			Log.i(TAG, e.getMessage());
		}
	}


	/**
	 * 删除所有用户记录
	 */
	public void deleteAllUser() {
		try {
			synchronized(lock){
				// A null where clause clears the table but keeps its definition.
				database.delete("SP_USER", null, null);
			}
		}catch(Exception e){
			Log.i(TAG, e.getMessage());
		}
	}
	
}
