/*
 * Lists the phone's contact numbers sorted by name and, on a tap, opens the SMS app addressed to
 * that number with an invitation text filled in.
 */
package com.obmevex.grzx;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.briverio.android.R;

/**
 * 功能:邀请好友，列出手机联系人，点击后发短信邀请
 */
public class ContactsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list_activity);
		// The query returns one row per phone number, so a contact with two numbers appears twice;
		// _ID is selected because SimpleCursorAdapter requires an _id column.
		Cursor cursor = managedQuery(Phone.CONTENT_URI,
				new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		setListAdapter(new SimpleCursorAdapter(this, R.layout.colorlist, cursor,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, new int[] { R.id.lxr_name, R.id.lxr_phone }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The item is the adapter's cursor, already moved to the tapped row.
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", "我在用闪聘找工作，推荐你也试试！");
		startActivity(intent);
	}
}
