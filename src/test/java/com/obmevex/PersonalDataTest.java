/*
 * Exercises MyBriveRioActivity, GRenZiLiaoActivity and the pickers and editors they launch, end to
 * end against the stub backend. Most tests register and log in a member, drive a view or dialog,
 * and then check the same value in up to three places: the server's member record through
 * server(mid, key), the local UserManagementDB row, and the app's UserVO or the text on screen.
 * Saves finish asynchronously, so results are awaited with waitFor. A screen launched for a result
 * is built from the recorded intent, and its result is handed back with receiveResult. photo
 * writes an 800×600 PNG for the crop tests, and the two server overloads read or write member
 * fields while holding the BackendServer class lock.
 */
package com.obmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmevex.android.SP;
import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.android.login.LoginWebPageInfoActivity;
import com.obmevex.grzx.GRenZiLiaoActivity;
import com.obmevex.grzx.MyBriveRioActivity;
import com.obmevex.grzx.PictureActivity;
import com.obmevex.list.pattern.XiugaixinmingAcitvity;
import com.obmevex.map.pattern.LuyingActivity;
import com.obmevex.map.pattern.LuyingPlayActivity;
import com.obmevex.ui.view.time.WheelView;
import com.obmevex.util.Constants;
import com.obmevex.vo.UserVO;
import com.obmevex.yxgw.IntentPostSelectList;
import com.briverio.android.R;
import com.briverio.android.db.UserManagementDB;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

public class PersonalDataTest extends AppTestBase {

