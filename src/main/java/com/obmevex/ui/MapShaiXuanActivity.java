/*
 * Screen for choosing map search filters: salary range, work mode, work time, meals, housing and
 * recruitment method. Each row opens a picker activity with its own request code from 1 to 6, and
 * onActivityResult writes the result into paraMap and into shared preferences, one key for the raw
 * value and one for the display text, so the choices come back on the next visit. onCreate must
 * inflate the layout, bind views, attach listeners and load the saved values in that order. The
 * collapse button hands paraMap back to the caller with result code 22622 and closes the screen.
 */
package com.obmevex.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevex.android.MyApplication;
import com.obmevex.list.pattern.SalerySelectList;
import com.obmevex.list.pattern.WorkEatSelectList;
import com.obmevex.list.pattern.WorkLiveSelectList;
import com.obmevex.list.pattern.WorkMethodsSelectList;
import com.obmevex.list.pattern.WorkModelSelectList;
import com.obmevex.list.pattern.WorkTimeSelectList;
import com.obmevex.util.StringUtils;
import com.briverio.android.R;

import java.util.HashMap;
import java.util.Map;

/***
 * 地图筛选
 *
 */
public class MapShaiXuanActivity extends Activity{

    /**工资范围布局*/
    private RelativeLayout gongzifwLayout = null;
    /**工作模式布局*/
    private RelativeLayout gongzumoshiLayout = null;
    /**工作时间布局*/
    private RelativeLayout gongzuoshijianLayout = null;
    
    /**
     * Rows for meals, housing and recruitment method; each opens its own picker.
     */
    private RelativeLayout gongzuochiLayout = null;
    private RelativeLayout gongzuozhuLayout = null;
    private RelativeLayout zhaopinfanshiLayout = null;
	//收缩按钮
	private Button shousuoBtn = null;
	/**
	 * Labels showing the display text of each filter, filled from preferences and updated by
	 * picker results.
	 */
	private TextView gzfw_txt = null;
	private TextView gzms_txt = null;
	private TextView gzsj_txt = null;
	private TextView chi_txt = null;
	private TextView zhu_txt = null;
	private TextView zpfs_txt = null;
	
