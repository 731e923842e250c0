/*
 * Checks the voice-introduction and voice-application flows: the recorder screens, the playback
 * screens and the uploads behind them. record writes a short text file where the recorder would
 * leave its AMR output, named after the member id, so the play screens find a file and the stub
 * server receives known bytes. member reads a member record back from BackendServer's data. Tests
 * that reach the server register and log in first, wait with waitFor for the asynchronous save or
 * send, and then compare the server record, the local UserManagementDB row and the screen.
 */
package com.obmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmevex.map.pattern.LuyingActivity;
import com.obmevex.map.pattern.LuyingPlayActivity;
import com.obmevex.map.pattern.SendShenQingLuyingActivity;
import com.obmevex.map.pattern.SendShenQingLuyingPlayActivity;
import com.obmevex.map.pattern.WorkingNearActivity;
import com.obmevex.util.WebHttpUtil;
import com.briverio.android.R;
import com.briverio.android.db.UserManagementDB;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

public class VoiceTest extends AppTestBase {

	@Test
	public void savedRecordingReachesTheServerAndTheStoredUser() throws Exception {
		String[] m = registerMember(phone(1), "1");
		login(m[0], m[1]);
		// The introduction recording is named after the member id alone. The application recording
		// uses the .shenqing.amr suffix instead.
		record(m[0] + ".amr");
		LuyingPlayActivity play = Robolectric.setupActivity(LuyingPlayActivity.class);
		play.findViewById(R.id.audio_save_btn).performClick();
		waitFor(play::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// VOICE_INTRODUCE stores an .mp3 path, while the uploaded bytes are served back under
		// .amr. The body "AMR " plus the id is exactly what record wrote.
		String voice = "/upload/voice/" + m[0] + ".mp3";
		assertEquals(voice, member(m[0]).getString("VOICE_INTRODUCE"));
		assertEquals(voice, new UserManagementDB().queryUserByMId(m[0]).getUserVoiceUrl());
		assertEquals("AMR " + m[0], WebHttpUtil.requestByHttpGet(app.getWebRoot() + "/upload/voice/" + m[0] + ".amr"));
	}

	@Test
	public void sentRecordingAppliesToTheMapsPostsAndItsCountShowsOnTheMap() throws Exception {
		String[] m = registerMember(phone(2), "1");
		login(m[0], m[1]);
		ActivityController<WorkingNearActivity> home = Robolectric.buildActivity(WorkingNearActivity.class).create();
		// The position is put on the location client after create and before start, so the screen
		// already has it when it first resumes.
		putPosition(ReflectionHelpers.getField(home.get(), "mLocClient"), 31.2304, 121.4737, "上海", "上海");
		home.start().resume().visible();
		// The statistics layout becoming visible marks that nearby posts have loaded, which fills
		// app.getPostIds before it is read.
		waitFor(() -> home.get().findViewById(R.id.tongji_layout).getVisibility() == View.VISIBLE);
		record(m[0] + ".shenqing.amr");
		home.get().findViewById(R.id.sqsy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.send_autio_yes).performClick();
		SendShenQingLuyingPlayActivity send = Robolectric.buildActivity(SendShenQingLuyingPlayActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup().get();
		Button sendBtn = (Button) send.findViewById(R.id.audio_save_btn);
		assertEquals("发送", sendBtn.getText().toString());
		sendBtn.performClick();
		// Counts the comma-separated post ids. For example, "7,9,12" gives 3 applications that
		// must each carry the voice.
		int posts = app.getPostIds().split(",").length;
		TextView count = (TextView) home.get().findViewById(R.id.sqcount);
		waitFor(() -> count.getText().toString().startsWith("共发送" + posts + "份"));
		// Every application this member sent must have a non-empty VOICE field, and their number
		// must equal the posts on the map.
		JSONArray applications = BackendServer.data().getJSONArray("applications");
		int withVoice = 0;
		for (int i = 0; i < applications.length(); i++)
			if (m[0].equals(applications.getJSONObject(i).getString("MID"))
					&& !applications.getJSONObject(i).getString("VOICE").isEmpty())
				withVoice++;
		assertEquals(posts, withVoice);
	}

	@Test
	public void sendWhilePlayingEndsThePlayAnimation() throws Exception {
		String[] m = registerMember(phone(3), "1");
		login(m[0], m[1]);
		record(m[0] + ".shenqing.amr");
		// Gives the shadow player a 60-second clip for that path, so playback is still running
		// when send is pressed.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory() + "/briverio/" + m[0]
				+ ".shenqing.amr"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		SendShenQingLuyingPlayActivity send = Robolectric.setupActivity(SendShenQingLuyingPlayActivity.class);
		ImageView play = (ImageView) send.findViewById(R.id.audio_play);
		play.performClick();
		// The playing_2 frame shows that the play animation is running.
		waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.chatto_voice_playing_2);
		send.findViewById(R.id.audio_save_btn).performClick();
		// After send, the looper is run four times over about a second, and the icon must stay at
		// the resting drawable each time. This shows the animation has stopped and does not start
		// again.
		Thread.sleep(300);
		for (int i = 0; i < 4; i++) {
			Thread.sleep(250);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(R.drawable.chatto_voice_playing, shadowOf(play.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void heldButtonRecordsAmrForTheMemberAndAShortPressKeepsNothing() throws Exception {
		// The file name comes from the MEMBERID preference, so 1001 fixes the expected path
		// without logging in.
		app.getSp().edit().putString("MEMBERID", "1001").commit();
		SendShenQingLuyingActivity recorder = Robolectric.setupActivity(SendShenQingLuyingActivity.class);
		View button = recorder.findViewById(R.id.btn_rcd);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowMediaRecorder mic = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mRecorder"));
		assertEquals(Environment.getExternalStorageDirectory() + "/briverio/1001.shenqing.amr", mic.getOutputPath());
		assertEquals(MediaRecorder.OutputFormat.AMR_NB, mic.getOutputFormat());
		// The event times 0 and 1500 make a 1.5-second hold, long enough to open the play screen.
		// The short press below, 0 to 400, is 0.4 seconds.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(SendShenQingLuyingPlayActivity.class.getName(),
				shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());

		LuyingActivity shortPress = Robolectric.setupActivity(LuyingActivity.class);
		// The file is put in place before the short press, so its deletion shows that a too-short
		// recording is discarded.
		record("1001.amr");
		shortPress.findViewById(R.id.btn_rcd).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shortPress.findViewById(R.id.btn_rcd).dispatchTouchEvent(MotionEvent.obtain(0, 400, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory() + "/briverio/1001.amr").exists());
		assertNull(shadowOf(shortPress).getNextStartedActivity());
	}

	/** Puts a recording in place as the device's recorder would. */
	private static void record(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory() + "/briverio/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The body is "AMR " plus the name up to its first dot. For example, "1001.shenqing.amr"
		// gives "AMR 1001", the text the upload test reads back.
		out.write(("AMR " + name.substring(0, name.indexOf('.'))).getBytes("UTF-8"));
		out.close();
	}

	private static org.json.JSONObject member(String mid) throws Exception {
		JSONArray members = BackendServer.data().getJSONArray("members");
		for (int i = 0; i < members.length(); i++)
			if (mid.equals(members.getJSONObject(i).getString("MID")))
				return members.getJSONObject(i);
		// Returns null when no member has that MID.
		return null;
	}
}