	@Test
	public void myBriveRioShowsTheMemberAndBadgesFollowChangeNews() throws Exception {
		String[] ids = registerMember(phone(1), "1");
		server(ids[0], "NAME", "李娜");
		server(ids[0], "GENDER", "1");
		// The birth date is exactly thirty years back, so the age shown is 30 whatever day the
		// test runs.
		server(ids[0], "BIRTHDATE", LocalDate.now().minusYears(30).toString());
		login(ids[0], ids[1]);
		MyBriveRioActivity a = Robolectric.setupActivity(MyBriveRioActivity.class);
		assertEquals("李娜", text(a, R.id.username));
		assertEquals(server(ids[0], "PHONE"), text(a, R.id.zhanghao));
		// A GENDER code of "1" on the server is shown as 女, the same mapping the sex dialog test
		// checks in the other direction.
		assertEquals("女", text(a, R.id.sextext));
		assertEquals("30岁", text(a, R.id.age));
		assertEquals("普工", text(a, R.id.user_qiuzhiyx));
		// the welcome message counts, nothing applied for yet
		assertEquals(View.VISIBLE, a.findViewById(R.id.wdxx_count).getVisibility());
		assertEquals("1", text(a, R.id.wdxx_count));
		// While logged in, a zero count leaves the badge INVISIBLE. After logout the next test
		// expects GONE instead.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.wdgw_count).getVisibility());
		// what the message service does on new counts
		app.getUserVO().setGangWei("2");
		app.sendBroadcast(new Intent("changeNews"));
		// Running the main looper delivers the broadcast to the screen's receiver before the badge
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.wdgw_count).getVisibility());
		assertEquals("2", text(a, R.id.wdgw_count));
	}

	@Test
	public void rowsOpenTheirScreensAndTheLoginPageOnceLoggedOut() throws Exception {
		String[] ids = registerMember(phone(2), "1");
		login(ids[0], ids[1]);
		MyBriveRioActivity a = Robolectric.setupActivity(MyBriveRioActivity.class);
		assertEquals(GRenZiLiaoActivity.class.getName(), clickAndNext(a, R.id.wdzllayout).getComponent().getClassName());
		assertEquals(LuyingActivity.class.getName(), clickAndNext(a, R.id.yyjslayout).getComponent().getClassName());
		// Once the member's .amr file exists under briverio on external storage, the same row
		// opens the play screen instead of the recorder.
		File recording = new File(Environment.getExternalStorageDirectory() + "/briverio/" + ids[0] + ".amr");
		recording.getParentFile().mkdirs();
		recording.createNewFile();
		assertEquals(LuyingPlayActivity.class.getName(), clickAndNext(a, R.id.yyjslayout).getComponent().getClassName());
		Intent applied = clickAndNext(a, R.id.wdgwlayout);
		assertEquals(WebPageInfoActivity.class.getName(), applied.getComponent().getClassName());
		// The url extra is a relative path ending in '?', with no host and no parameters.
		assertEquals("/site/geren/wodeqz.jsp?", applied.getStringExtra("url"));
		// logging out (as AboutUsActivity does) hides the badges and sends the rows to the login page
		SP.loginOut();
		app.sendBroadcast(new Intent("changeNews"));
		shadowOf(Looper.getMainLooper()).idle();
		// After SP.loginOut the badge is GONE, not INVISIBLE, and the rows open the login page
		// instead of their own screens.
		assertEquals(View.GONE, a.findViewById(R.id.wdxx_count).getVisibility());
		assertEquals(LoginWebPageInfoActivity.class.getName(), clickAndNext(a, R.id.wdxxlayout).getComponent().getClassName());
	}

	@Test
	public void stateDialogSavesTheStateCodeAndKeepsTheLabel() throws Exception {
		String[] ids = registerMember(phone(3), "1");
		login(ids[0], ids[1]);
		MyBriveRioActivity a = Robolectric.setupActivity(MyBriveRioActivity.class);
		a.findViewById(R.id.qiuzhiztLayout).performClick();
		// The state dialog buttons map to labels and codes: btn_state_zz gives 在职 with STATE "1",
		// and btn_state_lz gives 离职 with STATE "0". The server keeps the code while UserVO and the
		// screen keep the label.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_state_zz).performClick();
		waitFor(() -> "在职".equals(app.getUserVO().getState()));
		assertEquals("1", server(ids[0], "STATE"));
		a.findViewById(R.id.qiuzhiztLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_state_lz).performClick();
		waitFor(() -> "离职".equals(app.getUserVO().getState()));
		assertEquals("0", server(ids[0], "STATE"));
		assertEquals("离职", text(a, R.id.user_qiuzhizt));
	}

	@Test
	public void intendedPostGoesToTheServerThenSpUserAndTheUser() throws Exception {
		String[] ids = registerMember(phone(4), "1");
		login(ids[0], ids[1]);
		ActivityController<MyBriveRioActivity> c = Robolectric.buildActivity(MyBriveRioActivity.class).setup();
		MyBriveRioActivity a = c.get();
		a.findViewById(R.id.qiuzhiyxLayout).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The screen is paused and stopped as it would be while the picker covers it, so the
		// restart, start and resume below replay a real return.
		c.pause().stop();
		IntentPostSelectList picker = Robolectric.buildActivity(IntentPostSelectList.class, pick.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		// The picker loads its six posts from the server asynchronously, so the test waits for
		// them before clicking.
		waitFor(() -> list.getAdapter().getCount() == 6);
		// The third entry, at position 2, carries post id "3", so the stored id and the list
		// position differ by one here.
		list.performItemClick(null, 2, 2);
		// back on the screen: the result comes first, then the screen resumes while the post is saved
		shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		c.restart().start().resume();
		// The label comes straight from the result before the save finishes. The second check
		// after the save makes sure resuming did not put an older value back.
		assertEquals("保安", text(a, R.id.user_qiuzhiyx));
		waitFor(() -> "3".equals(app.getUserVO().getWantPostId()));
		assertEquals("保安", server(ids[0], "WANT_POST_NAME"));
		assertEquals("3", new UserManagementDB().queryUserByMId(ids[0]).getWantPostId());
		assertEquals("保安", text(a, R.id.user_qiuzhiyx));
	}

	@Test
	public void nameEditSavesToTheServerAndSpUser() throws Exception {
		String[] ids = registerMember(phone(5), "1");
		login(ids[0], ids[1]);
		GRenZiLiaoActivity g = Robolectric.setupActivity(GRenZiLiaoActivity.class);
		g.findViewById(R.id.xingmin_layout).performClick();
		// The same request intent is used to build the editor and later to deliver its result to
		// GRenZiLiaoActivity.
		Intent request = shadowOf(g).getNextStartedActivityForResult().intent;
		XiugaixinmingAcitvity edit = Robolectric.buildActivity(XiugaixinmingAcitvity.class, request).setup().get();
		((EditText) edit.findViewById(R.id.username)).setText("王芳");
		edit.findViewById(R.id.baocun_btn).performClick();
		// The editor finishes only after the server accepts the name, so isFinishing marks the end
		// of the save.
		waitFor(edit::isFinishing);
		shadowOf(g).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("王芳", text(g, R.id.user_name));
		assertEquals("王芳", server(ids[0], "NAME"));
		assertEquals("王芳", new UserManagementDB().queryUserByMId(ids[0]).getName());
	}

	@Test
	public void serverRefusalShowsItsToastAndKeepsNothing() throws Exception {
		// No member with this mId is registered, so every save is refused by the server.
		UserVO stranger = new UserVO();
		stranger.setmId("999999");
		app.setUser(stranger);
		XiugaixinmingAcitvity edit = Robolectric.setupActivity(XiugaixinmingAcitvity.class);
		((EditText) edit.findViewById(R.id.username)).setText("王芳");
		edit.findViewById(R.id.baocun_btn).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("服务器器错误", ShadowToast.getTextOfLatestToast());
		// A refused save leaves the editor open.
		assertFalse(edit.isFinishing());
		GRenZiLiaoActivity g = Robolectric.setupActivity(GRenZiLiaoActivity.class);
		g.findViewById(R.id.sexLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gental_women).performClick();
		// The second toast comes from the sex dialog. It uses a custom view, so its text is read
		// from the toasttext view rather than the toast's own text.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("服务器器错误", text(ShadowToast.getLatestToast().getView(), R.id.toasttext));
		// A refused sex change leaves UserVO's sex unset.
		assertNull(app.getUserVO().getSex());
	}

	@Test
	public void sexAndEducationDialogsSaveToTheServerThenSpUser() throws Exception {
		String[] ids = registerMember(phone(6), "1");
		login(ids[0], ids[1]);
		GRenZiLiaoActivity g = Robolectric.setupActivity(GRenZiLiaoActivity.class);
		g.findViewById(R.id.sexLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_gental_women).performClick();
		// Waiting on the local DB row means the server reply has arrived and been written locally.
		waitFor(() -> "女".equals(new UserManagementDB().queryUserByMId(ids[0]).getSex()));
		assertEquals("1", server(ids[0], "GENDER"));
		g.findViewById(R.id.xueli).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bk).performClick();
		waitFor(() -> "本科".equals(new UserManagementDB().queryUserByMId(ids[0]).getXueli()));
		// The education button bk is stored on the server as code "4" and kept locally and on
		// screen as 本科.
		assertEquals("4", server(ids[0], "EDUCATION"));
		assertEquals("本科", text(g, R.id.xl));
		assertEquals("本科", app.getUserVO().getXueli());
	}

	@Test
	public void birthDateWheelsFollowMonthAndLeapYearAndSaveTheAge() throws Exception {
		String[] ids = registerMember(phone(7), "1");
		login(ids[0], ids[1]);
		GRenZiLiaoActivity g = Robolectric.setupActivity(GRenZiLiaoActivity.class);
		g.findViewById(R.id.brithLayout).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) picker.findViewById(R.id.year), month = (WheelView) picker.findViewById(R.id.month),
				day = (WheelView) picker.findViewById(R.id.day);
		// Wheel indexes are offsets: the year is the index plus 1900, and the month and day are
		// zero-based. Picking 31 January 2000 (day index 30) and then February clamps the day to
		// index 28 (29 February, a leap year). Switching to 2001 clamps it again to index 27 (28
		// February).
		year.setCurrentItem(2000 - 1900);
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(1);
		assertEquals(28, day.getCurrentItem());
		year.setCurrentItem(2001 - 1900);
		assertEquals(27, day.getCurrentItem());
		// today, twenty years ago
		LocalDate birth = LocalDate.now().minusYears(20);
		year.setCurrentItem(birth.getYear() - 1900);
		month.setCurrentItem(birth.getMonthValue() - 1);
		day.setCurrentItem(birth.getDayOfMonth() - 1);
		// The positive button saves the date. The age the app stores is then expected to read 20岁.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "20岁".equals(app.getUserVO().getAge()));
		assertEquals(birth.toString(), server(ids[0], "BIRTHDATE"));
		assertEquals(birth.toString(), text(g, R.id.user_brith));
		assertEquals("20岁", new UserManagementDB().queryUserByMId(ids[0]).getAge());
	}

	@Test
	public void chosenPhotoIsCroppedUploadedAndKeptAsTheAvatar() throws Exception {
		String[] ids = registerMember(phone(8), "1");
		login(ids[0], ids[1]);
		GRenZiLiaoActivity g = Robolectric.setupActivity(GRenZiLiaoActivity.class);
		g.findViewById(R.id.imageSetting).performClick();
		// This button asks for an existing picture, which the next assert checks is an
		// ACTION_GET_CONTENT request.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_seletctPicter_comfirm).performClick();
		Intent gallery = shadowOf(g).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File chosen = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/chosen.png"));
		// A file Uri is returned as the gallery result, and GRenZiLiaoActivity reacts by starting
		// PictureActivity for the crop.
		shadowOf(g).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		Intent crop = shadowOf(g).getNextStartedActivityForResult().intent;
		PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, crop).setup().get();
		picture.findViewById(R.id.ok_btn).performClick();
		shadowOf(g).receiveResult(crop, shadowOf(picture).getResultCode(), shadowOf(picture).getResultIntent());
		// The avatar file appearing at SP's path marks the end of the crop and upload chain.
		waitFor(() -> new File(SP.getSPC().getTXAbsolutPath()).exists());
		// PHOTO_SMALL is a path relative to the web root. The 800×600 source must arrive as a
		// 360×360 image.
		BufferedImage uploaded = ImageIO.read(new URL(app.getWebRoot() + server(ids[0], "PHOTO_SMALL")));
		assertEquals(360, uploaded.getWidth());
		assertEquals(360, uploaded.getHeight());
		assertNotNull(((ImageView) g.findViewById(R.id.imageViewFace)).getDrawable());
	}

	@Test
	public void cameraPhotoOpensPictureActivityByItsPathOrIsMissed() throws Exception {
		// An empty user is enough here, because no step in this test goes to the server.
		app.setUser(new UserVO());
		GRenZiLiaoActivity g = Robolectric.setupActivity(GRenZiLiaoActivity.class);
		// The first camera result comes before any file exists at the expected path, so only the
		// toast follows.
		shadowOf(g).callOnActivityResult(GRenZiLiaoActivity.PHOTOHRAPH, Activity.RESULT_OK, null);
		assertEquals("未发现相片！", ShadowToast.getTextOfLatestToast());
		// where the camera intent asked for it
		photo(new File(Constants.DEFAULT_PICTURN_PATH, "20001888989.jpg"));
		// The same result again, now with the file in place, starts the crop screen.
		shadowOf(g).callOnActivityResult(GRenZiLiaoActivity.PHOTOHRAPH, Activity.RESULT_OK, null);
		Intent crop = shadowOf(g).getNextStartedActivityForResult().intent;
		PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, crop).setup().get();
		assertNotNull(((ImageView) picture.findViewById(R.id.src_pic)).getDrawable());
		picture.findViewById(R.id.ok_btn).performClick();
		// Pressing ok leaves the cropped bitmap on SP.getSPC().tx as a 360×360 square.
		assertEquals(360, SP.getSPC().tx.getWidth());
		assertEquals(360, SP.getSPC().tx.getHeight());
		assertEquals(Activity.RESULT_OK, shadowOf(picture).getResultCode());
	}

	/** An 800×600 picture on the card. */
	private static File photo(File file) throws Exception {
		BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		// The parent folders are created first, because ImageIO cannot write into a directory that
		// does not exist.
		file.getParentFile().mkdirs();
		ImageIO.write(img, "png", file);
		return file;
	}

	/**
	 * Returns the intent started by the click, or null if the click started nothing. Each call
	 * takes one recorded intent off the list, so consecutive calls each see only their own.
	 */
	private static Intent clickAndNext(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * This overload reads text from any view, such as a toast's custom layout, not only from an
	 * activity.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A field of the member as the server holds it. */
	private static String server(String mid, String key) throws Exception {
		synchronized (BackendServer.class) {
			JSONArray members = BackendServer.data().getJSONArray("members");
			for (int i = 0; i < members.length(); i++)
				if (mid.equals(members.getJSONObject(i).getString("MID")))
					return members.getJSONObject(i).optString(key);
		}
		// Returns null when no member has that MID.
		return null;
	}

	/** Changes the member on the server, as its own pages would. */
	private static void server(String mid, String key, String value) throws Exception {
		synchronized (BackendServer.class) {
			JSONArray members = BackendServer.data().getJSONArray("members");
			// Every member whose MID matches is updated. If none matches, nothing changes and no
			// error is raised.
			for (int i = 0; i < members.length(); i++)
				if (mid.equals(members.getJSONObject(i).getString("MID")))
					members.getJSONObject(i).put(key, value);
		}
	}
}
