/*
 * Covers login through the web page, registration through the native screen, a member-info request
 * the server refuses, and WebPageInfoActivity's view handling and file links. serverMember reads
 * the BackendServer's data directly. This lets tests confirm what login and register sent, or that
 * a failed register stored nothing.
 */
package com.obmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.obmevex.android.SP;
import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.android.login.LoginWebPageInfoActivity;
import com.obmevex.android.login.RegisterActicity;
import com.obmevex.grzx.UserInformationRequest;
import com.obmevex.service.MyMessageService;
import com.obmevex.ui.UIWebView;
import com.briverio.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class LoginRegisterTest extends AppTestBase {

	@Test
	public void loginTargetStoresTheMemberAndClosesTheScreen() throws Exception {
		String phone = phone(1);
		String[] ids = registerMember(phone, "1");
		// The position is set on the app before login. The wait below then proves that login sends
		// it to the server as the member's LAT.
		app.myCurrentLat = "31.2304";
		app.myCurrentLog = "121.4737";
		LoginWebPageInfoActivity login = startLogin();
		WebView webView = ((UIWebView) login.findViewById(R.id.webViwe)).getWebView();
		// The screen prefixes the web root to the url extra unchanged, so the trailing '?' stays.
		assertEquals(app.getWebRoot() + "/site/login.jsp?", shadowOf(webView).getLastLoadedUrl());
		// True means the client handled target:login itself instead of loading it as a page.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"target:login?memberId=" + ids[0] + "&userId=" + ids[1]));
		// Closing the screen and updating the server happen on different paths, so both are
		// awaited together.
		waitFor(() -> login.isFinishing() && "31.2304".equals(serverMember(phone).getString("LAT")));
		assertEquals(ids[1], app.getSp().getString("USERID", ""));
		// Login also starts MyMessageService.
		assertEquals(MyMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(phone, app.getUserVO().getPhone());
		// SP_USER keeps the phone and JOB_INTENID 1, the post given at registration.
		Cursor c = app.myDatabase.openDataBase().rawQuery("SELECT PHONE, JOB_INTENID FROM SP_USER WHERE M_ID = ?",
				new String[] { ids[0] });
		assertTrue(c.moveToFirst());
		assertEquals(phone, c.getString(0));
		assertEquals("1", c.getString(1));
		c.close();
	}

	@Test
	public void registerFromTheLoginPageStoresTheMemberAndClosesBothScreens() throws Exception {
		LoginWebPageInfoActivity login = startLogin();
		WebView webView = ((UIWebView) login.findViewById(R.id.webViwe)).getWebView();
		// Opening register.jsp inside the login page starts RegisterActicity for a result.
		// Building it from that intent lets the result reach the login screen.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, app.getWebRoot() + "/site/register.jsp");
		RegisterActicity register = Robolectric
				.buildActivity(RegisterActicity.class, shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		String phone = phone(2);
		TextView hqyzm = (TextView) register.findViewById(R.id.hqyzm);
		fill(register, phone, "123456", "123456");
		hqyzm.performClick();
		waitFor(() -> "获取验证码成功,请留意接收短信".equals(ShadowToast.getTextOfLatestToast()));
		// After a code is sent, the button counts down from 60 seconds. Idling 61 seconds ends the
		// countdown and restores its text and blue background.
		assertEquals("60秒", hqyzm.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", hqyzm.getText().toString());
		assertEquals(register.getResources().getColor(R.color.bg_blue), ((ColorDrawable) hqyzm.getBackground()).getColor());
		choosePost(register);
		((EditText) register.findViewById(R.id.yzm)).setText(BackendServer.data().getJSONObject("codes").getString(phone));
		register.findViewById(R.id.tj).performClick();
		// A successful registration closes both the register and login screens.
		waitFor(() -> register.isFinishing() && login.isFinishing());
		assertEquals(serverMember(phone).getString("MID"), app.getSp().getString("MEMBERID", ""));
		assertEquals("1", serverMember(phone).getString("WANT_POST_ID"));
		assertEquals(phone, app.getUserVO().getPhone());
	}

	@Test
	public void registerChecksPhoneAndPasswordsAndShowsTheServerError() throws Exception {
		RegisterActicity register = Robolectric.setupActivity(RegisterActicity.class);
		// "1234" fails the phone check on both buttons, though each button shows its own message.
		fill(register, "1234", "123456", "654321");
		register.findViewById(R.id.hqyzm).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.tj).performClick();
		assertEquals("请输入手机号！", ShadowToast.getTextOfLatestToast());
		String phone = phone(3);
		// With a valid phone, the password mismatch is the next error reported.
		fill(register, phone, "123456", "654321");
		register.findViewById(R.id.tj).performClick();
		assertEquals("两次密码不一致！", ShadowToast.getTextOfLatestToast());
		fill(register, phone, "123456", "123456");
		choosePost(register);
		((EditText) register.findViewById(R.id.yzm)).setText("000000");
		register.findViewById(R.id.tj).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, serverMember(phone));
	}

	@Test
	public void memberInformationRefusedByTheServerComesBackAsTheNetworkError() throws Exception {
		// Ids stored as "none" make the server refuse the member information request.
		app.getSp().edit().putString(SP.memberID, "none").putString(SP.userID, "none").commit();
		List<Integer> answers = new ArrayList<Integer>();
		// The callback records each message's what on the main looper, and waitFor's idling
		// delivers it.
		new UserInformationRequest(app, new Handler(Looper.getMainLooper(), msg -> answers.add(msg.what))).getUserInformation();
		waitFor(() -> !answers.isEmpty());
		// Exactly one message arrives, with this what value.
		assertEquals(Arrays.asList(2014030303), answers);
	}

	@Test
	public void webPageAttachesTheViewThatFinishedAndFileLinksNeedAViewer() throws Exception {
		Intent intent = new Intent(app, WebPageInfoActivity.class).putExtra("url", "/site/qiuzhu/guanyusp.jsp");
		UIWebView page = (UIWebView) Robolectric.buildActivity(WebPageInfoActivity.class, intent).setup().get()
				.findViewById(R.id.webViwe);
		WebView first = page.getWebView();
		// loadURL replaces the page's WebView, so getWebView now returns a new view.
		page.loadURL(app.getWebRoot() + "/site/qiuzhu/guanyusp.jsp");
		WebView second = page.getWebView();
		shadowOf(first).getWebViewClient().onPageFinished(first, app.getWebRoot() + "/site/qiuzhu/guanyusp.jsp");
		// When the older view reports finished, that view becomes the page's child and the newer
		// one stays detached.
		assertSame(page, first.getParent());
		assertNull(second.getParent());
		String file = app.getWebRoot() + "/files/jobs.pdf";
		// With checks on, starting an activity that no app resolves fails, yet the client still
		// reports the file link as handled.
		shadowOf(app).checkActivities(true);
		assertTrue(shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, file));
		shadowOf(app).checkActivities(false);
		// With checks off, the viewer intent is recorded with the file URL and only
		// FLAG_ACTIVITY_NEW_TASK.
		shadowOf(second).getWebViewClient().shouldOverrideUrlLoading(second, file);
		Intent viewer = shadowOf(app).getNextStartedActivity();
		assertEquals(file, viewer.getDataString());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, viewer.getFlags());
	}

	private LoginWebPageInfoActivity startLogin() {
		Intent intent = new Intent(app, LoginWebPageInfoActivity.class).putExtra("url", "/site/login.jsp?");
		return Robolectric.buildActivity(LoginWebPageInfoActivity.class, intent).setup().get();
	}

	private static void fill(RegisterActicity register, String phone, String pass1, String pass2) {
		((EditText) register.findViewById(R.id.phone)).setText(phone);
		((EditText) register.findViewById(R.id.pass_1)).setText(pass1);
		((EditText) register.findViewById(R.id.pass_2)).setText(pass2);
	}

	/** Picks 普工 in IntentPostSelectList as the user would. */
	private static void choosePost(RegisterActicity register) {
		register.findViewById(R.id.qzyx).performClick();
		Intent data = new Intent().putExtra("id", "1").putExtra("name", "普工");
		// receiveResult answers the request the click started with code 1, id "1" and its name,
		// the same shape IntentPostSelectList returns.
		shadowOf(register).receiveResult(shadowOf(register).getNextStartedActivityForResult().intent, 1, data);
	}

	private static JSONObject serverMember(String phone) throws Exception {
		// Holds BackendServer.class while scanning, so the read doesn't interleave with code that
		// holds the same lock. It returns null when no member has the phone.
		synchronized (BackendServer.class) {
			JSONArray members = BackendServer.data().getJSONArray("members");
			for (int i = 0; i < members.length(); i++)
				if (phone.equals(members.getJSONObject(i).getString("PHONE")))
					return members.getJSONObject(i);
			return null;
		}
	}
}
