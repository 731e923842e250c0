/*
 * Shows the intended post types from the local DB at once, then refreshes them when
 * IntetnPostRequest replies through the handler. The handler stores the JSONArray and reads the
 * list back into mlist. The adapter reads mlist on every call, so replacing the field and
 * notifying is enough to redraw. A tap returns the row's id and name with result code 1 and closes
 * the screen.
 */
package com.obmevex.yxgw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevex.vo.IntentPostVO;
import com.briverio.android.R;
import com.briverio.android.db.IntentPostManagementDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 意向岗位选择，返回结果码1和"id"、"name"
 */
public class IntentPostSelectList extends Activity {

	private List<IntentPostVO> mlist = new ArrayList<IntentPostVO>();
	private IntentPostManagementDB intentPostDB = new IntentPostManagementDB();
	private MyListAdapter myAdapter = null;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == IntetnPostRequest.WHAT) {
				// Storing first means the query on the next line reads the new rows back together
				// with the old ones.
				intentPostDB.addPostByList((JSONArray) msg.obj);
				mlist = intentPostDB.queryPostByList();
				// myAdapter is set in onCreate before the request starts, so it is not null when
				// the reply arrives.
				myAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysgw_layout);
		// The rows already stored fill the list while the request is still running.
		mlist = intentPostDB.queryPostByList();
		ListView listView = (ListView) findViewById(R.id.list);
		myAdapter = new MyListAdapter();
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes the current mlist, which is the same list the adapter drew,
				// so the tapped row and the returned values always agree.
				intent.putExtra("id", mlist.get(position).getId());
				intent.putExtra("name", mlist.get(position).getName());
				setResult(1, intent);
				finish();
			}
		});
		// The request starts only after the adapter exists, and its reply comes back through
		// handler.
		new IntetnPostRequest(this, handler).getYXGW();
	}

	private class MyListAdapter extends BaseAdapter {

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row is reused, and only its text is reset.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.yxgw_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.item_text)).setText(mlist.get(position).getName());
			return convertView;
		}
	}
}
