/*
 * Records a voice message while the button is pressed. Touch down builds a MediaRecorder that
 * writes AMR narrow-band audio to the file from getFile and starts it; touch up stops and releases
 * it, then either deletes a too-short take or opens playActivity and closes this screen.
 * Subclasses change suffix and playActivity in their constructor, which runs before onCreate and
 * before any getFile call.
 */
package com.obmevex.map.pattern;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obmevex.android.MyApplication;
import com.briverio.android.R;

import java.io.File;
import java.io.IOException;

/**
 * Records while the button is held to briverio/<member id>.amr on external storage, then opens
 * the play screen. A press shorter than one second keeps no file.
 */
public class LuyingActivity extends Activity {

	private Button btn_rcd = null;
	private MediaRecorder mRecorder = null;
	/** 录音文件名中会员id后的部分 */
	protected String suffix = ".amr";
	/** 录音完成后打开的界面 */
	protected Class<?> playActivity = LuyingPlayActivity.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.luyin_layout_activity);
		btn_rcd = (Button) findViewById(R.id.btn_rcd);
		btn_rcd.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecord();
					break;
				case MotionEvent.ACTION_UP:
					// The press length comes from the event's own timestamps, in milliseconds.
					stopRecord(event.getEventTime() - event.getDownTime());
					break;
				default:
					break;
				}
				return true;
			}
		});
	}

	private File getFile() {
		// The literal "MEMBERID" is the same key as SP.memberID; with no stored id the file name
		// is just the suffix.
		return new File(Environment.getExternalStorageDirectory() + "/briverio/"
				+ MyApplication.getInstance().getSp().getString("MEMBERID", "") + suffix);
	}

	private void startRecord() {
		File file = getFile();
		// Creates the briverio folder if it is missing, before the recorder opens the file in it.
		file.getParentFile().mkdirs();
		mRecorder = new MediaRecorder();
		// Source, format, encoder and output file are set in the order MediaRecorder requires
		// before prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(file.getPath());
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
		btn_rcd.setText("松开 结束");
	}

	private void stopRecord(long time) {
		// stop throws when no audio was written, as after a very short press.
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// release runs even when stop failed, and the field is cleared so the next press builds a
		// fresh recorder.
		mRecorder.release();
		mRecorder = null;
		if (time < 1000) {
			getFile().delete();
			btn_rcd.setText("按住 说话");
			Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
		} else {
			startActivity(new Intent(getApplicationContext(), playActivity));
			finish();
		}
	}
}
