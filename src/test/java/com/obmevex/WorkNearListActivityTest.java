/*
 * Robolectric tests of the nearby-post list screen and of paged PostManagementDB queries. Each
 * screen test opens WorkNearListActivity through open(), which builds it with fixed Shanghai
 * coordinates and waits until the asynchronous load fills the ListView. Rows are then read by
 * asking the adapter for fresh views, not from laid-out children. The tests cover the first page
 * with its trailing 加载更多 row and summary line, loading and retrying the next page, salary sort
 * toggles, the salary filter round trip through WorkingShaiXuanActivity and SalerySelectList, row
 * taps and logo files. BackendServer data is shared by all tests, so a test that edits it holds
 * the BackendServer class lock and puts the old value back.
 */
package com.obmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.list.pattern.SalerySelectList;
import com.obmevex.list.pattern.WorkNearListActivity;
import com.obmevex.list.pattern.WorkingShaiXuanActivity;
import com.obmevex.util.Constants;
import com.obmevex.vo.MapPopupItemVO;
import com.briverio.android.R;
import com.briverio.android.db.PostManagementDB;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * app and waitFor come from AppTestBase; waitFor takes a condition and is used wherever the screen
 * answers from another thread.
 */
public class WorkNearListActivityTest extends AppTestBase {

	/** Opens the list as the map home's 列表模式 does, in 上海, and waits for the given row count. */
	private WorkNearListActivity open(String city, int rows) throws Exception {
		// The city is set on the application object before the activity is built; only the city
		// changes between calls, while the coordinates in the intent are always Shanghai's.
		app.city = city;
		Intent intent = new Intent(app, WorkNearListActivity.class).putExtra("cureLongitude", "121.4737")
				.putExtra("cureLatitude", "31.2304");
		// setup() takes the activity through create, start and resume; the rows arrive later,
		// hence the wait below.
		WorkNearListActivity activity = Robolectric.buildActivity(WorkNearListActivity.class, intent).setup().get();
		// rows counts every adapter entry, including the trailing 加载更多 row: a full first page in
		// 上海 is 16, that is 15 posts plus that row, while 成都 expects 0 with no extra row.
		waitFor(() -> list(activity).getCount() == rows);
		return activity;
	}

	private static ListView list(WorkNearListActivity activity) {
		return (ListView) activity.findViewById(R.id.work_list);
	}

