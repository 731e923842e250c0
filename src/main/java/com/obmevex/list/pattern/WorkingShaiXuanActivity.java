/*
 * Holds a job search filter form with seven criteria. Each criterion opens its own picker screen,
 * and the choice is kept in the application's shared preferences. onCreate binds the views,
 * attaches listeners and then restores labels and the request map paraMap from stored keys, so
 * intView must run before the other two steps. Each picker is started with its own request code
 * from 0 to 6, and onActivityResult routes by that code to update the label, paraMap and the
 * matching preference keys. The search button returns paraMap as text under result code 101, and
 * the static clearSX empties every stored key.
 */
package com.obmevex.list.pattern;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevex.android.MyApplication;
import com.obmevex.util.StringUtils;
import com.obmevex.yxgw.IntentPostSelectList;
import com.briverio.android.R;

import java.util.HashMap;
import java.util.Map;

public class WorkingShaiXuanActivity extends Activity {
	private RelativeLayout gonggwLayout = null;
	private RelativeLayout gongzifwLayout = null;
	private RelativeLayout gongzumoshiLayout = null;
	private RelativeLayout gongzuoshijianLayout = null;
	private RelativeLayout gongzuochiLayout = null;
	private RelativeLayout gongzuozhuLayout = null;
	private RelativeLayout zhaopinfanshiLayout = null;

	private Button shousuoBtn = null;

	private TextView gw_txt = null;
	private TextView gzfw_txt = null;
	private TextView gzms_txt = null;
	private TextView gzsj_txt = null;
	private TextView chi_txt = null;
	private TextView zhu_txt = null;
	private TextView zpfs_txt = null;
	
