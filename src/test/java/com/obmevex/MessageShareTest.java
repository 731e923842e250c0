/*
 * Drives the message polling service, the share dialog and the invite-friends flow under
 * Robolectric against the stub backend, and checks what each one shows or starts. The polling
 * tests put a message into BackendServer's shared data under its class lock, start
 * MyMessageService, and wait until the counts reach the MyBriveRioActivity badges. pollingThreads
 * counts live threads that run code in the service's nested classes, which shows that there is a
 * single poller and that it ends on destroy. The share tests open the dialog through
 * openShareDialog and read the intents it starts, after installing client packages where a branch
 * needs them. PhoneProvider is registered under the contacts authority so that ContactsActivity
 * has one fixed row to list.
 */
package com.obmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmevex.grzx.ContactsActivity;
import com.obmevex.grzx.MyBriveRioActivity;
import com.obmevex.map.pattern.WorkingNearActivity;
import com.obmevex.service.MyMessageService;
import com.obmevex.ui.Navigation;
import com.briverio.android.R;
import com.briverio.android.ShareCaseActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

public class MessageShareTest extends AppTestBase {

	@Test
	public void pollCountsReachTheBadges() throws Exception {
		String[] ids = registerMember(phone(4), "1");
		login(ids[0], ids[1]);
		// Logging in must have asked for MyMessageService. The shadow only records that intent and
		// does not run the service, so the service is built and started by hand further down.
		assertEquals(MyMessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		MyBriveRioActivity mine = Robolectric.setupActivity(MyBriveRioActivity.class);
		// Server threads share BackendServer's data, so the data is changed while holding the
		// class monitor, as every helper here that touches it does.
		synchronized (BackendServer.class) {
			BackendServer.data().getJSONArray("messages").put(new JSONObject().put("ID", "m" + ids[0]).put("MID", ids[0])
					.put("TITLE", "面试通知").put("CONTENT", "明天上午面试").put("CREATE_TIME", "2030-01-01 09:00:00"));
		}
		// Starting the command begins a poll. The expected count of 2 is the welcome message that
		// a new member already has plus the one added above.
		Robolectric.buildService(MyMessageService.class).create().startCommand(0, 1);
		TextView badge = (TextView) mine.findViewById(R.id.news_count);
		// The badges update asynchronously, so the test waits for the text instead of asserting at
		// once.
		waitFor(() -> "2".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", ((TextView) mine.findViewById(R.id.wdxx_count)).getText().toString());
	}

	@Test
	public void repeatedStartsPollOnceAndDestroyEndsThePolling() throws Exception {
		// The baseline is taken before the service is built, so threads still alive from earlier
		// tests in the same JVM are not counted as this service's poller.
		long before = pollingThreads();
		ServiceController<MyMessageService> service = Robolectric.buildService(MyMessageService.class).create();
		// Two start commands in a row. The repeat must not start a second poller.
		service.startCommand(0, 1).startCommand(0, 2);
		waitFor(() -> pollingThreads() > before);
		// The pause gives a second poller time to appear, if one were started, before the count is
		// checked to be exactly one above the baseline.
		Thread.sleep(300);
		assertEquals(before + 1, pollingThreads());
		service.destroy();
		waitFor(() -> pollingThreads() == before);
	}

	/**
	 * Counts threads whose stack has any frame in a nested or anonymous class of MyMessageService,
	 * that is, a class name starting with the outer name plus '$'. A thread that only runs the
	 * service's top-level methods is not counted.
	 */
	private static long pollingThreads() {
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(MyMessageService.class.getName() + "$"))).count();
	}

	@Test
	public void shareDialogSendsTheTextBySmsAndTheMessageToWeChat() throws Exception {
		ShareCaseActivity share = Robolectric.setupActivity(ShareCaseActivity.class);
		ListView items = openShareDialog(share);
		// The clicks below rely on this order: index 3 is the SMS entry and index 0 is the WeChat
		// entry.
		assertEquals(4, items.getAdapter().getCount());
		shadowOf(items).performItemClick(3);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("闪聘快速找工作！", sms.getStringExtra("sms_body"));
		// Registering the package with the shadow package manager makes the WeChat client appear
		// installed for the second choice.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		// A fresh dialog is opened for the second choice. The WeChat intent is read from the
		// application's shadow, not the activity's.
		shadowOf(openShareDialog(share)).performItemClick(0);
		Intent wx = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", wx.getPackage());
		assertEquals("闪聘", wx.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("闪聘快速找工作！", wx.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("http://open.qq.com/", wx.getStringExtra("webpageUrl"));
		assertEquals(0, wx.getIntExtra("scene", -1));
		assertNotNull(wx.getByteArrayExtra("thumbData"));
	}

	@Test
	public void weiboShareSendsTheTextAndItsSuccessReplyShowsAToast() throws Exception {
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(app.getPackageManager()).installPackage(weibo);
		// the screen as Weibo's client brings it back with its reply
		Intent reply = new Intent(app, ShareCaseActivity.class).putExtra("errCode", 0);
		// The activity is built with the errCode 0 extra already in its launch intent, so the
		// success toast can be checked right after the item click.
		ShareCaseActivity share = Robolectric.buildActivity(ShareCaseActivity.class, reply).setup().get();
		shadowOf(openShareDialog(share)).performItemClick(2);
		assertTrue(ShadowToast.showedToast("新浪微博分享成功"));
		Intent wb = shadowOf(app).getNextStartedActivity();
		assertEquals("com.sina.weibo", wb.getPackage());
		assertEquals("闪聘快速找工作！", wb.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void inviteFriendsListsTheContactsAndTextsTheChosenOne() throws Exception {
		// The provider is registered under the contacts authority, so the contact queries made by
		// ContactsActivity reach PhoneProvider.
		Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
		WorkingNearActivity near = Robolectric.setupActivity(WorkingNearActivity.class);
		// The navigation view keeps the add-menu popup in a private field, so the test reads it by
		// reflection to click the invite entry.
		PopupWindow menu = ReflectionHelpers.getField(near.findViewById(R.id.navigation), "selectPopupWindowAdd");
		menu.getContentView().findViewById(R.id.menu_yaoing_layout).performClick();
		// ContactsActivity is built from the intent that WorkingNearActivity recorded, so it sees
		// exactly what the menu click sent.
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, shadowOf(near).getNextStartedActivity())
				.setup().get();
		ListView list = contacts.getListView();
		// getView with a null convertView inflates the first row directly, without a layout pass
		// on the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李娜", ((TextView) row.findViewById(R.id.lxr_name)).getText().toString());
		assertEquals("13912345678", ((TextView) row.findViewById(R.id.lxr_phone)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent sms = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The smsto address is the NUMBER column of the provider's single row.
		assertEquals("smsto:13912345678", sms.getDataString());
		assertEquals("我在用闪聘找工作，推荐你也试试！", sms.getStringExtra("sms_body"));
	}

	/**
	 * Clicks the first child of the activity's root layout, which is expected to open the share
	 * dialog, and returns the dialog's list. This depends on that view order in the layout.
	 */
	private static ListView openShareDialog(ShareCaseActivity share) {
		ViewGroup content = (ViewGroup) share.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(0).performClick();
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
	}

	/** The phone's contacts: one number. */
	public static class PhoneProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The URI, projection, selection and sort order are ignored: every query returns this
			// same one-row cursor with the _ID, DISPLAY_NAME and NUMBER columns.
			MatrixCursor cursor = new MatrixCursor(new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER });
			cursor.addRow(new Object[] { 1, "李娜", "13912345678" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The provider is read-only. Inserts return null, and deletes and updates report 0
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