	/**
	 * Passing null as convertView builds a fresh row, so any position works without layout;
	 * position 15 of a first page is the 加载更多 row, whose text is in gengduo rather than in the
	 * post fields.
	 */
	private static String text(WorkNearListActivity activity, int position, int id) {
		ListView list = list(activity);
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Three posts with distinct dates and salaries: a 01-02/3000, b 01-03/1000, c 01-01/2000.
	 * Since (2, 1) must yield two rows, the first argument is the page size and the second the
	 * page number: page 1 of size 2 is b then a and page 2 is c, so the default order is newest
	 * CREATE_TIME first; with AVGSALARY ASC a page of one gives b, the lowest salary.
	 */
	@Test
	public void storedPostsComeInPagesInTheirSortOrder() throws Exception {
		PostManagementDB db = new PostManagementDB();
		JSONArray posts = new JSONArray();
		for (String[] p : new String[][] { { "a", "2030-01-02", "3000" }, { "b", "2030-01-03", "1000" }, { "c", "2030-01-01", "2000" } })
			posts.put(new JSONObject().put("ID", p[0]).put("CREATE_TIME", p[1]).put("AVERAGE_SALARY", p[2]));
		db.addPostByList(posts);
		assertEquals("b", db.queryPostByPage(2, 1, null, null).get(0).getPostId());
		assertEquals("a", db.queryPostByPage(2, 1, null, null).get(1).getPostId());
		assertEquals("c", db.queryPostByPage(2, 2, null, null).get(0).getPostId());
		assertEquals("b", db.queryPostByPage(1, 1, "AVGSALARY", "ASC").get(0).getPostId());
	}

	/**
	 * The first page holds 15 posts in rows 0 to 14, and row 15 is the more row; the summary
	 * reports 37 posts in all and 15 in 上海, the post count rather than the row count. Interview
	 * dates are checked only for their yyyy/MM/dd-yyyy/MM/dd shape and the address only for its
	 * 【上海 prefix.
	 */
	@Test
	public void opensOnTheCityFirstPageWithMoreRowAndSummary() throws Exception {
		WorkNearListActivity activity = open("上海", 16);
		assertEquals("普工", text(activity, 0, R.id.title));
		assertEquals("华联电子", text(activity, 0, R.id.qiyeTitle));
		assertEquals("平均工资 : 2800.0", text(activity, 0, R.id.pingjungz));
		assertEquals("点评工资 : 2000.0", text(activity, 0, R.id.beibaogz));
		assertTrue(text(activity, 0, R.id.yx_time).matches("面试时间：\\d{4}/\\d\\d/\\d\\d-\\d{4}/\\d\\d/\\d\\d"));
		assertTrue(text(activity, 0, R.id.work_address).startsWith("【上海"));
		assertEquals("加载更多", text(activity, 15, R.id.gengduo));
		assertEquals("闪聘目前提供37个岗位，您在\"上海\"搜索到的岗位共有15个。",
				((TextView) activity.findViewById(R.id.tongjixinx)).getText().toString());
	}

	/**
	 * A city without posts loads no rows at all, not even the more row; the empty view must become
	 * visible while the list is hidden.
	 */
	@Test
	public void emptyFirstPageShowsNoContent() throws Exception {
		WorkNearListActivity activity = open("成都", 0);
		waitFor(() -> activity.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(activity).getVisibility());
	}

	/**
	 * Clicking gengduo on row 15 asks for the second page; 22 rows and 22 posts in the summary
	 * mean the more row is gone afterwards. Rows 14 and 15 straddle the old page break and row 21
	 * is the last row, so these three salaries fix where the second page's posts land among the
	 * first page's.
	 */
	@Test
	public void moreRowLoadsTheNextPageMergedInOrder() throws Exception {
		WorkNearListActivity activity = open("上海", 16);
		ListView list = list(activity);
		list.getAdapter().getView(15, null, list).findViewById(R.id.gengduo).performClick();
		waitFor(() -> list.getCount() == 22);
		assertEquals("平均工资 : 9500.0", text(activity, 14, R.id.pingjungz));
		assertEquals("平均工资 : 10000.0", text(activity, 15, R.id.pingjungz));
		assertEquals("平均工资 : 4300.0", text(activity, 21, R.id.pingjungz));
		assertTrue(((TextView) activity.findViewById(R.id.tongjixinx)).getText().toString().contains("岗位共有22个"));
	}

	/**
	 * Finds a 上海 post missing from the 15 rows shown, which must therefore be on a later page, and
	 * makes that page fail by clearing the post's company. After the error toast the company is
	 * restored, and a second click on the more row must still load that page and reach 22 rows, so
	 * a failed page is not skipped.
	 */
	@Test
	public void failedMorePageIsAskedForAgain() throws Exception {
		WorkNearListActivity activity = open("上海", 16);
		ListView list = list(activity);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 15; i++)
			shown.add(((MapPopupItemVO) list.getAdapter().getItem(i)).getPostId());
		JSONObject post = null;
		JSONArray posts = BackendServer.data().getJSONArray("posts");
		// The loop has no bound: if every 上海 post were already shown, getJSONObject would throw at
		// the end of the array and fail the test.
		for (int i = 0; post == null; i++)
			if ("上海".equals(posts.getJSONObject(i).getString("CITY")) && !shown.contains(posts.getJSONObject(i).getString("ID")))
				post = posts.getJSONObject(i);
		// the server fails on the second page while one of its posts has no company
		String company = post.getString("ENTERPRISE_ID");
		// Changes to the shared server data are made while holding the BackendServer class lock,
		// so they cannot interleave with other code synchronized on that class.
		synchronized (BackendServer.class) {
			post.put("ENTERPRISE_ID", "0");
		}
		try {
			list.getAdapter().getView(15, null, list).findViewById(R.id.gengduo).performClick();
			waitFor(() -> "网络连接有点问题，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			synchronized (BackendServer.class) {
				post.put("ENTERPRISE_ID", company);
			}
		}
		list.getAdapter().getView(15, null, list).findViewById(R.id.gengduo).performClick();
		waitFor(() -> list.getCount() == 22);
	}

	/**
	 * No wait follows the clicks, so each reorder must be visible as soon as performClick returns.
	 * The first tap on sort_pingjgz puts the highest average salary first (9500 at row 0, 2800 at
	 * row 14) and keeps 16 rows with the more row. A second tap reverses the order, and sort_baogz
	 * sorts by the reviewed salary with 8700 on top.
	 */
	@Test
	public void salarySortsToggleTheirOwnOrder() throws Exception {
		WorkNearListActivity activity = open("上海", 16);
		activity.findViewById(R.id.sort_pingjgz).performClick();
		assertEquals(16, list(activity).getCount());
		assertEquals("加载更多", text(activity, 15, R.id.gengduo));
		assertEquals("平均工资 : 9500.0", text(activity, 0, R.id.pingjungz));
		assertEquals("平均工资 : 2800.0", text(activity, 14, R.id.pingjungz));
		activity.findViewById(R.id.sort_pingjgz).performClick();
		assertEquals("平均工资 : 2800.0", text(activity, 0, R.id.pingjungz));
		activity.findViewById(R.id.sort_baogz).performClick();
		assertEquals("点评工资 : 8700.0", text(activity, 0, R.id.beibaogz));
	}

