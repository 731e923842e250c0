/*
 * Shows a fixed three-row picker and returns the tapped row's value and label to the calling
 * activity. initViewData fills mlist before the adapter is attached, and the inner adapter reads
 * that same list for its row count and labels. A tap makes the row's image visible, puts the row's
 * value under "value" and its label under "name" into the result intent with result code 1, and
 * finishes.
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

public class WorkModelSelectList extends Activity{
    /**
     * Set by onCreate and set again by the adapter's constructor; the adapter uses it to inflate
     * rows.
     */
    Context mContext = null;
    private ArrayList<TermVO> mlist = new ArrayList<TermVO>();
    ListView mListView = null;
    MyListAdapter myAdapter = null;
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.term_list_main);
        mContext = this;
        initViewData();
        mListView = (ListView)findViewById(R.id.salary_list);
        myAdapter = new MyListAdapter(this);
        mListView.setAdapter(myAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                view.findViewById(R.id.show_img).setVisibility(View.VISIBLE);
                Intent intent = new Intent();
                intent.putExtra("value",mlist.get(position).getShowValue());
                intent.putExtra("name",mlist.get(position).getShowName());
                 setResult(1, intent);
                finish();
            }

        });

        super.onCreate(savedInstanceState);
    }
    /**
     * Builds the three options in order: the first two carry values "0" and "1", and the third
     * carries an empty value, so a caller choosing it receives an empty string under "value".
     */
    private void initViewData(){
        for (int i = 1;i <=3;i++){
            TermVO vo = new TermVO();
            switch (i) {
            case 1:
                vo.setShowName("站");
                vo.setShowValue("0");
                break;
            case 2:
                vo.setShowName("坐");
                vo.setShowValue("1");
                break;
            case 3:
                vo.setShowName("不限");
                vo.setShowValue("");
                break;
            default:
                    break;
            }
            mlist.add(vo);
        }
    }
    class MyListAdapter extends BaseAdapter {
        TextView show_name = null;
        ImageView show_img = null;
        public MyListAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            return mlist.size();
        }

        /**
         * Returning false makes the list ask isEnabled for each row; BaseAdapter's default
         * isEnabled enables every row.
         */
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Returns the position itself, not the TermVO, so code that needs a row's data reads mlist
         * directly, as the click listener does.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in; a recycled row only has
            // its label replaced.
            if (convertView == null) {

                LayoutInflater factory = LayoutInflater.from(mContext);
                convertView = factory.inflate(R.layout.term_list_item, null);
            }
                show_name = (TextView)convertView.findViewById(R.id.show_text);
                show_name.setText(mlist.get(position).getShowName());
                show_img = (ImageView)convertView.findViewById(R.id.show_img);
            return convertView;
        }

    }
}
