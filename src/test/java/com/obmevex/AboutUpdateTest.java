/*
 * Drives AboutUsActivity against the BackendServer. It covers the latest-version label, the
 * already-latest toast, the update dialog with its download and install intent, and logout.
 * Version checks and downloads finish off the test thread, so each check waits through waitFor.
 * The @After restores the server's version and DownloadService.xmlName, because both are static
 * and would otherwise carry into later tests in the same process.
 */
package com.obmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.obmevex.android.upsoft.DownloadService;
import com.obmevex.grzx.AboutUsActivity;
import com.obmevex.map.pattern.WorkingNearActivity;
import com.briverio.android.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class AboutUpdateTest extends AppTestBase {

	@After
	public void noUpdateForOthers() throws Exception {
		BackendServer.setLatestVersion("1.0", "当前版本");
		DownloadService.xmlName = "version.xml";
	}

	@Test
	public void versionsShownAndNoUpdateWhenTheServerHasTheSame() throws Exception {
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		TextView latest = (TextView) about.findViewById(R.id.new_version);
		// The server and the app both report 1.0. A click therefore gives the already-latest
		// toast, and assertNull confirms no dialog appeared.
		waitFor(() -> latest.getText().toString().equals("最新版本:1.0"));
		assertEquals("当前版本:1.0", ((TextView) about.findViewById(R.id.old_version)).getText().toString());
		about.findViewById(R.id.bbgx).performClick();
		waitFor(() -> "您当前已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void unreadableVersionFileShowsUnknown() throws Exception {
		// The file name refers to a version file the lookup can't read, so the label falls back to
		// 未知.
		DownloadService.xmlName = "missing.xml";
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		TextView latest = (TextView) about.findViewById(R.id.new_version);
		waitFor(() -> latest.getText().toString().equals("最新版本:未知"));
	}

	@Test
	public void newerServerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// 9.9 is above the app's 1.0, so the click opens the update dialog with the server's
		// notes.
		BackendServer.setLatestVersion("9.9", "新版本说明");
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		TextView latest = (TextView) about.findViewById(R.id.new_version);
		waitFor(() -> latest.getText().toString().equals("最新版本:9.9"));
		about.findViewById(R.id.bbgx).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现更新包", shadowOf(dialog).getTitle().toString());
		assertEquals("新版本说明", shadowOf(dialog).getMessage().toString());
		// The positive button starts the download, and the install intent arrives later from the
		// service.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File apk = new File(Environment.getExternalStorageDirectory() + "/briverio/briverio.apk");
		Intent[] install = new Intent[1];
		// The array lets the lambda keep the intent it polled. getNextStartedActivity removes the
		// intent it returns, so it can't be fetched again after the wait.
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(apk.getPath(), install[0].getData().getPath());
		// The install URI must point at the downloaded file, and the file must hold exactly the
		// bytes the server sent for 9.9.
		assertEquals("briverio 9.9", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void logoutClearsTheStoredMemberAndReturnsToTheMap() throws Exception {
		// Registering and logging in leave the app with a user, so the button reads 退出登录.
		String[] m = registerMember(phone(3), "1");
		login(m[0], m[1]);
		AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
		assertEquals("退出登录", ((TextView) about.findViewById(R.id.login_btn)).getText().toString());
		about.findViewById(R.id.tcdlLayout).performClick();
		// The confirm button belongs to the dialog that the logout row opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
		waitFor(about::isFinishing);
		// Logout must empty both stored ids, clear the user, open the map home and send a
		// changeNews broadcast.
		assertEquals("", app.getSp().getString("MEMBERID", ""));
		assertEquals("", app.getSp().getString("USERID", ""));
		assertNull(app.getUserVO());
		assertEquals(WorkingNearActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "changeNews".equals(i.getAction())));
	}
}
