/*
 * Keeps a local SQLite table of job posts, SP_POST, that is filled from a server JSON array and
 * read back as MapPopupItemVO lists for display. createTablePost must have run before
 * addPostByList, the queries or deleteAll, since none of them create the table. Every database
 * call runs inside synchronized on the lock object taken from the application's database helper,
 * so it is serialized with any other code that locks the same object. Failures are caught and
 * logged, so inserts stop silently and queries return whatever list was built so far, often empty.
 */
package com.briverio.android.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obmevex.android.MyApplication;
import com.obmevex.util.DateUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.UUIDUtil;
import com.obmevex.vo.MapPopupItemVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 岗位表的操作
 */
public class PostManagementDB {
	/**
	 * Opened once when the instance is created, from the database helper held by the application.
	 */
	private SQLiteDatabase database = MyApplication.getInstance().myDatabase.openDataBase();
	private final String TAG=".IntentPostManagementDB";
	private final String DB_NAME = "briveRio";	//数据库名
	private String lock;

	public PostManagementDB() {
		lock = MyApplication.getInstance().myDatabase.getLockObj();
	}
	
	/**
	 * 创建岗位表
	 */
	public void createTablePost() {
		StringBuffer createTableSQL = new StringBuffer();
		// IF NOT EXISTS makes repeated calls harmless, but an existing SP_POST with different
		// columns is left unchanged.
		createTableSQL.append(" CREATE TABLE IF NOT EXISTS SP_POST ( "); 
		createTableSQL.append("      ID CHAR(36) PRIMARY KEY ,");				//ID
		createTableSQL.append("      POST_ID CHAR(36) ,");						//岗位ID
		createTableSQL.append("      POST_NAME VARCHAR(50), ");					//岗位名称
		createTableSQL.append("      ENTERPRISE_ID  CHAR(36)," );				//企业ID
		createTableSQL.append("      ENTERPRIS_NAME VARCHAR(100)," );			//企业名称
		createTableSQL.append("      AVGSALARY FLOAT, ");						//平均工资
		createTableSQL.append("      BAOSALARY FLOAT, ");						//保底工资
		createTableSQL.append("      UPDATE_TIME TEXT, ");						//岗位更新时间
		createTableSQL.append("      LOGO TEXT ,");								//岗位logo
		createTableSQL.append("      ADDRESS TEXT ,");							//工作地址
		createTableSQL.append("      END_TIME TEXT ");							//工作时间
		createTableSQL.append("      )  ");
		
		try {
			synchronized (lock) {
				database.execSQL(createTableSQL.toString());
			}
			Log.i(TAG, "SP_POST TABLE IS CREATE ");
		} catch (Exception e) {
			if(e!=null){
				Log.i(TAG, e.toString());	
			}else{
				Log.i(TAG, "系统级别异常");
			}
		}
	}
	
	
	/**
	 * 往岗位表中批量插入数据
	 * @param postList 岗位数组
	 */
	public void addPostByList(JSONArray postList) {
		try {
			for (int i = 0; i < postList.length(); i++) {
				JSONObject obj = (JSONObject) postList.get(i);
				ContentValues contentValues = new ContentValues();
				// A fresh UUID for each row means the same post inserted twice gives two rows; the
				// server's own ID goes into POST_ID.
				contentValues.put("ID", UUIDUtil.getUUID());
				contentValues.put("POST_ID", obj.optString("ID"));
				contentValues.put("POST_NAME", obj.optString("NAME"));
				contentValues.put("ENTERPRISE_ID", obj.optString("ENTERPRISE_ID"));
				contentValues.put("ENTERPRIS_NAME", obj.optString("DISPLAY_NAME"));
				// optDouble gives NaN when the key is missing or not numeric.
				contentValues.put("AVGSALARY", obj.optDouble("AVERAGE_SALARY"));
				contentValues.put("BAOSALARY", obj.optDouble("BAO_SALARY"));
				contentValues.put("UPDATE_TIME", obj.optString("CREATE_TIME"));
				contentValues.put("LOGO", obj.optString("LOGO"));
				contentValues.put("ADDRESS", obj.optString("AREA"));
				try {
					// Only the first ten characters, the yyyy-MM-dd part, are kept; a shorter
					// value, including the empty string optString returns for a missing key,
					// throws here and falls through to the empty END_TIME below.
					String startTime= obj.optString("START_TIME").substring(0, 10);
					String endTime = obj.optString("END_TIME").substring(0, 10);
					Date stTime = DateUtil.parseDate(startTime,"yyyy-MM-dd");
					Date edTime =  DateUtil.parseDate(endTime,"yyyy-MM-dd");
					String startDate = DateUtil.fomatDate(stTime, "yyyy/MM/dd");
					String endDate = DateUtil.fomatDate(edTime,"yyyy/MM/dd");
					// Stored as one range string: both dates are reformatted with slashes and
					// joined by a hyphen.
					contentValues.put("END_TIME", startDate+"-"+endDate);
				} catch (Exception e) {
					contentValues.put("END_TIME", "");
					Log.e("WorkingNearActivity.analysisOverlayByPost", e.toString());
				}
				// The lock is taken per row and there is no transaction, so other threads may run
				// between inserts of the same batch.
				synchronized(lock) {
					database.insert("SP_POST", null, contentValues);
				}
			}
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}
	
	/**
	 * 要显示的岗位个数 分页查询（默认更新时间最近进行分页）
	 * @param pageSize 每页条数
	 * @param pageNum 页数
	 * @param fieldSort 排序字段
	 * @param typeSort 升降序
	 * @return 岗位集合
	 */
	public List<MapPopupItemVO> queryPostByPage(int pageSize,int pageNum,String fieldSort,String typeSort) {
		List<MapPopupItemVO> postVoList = new ArrayList<MapPopupItemVO>();
		if(!StringUtils.hasText(fieldSort)){
			fieldSort = "UPDATE_TIME";
		}
		if(!StringUtils.hasText(typeSort)){
			typeSort = "DESC";
		}
		// pageNum is 1-based: pageSize 10 and pageNum 3 give offset 20, so rows 21 to 30 are
		// returned.
		int  postIndex = (pageNum-1)*pageSize;
		try{
			synchronized(lock){
				// A bound parameter only sorts by a constant, so the sort column and order go into
				// the SQL text, as in queryPostByList; the page bounds stay parameters.
				Cursor c= database.rawQuery("SELECT * FROM SP_POST ORDER BY "+fieldSort+" "+typeSort+" LIMIT ?, ? ", 
						new String[]{String.valueOf(postIndex),String.valueOf(pageSize)});
			
				// An empty result skips the loop and returns an empty list.
				if (c.moveToFirst()){
					 do {
						 postVoList.add(getObj(c));
			         } while (c.moveToNext());
				 }
				c.close();
			}
		 }catch(Exception e){
			 Log.i(TAG, e.toString());
		}
		return postVoList;
	}
	

	/**
	 * 获取岗位数组
	 * @param sortField 排序字段： 更新时间 默认
	 * @param sortType 升降序
	 * @return 岗位集合
	 */
	public List<MapPopupItemVO> queryPostByList(String sortField,String sortType) {
		List<MapPopupItemVO> postVoList = new ArrayList<MapPopupItemVO>();
		if(!StringUtils.hasText(sortField)){
			sortField="UPDATE_TIME";
		}
		if(!StringUtils.hasText(sortType)){
			sortType="DESC";
		}
		try {
			synchronized(lock){
				// sortField must be a column of SP_POST and sortType ASC or DESC, because both are
				// placed directly into the SQL text.
				Cursor c= database.rawQuery("SELECT * FROM SP_POST ORDER BY "+sortField+ " "+ sortType, null);
				if (c.moveToFirst()){
				 do {
						 postVoList.add(getObj(c));
			         } while (c.moveToNext());
				 }
				c.close();
			}
		 }catch(Exception e){
			 Log.i(TAG, e.toString());
		}
		return postVoList;
	}
	
	 
	/**
	 * 清除所有岗位
	 */
	public void deleteAll() {
		try {
			synchronized(lock) {
				// A null where clause removes every row while keeping the table.
				database.delete("SP_POST", null, null);
			}
		}catch(Exception e){
			Log.i(TAG, e.toString());
		}
	}
   
	/**
	 * 封装岗位VO
	 * @param c 指向当前行的游标
	 * @return 岗位VO
	 */
	private MapPopupItemVO getObj(Cursor c) {
		// Reads the cursor's current row by column name, so it relies on the SELECT * queries
		// above; the salary columns are turned into strings, e.g. 3500 becomes "3500.0". It is
		// called while the lock is already held, and Java monitors are reentrant, so the nested
		// synchronized does not block.
		MapPopupItemVO postVo = new MapPopupItemVO();
		synchronized(lock){
			postVo.setPostId(c.getString(c.getColumnIndex("POST_ID")));
			postVo.setPostName(c.getString(c.getColumnIndex("POST_NAME")));
			postVo.setEnterpriseId(c.getString(c.getColumnIndex("ENTERPRISE_ID")));
			postVo.setEnterPriseName(c.getString(c.getColumnIndex("ENTERPRIS_NAME")));
			postVo.setAvgSalary(c.getDouble(c.getColumnIndex("AVGSALARY")) +"");
			postVo.setBaoSalary(c.getDouble(c.getColumnIndex("BAOSALARY"))+"");
			postVo.setLogoUrl(c.getString(c.getColumnIndex("LOGO")));
			postVo.setAddress(c.getString(c.getColumnIndex("ADDRESS")));
			postVo.setEndTime(c.getString(c.getColumnIndex("END_TIME")));
			return postVo;
		}
	}
	
	
}
