/*
 * Opens the select screen and waits for the six post types from the server, then checks that the
 * DB stores them too. A tap on the third row must return code 1, id "3" and 保安, and close the
 * screen.
 */
package com.obmevex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.obmevex.yxgw.IntentPostSelectList;
import com.briverio.android.R;
import com.briverio.android.db.IntentPostManagementDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class IntentPostSelectListTest extends AppTestBase {

	@Test
	public void tappedPostTypeIsReturnedAndTheListIsStored() throws Exception {
		IntentPostSelectList activity = Robolectric.setupActivity(IntentPostSelectList.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The adapter count reaches 6 only after the handler has stored the reply and reloaded
		// mlist.
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals(6, new IntentPostManagementDB().queryPostByList().size());

		// Positions are zero-based, so 2 is the third row.
		shadowOf(list).performItemClick(2);

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(1, shadow.getResultCode());
		assertEquals("3", shadow.getResultIntent().getStringExtra("id"));
		assertEquals("保安", shadow.getResultIntent().getStringExtra("name"));
		assertEquals(true, activity.isFinishing());
	}
}