	/**
	 * Parameters sent back on search, under the keys wantPostId, minSalary, maxSalary, workMode,
	 * workTime, eat, live and recruitment. They are first loaded from preferences and then
	 * overwritten by picker results.
	 */
	private Map<String, String> paraMap = new HashMap<String, String>();
	/**
	 * Fetched from the application singleton when the activity is constructed, and used for every
	 * read and write of saved filters here. clearSX fetches the same preferences again because it
	 * is static.
	 */
	private SharedPreferences sp = MyApplication.getInstance().getSp();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.work_shaixuan_activity);
		intView();
		initViewEvent();
		intParamView();
	}

	private void intView() {
		this.gonggwLayout = (RelativeLayout) this.findViewById(R.id.gonggwLayout);
		this.gongzifwLayout = (RelativeLayout) this.findViewById(R.id.gongzifwLayout);
		this.gongzumoshiLayout = (RelativeLayout) this.findViewById(R.id.gongzumoshiLayout);
		this.gongzuoshijianLayout = (RelativeLayout) this.findViewById(R.id.gongzuoshijianLayout);
		this.gongzuochiLayout = (RelativeLayout) this.findViewById(R.id.gongzuochiLayout);
		this.gongzuozhuLayout = (RelativeLayout) this.findViewById(R.id.gongzuozhuLayout);
		this.zhaopinfanshiLayout = (RelativeLayout) this.findViewById(R.id.zhaopinfanshiLayout);

		this.gw_txt = (TextView) this.findViewById(R.id.gw_txt);
		this.gzfw_txt = (TextView) this.findViewById(R.id.gzfw_txt);
		this.gzms_txt = (TextView) this.findViewById(R.id.gzms_txt);
		this.gzsj_txt = (TextView) this.findViewById(R.id.gzsj_txt);
		this.chi_txt = (TextView) this.findViewById(R.id.chi_txt);
		this.zhu_txt = (TextView) this.findViewById(R.id.zhu_txt);
		this.zpfs_txt = (TextView) this.findViewById(R.id.zpfs_txt);
		
		this.shousuoBtn = (Button) this.findViewById(R.id.shousuoBtn);
	}

	private void initViewEvent() {
		// 点击事件
		this.gonggwLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), IntentPostSelectList.class);
				// These request codes must match the cases in onActivityResult: 0
				// IntentPostSelectList, 1 SalerySelectList, 2 WorkModelSelectList, 3
				// WorkTimeSelectList, 4 WorkEatSelectList, 5 WorkLiveSelectList and 6
				// WorkMethodsSelectList.
				startActivityForResult(intent, 0);
			}
		});
		this.gongzifwLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), SalerySelectList.class);
				startActivityForResult(intent, 1);
			}
		});

		this.gongzumoshiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WorkModelSelectList.class);
				startActivityForResult(intent, 2);
			}
		});

		this.gongzuoshijianLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No "position" extra is passed, so WorkTimeSelectList opens with no row checked.
				Intent intent = new Intent(getApplicationContext(), WorkTimeSelectList.class);
				startActivityForResult(intent, 3);
			}
		});

		this.gongzuochiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WorkEatSelectList.class);
				startActivityForResult(intent, 4);
			}
		});

		this.gongzuozhuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WorkLiveSelectList.class);
				startActivityForResult(intent, 5);
			}
		});

		this.zhaopinfanshiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WorkMethodsSelectList.class);
				startActivityForResult(intent, 6);
			}
		});
		
		// 提交筛选条件
		this.shousuoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// HashMap.toString gives text of the form {key=value, ...} with no fixed key
				// order, so the receiver must parse that form and not rely on order.
				intent.putExtra("paraMap", paraMap.toString());
				// Leaving with the back key sets no result, so the caller then gets
				// RESULT_CANCELED and no paraMap.
				setResult(101, intent);
				finish();
			}
		});
	}
	
	private void intParamView(){
		// Display keys (select_post_name and select_show_*) fill the labels, and code keys
		// (select_post_id, select_*_salary and select_work_*) fill paraMap. onActivityResult
		// writes each pair together, and a key never written reads as an empty string.
		gw_txt.setText(sp.getString("select_post_name", ""));
		gzfw_txt.setText(sp.getString("select_show_salary", ""));
		gzms_txt.setText(sp.getString("select_show_mode", ""));
		gzsj_txt.setText(sp.getString("select_show_time", ""));
		chi_txt.setText(sp.getString("select_show_eat", ""));
		zhu_txt.setText(sp.getString("select_show_live", ""));
		zpfs_txt.setText(sp.getString("select_show_recruitment", ""));
		paraMap.put("wantPostId", sp.getString("select_post_id", ""));
		paraMap.put("minSalary", sp.getString("select_min_salary", ""));
		paraMap.put("maxSalary", sp.getString("select_max_salary", ""));
		paraMap.put("workMode", sp.getString("select_work_mode", ""));
		paraMap.put("workTime", sp.getString("select_work_time", ""));
		paraMap.put("eat", sp.getString("select_work_eat", ""));
		paraMap.put("live", sp.getString("select_work_live", ""));
		paraMap.put("recruitment", sp.getString("select_work_recruitment", ""));
	}
	
	public static void clearSX(){
		// Each of the 15 keys gets its own editor and synchronous commit on the calling thread. An
		// exception is only logged, so keys written before it stay cleared and later ones keep
		// their values.
		try{
			MyApplication.getInstance().getSp().edit().putString("select_post_name", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_show_salary", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_show_mode", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_show_time", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_show_eat", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_show_live", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_show_recruitment", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_post_id", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_min_salary", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_max_salary", "").commit();
			// These keys are reset to an empty string here, whereas the cancel branches in
			// onActivityResult store "0" for mode, time, eat, live and recruitment.
			MyApplication.getInstance().getSp().edit().putString("select_work_mode", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_work_time", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_work_eat", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_work_live", "").commit();
			MyApplication.getInstance().getSp().edit().putString("select_work_recruitment", "").commit();
		}catch(Exception e){
			Log.e("WorkingShaiXuan", e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes are not checked. A picker that finishes through back sets no result, so
		// data is null and the else branch of the case runs.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0: // 求职意向 选项回来
				if(data != null) {
					this.gw_txt.setText(data.getStringExtra("name"));
					// The post picker returns "name" for the label and "id" for the request, and
					// both go to preferences.
					paraMap.put("wantPostId", data.getStringExtra("id"));
					sp.edit().putString("select_post_name", data.getStringExtra("name")).commit();
					sp.edit().putString("select_post_id", data.getStringExtra("id")).commit();
				}else{
					// On cancel the criterion is reset only when no label is shown, so backing out
					// of a picker keeps an earlier choice.
					if(!StringUtils.hasText(gw_txt.getText().toString())){
						paraMap.put("wantPostId", "");
						sp.edit().putString("select_post_name", "").commit();
						sp.edit().putString("select_post_id", "").commit();
					}
				}
				break;
			case 1: // 工资待遇 选项回来
				if(data != null) {
					// Salary values "1" to "5" map to fixed bounds. For example, "2" stores min
					// 3000, max 6000 and display text 3000-6000, while "4" leaves max empty for an
					// open upper bound. An empty or other value changes neither paraMap nor
					// preferences.
					if(StringUtils.hasText(data.getStringExtra("value"))){
						if("1".equals(data.getStringExtra("value"))){
							paraMap.put("minSalary", "");
							paraMap.put("maxSalary", "3000");
							sp.edit().putString("select_min_salary", "").commit();
							sp.edit().putString("select_max_salary", "3000").commit();
							sp.edit().putString("select_show_salary", "3000以下").commit();
						}else if("2".equals(data.getStringExtra("value"))){
							paraMap.put("minSalary", "3000");
							paraMap.put("maxSalary", "6000");
							sp.edit().putString("select_min_salary", "3000").commit();
							sp.edit().putString("select_max_salary", "6000").commit();
							sp.edit().putString("select_show_salary", "3000-6000").commit();
						}else if("3".equals(data.getStringExtra("value"))){
							paraMap.put("minSalary", "6000");
							paraMap.put("maxSalary", "9000");
							sp.edit().putString("select_min_salary", "6000").commit();
							sp.edit().putString("select_max_salary", "9000").commit();
							sp.edit().putString("select_show_salary", "6000-9000").commit();
						}else if("4".equals(data.getStringExtra("value"))){
							paraMap.put("minSalary", "9000");
							paraMap.put("maxSalary", "");
							sp.edit().putString("select_min_salary", "9000").commit();
							sp.edit().putString("select_max_salary", "").commit();
							sp.edit().putString("select_show_salary", "9000以上").commit();
						}else if("5".equals(data.getStringExtra("value"))){
							paraMap.put("minSalary", "");
							paraMap.put("maxSalary", "");
							sp.edit().putString("select_min_salary", "").commit();
							sp.edit().putString("select_max_salary", "").commit();
							sp.edit().putString("select_show_salary", "不限").commit();
						}
						
					}
					
					// The label takes the picker's "name" extra, not the select_show_salary text
					// stored above, so the two can differ until intParamView runs again.
					this.gzfw_txt.setText(data.getStringExtra("name"));
				}else{
					if(!StringUtils.hasText(gzfw_txt.getText().toString())){
						paraMap.put("minSalary", "");
						paraMap.put("maxSalary", "");
						sp.edit().putString("select_min_salary", "").commit();
						sp.edit().putString("select_max_salary", "").commit();
						sp.edit().putString("select_show_salary", "").commit();
					}
				}
				break;
			case 2: // 工作模式 选项回来
				if(data != null) {
					// Cases 2 to 6 work alike: the "value" extra goes to paraMap and the code key,
					// and the "name" extra goes to the label and the display key.
					paraMap.put("workMode", data.getStringExtra("value"));
					this.gzms_txt.setText(data.getStringExtra("name"));
					sp.edit().putString("select_work_mode", data.getStringExtra("value")).commit();
					sp.edit().putString("select_show_mode", data.getStringExtra("name")).commit();
				}else{
					if(!StringUtils.hasText(gzms_txt.getText().toString())){
						// A cancelled pick with no label stores "0" as the code and an empty
						// display text.
						paraMap.put("workMode", "0");
						sp.edit().putString("select_work_mode", "0").commit();
						sp.edit().putString("select_show_mode", "").commit();
					}
				}
				break;
			case 3: // 工作时间 选项回来
				if(data != null) {
					// From WorkTimeSelectList the value is "0", "1", "2" or an empty string, and
					// it is passed on unchanged.
					paraMap.put("workTime", data.getStringExtra("value"));
					this.gzsj_txt.setText(data.getStringExtra("name"));
					sp.edit().putString("select_work_time", data.getStringExtra("value")).commit();
					sp.edit().putString("select_show_time", data.getStringExtra("name")).commit();
				}else{
					if(!StringUtils.hasText(gzsj_txt.getText().toString())){
						paraMap.put("workTime", "0");
						sp.edit().putString("select_work_time", "0").commit();
						sp.edit().putString("select_show_time", "").commit();
					}
				}
				break;
			case 4: // 工作餐 选项回来
				if(data != null) {
					paraMap.put("eat", data.getStringExtra("value"));
					this.chi_txt.setText(data.getStringExtra("name"));
					sp.edit().putString("select_work_eat", data.getStringExtra("value")).commit();
					sp.edit().putString("select_show_eat", data.getStringExtra("name")).commit();;
				}else{
					if(!StringUtils.hasText(chi_txt.getText().toString())){
						paraMap.put("eat", "0");
						sp.edit().putString("select_work_eat", "0").commit();
						sp.edit().putString("select_show_eat", "").commit();
					}
				}
				break;
			case 5: // 工作住 选项回来
				if(data != null) {
					paraMap.put("live", data.getStringExtra("value"));
					this.zhu_txt.setText(data.getStringExtra("name"));
					sp.edit().putString("select_work_live", data.getStringExtra("value")).commit();
					sp.edit().putString("select_show_live", data.getStringExtra("name")).commit();
				}else{
					if(!StringUtils.hasText(zhu_txt.getText().toString())){
						paraMap.put("live", "0");
						sp.edit().putString("select_work_live", "0").commit();
						sp.edit().putString("select_show_live", "").commit();
					}
				}
				break;
			case 6: // 招聘方式 选项回来
				if(data != null) {
					paraMap.put("recruitment", data.getStringExtra("value"));
					this.zpfs_txt.setText(data.getStringExtra("name"));
					sp.edit().putString("select_work_recruitment", data.getStringExtra("value")).commit();
					sp.edit().putString("select_show_recruitment", data.getStringExtra("name")).commit();
				}else{
					if(!StringUtils.hasText(zpfs_txt.getText().toString())){
						paraMap.put("recruitment", "0");
						sp.edit().putString("select_work_recruitment", "0").commit();
						sp.edit().putString("select_show_recruitment", "").commit();
					}
				}
				break;
			// Request codes other than 0 to 6 are ignored.
			default:
				break;
		}
	}

}
