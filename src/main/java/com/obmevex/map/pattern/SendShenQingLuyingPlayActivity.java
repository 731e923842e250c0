/*
 * Plays back the member's application recording and sends it along with a batch application for
 * the stored post ids. onCreate sets filePath only if the ".shenqing.amr" file exists. Playback
 * and the 200 ms frame animation share the isPlay flag with the completion listener, the send
 * button and onDestroy. Sending reads the file on the thread pool and posts it with the user id
 * and post id list. The reply turns into code 8, which broadcasts the sent count and closes the
 * screen, or code -1, which shows the network error toast.
 */
package com.obmevex.map.pattern;

import android.app.Activity;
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

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Plays back the application recording briverio/<member id>.shenqing.amr and sends it with a batch
 * application for the post ids held by MyApplication.
 */
public class SendShenQingLuyingPlayActivity extends Activity {

	private Button audio_close_btn = null;
	private ImageView audio_play = null;
	private Button audio_agin_btn = null;
	private Button audio_save_btn = null;
	/**
	 * Set true only by the play tap, and cleared by completion, a playback exception, the send
	 * button or onDestroy. The animation thread polls it.
	 */
	private boolean isPlay = false;
	private MediaPlayer mMediaPlayer = new MediaPlayer();
	private String filePath = "";
	private String member = "";
	/**
	 * Read when the activity object is constructed, before onCreate runs.
	 */
	private UserVO userVo = MyApplication.getInstance().getUserVO();
	/**
	 * Created on the main thread, so the views and the broadcast are handled there. Codes 1–6 are
	 * frames, 0 and 7 the idle image, 8 means sent and -1 means failed.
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
			case 8:
				Intent resultBroadcast = new Intent();
				resultBroadcast.setAction("com.obmevex.android.SendShenQingLuyingPlayActivity");
				// On code 8, obj is always the optString result, so sendCount is the server's
				// count, or "" when it is absent.
				resultBroadcast.putExtra("sendCount", "" + msg.obj);
				sendBroadcast(resultBroadcast);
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
		member = userVo.getmId();
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/briverio/" + member + ".shenqing.amr");
		// filePath stays empty when no recording exists, so a play tap does nothing.
		if (file.exists()) {
			filePath = Environment.getExternalStorageDirectory()
					+ "/briverio/" + member + ".shenqing.amr";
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
						// A repeat tap restarts the audio without starting another animation
						// thread.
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
						SendShenQingLuyingActivity.class);
				startActivity(intent);
				finish();
			}
		});
		audio_save_btn = (Button) findViewById(R.id.audio_save_btn);
		// The shared layout's save button is relabeled for sending.
		audio_save_btn.setText("发送");
		audio_save_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback and its animation are stopped before the upload starts.
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
					isPlay = false;
				}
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
				// A missing or empty file sends no request and no message, so the screen stays
				// open.
				if (file.exists()) {
					byte[] fileByte = FileUtils.getByteByFile(file);
					if (fileByte != null && fileByte.length > 0) {
						String url = PropertiesUtil.readValue(
								getApplicationContext(),
								"config/config.properties", "webRoot");
						paramMap.put("FILE_CONTENT",
								Base64.encodeLines(fileByte));
						// The file name is fixed per member, unlike a date-based name.
						paramMap.put("FILE_NAME", member+".shenqing.amr");
						// USERID comes from shared preferences and postIdList from the application
						// object, whatever value it holds at send time.
						paramMap.put("userId",MyApplication.getInstance().getSp()
								.getString("USERID", ""));
						paramMap.put("postIdList",MyApplication.getInstance().getPostIds());
						paramMap.put("action", "batchApply");
						JSONTokener jsonParser = null;
						JSONObject result = null;
						// what defaults to 0; if the hasText check fails, the handler only resets
						// the image.
						Message message = new Message();
						try {
							String jsonText = WebHttpUtil
									.requestByHttpPost(
											url
													+ "/site/gangweicx.action.jsp",
											paramMap);
							jsonParser = new JSONTokener(jsonText);
							// A non-object reply fails the cast, and the catch reports -1.
							result = (JSONObject) jsonParser.nextValue();
							if (StringUtils.hasText(result)) {
								boolean isSuccess = result
										.optBoolean("isSuccess");
								if (isSuccess) {
									message.what = 8;
									message.obj = result.optString("count", "");
								} else {
									message.what = -1;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							message.what = -1;
						} finally {
							// One message is sent for each request attempt, success or failure.
							mHandler.sendMessage(message);
						}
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
			// reset puts the player back in the idle state so setDataSource can be called again
			// for replays.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// isPlay is cleared when playback completes, fails, is stopped by send or the screen
			// closes, and that ends the animation loop.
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
			// Frame codes run 1 to 7 and wrap to 1, one every 200 ms.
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
				// The closing 0 restores the idle image after the loop exits.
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
		// Only MEDIA_MOUNTED counts as present, so other states show the toast.
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
	}

}
