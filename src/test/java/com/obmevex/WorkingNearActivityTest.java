/*
 * Robolectric tests of the map home screen, WorkingNearActivity: locating, showing nearby posts as
 * markers on the Baidu map, the marker popup and applying, the filter and city choosers, company
 * search, batch apply and the navigation bar menus. Location fixes and geocoder answers are
 * planted through AppTestBase helpers such as locate, startAt and putPosition. The screen's
 * background answers are awaited with waitFor or by idling the main looper. Robolectric never runs
 * screens started for a result, so each test builds them from the recorded intent and hands their
 * result back with receiveResult. What the server stored, such as applications and members, is
 * read directly from BackendServer.data().
 */
package com.obmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.city.list.main.CityList;
import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.android.login.LoginWebPageInfoActivity;
import com.obmevex.grzx.AboutUsActivity;
import com.obmevex.grzx.ContactsActivity;
import com.obmevex.grzx.MyBriveRioActivity;
import com.obmevex.list.pattern.SalerySelectList;
import com.obmevex.list.pattern.WorkEatSelectList;
import com.obmevex.list.pattern.WorkLiveSelectList;
import com.obmevex.list.pattern.WorkMethodsSelectList;
import com.obmevex.list.pattern.WorkModelSelectList;
import com.obmevex.list.pattern.WorkTimeSelectList;
import com.obmevex.map.pattern.WorkingNearActivity;
import com.obmevex.ui.MapShaiXuanActivity;
import com.obmevex.util.WebHttpUtil;
import com.briverio.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/**
 * app, waitFor, startAt, locate, putPosition, registerMember, login and phone are inherited from
 * AppTestBase.
 */
public class WorkingNearActivityTest extends AppTestBase {

