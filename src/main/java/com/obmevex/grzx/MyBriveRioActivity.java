/*
 * Shows the signed-in user's profile screen: avatar, name, phone, sex, age, job status, wanted
 * post and count badges, with each row opening another screen or a dialog. onResume reloads
 * everything from the application-wide UserVO, while a "changeNews" broadcast refreshes only the
 * badges through resetNumber. Changing the job status or the wanted post updates its text view at
 * once and sends the change from a pool thread. The result comes back through mHandler, which
 * closes the submit dialog and, on success, writes the new value into the shared UserVO (and, for
 * the wanted post, the local user table). userInfo is first set in initUserData, so the click
 * handlers and workers that read it rely on onResume having run.
 */
package com.obmevex.grzx;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevex.android.MyApplication;
import com.obmevex.android.SP;
import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.android.login.LoginWebPageInfoActivity;
import com.obmevex.map.pattern.LuyingActivity;
import com.obmevex.map.pattern.LuyingPlayActivity;
import com.obmevex.ui.Navigation;
import com.obmevex.ui.view.CustomDialog;
import com.obmevex.util.DialogUtil;
import com.obmevex.util.ImageUtil;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;
import com.obmevex.yxgw.IntentPostSelectList;
import com.briverio.android.R;
import com.briverio.android.db.UserManagementDB;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyBriveRioActivity extends Activity {
	private static final String TAG = "MyBriveRioActivity";
	private Navigation navigation;

	// *********************************我的资料********************************//
	// 我的资料
	private RelativeLayout wodeziliao = null;
	// 我的岗位
	private RelativeLayout wodegangweiLayout = null;
	// 我的收藏
	private RelativeLayout wodeshoucang = null;
	// 我的消息
	private RelativeLayout wodexiaoxiLayout = null;
	// 我的求职
	private RelativeLayout wdqzlayout = null;
	// 我的点评
	private RelativeLayout wddplayout = null;
	// 录音机
	private RelativeLayout luyin_setting = null;
	// 我的位置
	private TextView wode_wz = null;
	/**
	 * 我的求职的个数
	 */
	private TextView wdqz_count = null;
	// 我的岗位
	private TextView wode_gangwei = null;
	// 我的收藏
	private TextView wode_shouchang = null;
	// 我的消息
	private TextView wode_xiaoxi = null;

	// 我的求职意向
	private RelativeLayout qiuzhiyxLayout = null;
	private TextView user_qiuzhiyx = null;
	/**
	 * Id of the wanted post. It is set from UserVO in initUserData or from the picker result, and
	 * updateWantPostThread sends it to the server.
	 */
	private String yxgwId = "";

	// 个人资料
	private ImageView touxiang = null;
	private TextView username = null;
	private TextView zhanghao = null;
	private TextView sextext = null;
	private TextView age = null;

	// 我的求职状态
	private RelativeLayout qiuzhiztLayout = null;
	/**
	 * Its text is both display and data: saveUserStateInfo maps it to a state code, and the
	 * handler copies it into UserVO on success.
	 */
	private TextView user_qiuzhizt = null;

	/**
	 * Rebuilt on every selectStateDialog call, together with its inflated view and the three
	 * buttons below.
	 */
	private Dialog DialogState = null;
	private View mSelectMenuView = null;
	private Button btn_lz = null;
	private Button btn_zz = null;
	private Button btn_bm = null;
	/**
	 * Null until initUserData runs in onResume; the click handlers and both background workers
	 * read it.
	 */
	private UserVO userInfo = null;
	/**
	 * Read for MEMBERID: when StringUtils.hasText rejects the stored value, the user counts as
	 * signed out and is sent to login.
	 */
	private SharedPreferences sp = MyApplication.getInstance().getSp();

	/**
	 * Created on first use and then reused; while it is showing, initUserData leaves an in-flight
	 * wanted-post pick untouched.
	 */
	private CustomDialog submitDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_briverio_activity);
		// The views must be found before initViewEvent attaches listeners to them.
		initView();
		initViewEvent();
		// Paired with the unregister in onDestroy, so the receiver stays active for the activity's
		// whole life.
		registerBoradcastReceiver();
	}

	private void initView() {
		navigation = (Navigation) findViewById(R.id.navigation);
		// 我的资料
		wodeziliao = (RelativeLayout) findViewById(R.id.wdzllayout);
		// 我的岗位
		wodegangweiLayout = (RelativeLayout) findViewById(R.id.wdgwlayout);
		// 我的消息
		wodexiaoxiLayout = (RelativeLayout) findViewById(R.id.wdxxlayout);
		// 我的收藏
		wodeshoucang = (RelativeLayout) findViewById(R.id.wdsclayout);
		// 我的求职
		wdqzlayout = (RelativeLayout) findViewById(R.id.wdqzlayout);
		// 我的点评
		wddplayout = (RelativeLayout) findViewById(R.id.wddplayout);
		// 录音机
		luyin_setting = (RelativeLayout) findViewById(R.id.yyjslayout);
		// 求职状态
		qiuzhiztLayout = (RelativeLayout) findViewById(R.id.qiuzhiztLayout);
		// 我的岗位
		wode_gangwei = (TextView) findViewById(R.id.wdgw_count);
		// 我的收藏
		wode_shouchang = (TextView) findViewById(R.id.wdsc_count);
		// 我的消息
		wode_xiaoxi = (TextView) findViewById(R.id.wdxx_count);
		// 我的岗位
		wode_gangwei = (TextView) findViewById(R.id.wdgw_count);
		// 我的位置
		wode_wz = (TextView) findViewById(R.id.wode_wz);
		// The city is set once at creation and is not refreshed on resume.
		wode_wz.setText(MyApplication.getInstance().city);

		// 用户信息
		touxiang = (ImageView) findViewById(R.id.touxiang);
		username = (TextView) findViewById(R.id.username);
		zhanghao = (TextView) findViewById(R.id.zhanghao);
		sextext = (TextView) findViewById(R.id.sextext);
		age = (TextView) findViewById(R.id.age);

		// 我的求职
		wdqz_count = (TextView) findViewById(R.id.wdqz_count);

		// 求职意向
		qiuzhiyxLayout = (RelativeLayout) findViewById(R.id.qiuzhiyxLayout);
		user_qiuzhiyx = (TextView) findViewById(R.id.user_qiuzhiyx);
		// 求职状态
		user_qiuzhizt = (TextView) findViewById(R.id.user_qiuzhizt);

	}

	private void initViewEvent() {
		// 我的资料
		wodeziliao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						GRenZiLiaoActivity.class);
				startActivity(intent);
			}
		});
		luyin_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A per-user recording under external storage, named by member id, chooses the
				// screen: with no file the recorder opens, otherwise the player. Example: mId "42"
				// checks <external>/briverio/42.amr.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/briverio/" + userInfo.getmId()
						+ ".amr");
				if (!file.exists()) {
					Intent intent = new Intent(getApplicationContext(),
							LuyingActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getApplicationContext(),
							LuyingPlayActivity.class);
					startActivity(intent);
				}
			}
		});

		// 我的岗位
		wodegangweiLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This and the next four pages need a MEMBERID with text; without one, goToLogin
				// opens instead of the page.
				if (StringUtils.hasText(sp.getString("MEMBERID", ""))) {
					Intent intent = new Intent(getApplicationContext(),
							WebPageInfoActivity.class);
					intent.putExtra("title", "我申请过的岗位");
					intent.putExtra("url", "/site/geren/wodeqz.jsp?");
					startActivity(intent);
				} else {
					goToLogin();
				}
			}
		});

		// 我的收藏
		wodeshoucang.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (StringUtils.hasText(sp.getString("MEMBERID", ""))) {
					Intent intent = new Intent(getApplicationContext(),
							WebPageInfoActivity.class);
					intent.putExtra("title", "我关注的岗位");
					intent.putExtra("url", "/site/geren/wodegz.jsp?");
					startActivity(intent);
				} else {
					goToLogin();
				}
			}
		});

		// 我的消息
		wodexiaoxiLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (StringUtils.hasText(sp.getString("MEMBERID", ""))) {
					Intent intent = new Intent(getApplicationContext(),
							WebPageInfoActivity.class);
					intent.putExtra("title", "我的消息");
					intent.putExtra("url", "/site/geren/wodexx.jsp?");
					startActivity(intent);
				} else {
					goToLogin();
				}
			}
		});

		// 我的求职
		wdqzlayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (StringUtils.hasText(sp.getString("MEMBERID", ""))) {
					Intent intent = new Intent(getApplicationContext(),
							WebPageInfoActivity.class);
					// Unlike the other pages, no title extra is passed, and the query carries the
					// app's position value as the city parameter.
					intent.putExtra("url", "/site/qiuzhu/qiuzhusp.jsp?city="
							+ MyApplication.getInstance().position + "&");
					startActivity(intent);
				} else {
					goToLogin();
				}
			}
		});

		// 我的点评
		wddplayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (StringUtils.hasText(sp.getString("MEMBERID", ""))) {
					Intent intent = new Intent(getApplicationContext(),
							WebPageInfoActivity.class);
					intent.putExtra("title", "我的点评");
					intent.putExtra("url", "/site/geren/wodedp.jsp?");
					startActivity(intent);
				} else {
					goToLogin();
				}
			}
		});

		// 求职意向
		qiuzhiyxLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						IntentPostSelectList.class);
				// 14226 is matched in onActivityResult to pick up the chosen post.
				startActivityForResult(intent, 14226);
			}
		});

		// 求职状态
		qiuzhiztLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectStateDialog();
			}
		});

	}

	/**
	 * 跳转到登陆界面
	 */
	private void goToLogin() {
		// The login page loads through the web page activity with a relative url, just as the
		// personal pages do.
		Intent intent = new Intent();
		intent.putExtra("title", "用户登录");
		intent.putExtra("url", "/site/login.jsp?");
		intent.setClass(this, LoginWebPageInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * 选择状态方法
	 */
	private void selectStateDialog() {
		// A fresh view and dialog are made on each call, so the listeners below bind to this
		// dialog's own buttons.
		mSelectMenuView = LayoutInflater.from(this).inflate(
				R.layout.common_state_dialog_layout, null);
		DialogState = DialogUtil.getMenuDialog(this, mSelectMenuView);
		btn_lz = (Button) mSelectMenuView.findViewById(R.id.btn_state_lz);
		btn_zz = (Button) mSelectMenuView.findViewById(R.id.btn_state_zz);
		btn_bm = (Button) mSelectMenuView.findViewById(R.id.btn_sate_bm);
		DialogState.setCanceledOnTouchOutside(true);
		DialogState.show();

		btn_lz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogState.dismiss();
				// The chosen button's label becomes the status text, which saveUserStateInfo then
				// reads to build the code sent to the server.
				user_qiuzhizt.setText(btn_lz.getText());
				saveUserStateInfo();
			}
		});

		btn_zz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogState.dismiss();
				user_qiuzhizt.setText(btn_zz.getText());
				saveUserStateInfo();
			}
		});

		btn_bm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogState.dismiss();
				user_qiuzhizt.setText(btn_bm.getText());
				saveUserStateInfo();
			}
		});
	}
	
	/**
	 * Sends the status shown in user_qiuzhizt from a pool thread. The label maps to a code:
	 * exactly "离职" gives "0", "在职" gives "1", and any other text gives "2". A true isSuccess posts
	 * what=2. A false flag or any exception posts what=-1 with the retry text. The message is sent
	 * from finally, so on every path through try and catch the handler gets a message and closes
	 * the submit dialog shown first.
	 */
	private void saveUserStateInfo() {
		showSubmitDialog();
		Runnable saveStateThread = new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("MID", userInfo.getmId());
				String state = "";
				if ("离职".equals(user_qiuzhizt.getText().toString())) {
					state = "0";
				} else if ("在职".equals(user_qiuzhizt.getText().toString())) {
					state = "1";
				} else {
					state = "2";
				}
				paramMap.put("STATE", state);
				paramMap.put("action", "updateUserInfo");
				Message msg = new Message();
				String jsonText = "";
				try {
					jsonText = WebHttpUtil.requestByHttpPost(PropertiesUtil
							.readValue(getApplicationContext(),
									"config/config.properties",
									"webRoot")
							+ "/site/qiye/qiuzhi/gerenzl.action.jsp?", paramMap);
					JSONTokener jsonParser = new JSONTokener(jsonText);
					// A reply that is not a JSON object makes this cast throw, which lands in the
					// catch as a failure.
					JSONObject json = (JSONObject) jsonParser.nextValue();
					boolean isSuccess = json.optBoolean("isSuccess");
					if (isSuccess) {
						msg.what = 2;
					} else {
						msg.what = -1;
						msg.obj = "网络连接有点问题，请稍后再试！";
					}
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = "网络连接有点问题，请稍后再试！";
					Log.i(TAG, e.toString());
				} finally {
					mHandler.sendMessage(msg);
				}
			}
		};
		ThreadPoolUtils.execute(saveStateThread);
	}

	/**
	 * Copies the shared UserVO into the views. It runs on each resume, so edits made on other
	 * screens show up. The avatar falls back to the default image when the face url is empty, when
	 * no SD card is present, or when the cached file decodes to null. If the card exists but the
	 * file at the stored path does not, the image view is left as it was. Each count badge stays
	 * INVISIBLE, keeping its layout space, when its value is empty or "0".
	 */
	@SuppressWarnings("deprecation")
	private void initUserData() {
		// 获取客户信息
		userInfo = MyApplication.getInstance().getUserVO();
		// 用户头像
		if (!StringUtils.hasText(userInfo.getUserFaceUrl())) {
			touxiang.setImageDrawable(getResources().getDrawable(
					R.drawable.default_my));
		} else {
			if (ImageUtil.existSD()) {
				File file = new File(SP.getSPC().getTXAbsolutPath());
				if (file.exists()) {
					Bitmap bitmap = ImageUtil.getImage(SP.getSPC()
							.getTXAbsolutPath());
					if (bitmap != null) {
						touxiang.setImageBitmap(ImageUtil
								.toRoundBitmap(bitmap));
					} else {
						touxiang.setImageDrawable(getResources().getDrawable(
								R.drawable.default_my));
					}
				}

			} else {
				touxiang.setImageDrawable(getResources().getDrawable(
						R.drawable.default_my));
			}
		}
		username.setText(userInfo.getName());
		zhanghao.setText(userInfo.getPhone());
		sextext.setText(userInfo.getSex());
		age.setText(userInfo.getAge());

		// 我的岗位
		if (!StringUtils.hasText(userInfo.getGangWei())
				|| "0".equals(userInfo.getGangWei())) {
			wode_gangwei.setVisibility(View.INVISIBLE);
		} else {
			wode_gangwei.setText(userInfo.getGangWei());
			wode_gangwei.setVisibility(View.VISIBLE);
		}

		// 我的收藏
		wode_shouchang.setVisibility(View.INVISIBLE);

		// 我的消息
		if (!StringUtils.hasText(userInfo.getXiaoXi())
				|| "0".equals(userInfo.getXiaoXi())) {
			wode_xiaoxi.setVisibility(View.INVISIBLE);
		} else {
			wode_xiaoxi.setText(userInfo.getXiaoXi());
			wode_xiaoxi.setVisibility(View.VISIBLE);
		}

		// 我的求职
		if (!StringUtils.hasText(userInfo.getQiuzhu())
				|| "0".equals(userInfo.getQiuzhu())) {
			wdqz_count.setVisibility(View.INVISIBLE);
		} else {
			wdqz_count.setText(userInfo.getQiuzhu());
			wdqz_count.setVisibility(View.VISIBLE);
		}

		// 求职状态
		user_qiuzhizt.setText(userInfo.getState());

		// 求职意向: a post picked and still being saved stays, as updateWantPostThread reads it
		if (submitDialog == null || !submitDialog.isShowing()) {
			user_qiuzhiyx.setText(userInfo.getWantPostName());
			yxgwId = userInfo.getWantPostId();
		}
	}

	/**
	 * 更新所有未读消息
	 */
	public void resetNumber() {
		// When signed out, the three badges are hidden with GONE, freeing their space. When signed
		// in, it applies the same empty-or-"0" rule as initUserData, using the userInfo loaded
		// there; the collection badge is not touched here.
		if (!StringUtils.hasText(sp.getString("MEMBERID", ""))) {
			wode_gangwei.setVisibility(View.GONE);
			wode_xiaoxi.setVisibility(View.GONE);
			wdqz_count.setVisibility(View.GONE);
		} else {

			MyApplication.getInstance().getUserVO();

			// 我的岗位
			if (!StringUtils.hasText(userInfo.getGangWei())
					|| "0".equals(userInfo.getGangWei())) {
				wode_gangwei.setVisibility(View.INVISIBLE);
			} else {
				wode_gangwei.setText(userInfo.getGangWei());
				wode_gangwei.setVisibility(View.VISIBLE);
			}

			// 我的消息
			if (!StringUtils.hasText(userInfo.getXiaoXi())
					|| "0".equals(userInfo.getXiaoXi())) {
				wode_xiaoxi.setVisibility(View.INVISIBLE);
			} else {
				wode_xiaoxi.setText(userInfo.getXiaoXi());
				wode_xiaoxi.setVisibility(View.VISIBLE);
			}

			// 我的求职
			if (!StringUtils.hasText(userInfo.getQiuzhu())
					|| "0".equals(userInfo.getQiuzhu())) {
				wdqz_count.setVisibility(View.INVISIBLE);
			} else {
				wdqz_count.setText(userInfo.getQiuzhu());
				wdqz_count.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Only the "changeNews" action is registered, and onReceive checks the action again before
	 * refreshing the badges.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("changeNews");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("changeNews")) {
				resetNumber();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the activity is torn down; otherwise the
		// registration from onCreate would outlive it.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		// The profile is reloaded before the navigation menu is set up, each time the screen comes
		// back to the front.
		initUserData();

		navigation.initMenu();

		super.onResume();
	}

	// *****************提交中对话框********************//
	private void showSubmitDialog() {
		// Reused after the first call, so repeated submits share one dialog.
		if (submitDialog == null) {
			submitDialog = new CustomDialog(this, R.style.MyDialog,
					R.layout.submit_dailog);
		}

		submitDialog.show();
		// Outside touches cannot close the dialog while a save is in progress; only the handler
		// closes it.
		submitDialog.setCanceledOnTouchOutside(false);
	}

	private void clossSubmitDialog() {
		// Does nothing if no submit was ever started.
		if (submitDialog != null)
			submitDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 14226:
			// With no returned data the wanted post stays unchanged; resultCode itself is not
			// checked.
			if (data != null) {
				// The picked name and id are stored here first because updateWantPostThread reads
				// both from these fields.
				user_qiuzhiyx.setText(data.getStringExtra("name"));
				yxgwId = data.getStringExtra("id");
				showSubmitDialog();
				ThreadPoolUtils.execute(updateWantPostThread);
			}
			break;
		}
	}

	/**
	 * Posts the member id, the wanted post id and the displayed name. On isSuccess it sends what=1
	 * with the reply's "data" object, which the handler needs. A missing "data" key makes
	 * getJSONObject throw, so the result becomes what=-1 with the retry text.
	 */
	Runnable updateWantPostThread = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			try {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("MID", userInfo.getmId());
				paramMap.put("WANT_POST_ID", yxgwId);
				paramMap.put("WANT_POST_NAME", user_qiuzhiyx.getText()
						.toString());
				paramMap.put("action", "updateUserInfo");
				String jsonText = WebHttpUtil.requestByHttpPost(PropertiesUtil
						.readValue(getApplicationContext(),
								"config/config.properties", "webRoot")
						+ "/site/qiye/qiuzhi/gerenzl.action.jsp", paramMap);
				JSONTokener jsonParser = new JSONTokener(jsonText);
				JSONObject json = (JSONObject) jsonParser.nextValue();
				boolean isSuccess = json.optBoolean("isSuccess");
				if (isSuccess) {
					msg.what = 1;
					msg.obj = json.getJSONObject("data");
				} else {
					msg.what = -1;
					msg.obj = "网络连接有点问题，请稍后再试！";
				}
			} catch (Exception e) {
				msg.what = -1;
				msg.obj = "网络连接有点问题，请稍后再试！";
			} finally {
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Created along with the activity, so its messages are handled on the main thread, where the
	 * views can be changed. Codes: 1 means the wanted post was saved (obj is the reply data), 2
	 * means the status was saved, and -1 means a failure with the toast text in obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				clossSubmitDialog();
				JSONObject obj = (JSONObject) msg.obj;
				// The name echoed by the server replaces the picked one. It then goes to both the
				// local user table and the shared UserVO, so the next initUserData shows it.
				user_qiuzhiyx.setText(obj.optString("WANT_POST_NAME"));
				// 更新
				UserManagementDB userManagementDB = new UserManagementDB();
				ContentValues contentValues = new ContentValues();
				contentValues.put("JOB_INTENID", obj.optString("WANT_POST_ID"));
				contentValues
						.put("JOB_INTENNAME", obj.optString("WANT_POST_NAME"));
				userManagementDB.updateUser(userInfo.getmId(), contentValues);
				MyApplication.getInstance().getUserVO()
						.setWantPostId(obj.optString("WANT_POST_ID"));
				MyApplication.getInstance().getUserVO()
						.setWantPostName(obj.optString("WANT_POST_NAME"));
				break;
			case -1:
				clossSubmitDialog();
				// Concatenating with "" turns the message object into the toast text.
				Toast.makeText(getApplicationContext(), msg.obj + "",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				clossSubmitDialog();
				// The status label is committed to UserVO only on success. After a failure the
				// view keeps the new label until the next resume resets it from UserVO.
				MyApplication.getInstance().getUserVO()
						.setState(user_qiuzhizt.getText().toString());
				break;
			}
		}
	};

}
