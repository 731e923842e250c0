/*
 * Checks the state right after launch: the map home's default city label, the three app tables,
 * and a web root on the local server. It also checks that the post types requested at start fill
 * the map home's intended post and its summary.
 */
package com.obmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import com.obmevex.map.pattern.WorkingNearActivity;
import com.briverio.android.R;
import com.briverio.android.db.IntentPostManagementDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AppStartTest extends AppTestBase {

	@Test
	public void launcherStartsWithTheApplicationAndItsTables() throws Exception {
		ActivityController<WorkingNearActivity> controller = Robolectric.buildActivity(WorkingNearActivity.class).setup();
		assertEquals("城市", ((TextView) controller.get().findViewById(R.id.city)).getText().toString());
		Cursor c = app.myDatabase.openDataBase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type='table' AND name IN ('SP_USER','SP_POST','SP_INTENT_POST')", null);
		// A count of 3 means all three named tables exist, because table names in sqlite_master
		// are unique.
		assertEquals(3, c.getCount());
		c.close();
		assertTrue(app.getWebRoot().startsWith("http://127.0.0.1"));
	}

	@Test
	public void postTypesFromTheStartFillTheMapHomesIntendedPost() throws Exception {
		WorkingNearActivity a = startAt(31.2304, 121.4737, "上海");
		// Six rows are stored, and the first, 普工, becomes the map home's intended post.
		assertEquals(6, new IntentPostManagementDB().queryPostByList().size()); // InitData's request at the start
		assertEquals("普工", ((TextView) a.findViewById(R.id.yixiang_gw)).getText().toString());
		// The totals 37 and 18 come from the server's data for Shanghai and 普工.
		assertEquals("闪聘目前提供37个岗位，您在\"上海\"搜索到的\"普工\"岗位共有18个。", ((TextView) a.findViewById(R.id.dqqy)).getText().toString());
	}
}