	/**
	 * Only create() has run, so the 正在定位... dialog is checked while locating is still pending;
	 * locate then supplies the Shanghai fix. With intended post 1 the screen shows 普工, and the 18
	 * markers match the 18 普工 posts the summary reports out of 37.
	 */
	@Test
	public void startLocatesAndShowsTheIntendedPostsNearby() throws Exception {
		loginNew("1");
		ActivityController<WorkingNearActivity> c = Robolectric.buildActivity(WorkingNearActivity.class).create();
		assertEquals("正在定位...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dailog_messge_text)).getText().toString());
		WorkingNearActivity a = locate(c, 31.2304, 121.4737, "上海");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("上海", text(a, R.id.city));
		assertEquals("普工", text(a, R.id.yixiang_gw));
		assertCentre(a, 31.2304, 121.4737);
		assertEquals(18, markers(a).size());
		assertEquals("闪聘目前提供37个岗位，您在\"上海\"搜索到的\"普工\"岗位共有18个。", text(a, R.id.dqqy));
	}

	@Test
	public void markerPopupShowsThePostOpensItsPageAndApplies() throws Exception {
		WorkingNearActivity a = startAt(31.2304, 121.4737, "上海");
		tapMarker(a, 0); // the nearest: 3016
		MapView map = map(a);
		assertEquals("普工", text(map, R.id.gw_name));
		assertEquals("【上海市闵行区莘庄工业区122号】", text(map, R.id.address_tv));
		assertEquals("上海华联电子有限公司", text(map, R.id.qy_name));
		assertEquals("平均工资 : 10000元", text(map, R.id.pzgz_tv));
		assertEquals("点评工资 : 9200元", text(map, R.id.dpgz_tv));
		assertEquals("面试时间：2026/12/21-2027/01/21", text(map, R.id.mssj_tv));
		ImageView logo = (ImageView) map.findViewById(R.id.logo);
		waitFor(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.app);

		map.findViewById(R.id.xq_btn).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebPageInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("/site/qiye/gangwei/gangweixx.jsp?id=201&postId=3016&userId=", page.getStringExtra("url"));
		map.findViewById(R.id.yp_btn).performClick();
		assertEquals(LoginWebPageInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		String[] member = loginNew("1");
		map.findViewById(R.id.yp_btn).performClick();
		waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Collections.singletonList("3016"), applications(member[0]));
		map.findViewById(R.id.yp_btn).performClick();
		waitFor(() -> "您已经申请过该岗位".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void filterPickersAreKeptAndNarrowThePosts() throws Exception {
		loginNew("1");
		WorkingNearActivity a = startAt(31.2304, 121.4737, "上海");
		a.findViewById(R.id.work_shaixuan).performClick();
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		MapShaiXuanActivity filter = Robolectric.buildActivity(MapShaiXuanActivity.class, open).setup().get();
		int[] rows = { R.id.gongzifwLayout, R.id.gongzumoshiLayout, R.id.gongzuoshijianLayout, R.id.gongzuochiLayout,
				R.id.gongzuozhuLayout, R.id.zhaopinfanshiLayout };
		Class<?>[] pickers = { SalerySelectList.class, WorkModelSelectList.class, WorkTimeSelectList.class,
				WorkEatSelectList.class, WorkLiveSelectList.class, WorkMethodsSelectList.class };
		for (int i = 0; i < rows.length; i++) {
			filter.findViewById(rows[i]).performClick();
			assertEquals(pickers[i].getName(), shadowOf(filter).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
		pick(filter, R.id.gongzifwLayout, SalerySelectList.class, 1); // 3000-6000
		assertEquals("3000-6000", text(filter, R.id.gzfw_txt));
		assertEquals("3000-6000", text(Robolectric.setupActivity(MapShaiXuanActivity.class), R.id.gzfw_txt));

		filter.findViewById(R.id.shousuoBtn).performClick();
		shadowOf(a).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		waitFor(() -> text(a, R.id.dqqy).endsWith("岗位共有9个。"));
		assertEquals(9, markers(a).size());

		MapShaiXuanActivity again = Robolectric.buildActivity(MapShaiXuanActivity.class, open).setup().get();
		pick(again, R.id.gongzifwLayout, SalerySelectList.class, 4); // 不限
		again.findViewById(R.id.shousuoBtn).performClick();
		shadowOf(a).receiveResult(open, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		waitFor(() -> text(a, R.id.dqqy).endsWith("岗位共有18个。"));
	}

	@Test
	public void twoPostAnswersTogetherLeaveOneSetOfMarkers() throws Exception {
		loginNew("1");
		WorkingNearActivity a = startAt(31.2304, 121.4737, "上海");
		a.findViewById(R.id.work_shaixuan).performClick();
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		MapShaiXuanActivity filter = Robolectric.buildActivity(MapShaiXuanActivity.class, open).setup().get();
		pick(filter, R.id.gongzifwLayout, SalerySelectList.class, 1); // 3000-6000
		filter.findViewById(R.id.shousuoBtn).performClick();
		shadowOf(a).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		shadowOf(a).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		Thread.sleep(1000); // both answers are in before the screen takes either
		waitFor(() -> text(a, R.id.dqqy).endsWith("岗位共有9个。"));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, markers(a).size());
	}

	@Test
	public void closedBeforeTheFirstFixStopsLocating() throws Exception {
		ActivityController<WorkingNearActivity> c = Robolectric.buildActivity(WorkingNearActivity.class).setup();
		c.pause().stop().destroy();
		putPosition(ReflectionHelpers.getField(c.get(), "mLocClient"), 31.2304, 121.4737, "上海", "上海");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotEquals("31.2304", app.myCurrentLat);
	}

	@Test
	public void chosenCityIsGeocodedAndItsPostsShown() throws Exception {
		loginNew("1");
		WorkingNearActivity a = startAt(31.2304, 121.4737, "上海");
		a.findViewById(R.id.city).performClick();
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		CityList cities = Robolectric.buildActivity(CityList.class, open).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.list);
		list.performItemClick(null, 0, 0); // 北京
		putPosition(ReflectionHelpers.getField(a, "mSearch"), 39.9042, 116.4074, "北京", "北京");
		shadowOf(a).receiveResult(open, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		waitFor(() -> text(a, R.id.dqqy).contains("北京"));
		assertEquals("北京", text(a, R.id.city));
		assertCentre(a, 39.9042, 116.4074);
		assertEquals(2, markers(a).size());
		assertEquals("闪聘目前提供37个岗位，您在\"北京\"搜索到的\"普工\"岗位共有2个。", text(a, R.id.dqqy));
	}

	@Test
	public void companySearchListsMatchesAndShowsTheChosenCompanysPosts() throws Exception {
		WorkingNearActivity a = startAt(31.2304, 121.4737, "上海");
		((TextView) a.findViewById(R.id.et_sendmessage)).setText("物");
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
		PopupWindow shorter = shadowOf(app).getLatestPopupWindow();
		((TextView) a.findViewById(R.id.et_sendmessage)).setText("物流");
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != shorter && shadowOf(app).getLatestPopupWindow().isShowing());
		assertFalse(shorter.isShowing());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("迅捷物流", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		waitFor(() -> markers(a).size() == 6); // its 普工 posts
		assertFalse(popup.isShowing());
		GeoPoint first = markers(a).get(0).getPoint();
		// E6 coordinates are millionths of a degree, so 31230400 becomes 31.2304.
		assertCentre(a, first.getLatitudeE6() / 1e6, first.getLongitudeE6() / 1e6);
	}

	/**
	 * Batch apply goes through a confirmation dialog, answered here with send_autio_no. The
	 * counter then reports 18 sent and 0 left, the server holds 18 applications for the member,
	 * one per marker, and the counter layout hides itself at the end.
	 */
	@Test
	public void applyAllSendsTheShownPostsAndCountsDown() throws Exception {
		String[] member = loginNew("1");
		WorkingNearActivity a = startAt(31.2304, 121.4737, "上海");
		a.findViewById(R.id.sqsy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.send_autio_no).performClick();
		View counter = a.findViewById(R.id.shenqingtj_layout);
		waitFor(() -> text(a, R.id.sqcount).equals("共发送18份申请求职申请,还剩0份"));
		assertEquals(18, applications(member[0]).size());
		waitFor(() -> counter.getVisibility() == View.GONE);
	}

	@Test
	public void applyAllWithoutPostsLoginOrIntendedPost() throws Exception {
		WorkingNearActivity a = startAt(30.5728, 104.0668, "成都");
		a.findViewById(R.id.sqsy).performClick();
		assertEquals("当前没有岗位", ShadowToast.getTextOfLatestToast());

		WorkingNearActivity b = startAt(31.2304, 121.4737, "上海");
		b.findViewById(R.id.sqsy).performClick();
		assertEquals(LoginWebPageInfoActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		String[] member = loginNew("");
		b.findViewById(R.id.sqsy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.send_autio_no).performClick();
		waitFor(() -> "请到个人中心填写意向岗位".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(applications(member[0]).isEmpty());
		// once an intended post is filled in, the next batch apply goes out
		synchronized (BackendServer.class) {
			JSONArray members = BackendServer.data().getJSONArray("members");
			for (int i = 0; i < members.length(); i++)
				if (member[0].equals(members.getJSONObject(i).getString("MID")))
					members.getJSONObject(i).put("WANT_POST_ID", "1");
		}
		b.findViewById(R.id.sqsy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.send_autio_no).performClick();
		waitFor(() -> applications(member[0]).size() == 18);
	}

	@Test
	public void navigationBarAdvertsMenuAndPersonalCentre() throws Exception {
		waitFor(() -> app.spggContent != null); // InitData's advert request at the application's start
		WorkingNearActivity a = startAt(31.2304, 121.4737, "上海");
		TextView advert = (TextView) a.findViewById(R.id.spgg);
		assertEquals("华联电子冬季大招工，月均6000元", advert.getText().toString());
		advert.performClick();
		assertEquals("/site/qiuzhu/advertDetail.jsp?id=901&", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		assertEquals(ContactsActivity.class.getName(), fromMenu(a, R.id.menu, R.id.menu_yaoing_layout).getComponent().getClassName());
		assertEquals(LoginWebPageInfoActivity.class.getName(), fromMenu(a, R.id.menu, R.id.menu_qzsp_layout).getComponent().getClassName());
		assertEquals(LoginWebPageInfoActivity.class.getName(), fromMenu(a, R.id.grzx, R.id.index_grzx_wdzl).getComponent().getClassName());
		// The personal-centre popup opened by the fromMenu call above is still the latest popup.
		ImageView avatar = (ImageView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.index_grzx_wdzl_img);
		assertEquals(R.drawable.default_grtx_img, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		assertEquals(AboutUsActivity.class.getName(), fromMenu(a, R.id.grzx, R.id.index_grzx_wdsz).getComponent().getClassName());

		String[] member = registerMember(phone(8), "1");
		Map<String, String> apply = new HashMap<String, String>();
		apply.put("action", "applyJob");
		apply.put("postID", "3001");
		apply.put("memberID", member[0]);
		WebHttpUtil.requestByHttpPost(app.getWebRoot() + "/site/queryPostOrEnter.action.jsp", apply);
		login(member[0], member[1]);
		WorkingNearActivity b = startAt(31.2304, 121.4737, "上海");
		b.findViewById(R.id.grzx).performClick();
		View centre = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("1", text(centre, R.id.wode_gw_count)); // applied to 3001
		assertEquals("1", text(centre, R.id.wode_xx_count)); // the welcome message
		assertEquals("2", text(b, R.id.news_count));
		assertEquals(MyBriveRioActivity.class.getName(), fromMenu(b, R.id.grzx, R.id.index_grzx_wdzl).getComponent().getClassName());
		assertEquals("/site/qiye/dianping.jsp?", fromMenu(b, R.id.menu, R.id.nenu_dianpin_layout).getStringExtra("url"));
		assertEquals("/site/geren/wodeqz.jsp?", fromMenu(b, R.id.grzx, R.id.index_grzx_wdgw).getStringExtra("url"));
	}

	/**
	 * Registers a member with a phone(7) number and the given intended post id, logs in as that
	 * member and returns the registration array, whose element 0 the tests use as the member id.
	 */
	private String[] loginNew(String wantPostId) throws Exception {
		String[] member = registerMember(phone(7), wantPostId);
		login(member[0], member[1]);
		return member;
	}

	private static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.bmapView);
	}

	/**
	 * Returns the items of the first ItemizedOverlay on the map, or an empty list when there is
	 * none yet, so marker counts can be polled before any posts arrive.
	 */
	private static List<? extends OverlayItem> markers(Activity a) {
		for (Overlay overlay : map(a).getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				return ((ItemizedOverlay<?>) overlay).getAllItem();
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Compares in degrees with a tolerance of 1e-5, ten steps of the E6 grid, so rounding to E6
	 * cannot fail the check.
	 */
	private static void assertCentre(Activity a, double lat, double lng) {
		GeoPoint centre = map(a).getMapCenter();
		assertEquals(lat, centre.getLatitudeE6() / 1e6, 1e-5);
		assertEquals(lng, centre.getLongitudeE6() / 1e6, 1e-5);
	}

	/** The user pans the map to the marker and taps it. */
	private static void tapMarker(Activity a, int index) {
		// The map is centred on the marker first so that its point projects to pixels inside the
		// view.
		MapView map = map(a);
		GeoPoint point = markers(a).get(index).getPoint();
		map.getController().setCenter(point);
		shadowOf(Looper.getMainLooper()).idle();
		Point at = map.getProjection().toPixels(point, null);
		long now = SystemClock.uptimeMillis();
		// A press and a release 50 ms apart at one spot, 5 pixels above the marker's point, make a
		// tap; idling afterwards runs the work the tap posted.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y - 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the picker of the row, taps its item and hands its result back. */
	private static void pick(Activity filter, int row, Class<? extends Activity> picker, int item) {
		filter.findViewById(row).performClick();
		Intent open = shadowOf(filter).getNextStartedActivityForResult().intent;
		Activity list = Robolectric.buildActivity(picker, open).setup().get();
		ListView view = (ListView) list.findViewById(R.id.salary_list);
		view.performItemClick(view.getAdapter().getView(item, null, view), item, item);
		shadowOf(filter).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Taps an item of the navigation bar's popup and returns what it started. */
	private Intent fromMenu(Activity a, int button, int item) {
		a.findViewById(button).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Collects, in server order, the POST_ID of every stored application whose MID matches the
	 * member; an unknown member gives an empty list.
	 */
	private static List<String> applications(String memberId) throws Exception {
		List<String> posts = new ArrayList<String>();
		JSONArray all = BackendServer.data().getJSONArray("applications");
		for (int i = 0; i < all.length(); i++) {
			JSONObject x = all.getJSONObject(i);
			if (memberId.equals(x.getString("MID"))) {
				posts.add(x.getString("POST_ID"));
			}
		}
		return posts;
	}

	/**
	 * The activity's decor view holds every view of its window, so ids are looked up from there.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