	/**
	 * Current filter values keyed by the parameter names returned to the caller; filled first by
	 * intParamView and then by picker results.
	 */
	private Map<String, String> paraMap = new HashMap<String, String>();
	/**
	 * Taken from the application singleton when the activity object is built; the same preferences
	 * carry the filters between visits.
	 */
	private SharedPreferences sp = MyApplication.getInstance().getSp();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_shaixuan_activity);
		// Binding must come first because initViewEvent and intParamView both dereference the view
		// fields.
		intView();
		initViewEvent();
		intParamView();
	}
	private void intView(){
		gongzifwLayout = (RelativeLayout) findViewById(R.id.gongzifwLayout);
		gongzumoshiLayout = (RelativeLayout) findViewById(R.id.gongzumoshiLayout);
		gongzuoshijianLayout = (RelativeLayout) findViewById(R.id.gongzuoshijianLayout);

		gongzuochiLayout = (RelativeLayout) findViewById(R.id.gongzuochiLayout);
		gongzuozhuLayout = (RelativeLayout) findViewById(R.id.gongzuozhuLayout);
		zhaopinfanshiLayout = (RelativeLayout) findViewById(R.id.zhaopinfanshiLayout);
		
		gzfw_txt = (TextView) findViewById(R.id.gzfw_txt);
		gzms_txt = (TextView) findViewById(R.id.gzms_txt);
		gzsj_txt = (TextView) findViewById(R.id.gzsj_txt);

		chi_txt = (TextView) findViewById(R.id.chi_txt);
		zhu_txt = (TextView) findViewById(R.id.zhu_txt);
		zpfs_txt = (TextView) findViewById(R.id.zpfs_txt);
		
		shousuoBtn = (Button) findViewById(R.id.shousuoBtn);
	}
	
	private void initViewEvent(){
		gongzifwLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 routes the picker's result to the salary branch of
				// onActivityResult.
				Intent intent = new Intent(getApplicationContext(), SalerySelectList.class);
				startActivityForResult(intent, 1);
			}
		});
		gongzumoshiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WorkModelSelectList.class);
				startActivityForResult(intent, 2);
			}
		});
		gongzuoshijianLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WorkTimeSelectList.class);
				startActivityForResult(intent, 3);
			}
		});
		gongzuochiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WorkEatSelectList.class);
				startActivityForResult(intent, 4);
			}
		});
		gongzuozhuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WorkLiveSelectList.class);
				startActivityForResult(intent, 5);
			}
		});
		zhaopinfanshiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WorkMethodsSelectList.class);
				startActivityForResult(intent, 6);
			}
		});
		shousuoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The map is sent as its toString text, e.g. {maxSalary=6000, minSalary=3000,
				// ...}, in HashMap's unspecified key order, so the receiver has to parse that
				// text.
				intent.putExtra("paraMap", paraMap.toString());
				// 22622 is the result code the caller has to match; the chosen values are already
				// saved in preferences by this point.
				setResult(22622, intent);
				finish();
			}
		});
	}
	
	/**
	 * 加载初始值
	 * */
	private void intParamView(){
		// Missing keys read as empty strings, so a first visit shows blank labels and fills
		// paraMap with empty values.
		gzfw_txt.setText(sp.getString("map_select_show_salary", ""));
		gzms_txt.setText(sp.getString("map_select_show_mode", ""));
		gzsj_txt.setText(sp.getString("map_select_show_time", ""));
		chi_txt.setText(sp.getString("map_select_show_eat", ""));
		zhu_txt.setText(sp.getString("map_select_show_live", ""));
		zpfs_txt.setText(sp.getString("map_select_show_recruitment", ""));
		// paraMap keys differ from the preference keys, e.g. eat is saved under
		// map_select_work_eat.
		paraMap.put("minSalary", sp.getString("map_select_min_salary", ""));
		paraMap.put("maxSalary", sp.getString("map_select_max_salary", ""));
		paraMap.put("workMode", sp.getString("map_select_work_mode", ""));
		paraMap.put("workTime", sp.getString("map_select_work_time", ""));
		paraMap.put("eat", sp.getString("map_select_work_eat", ""));
		paraMap.put("live", sp.getString("map_select_work_live", ""));
		paraMap.put("recruitment", sp.getString("map_select_work_recruitment", ""));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// data is null when the picker finished without setting result data; resultCode is
			// never checked, so only data decides which branch runs.
			if(data!=null){
				//选中情况下，参数新值
				if(StringUtils.hasText(data.getStringExtra("value"))){
					// Each option sets a min and a max where an empty bound means open-ended, e.g.
					// value 2 gives minSalary 3000 and maxSalary 6000.
					if("1".equals(data.getStringExtra("value"))){
						paraMap.put("minSalary", "");
						paraMap.put("maxSalary", "3000");
						// Each put goes through its own editor and commit, so one choice makes
						// three separate synchronous writes.
						sp.edit().putString("map_select_min_salary", "").commit();
						sp.edit().putString("map_select_max_salary", "3000").commit();
						sp.edit().putString("map_select_show_salary", "3000以下").commit();
					}else if("2".equals(data.getStringExtra("value"))){
						paraMap.put("minSalary", "3000");
						paraMap.put("maxSalary", "6000");
						sp.edit().putString("map_select_min_salary", "3000").commit();
						sp.edit().putString("map_select_max_salary", "6000").commit();
						sp.edit().putString("map_select_show_salary", "3000-6000").commit();
					}else if("3".equals(data.getStringExtra("value"))){
						paraMap.put("minSalary", "6000");
						paraMap.put("maxSalary", "9000");
						sp.edit().putString("map_select_min_salary", "6000").commit();
						sp.edit().putString("map_select_max_salary", "9000").commit();
						sp.edit().putString("map_select_show_salary", "6000-9000").commit();
					}else if("4".equals(data.getStringExtra("value"))){
						paraMap.put("minSalary", "9000");
						paraMap.put("maxSalary", "");
						sp.edit().putString("map_select_min_salary", "9000").commit();
						sp.edit().putString("map_select_max_salary", "").commit();
						sp.edit().putString("map_select_show_salary", "9000以上").commit();
					}else if("5".equals(data.getStringExtra("value"))){
						// Option 5 leaves both bounds empty, which is also what a first visit
						// loads.
						paraMap.put("minSalary", "");
						paraMap.put("maxSalary", "");
						sp.edit().putString("map_select_min_salary", "").commit();
						sp.edit().putString("map_select_max_salary", "").commit();
						sp.edit().putString("map_select_show_salary", "不限").commit();
					}
				}
				//设置显示值
				gzfw_txt.setText(data.getStringExtra("name"));
			}else{
				// With no result, defaults are written only if the label is still blank, so a
				// choice made earlier is kept.
				if(!StringUtils.hasText(gzfw_txt.getText().toString())){
					// paraMap gets "0" here while preferences get "", so the next visit loads
					// empty bounds, not 0.
					paraMap.put("minSalary", "0");
					paraMap.put("maxSalary", "0");
					sp.edit().putString("map_select_min_salary", "").commit();
					sp.edit().putString("map_select_max_salary", "").commit();
					sp.edit().putString("map_select_show_salary", "").commit();
				}
			}
			break;
		case 2:
			if(data!=null){
				// From request 2 on, value and name are passed straight through: value goes to
				// paraMap and the work key, name to the label and the show key.
				paraMap.put("workMode", data.getStringExtra("value"));
				gzms_txt.setText(data.getStringExtra("name"));
				sp.edit().putString("map_select_work_mode", data.getStringExtra("value")).commit();
				sp.edit().putString("map_select_show_mode", data.getStringExtra("name")).commit();
			}else{
				// With no result and a blank label, work mode becomes "0" in both paraMap and
				// preferences, unlike salary, which saves empty strings.
				if(!StringUtils.hasText(gzms_txt.getText().toString())){
					paraMap.put("workMode", "0");
					sp.edit().putString("map_select_work_mode", "0").commit();
					sp.edit().putString("map_select_show_mode", "").commit();
				}
			}
			break;
		case 3:
			if(data!=null){
				// Work time follows the same pattern as work mode, with its own keys.
				paraMap.put("workTime", data.getStringExtra("value"));
				gzsj_txt.setText(data.getStringExtra("name"));
				sp.edit().putString("map_select_work_time", data.getStringExtra("value")).commit();
				sp.edit().putString("map_select_show_time", data.getStringExtra("name")).commit();
			}else{
				// Same fallback as work mode: "0" as the value and an empty display text.
				if(!StringUtils.hasText(gzsj_txt.getText().toString())){
					paraMap.put("workTime", "0");
					sp.edit().putString("map_select_work_time", "0").commit();
					sp.edit().putString("map_select_show_time", "").commit();
				}
			}
			break;
		case 4:
			if(data!=null){
				// Meals, housing and recruitment below repeat the same value/name handling with
				// their own keys.
				paraMap.put("eat", data.getStringExtra("value"));
				chi_txt.setText(data.getStringExtra("name"));
				sp.edit().putString("map_select_work_eat", data.getStringExtra("value")).commit();
				sp.edit().putString("map_select_show_eat", data.getStringExtra("name")).commit();
			}else{
				// Same "0" fallback, applied only while the meals label is blank.
				if(!StringUtils.hasText(chi_txt.getText().toString())){
					paraMap.put("eat", "0");
					sp.edit().putString("map_select_work_eat", "0").commit();
					sp.edit().putString("map_select_show_eat", "").commit();
				}
			}
			break;
		case 5:
			if(data!=null){
				paraMap.put("live", data.getStringExtra("value"));
				zhu_txt.setText(data.getStringExtra("name"));
				sp.edit().putString("map_select_work_live", data.getStringExtra("value")).commit();
				sp.edit().putString("map_select_show_live", data.getStringExtra("name")).commit();
			}else{
				// Same "0" fallback for housing.
				if(!StringUtils.hasText(zhu_txt.getText().toString())){
					paraMap.put("live", "0");
					sp.edit().putString("map_select_work_live", "0").commit();
					sp.edit().putString("map_select_show_live", "").commit();
				}
			}
			break;
		case 6:
			if(data!=null){
				paraMap.put("recruitment", data.getStringExtra("value"));
				zpfs_txt.setText(data.getStringExtra("name"));
				sp.edit().putString("map_select_work_recruitment", data.getStringExtra("value")).commit();
				sp.edit().putString("map_select_show_recruitment", data.getStringExtra("name")).commit();
			}else{
				// Same "0" fallback for recruitment method.
				if(!StringUtils.hasText(zpfs_txt.getText().toString())){
					paraMap.put("recruitment", "0");
					sp.edit().putString("map_select_work_recruitment", "0").commit();
					sp.edit().putString("map_select_show_recruitment", "").commit();
				}
			}
			break;
		default:
			break;
		}
	}
}
