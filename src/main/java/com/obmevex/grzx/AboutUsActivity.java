/*
 * Shows the about screen: the installed version name, the latest version read from a remote XML
 * file, and entries for the about page, a login or logout toggle and a software update. Network
 * work runs through ThreadPoolUtils and reports back through Handler messages, whose what code
 * picks the UI outcome. Logout clears the stored session and in-memory user, broadcasts a change,
 * stops the message service and replaces this screen with WorkingNearActivity.
 */
package com.obmevex.grzx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevex.android.MyApplication;
import com.obmevex.android.SP;
import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.android.login.LoginWebPageInfoActivity;
import com.obmevex.android.upsoft.DownloadService;
import com.obmevex.android.upsoft.SoftwareUpdate;
import com.obmevex.map.pattern.WorkingNearActivity;
import com.obmevex.ui.Navigation;
import com.obmevex.util.DevelopLog;
import com.obmevex.util.DialogUtil;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;
import com.briverio.android.R;

import java.util.Map;

/**
 * 功能:关于我们界面的Activity
 */
public class AboutUsActivity extends Activity {

	private Navigation navigation;
    private RelativeLayout guanyusp_layout = null;
    private RelativeLayout tcdlLayout = null;
    /**
     * Base location and file name of the remote version XML; versionRun fetches their
     * concatenation.
     */
    private String serverUrl = DownloadService.serverUrl;
    private String xmlName =DownloadService.xmlName;
    /**
     * Written by versionRun on a pool thread and read by versionHandler once the message arrives.
     */
    private String version;
    /**
     * Null until the first update click, then kept so later clicks reuse it and onDestroy can stop
     * its service.
     */
    private SoftwareUpdate soft = null;
    private TextView newVersion;
    private TextView oldVersion;
    private RelativeLayout gxbbBtn;
    private TextView loginBtn;
    private MyApplication app = MyApplication.getInstance();
    private Dialog exitDialog;
	private Map<String, String> versionInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_activity);
		// initView runs first so newVersion exists and shows the checking text before any version
		// result is posted.
		initView();
		launchGetVersion();
	}

	private void launchGetVersion(){
    	ThreadPoolUtils.execute(versionRun);
    }
	
    Runnable versionRun = new Runnable(){
        @Override
        public void run() {
            try {
            	// Any exception here, whether from the fetch or from calling get on a null map,
            	// lands in the catch and yields message 0.
            	versionInfo = DownloadService.getXMLElements(serverUrl + xmlName);
            	version = versionInfo.get("version");
            	versionHandler.sendEmptyMessage(1);
            	
            } catch (Exception e) {
            	version = "未知";
            	versionHandler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        }
    };
    
	/**
	 * Created while the activity is being built, so handleMessage runs on that thread and may
	 * touch views; what 1 shows the fetched version, and any other value shows the unknown label.
	 */
	Handler versionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	newVersion.setText("最新版本:"+version);
            	break;
            default:
            	newVersion.setText("最新版本:"+"未知" );
                break;
            }
        }
    };
    private View exitPicMenuView;
	/**
     * @Title: initView 
     * @Description: 初始化view
     */
	private void initView(){
	   navigation = (Navigation) findViewById(R.id.navigation);
	   guanyusp_layout = (RelativeLayout)findViewById(R.id.guanyusp_layout);
	   guanyusp_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),WebPageInfoActivity.class);
				intent.putExtra("url", "/site/qiuzhu/guanyusp.jsp?");
				startActivity(intent);
			}
		});
	   
		tcdlLayout = (RelativeLayout) findViewById(R.id.tcdlLayout);

	   loginBtn = (TextView)findViewById(R.id.login_btn);
	   tcdlLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserVO user = app.getUserVO();
				// A user counts as logged in only when both the user object and its id are
				// non-null, the same test handleLoginBtn uses for the button text.
				if (user!=null&&user.getId()!=null) {
					exsitLoginDailog();
				}else{
					Intent login=new Intent();
					login.putExtra("title", "用户登录");
	        		login.putExtra("url", "/site/login.jsp?");
					login.setClass(AboutUsActivity.this, LoginWebPageInfoActivity.class);
					startActivity(login);
				}
			}

		});
	   
	   gxbbBtn  = (RelativeLayout)findViewById(R.id.bbgx);
	   gxbbBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first click builds the updater and starts it; later clicks restart its update
			// thread on the same instance instead of making a new one.
			if(soft==null){
				soft = new SoftwareUpdate(AboutUsActivity.this);
				soft.start();
				
				DevelopLog.showVerboseLog("AboutUsActivity", "更新版本1");
			}else{
				soft.startUpSoftThread();
				DevelopLog.showVerboseLog("AboutUsActivity", "更新版本2");
			}
		}
	});
	   oldVersion = (TextView)findViewById(R.id.old_version);
	   newVersion = (TextView)findViewById(R.id.new_version);
	   String versionOld;
	   try {
		    // NameNotFoundException from the package lookup falls back to the unknown label.
		    versionOld = "当前版本:"+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionOld ="当前版本:"+"未知";
			e.printStackTrace();
		}
	   String newVersionString ="最新版本:正在检测..";
	   oldVersion.setText(versionOld);
	   newVersion.setText(newVersionString);
	}
	
	/**
	 * 1、控制登录按钮的显示
	 * 根据app中的用户是否为空来控制登录按钮的文字显示
	 */
	private void  handleLoginBtn(){
		UserVO user = app.getUserVO();
		if(user!=null&&user.getId()!=null){
			loginBtn.setText("退出登录");
		}else{
			loginBtn.setText("登录");
		}
	}
	
    private Button exitCancleBtn;
	private Button exitConfirmBtn;
    /**
     * @Title: exsitLoginDailog 
     * @Description: 退出登录弹窗
     */
    private void  exsitLoginDailog(){
    	// A new view and dialog are built on every call, replacing the fields set by any earlier
    	// call.
    	exitPicMenuView = LayoutInflater.from(this).inflate(R.layout.common_exit_dialog_2btn_layout, null);
    	exitDialog = DialogUtil.getMenuDialog(this, exitPicMenuView);
		exitCancleBtn = (Button) exitDialog.findViewById(R.id.btn_Cancel);
		exitConfirmBtn = (Button) exitDialog.findViewById(R.id.btn_comfirm);
		exitDialog.setCanceledOnTouchOutside(true);
		exitDialog.show();

		exitCancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitDialog != null && exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
			}
		});

		exitConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts, and the outcome comes back only
				// through handler.
				if (exitDialog != null && exitDialog.isShowing()) {
					exitDialog.dismiss();
				}
				ThreadPoolUtils.execute(exitLoginThread);
			}
		});
    }
    
	Runnable exitLoginThread = new Runnable() {

		@Override
		public void run() {

			String url = MyApplication.getInstance().getWebRoot();
			Message msg = new Message();
			// msg.what is 1 on both paths, and the finally block posts it even after the catch
			// returns, so the local logout in handler runs whether or not the request succeeded.
			try {
				msg.what = 1;
				WebHttpUtil.requestByHttpGet(url + "/site/logout.jsp?");
			} catch (Exception e) {
				msg.what = 1;
				return;
			} finally{
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Case 1 removes the logged-in state from both SP and MyApplication before it leaves for
	 * WorkingNearActivity and finishes this screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SP.loginOut();
				MyApplication.getInstance().setUser(null);
				Intent mIntent = new Intent("changeNews");
			    sendBroadcast(mIntent);
			    MyApplication.getInstance().stopMyMessgeService();
				Intent intent = new Intent(getApplicationContext(), WorkingNearActivity.class);
				startActivity(intent);
				finish();
				break;
			case 0:
				Toast.makeText(getApplicationContext(), "网络连接有点问题，请稍后再试！",
						Toast.LENGTH_LONG).show();
				break;
			case -1:
				Toast.makeText(getApplicationContext(), "网络连接有点问题，请稍后再试！",
						Toast.LENGTH_LONG).show();
				break;
			}

		}
	};
	
	@Override
	protected void onDestroy(){
		// soft stays null unless the update entry was clicked, so in that case nothing is stopped.
		if(soft!=null){
			soft.stopUpSofeService();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		// Refreshed on every resume so the button text follows any login made in another screen
		// before returning here.
		handleLoginBtn();
		navigation.initMenu();
		super.onResume();
	}
}
