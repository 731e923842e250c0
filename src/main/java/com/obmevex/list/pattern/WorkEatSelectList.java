/*
 * Lists three meal-provision choices and, on a tap, hands the chosen code and label back to the
 * caller with result code 1 before finishing. initViewData fills the list before the adapter is
 * attached, and the adapter binds each row's label from mlist by position.
 */
package com.obmevex.list.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevex.vo.TermVO;
import com.briverio.android.R;

import java.util.ArrayList;

public class WorkEatSelectList extends Activity {
	Context mContext =null;
	
	private ArrayList<TermVO> mlist = new ArrayList<TermVO>();
	ListView mListView = null;
	MyListAdapter myAdapter = null;
	private int selectPosition=-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.term_list_main);
		mContext=this;
		initViewData();
		mListView = (ListView) findViewById(R.id.salary_list);
		myAdapter = new MyListAdapter(this);
		mListView.setAdapter(myAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				view.findViewById(R.id.show_img).setVisibility(View.VISIBLE);
				Intent intent = new Intent();
				// Tapping position 1 returns value "1" and name "不包吃"; the last choice returns an
				// empty value.
				intent.putExtra("value", mlist.get(position).getShowValue());
				intent.putExtra("name", mlist.get(position).getShowName());
				// Code 1 is not RESULT_OK, so the caller must test for 1.
				setResult(1, intent);
				finish();
			}
		});
		super.onCreate(savedInstanceState);
	}

	/**
	 * Codes are "0" for meals provided, "1" for none and "" for the no-limit entry, in that order.
	 */
	private void initViewData() {
		TermVO vo = null;
		for(int i=1;i<=3;i++){
			vo = new TermVO();
			switch(i){
			case 1:
				vo.setShowName("包吃");
				vo.setShowValue("0");
				break;
			case 2:
				vo.setShowName("不包吃");
				vo.setShowValue("1");
				break;
			case 3:
				vo.setShowName("不限");
				vo.setShowValue("");
				break;
			}
			mlist.add(vo);
		}
	}

	/**
	 * getItem returns the position, not the TermVO; rows stay clickable because isEnabled keeps
	 * BaseAdapter's default.
	 */
	class MyListAdapter extends BaseAdapter {
		public MyListAdapter(Context context) {
			mContext = context;
		}
		TextView show_name = null;
		ImageView show_img = null;
		@Override
		public int getCount() {
			return mlist.size();
		}
		@Override
		public boolean areAllItemsEnabled(){
			return false;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// A recycled convertView is reused and only its label is reset.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.term_list_item, null);
			}
			show_name = (TextView)convertView.findViewById(R.id.show_text);
			show_name.setText(mlist.get(position).getShowName());
			show_img = (ImageView)convertView.findViewById(R.id.show_img);
			return convertView;
		}
	}
}
