/*
 * Plays back the member's voice recording and uploads it as the profile voice introduction.
 * onCreate sets filePath only when the recording exists. Tapping the image starts the MediaPlayer
 * and, if no animation is running, a pool thread that posts frame codes to mHandler. That thread,
 * the completion listener and onDestroy all share the isPlay flag, and only mHandler touches the
 * views. Saving runs on the thread pool, posts the Base64 file to the server, stores the returned
 * URL in the local user table and then posts code 14 or -1 to mHandler.
 */
package com.obmevex.map.pattern;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obmevex.android.MyApplication;
import com.obmevex.util.Base64;
import com.obmevex.util.FileUtils;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;
import com.briverio.android.R;
import com.briverio.android.db.UserManagementDB;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Plays back the recording at briverio/<member id>.amr on external storage. From here the user can
 * close, re-record, or upload it as the profile voice introduction.
 */
public class LuyingPlayActivity extends Activity {

	private Button audio_close_btn = null;
	private ImageView audio_play = null;
	private Button audio_agin_btn = null;
	private Button audio_save_btn = null;
	/**
	 * Shared across threads: set true only by the play tap, and cleared by completion, a playback
	 * exception or onDestroy. The animation loop polls it to know when to stop.
	 */
	private boolean isPlay = false;
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	/**
	 * Stays empty when no recording exists, so a play tap then does nothing.
	 */
	private String filePath = "";
	private String userId = "";
	private UserVO userVo = new UserVO();
	/**
	 * Built with the activity on the main thread, so every message is handled there. Codes: 1–6
	 * show animation frames, 0 and 7 show the idle image, 14 reports success and closes the
	 * screen, and -1 shows the network error toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				audio_play.setImageResource(R.drawable.chatto_voice_playing);
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "网络连接有点问题，请稍后再试！",
						Toast.LENGTH_SHORT).show();
				break;
			case 14:
				Toast.makeText(getApplicationContext(), "保存成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 1:
				audio_play.setImageResource(R.drawable.chatto_voice_playing_1);
				break;
			case 2:
				audio_play.setImageResource(R.drawable.chatto_voice_playing_2);
				break;
			case 3:
				audio_play.setImageResource(R.drawable.chatto_voice_playing_3);
				break;
			case 4:
				audio_play.setImageResource(R.drawable.chatto_voice_playing_4);
				break;
			case 5:
				audio_play.setImageResource(R.drawable.chatto_voice_playing_5);
				break;
			case 6:
				audio_play.setImageResource(R.drawable.chatto_voice_playing_6);
				break;
			case 7:
				audio_play.setImageResource(R.drawable.chatto_voice_playing);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luyin_bofang_activity);
		userVo = MyApplication.getInstance().getUserVO();
		userId = userVo.getmId();
		// The path string is built twice, and filePath is assigned only if the file is already on
		// storage.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/briverio/" + userId + ".amr");
		if (file.exists()) {
			filePath = Environment.getExternalStorageDirectory()
					+ "/briverio/" + userId + ".amr";
		}
		audio_close_btn = (Button) findViewById(R.id.audio_close);
		audio_close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					mMediaPlayer.pause();
				}
				finish();
			}
		});
		audio_play = (ImageView) findViewById(R.id.audio_play);
		audio_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (existSD()) {
					if (StringUtils.hasText(filePath)) {
						// A second tap while the animation runs restarts playback from the start
						// but does not start a second animation thread.
						if (!isPlay) {
							isPlay = true;
							showPicture();
						}
						playMusic(filePath);
					}
				} else {
					Toast.makeText(getApplicationContext(), "内存卡不存在",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		audio_agin_btn = (Button) findViewById(R.id.audio_agin_btn);
		audio_agin_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					mMediaPlayer.pause();
				}
				Intent intent = new Intent(getApplicationContext(),
						LuyingActivity.class);
				startActivity(intent);
				finish();
			}
		});
		audio_save_btn = (Button) findViewById(R.id.audio_save_btn);
		audio_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveUserAudio();
			}
		});
	}

	private void saveUserAudio() {
		Runnable audioThread = new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				File file = new File(filePath);
				byte[] fileByte = FileUtils.getByteByFile(file);
				// An empty or unreadable file skips the request and sends no message, so the
				// screen stays open with no toast.
				if (fileByte != null && fileByte.length > 0) {
					paramMap.put("FILE_CONTENT",
							Base64.encodeLines(fileByte));
					// The upload name is the current day's eight digits plus ".amr", so uploads
					// made on the same day share one name.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					String fileName = format.format(new Date())
							+ ".amr";
					paramMap.put("FILE_NAME", fileName);
					paramMap.put("TYPE", "AUDIO");
					paramMap.put("MID", userId);
					paramMap.put("action", "updateUserInfo");
					JSONTokener jsonParser = null;
					JSONObject result = null;
					// If the hasText check below fails, what keeps its default 0 and the handler
					// only resets the image.
					Message message = new Message();
					try {
						String jsonText = WebHttpUtil.requestByHttpPost(
								PropertiesUtil.readValue(
										getApplicationContext(),
										"config/config.properties", "webRoot")
										+ "/site/qiye/qiuzhi/gerenzl.action.jsp?",
								paramMap);
						jsonParser = new JSONTokener(jsonText);
						// A response that is not a JSON object throws ClassCastException here,
						// which the catch turns into -1.
						result = (JSONObject) jsonParser.nextValue();
						if (StringUtils.hasText(result)) {
							boolean isSuccess = result.optBoolean("isSuccess");
							if (isSuccess) {
								JSONObject data = result.getJSONObject("data");
								// ** 用户资料存储 *//
								UserManagementDB userMana = new UserManagementDB();
								ContentValues contentValue = new ContentValues();
								contentValue.put("AUDIOURL",
										data.optString("VOICE_INTRODUCE"));
								// The local row is keyed by MEMBERID from shared preferences
								// rather than by userId.
								userMana.updateUser(MyApplication.getInstance().getSp()
										.getString("MEMBERID", ""), contentValue);
								message.what = 14;
							} else {
								message.what = -1;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						message.what = -1;
					} finally {
						// Exactly one message goes out for each request attempt, whatever the
						// outcome.
						mHandler.sendMessage(message);
					}
				}
			}
		};
		ThreadPoolUtils.execute(audioThread);
	}

	private void playMusic(String filePath) {
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				mMediaPlayer.pause();
			}
			// reset returns the player to idle so that setDataSource is legal again on every
			// replay.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(filePath);
			// The synchronous prepare runs on the UI thread, because playMusic is only called from
			// the click handler.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// isPlay is cleared when playback completes, fails or the screen closes, and that ends
			// the animation loop in showPicture.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlay = false;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			isPlay = false;
		}

	}

	private void showPicture() {
		Runnable run = new Runnable() {
			// Cycles 1,2,…,7,1 with one frame every 200 ms, so a full cycle takes 1.4 s.
			int i = 1;

			@Override
			public void run() {
				while (isPlay) {
					Message msg = new Message();
					msg.what = i;
					mHandler.sendMessage(msg);
					sleep();
					if (i != 7) {
						i++;
					} else {
						i = 1;
					}
				}
				// Once isPlay is false, the closing 0 restores the idle image.
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
		};
		ThreadPoolUtils.execute(run);
	}

	private void sleep() {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void stopMusic() {
		mMediaPlayer.stop();
		mMediaPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The animation ends and the player's resources are freed with the screen.
		isPlay = false;
		mMediaPlayer.release();
	}

	private boolean existSD() {
		// Returns true only for the MEDIA_MOUNTED state, so a read-only or missing card gives the
		// toast.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
	}

}
