/*
 * Shows and edits the signed-in user's profile: avatar, name, sex, birth date, education, height,
 * weight and profile text. Values come from the shared user object in MyApplication. Name, height,
 * weight and profile are edited in separate activities whose results return through
 * onActivityResult, while sex, education and birth date are picked in dialogs here. Dialog picks
 * and avatar uploads are posted to the server on ThreadPoolUtils, and each worker reports back to
 * mHandler with a message code. The handler closes the progress dialog and, on success, copies the
 * value into MyApplication's user and the local UserManagementDB row keyed by MEMBERID from shared
 * preferences; the avatar runs camera or gallery, then PictureActivity, then upload, then the
 * handler shows the rounded image.
 */
package com.obmevex.grzx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevex.android.MyApplication;
import com.obmevex.android.SP;
import com.obmevex.list.pattern.XiugaiGenJianjieAcitvity;
import com.obmevex.list.pattern.XiugaiTizhongAcitvity;
import com.obmevex.list.pattern.XiugaishengaoAcitvity;
import com.obmevex.list.pattern.XiugaixinmingAcitvity;
import com.obmevex.ui.Navigation;
import com.obmevex.ui.view.CustomDialog;
import com.obmevex.ui.view.time.JudgeDate;
import com.obmevex.ui.view.time.ScreenInfo;
import com.obmevex.ui.view.time.WheelMain;
import com.obmevex.util.Base64;
import com.obmevex.util.Constants;
import com.obmevex.util.DateUtil;
import com.obmevex.util.DevelopLog;
import com.obmevex.util.DialogUtil;
import com.obmevex.util.DictUtil;
import com.obmevex.util.FileUtils;
import com.obmevex.util.ImageUtil;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.T;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;
import com.briverio.android.R;
import com.briverio.android.db.UserManagementDB;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class GRenZiLiaoActivity extends Activity {

	/**
	 * Log tag used by the save workers when a request throws.
	 */
	private final String TAG = "com.obmevex.android.GRenZiLiaoActivity";

	/**
	 * 拍照功能
	 */
	private Dialog mTakePicDialog;
	private View mTakePicMenuView;
	private Button mTakePicCancleBtn;
	private Button mTakePicConfirmBtn;
	private Button mTakeselectPicBtn;

	/**
	 * NONE doubles as the handler message code sent after a successful avatar upload. PHOTOHRAPH,
	 * SELECTPHOTORE and PHOTORESOULT are the request codes for the camera, the gallery picker and
	 * PictureActivity.
	 */
	public static final int NONE = 6;
	public static final int PHOTOHRAPH = 7;// 拍照
	public static final int PHOTOZOOM = 8; // 缩放
	public static final int PHOTORESOULT = 9;// 结果
	public static final int SELECTPHOTORE = 10;


	/**
	 * 教育背景
	 */
	private Dialog mSelectXueLiDialog;
	private View mSelectXueLiView;

	/**
	 * Education key from "0" to "5" set by the education dialog. The save worker sends this key as
	 * EDUCATION, and handler case 5 maps it through DictUtil before storing it locally. It stays
	 * empty until a choice is made.
	 */
	private String xueLi = "";
	private RelativeLayout sexSetting = null;
	private RelativeLayout xueLiLayout = null;


	private Dialog mSelectSexDialog;
	private View mSelectMenuView;
	private Button btn_gental_men;// 男
	private Button btn_gental_women;//女

	private ImageView imageViewFace = null;

	private CustomDialog submitDialog = null;
	/**
	 * Captured once when the activity is built. Later saves update MyApplication's user, and
	 * this reference is only used for the member id and the profile text.
	 */
	private UserVO userVo = MyApplication.getInstance().getUserVO();
	private RelativeLayout xingmin_layout = null;
	private RelativeLayout shenggao_layout = null;
	private RelativeLayout tizhong_layout = null;
	private RelativeLayout gerenjianjie_layou = null;

	private TextView phone = null;
	private TextView name = null;
	private TextView brith = null;
	private TextView xlText = null;
	private TextView sex = null;
	private TextView height = null;
	private TextView weight = null;
	private TextView personalProfile = null;
	private TextView ownedEnterprises = null;

	/**
	 * Request codes 2 to 5 differ from the photo codes 6 to 10, so their results reach the default
	 * branch of onActivityResult and are told apart there.
	 */
	private final int REQUEST_XIUGAI_NAME = 2;
	private final int REQUEST_XIUGAI_HEIGHT = 3;
	private final int REQUEST_XIUGAI_WEIGHT = 4;
	private final int REQUEST_XIUGAI_GRJJ = 5;

	/**
	 * Read only for the MEMBERID key, which selects the local database row to update; it falls
	 * back to "" when the key is absent.
	 */
	private SharedPreferences sp = MyApplication.getInstance().getSp();

	/**
	 * 顶部导航标题
	 */
	private Navigation navigation;
	/**
	 * 头像设置
	 */
	private RelativeLayout imageSetting;

	private UserManagementDB userMana = new UserManagementDB();

	/**
	 * 生日
	 */
	private RelativeLayout brithSetting;
	/**
	 * Held as a field so the birth dialog's confirm button can read the wheel's selection after
	 * the dialog is built.
	 */
	private WheelMain wheelMain;

	/* 头像文件 */
	private Bitmap bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gren_ren_zi_liao_activity);
		// Views must be found before listeners are attached and before initUserData writes values
		// into them.
		initView();
		initViewEvent();
		initUserData();
	}

	private void initView() {
		navigation = (Navigation) findViewById(R.id.navigation);
		imageSetting = (RelativeLayout) findViewById(R.id.imageSetting);
		imageViewFace = (ImageView) findViewById(R.id.imageViewFace);
		phone = (TextView) findViewById(R.id.user_phone);
		name = (TextView) findViewById(R.id.user_name);

		sexSetting = (RelativeLayout) findViewById(R.id.sexLayout);
		sex = (TextView) findViewById(R.id.user_sex);

		xueLiLayout = (RelativeLayout) findViewById(R.id.xueli);
		xlText = (TextView) findViewById(R.id.xl);

		brithSetting = (RelativeLayout) findViewById(R.id.brithLayout);
		brith = (TextView) findViewById(R.id.user_brith);

		height = (TextView) findViewById(R.id.user_height);
		weight = (TextView) findViewById(R.id.user_weight);
		personalProfile = (TextView) findViewById(R.id.user_personalProfile);
		ownedEnterprises = (TextView) findViewById(R.id.user_ownedEnterprises);

		xingmin_layout = (RelativeLayout) findViewById(R.id.xingmin_layout);
		shenggao_layout = (RelativeLayout) findViewById(R.id.shenggao_layout);
		tizhong_layout = (RelativeLayout) findViewById(R.id.tizhong_layout);
		gerenjianjie_layou = (RelativeLayout) findViewById(R.id.gerenjianjie_layou);
	}

	public void initViewEvent() {
		imageSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The photo menu opens only when ImageUtil.existSD() returns true; otherwise a
				// toast with the default icon is shown, since imgId 0 selects that icon.
				if (ImageUtil.existSD()) {
					TakePicDailog();
				} else {
					showToask("内存卡不存在，拍照功能暂时不可用",0,Toast.LENGTH_SHORT);
				}
			}
		});

		xingmin_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(GRenZiLiaoActivity.this.getApplicationContext(),
						XiugaixinmingAcitvity.class);
				// The edited name comes back in onActivityResult under REQUEST_XIUGAI_NAME as the
				// "name" extra.
				startActivityForResult(intent, REQUEST_XIUGAI_NAME);
			}
		});

		// 性别
		sexSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectSexDialog();
			}
		});

		// 选择出生日期
		brithSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				brithSelectShow();
			}
		});

		// 选择学历
		xueLiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectXueLiDialog();
			}
		});

		shenggao_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GRenZiLiaoActivity.this.getApplicationContext(),
						XiugaishengaoAcitvity.class);
				startActivityForResult(intent, REQUEST_XIUGAI_HEIGHT);
			}
		});

		tizhong_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GRenZiLiaoActivity.this.getApplicationContext(),
						XiugaiTizhongAcitvity.class);
				startActivityForResult(intent, REQUEST_XIUGAI_WEIGHT);
			}
		});

		gerenjianjie_layou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GRenZiLiaoActivity.this.getApplicationContext(),
						XiugaiGenJianjieAcitvity.class);
				startActivityForResult(intent, REQUEST_XIUGAI_GRJJ);
			}
		});
	}

	private Drawable getImg() {
		return getResources().getDrawable(R.drawable.default_my);
	}

	/**
	 * 初始化用户信息
	 */
	public void initUserData() {
		// Without a face URL the default drawable is shown. With one, the avatar is read from the
		// local file at SP.getSPC().getTXAbsolutPath(), not downloaded. When that file is missing,
		// the view keeps whatever the layout gives it.
		if (!StringUtils.hasText(userVo.getUserFaceUrl())) {
			imageViewFace.setBackgroundDrawable(getImg());
		} else {
			if (ImageUtil.existSD()) {
				File file = new File(SP.getSPC().getTXAbsolutPath());
				if (file.exists()) {
					Bitmap bitmap = ImageUtil.getImage(SP.getSPC()
							.getTXAbsolutPath());
					if(bitmap != null){
						// Decoded images are cut to a round bitmap before display; a null decode
						// falls back to the default drawable.
						Bitmap img = ImageUtil.toRoundBitmap(bitmap);
						imageViewFace.setImageBitmap(img);
					}else{
						imageViewFace.setBackgroundDrawable(getImg());
					}
				}
			} else {
				imageViewFace.setBackgroundDrawable(getImg());
			}
		}
		phone.setText(userVo.getPhone());
		name.setText(userVo.getName());
		brith.setText(userVo.getBrith());
		xlText.setText(userVo.getXueLi());
		sex.setText(userVo.getSex());

		// Empty or "0" shows as blank; otherwise the unit is appended, so "175" becomes "175cm".
		// Weight below follows the same rule with "kg".
		if (StringUtils.hasText(userVo.getHeight())
				&& !"0".equals(userVo.getHeight())) {
			height.setText(userVo.getHeight() + "cm");
		} else {
			height.setText("");
		}
		if (StringUtils.hasText(userVo.getWeight())
				&& !"0".equals(userVo.getWeight())) {
			weight.setText(userVo.getWeight() + "kg");
		} else {
			weight.setText("");
		}

		personalProfile.setText(userVo.getPersonalProfile());
		ownedEnterprises.setText(userVo.getOwnedEnterprises());

	}

	/**
	 * 底部拍照小窗口
	 */
	private void TakePicDailog() {
		// A new view and dialog are inflated on every click, replacing the previous ones in these
		// fields.
		mTakePicMenuView = LayoutInflater.from(this).inflate(
				R.layout.common_menu_dialog_2btn_layout, null);
		mTakePicDialog = DialogUtil
				.getMenuDialog(this, mTakePicMenuView);

		mTakePicCancleBtn = (Button) mTakePicMenuView
				.findViewById(R.id.btn_takePicter_Cancel);
		mTakePicConfirmBtn = (Button) mTakePicMenuView
				.findViewById(R.id.btn_takePicter_comfirm);
		mTakePicConfirmBtn.setText("拍照");

		mTakeselectPicBtn = (Button) mTakePicMenuView
				.findViewById(R.id.btn_seletctPicter_comfirm);

		mTakeselectPicBtn.setText("从相册选择");
		mTakePicDialog.setCanceledOnTouchOutside(true);
		mTakePicDialog.show();

		// 取消
		mTakePicCancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button checks that the dialog is still showing before dismissing it, and
				// only then starts its action.
				if (mTakePicDialog != null && mTakePicDialog.isShowing()) {
					mTakePicDialog.dismiss();
				}

			}
		});

		// 拍照
		mTakePicConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTakePicDialog != null && mTakePicDialog.isShowing()) {
					mTakePicDialog.dismiss();
				}
				takePicture();
			}
		});

		// 选择相片
		mTakeselectPicBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTakePicDialog != null && mTakePicDialog.isShowing()) {
					mTakePicDialog.dismiss();
				}
				selectPicture();
			}
		});
	}
	/**
	 * 拍照
	 */
	private void takePicture() {
		String SDState = Environment.getExternalStorageDirectory().toString();
		SDState += "/DCIM/Camera";
		// The capture directory is created if missing. The image is written under a fixed file
		// name, so onActivityResult can find the photo by rebuilding the same path.
		File vFile = new File(Constants.DEFAULT_PICTURN_PATH);
		if (!vFile.isDirectory()) {
			vFile.mkdirs();
		}
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri imageUri = Uri.fromFile(new File(vFile,"20001888989.jpg"));
		// EXTRA_OUTPUT makes the camera save the full image to that file, which is why the result
		// is checked by file existence rather than by the returned intent.
		intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intentCamera, PHOTOHRAPH);
	}

	/**
	 * 选择相片
	 */
	private void selectPicture() {
		// When ImageUtil.existSD() is false, nothing happens and no message is shown.
		if (ImageUtil.existSD()) {
			// The chosen image's Uri returns under SELECTPHOTORE and is passed on to
			// PictureActivity.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, SELECTPHOTORE);
		}
	}
	// 性别
	private void SelectSexDialog() {
		mSelectMenuView = LayoutInflater.from(this).inflate(
				R.layout.common_sex_dialog_2btn_layout, null);
		mSelectSexDialog = DialogUtil
				.getMenuDialog(this, mSelectMenuView);
		btn_gental_men = (Button) mSelectMenuView
				.findViewById(R.id.btn_gental_men);
		btn_gental_women = (Button) mSelectMenuView
				.findViewById(R.id.btn_gental_women);
		mSelectSexDialog.setCanceledOnTouchOutside(true);
		mSelectSexDialog.show();

		// 男
		btn_gental_men.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectSexDialog.dismiss();
				// The label is shown first because saveUserSexInfo and handler case 1 both read
				// the sex TextView to decide what to send and store.
				sex.setText(btn_gental_men.getText());
				saveUserSexInfo();
			}
		});

		// 女
		btn_gental_women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectSexDialog.dismiss();
				sex.setText(btn_gental_women.getText());
				saveUserSexInfo();
			}
		});
	}

	// 学历
	private void SelectXueLiDialog() {
		mSelectXueLiView = LayoutInflater.from(this).inflate(
				R.layout.common_xueli_dialog_2btn_layout, null);
		mSelectXueLiDialog = DialogUtil
				.getMenuDialog(this, mSelectXueLiView);
		Button cz = (Button) mSelectXueLiView.findViewById(R.id.cz);
		Button gz = (Button) mSelectXueLiView.findViewById(R.id.gz);
		Button zz = (Button) mSelectXueLiView.findViewById(R.id.zz);
		Button dz = (Button) mSelectXueLiView.findViewById(R.id.dz);
		Button bk = (Button) mSelectXueLiView.findViewById(R.id.bk);
		Button bkys = (Button) mSelectXueLiView.findViewById(R.id.bkys);

		mSelectXueLiDialog.setCanceledOnTouchOutside(true);
		mSelectXueLiDialog.show();

		cz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectXueLiDialog.dismiss();
				// Each button sets the key sent to the server and, separately, the label shown.
				// The keys run "0" for 初中 up to "5" for 本科以上.
				xueLi = "0";
				xlText.setText("初中");
				saveUserXueLiInfo();
			}
		});
		gz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectXueLiDialog.dismiss();
				xueLi = "1";
				xlText.setText("高中");
				saveUserXueLiInfo();
			}
		});
		zz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectXueLiDialog.dismiss();
				xueLi = "2";
				xlText.setText("中专");
				saveUserXueLiInfo();
			}
		});
		dz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectXueLiDialog.dismiss();
				xueLi = "3";
				xlText.setText("大专");
				saveUserXueLiInfo();
			}
		});
		bk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectXueLiDialog.dismiss();
				xueLi = "4";
				xlText.setText("本科");
				saveUserXueLiInfo();
			}
		});
		bkys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectXueLiDialog.dismiss();
				xueLi = "5";
				xlText.setText("本科以上");
				saveUserXueLiInfo();
			}
		});
	}

	private void brithSelectShow() {
		// The wheel starts at today's date, and its last selectable year is the current year.
		Calendar newTime = Calendar.getInstance();
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		LayoutInflater inflater = LayoutInflater.from(this);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.setEND_YEAR(newTime.get(Calendar.YEAR));
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();

		// Builds today's date as text and parses it back into calendar. Month is zero-based in
		// Calendar, so 1 is added; a zero-based month 4 is written as "5". If the check or parse
		// fails, calendar already holds the current time.
		if (JudgeDate
				.isDate(
						new StringBuilder().append(newTime.get(Calendar.YEAR))
								.append("-")
								.append(newTime.get(Calendar.MONTH) + 1)
								.append("-")
								.append(newTime.get(Calendar.DAY_OF_MONTH))
								.toString(), "yyyy-MM-dd")) {
			try {
				calendar
						.setTime(dateFormat
								.parse(new StringBuilder()
										.append(newTime.get(Calendar.YEAR))
										.append("-")
										.append(newTime.get(Calendar.MONTH) + 1)
										.append("-")
										.append(newTime
												.get(Calendar.DAY_OF_MONTH))
										.toString()));
			} catch (ParseException e) {
				// android.net.ParseException is a runtime exception, unlike
				// java.text.ParseException, so both are caught separately.
				e.printStackTrace();
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The wheel gets the zero-based month unchanged, as Calendar returned it.
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this).setTitle("选择出生日期")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String dataStr = "";
						Date date = new Date();
						// If the wheel's text fails to parse, date keeps the current moment, so
						// today's date is shown and saved.
						try {
							date = DateUtil.parseDate(wheelMain.getTime(),
									"yyyy-MM-dd");
						} catch (java.text.ParseException e) {
							e.printStackTrace();
						}
						dataStr = DateUtil.fomatDate(date, "yyyy-MM-dd");

						brith.setText(dataStr);
						// The label is set before saving because the worker sends the label's text
						// as BIRTHDATE, and handler case 4 derives the age from it.
						saveUserBrithInfo();

					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread and its cases may
	 * update views. Workers send -1 when a request throws or the upload is refused, 0 when the
	 * server answers without success, and 1, 4, 5 or NONE for a successful sex, birth date,
	 * education or avatar save.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every reply closes the progress dialog first, whatever its code.
			clossSubmitDialog();
			switch (msg.what) {
			case -1:
				showToask("无法连接到服务器",R.drawable.net_warning, Toast.LENGTH_SHORT);
				break;
			case 0:
				showToask("服务器器错误",R.drawable.net_warning, Toast.LENGTH_SHORT);
				break;
			case 1:// 修改性别成功
				// Sex is stored from the label text (the Chinese word), while the server received
				// a "0" or "1" code.
				MyApplication.getInstance().getUserVO().setSex(sex.getText().toString());
				ContentValues contentValueSex = new ContentValues();
				contentValueSex.put("SEX",
						sex.getText().toString());
				userMana.updateUser(sp.getString("MEMBERID", ""),
						contentValueSex);
				break;
			case 4:
				if(StringUtils.hasText(brith.getText().toString())){
					// Every ".0" is removed and dashes become slashes before the deprecated
					// Date(String) parse. Age is whole 365-day years of elapsed milliseconds: a
					// gap of 31,536,000,000 ms gives 1, and one of 364 days gives 0.
					String brithStr =brith.getText().toString().replace(".0", "");
					brithStr =brithStr.replace('-', '/');
					Date currentDay = new Date();
					Date brithDay = new Date(brithStr);
					long time = currentDay.getTime()-brithDay.getTime();
					long years = time/1000/60/60/24/365;
					String age = years+"岁";
					MyApplication.getInstance().getUserVO().setAge(age);
					MyApplication.getInstance().getUserVO().setBrith(brith.getText().toString());
					ContentValues contentValues = new ContentValues();
					contentValues.put("BRITH", brith.getText().toString());
					contentValues.put("AGE", age);
					userMana.updateUser(sp.getString("MEMBERID", ""),
							contentValues);
				}
				
				break;
			case 5:
				// The server was sent the numeric key, but the user object and database receive
				// the text DictUtil returns for it.
				String xueli = DictUtil.getXueLiByKey(xueLi);
				MyApplication.getInstance().getUserVO().setXueli(xueli);
				ContentValues contentValues = new ContentValues();
				contentValues.put("EDUCATION", xueli);
				userMana.updateUser(sp.getString("MEMBERID", ""),
						contentValues);
				break;
			case NONE:
				// bmp is cleared after use, so a repeated NONE message does nothing. The rounded
				// image is written to the same path initUserData reads on the next launch, and it
				// is also pushed to the navigation bar.
				if(bmp != null){
					clossSubmitDialog();
					Bitmap img = ImageUtil.toRoundBitmap(bmp);
					bmp = null;
					ImageUtil.saveImage(img, "image",
							SP.getSPC().getTXAbsolutPath());
					imageViewFace.setImageBitmap(img);
					navigation.setTX(img);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Each save follows the same pattern: show the progress dialog, POST MID plus one field with
	 * action updateUserInfo on a pool thread, read "isSuccess" from the JSON reply, and post the
	 * result code to mHandler.
	 */
	private void saveUserBrithInfo() {
		showSubmitDialog();
		Runnable saveBrithThread = new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("MID",userVo.getmId());
				paramMap.put("BIRTHDATE",brith.getText().toString());
				paramMap.put("action","updateUserInfo");
				Message msg = new Message();
				try {
					// The server root is read from config/config.properties under the key
					// "webRoot" on each request.
					String path = PropertiesUtil.readValue(getApplicationContext(),
							"config/config.properties", "webRoot") +"/site/qiye/qiuzhi/gerenzl.action.jsp";
				
					String jsonText = WebHttpUtil.requestByHttpPost(path, paramMap);
					JSONTokener jsonParser = new JSONTokener(jsonText);
					// Any exception here, including a reply that is not a JSON object, goes to the
					// catch and becomes code -1.
					JSONObject obj = (JSONObject) jsonParser.nextValue();
					boolean isSuccess = obj.optBoolean("isSuccess");
					if (isSuccess) {
						msg.what = 4;
					} else {
						msg.what= 0;
					}
				} catch (Exception e) {
					msg.what = -1;
					Log.i(TAG, e.toString());
				}finally{
					// Sending from finally means the handler always receives a code, so the
					// progress dialog is always closed.
					mHandler.sendMessage(msg);
				}
			}
		};
		ThreadPoolUtils.execute(saveBrithThread);
	}

	private void saveUserXueLiInfo() {
		showSubmitDialog();
		Runnable saveXueLiThread = new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("MID",userVo.getmId());
				// Sends the key "0" to "5" held in xueLi, not the label text.
				paramMap.put("EDUCATION",xueLi);
				paramMap.put("action","updateUserInfo");
				Message msg = new Message();
				try {
					String path = PropertiesUtil.readValue(getApplicationContext(),
							"config/config.properties", "webRoot") +"/site/qiye/qiuzhi/gerenzl.action.jsp?";
					String jsonText = WebHttpUtil.requestByHttpPost(path, paramMap);
					JSONTokener jsonParser = new JSONTokener(jsonText);
					JSONObject obj = (JSONObject) jsonParser.nextValue();
					boolean isSuccess = obj.optBoolean("isSuccess");
					if (isSuccess) {
						msg.what = 5;
					} else {
						msg.what = 0;
					}
				} catch (Exception e) {
					msg.what = -1;
					Log.i(TAG, e.toString());
				}finally{
					mHandler.sendMessage(msg);
				}

			}
		};
		ThreadPoolUtils.execute(saveXueLiThread);
	}

	// 修改性别

	private void saveUserSexInfo() {
		showSubmitDialog();
		Runnable saveSexThread = new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("MID",userVo.getmId());
				// Only the label "男" maps to "0"; any other text, including an empty label, sends
				// "1".
				String gender = "0";
				if("男".equals(sex.getText().toString())){
					gender = "0";
				}else{
					gender = "1";
				}
				paramMap.put("GENDER",gender);
				paramMap.put("action","updateUserInfo");
				Message msg = new Message();
				try {
					String path = PropertiesUtil.readValue(getApplicationContext(),
							"config/config.properties", "webRoot") +"/site/qiye/qiuzhi/gerenzl.action.jsp?";
					String jsonText = WebHttpUtil.requestByHttpPost(path, paramMap);
					JSONTokener jsonParser = new JSONTokener(jsonText);
					JSONObject obj = (JSONObject) jsonParser.nextValue();
					boolean isSuccess = obj.optBoolean("isSuccess");
					if (isSuccess) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
				} catch (Exception e) {
					msg.what = -1;
					Log.i(TAG, e.toString());
				}finally{
					mHandler.sendMessage(msg);
				}
			}
		};
		ThreadPoolUtils.execute(saveSexThread);
	}

	/**
	 * Uploads bmp as a Base64 JPEG body named after the member id. Unlike the other saves, success
	 * updates the user object and database on the worker thread, and the handler only receives
	 * NONE for the display work.
	 */
	private void tiJiaoTouXiang() {
		showSubmitDialog();
		Runnable submitTouXiangRunnable = new Runnable() {
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				// bmp is set from PictureActivity's result just before this call; the handler
				// clears it after display.
				if (bmp != null) {
					/**
					 * 如果设置了头像，就修改头像
					 */
					byte[] fileByte = FileUtils.Bitmap2Bytes(bmp);
					paramMap.put("FILE_CONTENT", new String(Base64.encode(fileByte)));
					paramMap.put("FILE_NAME", userVo.getmId()+".jpg");
					paramMap.put("TYPE", "IMG");
					paramMap.put("MID", userVo.getmId());
					paramMap.put("action", "updateUserInfo");
					try {
						String path = PropertiesUtil.readValue(
								getApplicationContext(),
								"config/config.properties", "webRoot")
								+ "/site/qiye/qiuzhi/gerenzl.action.jsp";
						String jsonText = WebHttpUtil.requestByHttpPost(path,
								paramMap);
						JSONTokener jsonParser = new JSONTokener(jsonText);
						JSONObject result = (JSONObject) jsonParser.nextValue();
						// A server refusal is reported with code -1, the same toast as a
						// connection failure.
						if (StringUtils.hasText(result)) {
							boolean isSuccess = result.optBoolean("isSuccess");
							if (isSuccess) {
								JSONObject data = result.getJSONObject("data");
								// The server's PHOTO_SMALL value becomes the new face URL, so
								// initUserData takes its local-file branch on the next launch.
								MyApplication.getInstance().getUserVO().setUserFaceUrl(data.optString("PHOTO_SMALL"));
								ContentValues contentValue = new ContentValues();
								contentValue.put("FACEURL", data.optString("PHOTO_SMALL"));
								userMana.updateUser(sp.getString("MEMBERID", ""),
											contentValue);
								mHandler.sendEmptyMessage(NONE);
							} else {
								mHandler.sendEmptyMessage(-1);
							}
						}
					} catch (Exception e) {
						mHandler.sendEmptyMessage(-1);
						e.printStackTrace();
					}
				}
			}
		};
		ThreadPoolUtils.execute(submitTouXiangRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Photo flow: PHOTOHRAPH or SELECTPHOTORE open PictureActivity, which returns under
		// PHOTORESOULT, which uploads. Any other request code reaches the default branch.
		switch (requestCode) {
		case PHOTOHRAPH:// 拍照
			// A cancelled capture falls through silently.
			if (resultCode == RESULT_OK) {
				// Rebuilds the path takePicture gave the camera; without the file there is nothing
				// to crop, so the user is told no photo was found.
				File vFile = new File(Constants.DEFAULT_PICTURN_PATH
						+ "/" + "20001888989.jpg");
				if(vFile.exists()){
					startPhotoZoom(Constants.DEFAULT_PICTURN_PATH
							+ "/" + "20001888989.jpg");
				}else{
					T.showShort(GRenZiLiaoActivity.this, "未发现相片！");
				}
			}
			break;
		case PHOTOZOOM: // 缩放
			Uri uri = data.getData();
			if (uri != null) {
				this.startPhotoZoom(uri);
				
			}
			break;
		case PHOTORESOULT:// 结果
			if (data != null) {
				if (resultCode == RESULT_OK) {
					// The bitmap is taken from SP.getSPC().tx, not from the returned intent, and
					// the upload starts only when it is non-null.
					bmp = SP.getSPC().tx;
					DevelopLog.showVerboseLog(bmp,String.valueOf(bmp));
					if(bmp!=null){
						tiJiaoTouXiang();
					}
				}
			}
			break;
		case SELECTPHOTORE:
			// A failure while starting the crop step is shown as an "image unavailable" toast and
			// logged, rather than thrown.
			if (data != null) {
				try {
					Uri uri_select = data.getData();
					startPhotoZoom(uri_select);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "图片不可用！",
							Toast.LENGTH_SHORT).show();
					DevelopLog.showVerboseLog("GRenZiLiaoAcitity.onActivityResult", e.toString());
				}
			}
			break;
		default:
			// Edit results are applied whenever data is non-null and the extra has text, without
			// checking resultCode. Each one updates the label, MyApplication's user and the local
			// database row.
			if (data != null) {
				/**
				 * 修改姓名
				 */
				if (REQUEST_XIUGAI_NAME == requestCode) {
					if (StringUtils.hasText(data.getStringExtra("name"))) {
						name.setText(data.getStringExtra("name"));
						MyApplication.getInstance().getUserVO().setName(name.getText().toString());
						ContentValues contentValue = new ContentValues();
						contentValue.put("NAME",
								data.getStringExtra("name"));
						userMana.updateUser(sp.getString("MEMBERID", ""),
								contentValue);
					}
				} else if (REQUEST_XIUGAI_HEIGHT == requestCode) {
					if (StringUtils.hasText(data.getStringExtra("height"))) {
						height.setText(data.getStringExtra("height") + "cm");
	
						MyApplication.getInstance().getUserVO().setHeight(data.getStringExtra("height"));
						ContentValues contentValue = new ContentValues();
						contentValue.put("HEIGHT",
								data.getStringExtra("height"));
						userMana.updateUser(sp.getString("MEMBERID", ""),
								contentValue);
					}
				} else if (REQUEST_XIUGAI_WEIGHT == requestCode) {
					if (StringUtils.hasText(data.getStringExtra("weight"))) {
						weight.setText(data.getStringExtra("weight") + "kg");
	
						MyApplication.getInstance().getUserVO().setWeight(data.getStringExtra("weight"));
						ContentValues contentValue = new ContentValues();
						contentValue.put("WEIGHT",
								data.getStringExtra("weight"));
						userMana.updateUser(sp.getString("MEMBERID", ""),
								contentValue);
					}
	
				} else if (REQUEST_XIUGAI_GRJJ == requestCode) {
					if (StringUtils.hasText(data.getStringExtra("gerenjianjie"))) {
						// The profile is also written to the local userVo, which is a separate
						// reference captured at construction.
						userVo.setPersonalProfile(data.getStringExtra("gerenjianjie"));
						personalProfile.setText(data.getStringExtra("gerenjianjie"));
	
						MyApplication.getInstance().getUserVO().setPersonalProfile(data.getStringExtra("gerenjianjie"));
						ContentValues contentValue = new ContentValues();
						contentValue.put("INTRODUCE",
								data.getStringExtra("gerenjianjie"));
						userMana.updateUser(sp.getString("MEMBERID", ""),
								contentValue);
					}
	
				}
			}
			break;
		}
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(getApplicationContext(),
				PictureActivity.class);
		// Passes the Uri with crop-style extras: a 1:1 aspect ratio, a 360 by 360 output and
		// return-data. The answer comes back as PHOTORESOULT.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * Camera photos are handed over by file path in the "path" extra instead of as a Uri, and the
	 * answer also comes back as PHOTORESOULT.
	 */
	public void startPhotoZoom(String path) {
		Intent intent = new Intent(getApplicationContext(),
				PictureActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	
	/**
	 * The dialog is created once and reused. Touching outside it does not close it, so only the
	 * handler's clossSubmitDialog does.
	 */
	private void showSubmitDialog() {
		if (submitDialog == null) {
			submitDialog = new CustomDialog(GRenZiLiaoActivity.this,
					R.style.MyDialog, R.layout.submit_dailog);
		}
		submitDialog.setText("正在提交...");
		submitDialog.show();
		submitDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Safe to call before any submit, since it does nothing when the dialog was never created.
	 */
	private void clossSubmitDialog() {
		if (submitDialog != null) {
			submitDialog.dismiss();
		}
	}
	
	/**
	 *自定义Toask
	 * @param text
	 */
	private void showToask(String text,int imgId,int duration){
		LayoutInflater inflater = getLayoutInflater();  
        View layout = inflater.inflate(R.layout.custom_toast,  
                                       (ViewGroup) findViewById(R.id.custom_toast_layout_id));  
		TextView toastText = (TextView) layout.findViewById(R.id.toasttext);  
        ImageView imageView = (ImageView) layout.findViewById(R.id.toastpic); 
        toastText.setText(text);
        Toast toast = new Toast(this);
        // An imgId of 0 means no icon was given, so the default toast icon is used.
        if(imgId==0){
        	imageView.setImageResource(R.drawable.toask_inco);
        }else{
        	imageView.setImageResource(imgId);
        }
        toast.setGravity(Gravity.BOTTOM, 10, 10);  
        toast.setDuration(duration);

        toast.setView(layout);  
        toast.show(); 
	}
	
}
