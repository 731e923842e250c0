// Stand-in for the city-list library's CityList: lists the cities in res/raw/china_city_name and returns the tapped one as extra "name".
package com.city.list.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.briverio.android.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		final List<String> names = readCityNames();
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("name", names.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * 每行一个城市名
	 */
	private List<String> readCityNames() {
		List<String> names = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getResources().openRawResource(R.raw.china_city_name), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0) {
					names.add(line.trim());
				}
			}
			reader.close();
		} catch (Exception e) {
			Log.e("CityList.readCityNames", e.toString());
		}
		return names;
	}
}
