/*
 * Feeds a list of plain strings to a ListView, one qiye_list_item row per string, reusing recycled
 * rows through a holder kept in each row's tag.
 */
package com.obmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briverio.android.R;

import java.util.List;

/**
 * 企业名称列表
 */
public class QiyeListAdapter extends BaseAdapter {

	private List<String> nameList;

	private LayoutInflater listInflater;

	/**
	 * Keeps the caller's list itself, so later changes to it show only after the adapter is told
	 * its data changed.
	 */
	public QiyeListAdapter(Context context, List<String> nameList) {
		this.nameList = nameList;
		listInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return nameList.size();
	}

	@Override
	public Object getItem(int position) {
		return nameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			// attachToRoot is false because the ListView adds the returned row itself; the holder
			// in the tag saves the findViewById lookup on every later reuse of this row.
			convertView = listInflater.inflate(R.layout.qiye_list_item, parent, false);
			holder.textView = (TextView)convertView.findViewById(R.id.qiye_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.textView.setText(nameList.get(position));
		return convertView;
	}
}