	/**
	 * Robolectric does not run started screens, so the filter screen is built from the intent the
	 * list asked to start, and each result is handed back with receiveResult. The salary picker's
	 * answer is given as value 2, name 3000-6000, with result code 1. After shousuoBtn the list
	 * must hold 13 rows, all within 3000 to 6000 inclusive, and a filter screen built with no
	 * intent must still show 3000-6000, so the choice outlives that screen instance.
	 */
	@Test
	public void salaryConditionNarrowsTheListAndIsKept() throws Exception {
		WorkNearListActivity activity = open("上海", 16);
		activity.findViewById(R.id.shaixuan_btn).performClick();
		Intent toFilter = shadowOf(activity).getNextStartedActivityForResult().intent;
		WorkingShaiXuanActivity filter = Robolectric.buildActivity(WorkingShaiXuanActivity.class, toFilter).setup().get();
		filter.findViewById(R.id.gongzifwLayout).performClick();
		ShadowActivity.IntentForResult toSalary = shadowOf(filter).getNextStartedActivityForResult();
		assertEquals(SalerySelectList.class.getName(), toSalary.intent.getComponent().getClassName());
		shadowOf(filter).receiveResult(toSalary.intent, 1, new Intent().putExtra("value", "2").putExtra("name", "3000-6000"));
		assertEquals("3000-6000", ((TextView) filter.findViewById(R.id.gzfw_txt)).getText().toString());
		filter.findViewById(R.id.shousuoBtn).performClick();
		shadowOf(activity).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitFor(() -> list(activity).getCount() == 13);
		for (int i = 0; i < 13; i++) {
			// Strips the 平均工资 prefix, so "平均工资 : 4300.0" gives 4300.0; all 13 rows are parsed, so
			// none of them may be a more row.
			double salary = Double.parseDouble(text(activity, i, R.id.pingjungz).substring("平均工资 : ".length()));
			assertTrue(salary >= 3000 && salary <= 6000);
		}
		WorkingShaiXuanActivity reopened = Robolectric.setupActivity(WorkingShaiXuanActivity.class);
		assertEquals("3000-6000", ((TextView) reopened.findViewById(R.id.gzfw_txt)).getText().toString());
	}

	/**
	 * Row 0 is post 3001 of company 201, so the post page's url carries both ids; the company's
	 * logo file 201.jpg under the picture folder is waited for rather than expected at once.
	 */
	@Test
	public void rowTapOpensThePostPageAndLogoIsStored() throws Exception {
		WorkNearListActivity activity = open("上海", 16);
		ListView list = list(activity);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebPageInfoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("/site/qiye/gangwei/gangweixx.jsp?postId=3001&id=201&", started.getStringExtra("url"));
		File logo = new File(Constants.SD_PATH + Constants.PICTURE_PATH + "/201.jpg");
		waitFor(logo::exists);
	}

	/**
	 * Checks that a row view reused for another item drops the image it showed before. other is
	 * the first row after 0 whose company differs from row 0's company 201. Both rows are built
	 * until both logo files exist, and then the second logo is deleted so that no image is ready
	 * for it.
	 */
	@Test
	public void recycledRowDropsTheLogoOfItsLastItem() throws Exception {
		WorkNearListActivity activity = open("上海", 16);
		ListView list = list(activity);
		int other = 1;
		// Starts at 1 and relies on row 0 belonging to company 201; if every row were on 201 the
		// loop would walk off the end of the adapter.
		while ("201".equals(((MapPopupItemVO) list.getAdapter().getItem(other)).getEnterpriseId()))
			other++;
		File logo = new File(Constants.SD_PATH + Constants.PICTURE_PATH + "/201.jpg");
		File otherLogo = new File(Constants.SD_PATH + Constants.PICTURE_PATH + "/"
				+ ((MapPopupItemVO) list.getAdapter().getItem(other)).getEnterpriseId() + ".jpg");
		final int row = other;
		waitFor(() -> list.getAdapter().getView(0, null, list) != null && list.getAdapter().getView(row, null, list) != null
				&& logo.exists() && otherLogo.exists());
		otherLogo.delete(); // not cached yet
		// Row 0 built without convertView must show 201's logo.
		View recycled = list.getAdapter().getView(0, null, list);
		assertNotNull(((ImageView) recycled.findViewById(R.id.img)).getDrawable());
		// The same view object goes back in as convertView for other, whose logo is no longer on
		// disk, so the previous drawable must be cleared rather than left in place.
		list.getAdapter().getView(other, recycled, list);
		assertNull(((ImageView) recycled.findViewById(R.id.img)).getDrawable());
	}
}
