/*
 * Feeds a menu list with one fixed home row followed by one row per MenuVO. The row count is fixed
 * at construction as the list size plus one, and getView maps each position above zero to the
 * menuList entry one lower. Rows are inflated once, given a fixed 45dp height, and their child
 * views are cached in a ListItemsView tag so recycled rows skip the lookups.
 */
package com.obmevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevex.util.Util;
import com.obmevex.vo.MenuVO;
import com.briverio.android.R;

import java.util.List;

public class MenuListAdapter extends BaseAdapter {

	private String TAG = "MenuListAdapter";

	private Context context;
	private Typeface fontFace;
	private List<MenuVO> menuList;

	private LayoutInflater listInflater;

	private int itemCount = 0;

	public MenuListAdapter(Activity containerActivity, List<MenuVO> menuList) {
		this.context = containerActivity;
		this.menuList = menuList;
		// The count is taken once here and never updated, so later changes to menuList do not
		// change the row count; for example, 3 menu items give 4 rows, with position 0 as home.
		itemCount = this.menuList.size() + 1;
		listInflater = LayoutInflater.from(containerActivity);
		// Loaded once and applied to the textIcon of every newly inflated row.
		this.fontFace = Typeface.createFromAsset(containerActivity.getAssets(),"fonts/base-icon.ttf");
	}

	@Override
	public int getCount() {
		return itemCount;// 返回菜单数量，参数决定生成的item数量
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a MenuVO.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  
		ListItemsView listItemsView = null;
		if(convertView == null) {
			listItemsView = new ListItemsView();
			convertView = listInflater.inflate(R.layout.menu_list_item, null);
			// The height is set in pixels from 45dp through Util.dip2px; the width stays
			// wrap_content.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.height = Util.dip2px(context, 45f);
			convertView.setLayoutParams(params);
			listItemsView.menuText =(TextView)convertView.findViewById(R.id.menuText);
			listItemsView.textIcon = (TextView)convertView.findViewById(R.id.textIcon);
			listItemsView.textIcon.setTypeface(fontFace);
			listItemsView.menuIcon = (ImageView)convertView.findViewById(R.id.menuIcon);
			// A recycled row gets its holder back from this tag in the else branch.
			convertView.setTag(listItemsView);
		}else {
			listItemsView = (ListItemsView)convertView.getTag();
		}
		// 第一项为首页，其余项对应菜单列表
		if(position == 0){
			// Both icon views have their visibility set on every bind, because a recycled row may
			// have last been bound by the other branch.
			listItemsView.textIcon.setVisibility(View.GONE);
			listItemsView.menuIcon.setVisibility(View.VISIBLE);
			listItemsView.menuIcon.setImageResource(R.drawable.home);
			listItemsView.menuText.setText(context.getResources().getString(R.string.index));
			listItemsView.menuText.setTextColor(Color.WHITE);
		}else{
			listItemsView.textIcon.setVisibility(View.VISIBLE);
			listItemsView.menuIcon.setVisibility(View.GONE);
			int padding = Util.dip2px(context, 6f);
			listItemsView.textIcon.setPadding(padding, padding, padding, padding);
			// Shifted by one for the home row: position 1 shows menuList.get(0).
			MenuVO vo = menuList.get(position-1);
			listItemsView.textIcon.setText(vo.getIconText());
			listItemsView.menuText.setText(vo.getText());
		}
		return convertView;
	}

	public final class ListItemsView {
	    public ImageView menuIcon;
	    public TextView menuText;
	    public TextView textIcon;
	}
}
