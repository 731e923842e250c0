/*
 * Shows a fixed four-row list of work shift choices and returns the tapped one to the screen that
 * opened it. onCreate fills mlist through initViewData and attaches the inner adapter. The adapter
 * draws each entry's name and shows the check image only on the row whose index equals
 * selectPosition, which comes from the optional "position" extra. A tap returns result code 1 with
 * the entry's value and name extras and closes the screen.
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

import com.obmevex.util.StringUtils;
import com.obmevex.vo.TermVO;
import com.briverio.android.R;

import java.util.ArrayList;

/**
 * 上班方式页
 */
public class WorkTimeSelectList extends Activity 
{
	Context mContext=null;
	/**
	 * Filled once by initViewData and read by both the adapter and the click listener, so a row
	 * position is also the index into this list.
	 */
	private ArrayList<TermVO> mlist = new ArrayList<TermVO>();
	ListView mListView = null;
	MyListAdapter myAdapter =null;
	private int selectPosition=-1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.term_list_main);//从XML获得布局
		mContext=this;
		
		initViewData();
		
		// (1)使用ListView作为布局  
		mListView = (ListView)findViewById(R.id.salary_list);
		
		//为ListView设置Adapter  
        myAdapter = new MyListAdapter(this);
        mListView.setAdapter(myAdapter);
        
        Intent intent = getIntent();
        if(StringUtils.hasText(intent.getStringExtra("position"))){
        	// A non-numeric "position" extra makes parseInt throw here. An absent or empty extra
        	// leaves -1, which matches no row, so no check mark is drawn.
        	selectPosition = Integer.parseInt(intent.getStringExtra("position"));
        }else{
        	selectPosition = -1;
        }
        
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView,
					View view, int position, long id) {
				// Shows the check on the tapped row at once, just before finish closes the screen.
				view.findViewById(R.id.show_img).setVisibility(View.VISIBLE);
				
				Intent intent = new Intent();
				intent.putExtra("value", mlist.get(position).getShowValue());   //value赋值0-2或空
				intent.putExtra("name", mlist.get(position).getShowName());   //name赋值三班、两班、全白班、不限
				// The filter screen's onActivityResult does not test this result code; it only
				// checks that the returned Intent is non-null.
				setResult(1, intent);
				finish();
			}
		});
        
		super.onCreate(savedInstanceState);
	}

	private void initViewData(){
		// The loop order fixes the row positions 0 to 3 and their values "0", "1", "2" and an
		// empty string. The filter screen stores that value unchanged as workTime.
		for(int i=1 ; i<=4 ; i++){
			TermVO vo = new TermVO();
			switch(i){
				case 1:
					vo.setShowName("三班");
					vo.setShowValue("0");
					break;
				case 2:
					vo.setShowName("两班");
					vo.setShowValue("1");
					break;
				case 3:
					vo.setShowName("全白班");
					vo.setShowValue("2");
					break;
				case 4:
					vo.setShowName("不限");
					vo.setShowValue("");
					break;
			}
			mlist.add(vo);
		}
	}
	/**
	 * 自定义适配器  
	 */
	class MyListAdapter extends BaseAdapter 
	{
		TextView show_name = null ;
		ImageView show_img = null ;
		
		public MyListAdapter(Context context)
		{
			mContext = context;
		}

		public int getCount()
		{
			return mlist.size();
		}

		public boolean areAllItemsEnabled() 
		{
	           return false;
	    }

		public Object getItem(int position) 
		{
			// Returns the index rather than the TermVO, so code that needs the entry reads mlist
			// directly, as the click listener does.
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.term_list_item, null);
			} 
			show_name = (TextView) convertView.findViewById(R.id.show_text);
			show_name.setText(mlist.get(position).getShowName());
			
			
			// Visibility is set both ways on every call because convertView may be a recycled row
			// that still shows an earlier check.
			show_img = (ImageView)convertView.findViewById(R.id.show_img);
			// The check mark shows on the row passed in as "position".
			show_img.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
			
			return convertView;
		}
	}
}
