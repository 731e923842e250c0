/*
 * Base for the Robolectric tests. Before each test it makes sure the BackendServer is running,
 * removes the default uncaught-exception handler, mounts external storage, and routes
 * DownloadService binds to a real binder. The helpers build on each other: putPosition sets a GPS
 * fix and a geocoder answer, and locate applies it to a created WorkingNearActivity. startAt first
 * waits for the post types, and registerMember with login gives a signed-in member. waitFor is how
 * every test lets background work reach the main thread.
 */
package com.obmevex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.obmevex.android.MyApplication;
import com.obmevex.android.login.LoginWebPageInfoActivity;
import com.obmevex.android.upsoft.DownloadService;
import com.obmevex.map.pattern.WorkingNearActivity;
import com.obmevex.ui.UIWebView;
import com.obmevex.util.WebHttpUtil;
import com.briverio.android.R;
import com.briverio.android.db.IntentPostManagementDB;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/** Starts the server stand-in and gives the tests the device's side: storage, position, service binding. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MyApplication app;

	@Before
	public void setUpDevice() {
		BackendServer.ensureStarted();
		// CrashHandler would end the test process
		Thread.setDefaultUncaughtExceptionHandler(null);
		app = (MyApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Any bindService for DownloadService now receives the binder of a service set up here, so
		// screens that bind to it work.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				Robolectric.setupService(DownloadService.class).onBind(null));
	}

	/** Runs the main looper until the condition holds, while background threads talk to the server. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 300 rounds with a 50 ms sleep cap the wait at about 15 seconds plus idle time. Idling
		// first delivers the handler messages that background threads have posted, before the
		// condition is checked.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not reached");
	}

	/** The phone's last fix, and what the geocoder of the given owner answers for it. */
	protected void putPosition(Object geocoderOwner, double lat, double lng, String province, String city) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The app reads the last known GPS fix, so setting it here stands in for a live location
		// update.
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLatitude(lat);
		address.setLongitude(lng);
		address.setAdminArea(province);
		address.setLocality(city);
		// locate passes the city as both province and city. For 上海 the line is therefore
		// 上海上海人民路1号.
		address.setAddressLine(0, province + city + "人民路1号");
		// The owner must have a field named geocoder, or getField fails.
		Geocoder geocoder = ReflectionHelpers.getField(geocoderOwner, "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
	}

	/** The map home, once the start's post types (its default intended post) are in, at the given position. */
	protected WorkingNearActivity startAt(double lat, double lng, String city) throws Exception {
		// Waits until the first stored post type has an id, so the map home has its default
		// intended post when it is created.
		waitFor(() -> new IntentPostManagementDB().queryTopOne().getId() != null);
		return locate(Robolectric.buildActivity(WorkingNearActivity.class).create(), lat, lng, city);
	}

	/** Gives the created screen its position and waits for the summary of the posts near it. */
	protected WorkingNearActivity locate(ActivityController<WorkingNearActivity> c, double lat, double lng, String city)
			throws Exception {
		// mLocClient is read from the created activity, so the position goes in after create() and
		// before start().
		putPosition(ReflectionHelpers.getField(c.get(), "mLocClient"), lat, lng, city, city);
		c.start().resume().visible();
		View summary = c.get().findViewById(R.id.tongji_layout);
		// The summary becomes visible only once the posts near the position have come back.
		waitFor(() -> summary.getVisibility() == View.VISIBLE);
		return c.get();
	}

	/** A new member through the server's register action. Returns {memberId, userId}. */
	protected static String[] registerMember(String phone, String wantPostId) throws Exception {
		// Two posts in order: getCode returns the code for the phone, and register.do then gets
		// that code as both DXCODE and CODE.
		Map<String, String> param = new HashMap<String, String>();
		param.put("action", "getCode");
		param.put("tel", phone);
		String code = new JSONObject(WebHttpUtil.requestByHttpPost(MyApplication.getInstance().getWebRoot() + "/site/getCode.action.jsp", param))
				.getString("code");
		param.clear();
		param.put("USER_NAME", phone);
		param.put("PASSWORD", "123456");
		param.put("WANT_POST_ID", wantPostId);
		param.put("WANT_POST_NAME", "普工");
		param.put("DXCODE", code);
		param.put("CODE", code);
		param.put("USER_TYPE", "3");
		JSONObject answer = new JSONObject(WebHttpUtil.requestByHttpPost(MyApplication.getInstance().getWebRoot() + "/register.do", param));
		return new String[] { answer.getString("memberId"), answer.getString("userId") };
	}

	/** Logs in as the login page does: its target:login address reaches the screen's WebViewClient. */
	protected void login(String memberId, String userId) throws Exception {
		LoginWebPageInfoActivity login = Robolectric.setupActivity(LoginWebPageInfoActivity.class);
		WebView webView = ((UIWebView) login.findViewById(R.id.webViwe)).getWebView();
		// Calling the client directly acts as the page navigating to the target:login address. The
		// wait then ends once the app holds a user with this memberId.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"target:login?memberId=" + memberId + "&userId=" + userId);
		waitFor(() -> app.getUserVO() != null && memberId.equals(app.getUserVO().getmId()));
	}

	protected static String phone(int n) {
		// nanoTime mod 10^9 plus n, padded to 9 digits: 123456789 with n=3 gives "13123456792". A
		// sum of 1000000002 has 10 digits and is cut to "100000000". The result is always 11
		// digits starting with 13, which matches isMobileNo.
		return "13" + String.format("%09d", System.nanoTime() % 1000000000L + n).substring(0, 9);
	}
}
