/*
 * Shows job posts on a map around the user's position or a chosen city, loads them from the
 * server, and lets the user open, apply for or batch-apply to them. A location fix or a city
 * geocode result sets the shared coordinates. getPostByJSD then posts a query, and mhandler passes
 * the answer to updateMapThead, which fills popItems and overlayItem at matching indexes and posts
 * a refresh code back so the markers and counts are redrawn. A company typed into the search box
 * is looked up on a pool thread, offered in a popup list, and its posts are loaded the same way
 * through getPostByCompanyNameHanlder. Batch applying ends in message 7, a timed countdown and
 * message 9, which clears isSend.
 */
package com.obmevex.map.pattern;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.city.list.main.CityList;
import com.obmevex.adapter.QiyeListAdapter;
import com.obmevex.android.MyApplication;
import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.android.login.LoginWebPageInfoActivity;
import com.obmevex.android.upsoft.SoftwareUpdate;
import com.obmevex.baidumap.MapMovingListener;
import com.obmevex.baidumap.MyPopupOverlayObj;
import com.obmevex.baidumap.MyPopupOverlayViewControl;
import com.obmevex.baidumap.RequestUtil;
import com.obmevex.list.pattern.WorkNearListActivity;
import com.obmevex.opreation.Opreation;
import com.obmevex.service.MyMessageService;
import com.obmevex.ui.MapShaiXuanActivity;
import com.obmevex.ui.Navigation;
import com.obmevex.ui.view.CustomDialog;
import com.obmevex.util.AsynImageLoader;
import com.obmevex.util.BMapUtil;
import com.obmevex.util.DateUtil;
import com.obmevex.util.DensityUtil;
import com.obmevex.util.DevelopLog;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.StringToMapUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.T;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.IntentPostVO;
import com.obmevex.vo.MapPopupItemVO;
import com.obmevex.yxgw.IntentPostSelectList;
import com.briverio.android.R;
import com.briverio.android.db.IntentPostManagementDB;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WorkingNearActivity extends Activity {
	/**
	 * Passed to setScanSpan, so the running client asks for a fix every 1000 ms. The MY_POSITION
	 * case in mhandler stops the client after the first fix, so each start yields one position in
	 * practice.
	 */
	private static final  int UPDATE_TIME = 1000;
	public static int   CODE = 2080959;
	/**
	 * Message codes for mhandler and getPostByCompanyNameHanlder. They only have to differ from
	 * each other and from the literal codes 5, 6, 7, 9, 10, 11 and -1 that mhandler also switches
	 * on.
	 */
	public static final int MY_POSITION = 20143310;
	public static final int POST = 20143311;
	public static final int COMPANY = 20143312;
	public static final int DISTANCE = 20143314;
	public static final int  MAP_MOVING_OUT_SCREEM = 20143313;
	public static  final int  REFLASH_MAP_POST = 20143315;
	public static  final int  REFLASH_MAP_COMPANY = 20143316;
	public static final int REQUEAT_SHAIXUAN_CODE = 1;
	public static final int SOFTWARE = 201449;
	//地图的中心点和城市的中心点
	private  static double  cureLongitude = 0d;
	private  static double   cureLatitude = 0d;
	/**
	 * Numbers kept as text from the last POST answer. showTongji prints both, and the apply-all
	 * click refuses to act while gwCount is exactly "0".
	 */
	private  String totalCount = "0";
	private  String  gwCount = "0";
	private Dialog audioDialog;
	
	private Navigation navigation;
	private ProgressBar loading;
	private ImageView myPosition;
	private TextView city;
	private TextView lieBiaoMoShi;
	private RelativeLayout tjLayout;
	private TextView dqqy;
	private TextView sqsy;
	private RelativeLayout shenqingtj_layout;
	private TextView sqcount;
	private SoftwareUpdate soft;
	
	//最近解析的岗位经纬度
	private  double mLon = 0d,mLat = 0d;
	
	private TextView yixiang_gw;
	private TextView work_shaixuan;
	private EditText search;
	/**
	 * The chosen intention post. The id goes out as wantPostId or wantPostID in every post query,
	 * and the name is shown on the button and in the statistics sentence.
	 */
	private String yxgwString = null;
	private String  yxgwId = "";
	/**
	 * Kept as text. It is set from MapMovingListener.getDistance on each fix and later replaced by
	 * MAP_MOVING_OUT_SCREEM or DISTANCE messages.
	 */
	private String searchDistance = "50";
	
	public BMapManager mBMapManager = null;
	private MapView mMapView = null;
	private MapController mMapController = null;
	private PopupOverlay pop = null;
	private TextView  popupText = null;
	private View viewCache = null;
	locationOverlay myLocationOverlay = null;
	LocationData locData = null;
	/**
	 * popItems and overlayItem are parallel lists: the marker at index i and the popup data at
	 * index i describe the same post. listener_post.onTouch relies on this when it looks up
	 * popItems by the tapped marker index, so the two lists are only filled together and emptied
	 * together in clearList.
	 */
	private List<MapPopupItemVO>  popItems = new ArrayList<MapPopupItemVO>();
	private List<OverlayItem>  overlayItem = new  ArrayList<OverlayItem>();
	//定位服务
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	private MapPopupItemVO  postVo = new MapPopupItemVO();
	private MyPopupOverlayViewControl mapViewControl;
	private MyApplication app = null;
	//地理编码获取城市的中心点
	private MKSearch mSearch = null;
	private String cityName = "";
	private PopupWindow qiyePopupWindow = null;
	private ListView listView = null;
	private QiyeListAdapter qiyeListAdapter = null;
	private List<String> qyName = new ArrayList<String>();
	private List<String> qyID = new ArrayList<String>();
	/**
	 * Guards the no-recording batch apply. It is set before sqsyRunnable starts and cleared only
	 * by message 9.
	 */
	private boolean isSend = false;
	/**
	 * Read once when the activity object is built, so MyApplication must already hold its
	 * preferences by then.
	 */
	private SharedPreferences sp = MyApplication.getInstance().getSp();
	private String myLoacl = "";
	/**
	 * Reused between queries rather than rebuilt. After a filter result the filter keys and
	 * "shaixuan" stay in it for later getPostByJSD calls, until the filter button clears the map
	 * again.
	 */
	private Map<String,String>  paraMap = new HashMap<String,String>();
	private int  successCount = 0;
	/**
	 * One shared instance: setJSONObj must be called right before each run, because run reads
	 * whatever answer and type were set last.
	 */
	private UpdateMapThead   updateMapThead = new UpdateMapThead();
	/**
	 * Set once an intention post is picked from the list. From then on initUserData, which runs on
	 * every resume, keeps that pick instead of the profile or database value.
	 */
	private boolean  isFromList = false;
	private CustomDialog waitDialog= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWaitDialog("正在定位...");
		app = (MyApplication)this.getApplication();
		app.mBMapManager.start();
		setContentView(R.layout.work_near_activity);
		initView();
		initEvent();
		initUserData();
		initCityCenterPoint();
		initMap();
		initPopView();
		initGPS();
		createPaopao();
		registerReceive();
		initUpdate();
	}
	
	private void initUpdate(){
		soft = new SoftwareUpdate(WorkingNearActivity.this);
		// The update check is started only when the SOFTWARE message arrives, 5000 ms after
		// creation, through soft.start in mhandler.
		soft.showToastAboutNewVersion(false);
		mhandler.sendEmptyMessageDelayed(SOFTWARE, 5000);
		
	}
	
	private  void  initView(){
		navigation = (Navigation)findViewById(R.id.navigation);
		navigation.chageImage();
		loading = (ProgressBar)findViewById(R.id.loading);
		myPosition = (ImageView)findViewById(R.id.my_position);
		yixiang_gw = (TextView)findViewById(R.id.yixiang_gw);
		work_shaixuan = (TextView)findViewById(R.id.work_shaixuan);
		search = (EditText)findViewById(R.id.et_sendmessage);
		city = (TextView)findViewById(R.id.city);
		lieBiaoMoShi = (TextView)findViewById(R.id.lbms);
		tjLayout = (RelativeLayout)findViewById(R.id.tongji_layout);
		dqqy = (TextView)findViewById(R.id.dqqy);
		sqsy = (TextView)findViewById(R.id.sqsy);
		shenqingtj_layout = (RelativeLayout)findViewById(R.id.shenqingtj_layout);
		sqcount = (TextView)findViewById(R.id.sqcount);
	}
	
	
	private void  initEvent(){
		//意向岗位
		yixiang_gw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),IntentPostSelectList.class);
				startActivityForResult(intent, 1011);
			}
		});
		
		//筛选
		work_shaixuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paraMap.clear();
				Intent intent = new Intent(getApplicationContext(),MapShaiXuanActivity.class);
				startActivityForResult(intent, 22622);
			}
		});
		
		// The city label starts from the application-wide city and keeps its layout text when none
		// is known yet. Later code treats the text "城市" as meaning that no city is chosen.
		if(StringUtils.hasText(app.city)){
			city.setText(app.city);
		}
		
		//城市选择
		city.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(WorkingNearActivity.this,
						CityList.class), 14291445);
			}
		});
		
		lieBiaoMoShi.setOnClickListener(new  View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),WorkNearListActivity.class);
				// The list screen gets the current shared coordinates as strings, for example
				// "0.0" before any fix or geocode result.
				intent.putExtra("cureLongitude", cureLongitude+"");
				intent.putExtra("cureLatitude", cureLatitude+"");
				startActivity(intent);
			}
		});
		//输入框自动填充
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every non-empty edit queues another company lookup. Several can be in flight at
				// once, and each successful answer rebuilds the suggestion popup through message
				// 5.
				if(s.toString().length() > 0 ){
					ThreadPoolUtils.execute(queryInfroThread);
				}
			}
		});
		
		//申请所有岗位
		sqsy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases in order: no posts in the last answer gives a toast, not logged in
				// opens the login page, otherwise the apply dialog is shown.
				if (("0").equals(gwCount)){
					Toast.makeText(getApplicationContext(), "当前没有岗位", Toast.LENGTH_SHORT).show();
				}else if (!Opreation.isLogin()){
					Intent intent  = new Intent();
					intent.putExtra("title", "用户登录");
					intent.putExtra("url", "/site/login.jsp");
					intent.setClass(getApplicationContext(), LoginWebPageInfoActivity.class);
					startActivity(intent);
				}else {
					showSendAudioDailog();
				}
			}
		});
		
		myPosition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the location client. The next fix goes through onReceiveLocation and
				// MY_POSITION, which recenters the map, reloads posts and stops the client again.
				mLocClient.start();
				showLoading();
			}
		});
	}
	
	private void  initUserData(){
		// Precedence: a post picked from the list wins, then the logged-in user's saved intention
		// post, then the first post in the local database.
		if(isFromList){
			yixiang_gw.setText(yxgwString);
		}else if (Opreation.isLogin() && StringUtils.hasText(MyApplication.getInstance().getUserVO().getWantPostId())) {
			yixiang_gw.setText(MyApplication.getInstance().getUserVO().getWantPostName());
			yxgwId = MyApplication.getInstance().getUserVO().getWantPostId();
			yxgwString = MyApplication.getInstance().getUserVO().getWantPostName();
			}else {
			initDefaultPostData();
		}
	}
	
	private void  initDefaultPostData(){
		//用户没有岗位意向，拿岗位库的第一个岗位填入
		IntentPostManagementDB  intentPostManagementDB = new IntentPostManagementDB();
		IntentPostVO intentPostVo = new IntentPostVO();
		// Takes the first row of the local post table as the default intention, so the id and name
		// used in queries always come from that row when the user has none.
		intentPostVo = intentPostManagementDB.queryTopOne();
		yxgwId = intentPostVo.getId();
		yixiang_gw.setText(intentPostVo.getName());
		yxgwString = intentPostVo.getName();
	}
	
	private void  showTongji(){
		// Builds an HTML sentence with the counts in red. For example, totalCount "120" and
		// gwCount "7" give the two numbers 120 and 7 in red around the city and post names.
		String  html = "闪聘目前提供<font color='red'>"+totalCount+"</font>个岗位，您在\""  + app.city  + "\"搜索到的\"" + yxgwString  + "\"岗位共有<font color='red'>"+gwCount+"</font>个。";
		dqqy.setText(Html.fromHtml(html));
		tjLayout.setVisibility(View.VISIBLE);
	}

	private void  showSendAudioDailog(){
		// The dialog is created once and reused. The button listeners are attached again on each
		// show, replacing the previous ones.
		if(audioDialog == null){
			audioDialog = new CustomDialog(this,R.style.selectDialog, R.layout.send_audio_dailog_layout);
		}
		audioDialog.show();
		audioDialog.setCanceledOnTouchOutside(true);//点击外部可关闭dialog
		//录音投递
		Button send_autio_yes = (Button)audioDialog.findViewById(R.id.send_autio_yes);
		send_autio_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (audioDialog != null) {
					audioDialog.dismiss();
				}
				// The recording is looked up per member id under a folder of external storage.
				// Without the file the user is sent to record one, and with it to play it back.
				File file = new File(Environment
						.getExternalStorageDirectory() + "/briverio/"+sp.getString("MEMBERID", "")+".shenqing.amr");
				if (!file.exists()) {
					Intent intent = new Intent(
							getApplicationContext(),
							SendShenQingLuyingActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(
							getApplicationContext(),
							SendShenQingLuyingPlayActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		Button send_autio_no = (Button)audioDialog.findViewById(R.id.send_autio_no);
		send_autio_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (audioDialog != null) {
					audioDialog.dismiss();
				}
				// isSend is cleared by message 9 at the end of the progress display or when the
				// batch apply fails, so a second one cannot start while one is still counting down.
				if(!isSend){
					isSend = true;
					// 不录音投递
					ThreadPoolUtils.execute(sqsyRunnable);
				}
			}
		});
	}
	
	
	/***********************************************************地图GPS定位服务*****************************************************************************************/
	/**
	 * 定位SDK监听函数
	 */
	public  class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, and the client keeps running until a real one arrives.
			if (location == null)
				return;
			// The coordinates are written to the static fields and to the application as strings.
			// Both getPostByJSD and the list screen read them from there.
			cureLongitude = location.getLongitude();
			cureLatitude = location.getLatitude();
			MyApplication.getInstance().myCurrentLog = location.getLongitude()+"";
			MyApplication.getInstance().myCurrentLat = location.getLatitude()+"";
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			if(StringUtils.hasText(location.getCity())){
				app.city = location.getCity();
			}
			
			// When the fix carries no city name, the label shows the previous app.city instead.
			city.setText(app.city);
			MyApplication.getInstance().position = location.getProvince() + location.getCity();
			reFreshMyPosition(location);
			// Post loading is left to mhandler so that it runs after the map has been recentered
			// below.
			Message  message = new Message();
			message.what = MY_POSITION;
			mhandler.sendMessage(message);
		}
		
		
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * 百度地图GPS定位服务
	 */
	public void initGPS() {
		// bd09ll asks for coordinates in Baidu's latitude and longitude system, matching the map's
		// GeoPoints. Address type "all" is what makes getCity, getProvince and getAddrStr
		// available on each fix.
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();
		
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(UPDATE_TIME);// 设置更新时间
		option.setAddrType("all");
		option.setPoiExtraInfo(true);
		option.setPriority(2);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 设置当前的位置
	 * 
	 * @param location
	 */
	public void reFreshMyPosition(BDLocation location) {
		// Sets the location overlay's data, centers the map at zoom 17 and registers a new moving
		// listener at the map center. Coordinates go into GeoPoint in millionths of a degree: a
		// latitude of 31.2 becomes 31200000.
		myPosition();
		myLoacl = location.getAddrStr();
		locData.accuracy = location.getRadius();
		GeoPoint p = new GeoPoint((int) (locData.latitude * 1e6),
				(int) (locData.longitude * 1e6));
		mMapController.setCenter(p);
		mMapController.setZoom(17.0f);
		myLocationOverlay.setData(locData);
		mMapView.refresh();
		// Closes the "正在定位..." dialog that onCreate opened.
		shutDownDialog();
		// The center is read back from the map after setCenter, in millionths of a degree, and
		// divided by 1e6 again for the listener.
		double new_lat = mMapView.getMapCenter().getLatitudeE6();
		double new_log = mMapView.getMapCenter().getLongitudeE6();
		registerMayMovingListener(mMapView, this, new_log/1e6, new_lat/1e6);
	}

	/**
	 * 我的真实位置
	 */
	public void myPosition() {
		// The location overlay is created and added to the map only once. Later fixes just replace
		// its data.
		if (myLocationOverlay == null) {
			myLocationOverlay = new locationOverlay(mMapView);
			mMapView.getOverlays().add(myLocationOverlay);
			myLocationOverlay.enableCompass();
			myLocationOverlay.setMarker(getResources().getDrawable(R.drawable.icon_gcoding));
		}
		myLocationOverlay.setData(locData);
	}
	
	/**
	 * 根据公司名称查询岗位
	 */
	private void getPostByCompanyName(String companyID){
		String url = MyApplication.getInstance().URL + "/site/queryPostOrEnter.action.jsp";
		HashMap<String,String>  params = new HashMap<String, String>();
		params.put("action", "getPostByCompanyName");
		params.put("companyID", companyID);
		params.put("wantPostID", yxgwId);
		// The city is sent URL-encoded only when the label holds a real city name, neither the
		// "城市" placeholder nor empty text.
		if(!"城市".equals(city.getText().toString())  && !"".equals(city.getText().toString())){
			String cityName = URLEncoder.encode(city.getText().toString());
			params.put("city", cityName);
		}
		// NET_SUCCESS is given as the success code, so a good answer reaches the NET_SUCCESS case
		// of the handler below with the JSON object in msg.obj.
		new RequestUtil(getPostByCompanyNameHanlder).requestByHttpPost(params, url, RequestUtil.NET_SUCCESS);
	}
	
	/**
	 * 根据公司名称查询岗位返回
	 */
	Handler getPostByCompanyNameHanlder = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Arrives after the company answer has been parsed. With no posts,
				// overlayItem.get(0) throws, the error is only logged, and the spinner still
				// closes.
				case REFLASH_MAP_COMPANY:
					//刷新图标
					try {
						addItem(overlayItem, 0);
						GeoPoint p = overlayItem.get(0).getPoint();
						mMapView.getController().animateTo(p);
					} catch (Exception e) {
						Log.e("WorkingNearActicity.REFLASH_MAP_COMPANY", e.toString());
					}
					closeLoading();
					break;
				case RequestUtil.NET_SUCCESS:
					JSONObject  jsonObjPost = (JSONObject)msg.obj;
					// Closes any popup and empties both lists, then parses on this thread,
					// mirroring the POST case in mhandler.
					clearList();
					updateMapThead.setJSONObj(jsonObjPost, COMPANY);
					updateMapThead.run();
					break;
					// 请求失败
				case RequestUtil.NET_FAIL:
					JSONObject jsonObj = (JSONObject) msg.obj;
					T.showShort(WorkingNearActivity.this, jsonObj.toString());
					break;
				default:
					break;
				}
			}
	};
	
	/**
	 * 根据经度，纬度获取岗位
	 */
	private void  getPostByJSD(){
		// 获取web根路径
		String url = PropertiesUtil.readValue(getApplicationContext(),
				"config/config.properties", "webRoot") + "/site/queryPostOrEnter.action.jsp";
		// Adds the current coordinates, intention post id and action to the shared paraMap, on top
		// of any filter keys still in it.
		paraMap.put("LNG", cureLongitude+"");
		paraMap.put("LAT", cureLatitude+"");
		paraMap.put("wantPostId", yxgwId);
		paraMap.put("action", "queryPost");
		// The "城市" placeholder is sent as an empty city rather than as a name.
		if("城市".equals(app.city)){
			paraMap.put("city", "");
		}else {
			paraMap.put("city", app.city);
		}
		
		// The answer comes back to mhandler under POST, which clears the lists and parses it.
		new RequestUtil(mhandler).requestByHttpPost(paraMap, url,POST);
	}
	
	/**
	 * 更新地图
	 */
	class   UpdateMapThead  implements   Runnable{
		private  JSONObject  obj;
		private int  type;
		
		public  void  setJSONObj(JSONObject o,int ty){
			type = ty;
			obj = o;
		}
		
		@Override
		public void run() {
			// POST answers also refresh the two counters; COMPANY answers go straight to parsing
			// with the company handler. Any other type does nothing.
			if(type == POST){
				try {
					// If either size is missing, the exception is logged and both counters keep
					// their earlier text, except that totalCount is already replaced when only
					// postSize fails.
					totalCount = obj.getInt("allPostSize")+"";
					gwCount = obj.getInt("postSize")+"";
				} catch (Exception e) {
					Log.e("WorkingNearActivity.UpdateMapThead", e.toString());
				}
				analysisOverlayByPost(obj, REFLASH_MAP_POST,mhandler);
			}else if(type == COMPANY){
				analysisOverlayByCompany(obj);
			}
			
		}

	}

	
	/**
	 * 根据岗位解析-(只是岗位，没有公司)
	 */
	public  void analysisOverlayByPost(JSONObject obj ,int type,Handler handler){
		try {
			Log.v("analysisOverlayByPost", obj.toString());
			JSONArray jsonArray = obj.getJSONArray("data");
            // The comma-joined ID list for batch apply is rebuilt from this same array before the
            // markers are made, so apply-all always targets the posts of the last parsed answer.
            initApplayIds(jsonArray);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				if(jsonObject != null){
					mLon = jsonObject.getDouble("LNG");
					mLat = jsonObject.getDouble("LAT");
					// Each post gives one marker and one popup item appended at the same index. An
					// exception anywhere stops the loop, leaving only the posts parsed so far.
					GeoPoint point = new GeoPoint((int) (mLat * 1E6),(int) (mLon * 1E6));
					OverlayItem	item = new OverlayItem(point,"","");
					overlayItem.add(item);
				
				    MapPopupItemVO  mItem = new MapPopupItemVO();
				    mItem.setPostName(jsonObject.optString("NAME"));
				    mItem.setPostId(jsonObject.optString("ID"));
				    mItem.setEnterpriseId(jsonObject.optString("ENTERPRISE_ID"));
					mItem.setEnterPriseName(jsonObject.optString("ENTERPRISE_NAME"));
					mItem.setAvgSalary(jsonObject.optString("AVERAGE_SALARY"));
					mItem.setBaoSalary(jsonObject.optString("BAO_SALARY"));
					mItem.setLogoUrl(jsonObject.optString("LOGO"));
					mItem.setAddress(jsonObject.optString("AREA"));
					mItem.lat = mLat;
					mItem.Lot = mLon;
					try {
						// Both time fields must start with a "yyyy-MM-dd" part. Their first ten
						// characters are parsed and shown as "yyyy/MM/dd", and any failure leaves
						// both times empty for that post only.
						String  startDateString = jsonObject.optString("START_TIME").substring(0, 10);
						String  endDateString = jsonObject.optString("END_TIME").substring(0, 10);
						Date  startDate = DateUtil.parseDate(startDateString, "yyyy-MM-dd");
						Date  endDate = DateUtil.parseDate(endDateString, "yyyy-MM-dd");
						String startString = DateUtil.fomatDate(startDate, "yyyy/MM/dd");
						String endString = DateUtil.fomatDate(endDate, "yyyy/MM/dd");
						mItem.setStartTime(startString);
						mItem.setEndTime(endString);
					} catch (Exception e) {
						mItem.setStartTime("");
						mItem.setEndTime("");
						Log.e("WorkingNearActivity.analysisOverlayByPost", e.toString());
					}
					popItems.add(mItem);
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Sent even when parsing failed, so the target handler always redraws markers from
		// whatever was added and closes the spinner.
		handler.sendEmptyMessage(type);
	}
	
	/**
	 * 根据公司解析-(是岗位或者是公司)
	 * @param jsonObject
	 */
	public  void analysisOverlayByCompany(JSONObject jsonObject){
		// Same parse, but the refresh code REFLASH_MAP_COMPANY goes to the company handler, which
		// also pans to the first result.
		analysisOverlayByPost(jsonObject,REFLASH_MAP_COMPANY,getPostByCompanyNameHanlder);
	}
	
	/**
	* 创建我的位置的弹出窗口
	*/
	public void createPaopao(){
		// Inflates the text view that dispatchTap renders to a bitmap. Tapping the popup only
		// hides it.
		viewCache = getLayoutInflater().inflate(R.layout.custom_text_view, null);
		popupText = (TextView) viewCache.findViewById(R.id.textcache);
         
		PopupClickListener popListener = new PopupClickListener() {
	
			@Override
			public void onClickedPopup(int index) {
				if(pop != null) {
					pop.hidePop();
				}
			}
		};
		pop = new PopupOverlay(mMapView, popListener);
	}
	
	/**
	 * 点击地图的时候,弹出窗口消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the finger-up event hides the position popup. Returning false leaves the event
		// unhandled for the rest of the chain.
		if(pop != null && event.getAction() == MotionEvent.ACTION_UP) {
			pop.hidePop();
		}
		return false;
	}
	
	/**
	 * 定位的小红点
	 */
	public class locationOverlay extends MyLocationOverlay {
		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			popupText.setBackgroundResource(R.drawable.popup_overlay_bg_blue);
			// Before the first fix the address is the initial empty string. A null address from
			// the location client is replaced with a fallback text before display.
			if(myLoacl == null ){
				  myLoacl = "未定位到";
			  }
			 popupText.setText("我的位置 :" + myLoacl);
			  
			 pop.showPopup(BMapUtil.getBitmapFromView(popupText), new GeoPoint(
					(int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)), 8);
			 return true;
		}
	}
	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		// initUserData runs on every resume, so a login or profile change made on another screen
		// updates the intention post label and id.
		navigation.initMenu();
		initUserData();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Locating stops with the screen, also when no result has arrived yet.
		mLocClient.stop();
		// Destroys the map view and stops the shared map manager started in onCreate.
		outOfApp();
		// Pairs with registerReceive in onCreate. The navigation receiver below is unregistered
		// inside a try, so a failure there is only logged.
		unregisterReceiver(messageSendBroadcastReceiver);
		//清除获取我的消息服务
		try {
			Intent intetSercie = new Intent(getApplicationContext(),
					MyMessageService.class);
			stopService(intetSercie);
		} catch (Exception e) {
			Log.i("清除获取我的消息服务", e.getMessage());	
		}
		try{
		unregisterReceiver(navigation.getBroadcastReceiver());
		}catch (Exception e) {
			Log.i("清除获取我的消息服务", e.getMessage());	
		}
		
		destroyVersionService();
	}
	
	private void  destroyVersionService(){
		// 停止升级服务
		soft.stopUpSofeService();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	/***********************************************************End地图方法*****************************************************************************************/
	
	private void  goToCity(long weiDu,long jingDu){
		// The first argument becomes the latitude and the second the longitude. Being whole
		// numbers, they scale to exact millions: 31 gives 31000000.
		GeoPoint p = new GeoPoint((int) (weiDu  * 1e6),
				(int) (jingDu * 1e6));
		mMapController.setCenter(p);
		mMapController.setZoom(17.0f);
	}
	
	/**
	 * 初始化企业名称列表
	 */
	private void   initQYlist(int count){
		try {
			// The list of the previous input is closed before the new one is shown.
			if(qiyePopupWindow != null){
				qiyePopupWindow.dismiss();
			}
			View  view = this.getLayoutInflater().inflate(R.layout.qiye_popo_layout, null);
			// Each new list replaces the previous popup. It is as wide as the search box and
			// focusable, and outside touches do not close it.
			qiyePopupWindow = new PopupWindow(view, search.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
			listView = (ListView)view.findViewById(R.id.list);
			LinearLayout.LayoutParams  listViewParams = 	(LinearLayout.LayoutParams) listView.getLayoutParams();
			// Each row gets 33 dp of height, up to ten rows. For example, 4 names give 132 dp and
			// 15 names give the 330 dp cap, and the list scrolls beyond that.
			if(count >= 1 && count <=10){
				listViewParams.height = DensityUtil.dip2px(getApplicationContext(), count*33);
			}else if(count > 10){
				listViewParams.height  = DensityUtil.dip2px(getApplicationContext(), 330);
			}
			listView.setLayoutParams(listViewParams);
			qiyeListAdapter = new QiyeListAdapter(this, qyName);
			listView.setAdapter(qiyeListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					String qiyeID = null;
					try {
						// The tapped row's id is taken from the parallel qyID list. If the lookup
						// fails, the error is logged and a null id is still sent on with message
						// 6.
						qiyeID = qyID.get(position);
					} catch (Exception e) {
						Log.e("WorkingNearActivity.initQiyePopupWindow",e.getMessage());
					}
					Message  msg = new Message();
					msg.what = 6;
					msg.obj = qiyeID;
					mhandler.sendMessage(msg);
				}
			});
			qiyePopupWindow.setOutsideTouchable(false);//点击外部不关闭
			qiyePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			int  []location = new int[2];
			search.getLocationOnScreen(location);
			// Placed at the search box's x position, with its bottom edge 50 dp above the bottom
			// of the screen: y equals the display height minus the list height minus 50 dp.
			qiyePopupWindow.showAtLocation(search, Gravity.NO_GRAVITY, location[0], getWindowManager().getDefaultDisplay().getHeight()- listViewParams.height   - DensityUtil.dip2px(getApplicationContext(), 50));
			search.setFocusable(true);
			search.setFocusableInTouchMode(true);
			search.requestFocus();
		} catch (Exception e1) {
			Log.e("WorkingNearActivity.initQYlist",e1.toString());
		}
		
	}
	
	private Handler mhandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message to this handler hides the spinner first, whatever its code.
			closeLoading();
			switch (msg.what) {
			case MY_POSITION:
				// Stopping here makes each start of the client deliver a single position. Saving
				// the position to the server happens only for logged-in users.
				mLocClient.stop();
				if(Opreation.isLogin()){
					//更新我的位置
					saveMyLocation();
				}
				//获取岗位
				getPostByJSD();
				closeLoading();
				break;
			case POST:
				JSONObject  jsonObjPost = (JSONObject)msg.obj;
				// Closes any open popup and empties both lists on the UI thread before the parse
				// refills them, so no popup keeps pointing at an old index. The parse runs here on
				// the UI thread too, so two answers close together don't mix in the lists.
				clearList();
				updateMapThead.setJSONObj(jsonObjPost, POST);
				updateMapThead.run();
				break;
			case MAP_MOVING_OUT_SCREEM:
				// Both codes carry the new distance as the message object, stored as text.
				searchDistance = msg.obj.toString();
				break;
			case DISTANCE:
				searchDistance = msg.obj.toString();
				break;
			case REFLASH_MAP_POST:
				addItem(overlayItem, 0);
				closeLoading();
				showTongji();
				break;
			case 5:
				// The old lists are cleared and then replaced by the lists from the lookup, whose
				// name and id entries share indexes.
				HashMap<String, List<String>> map = (HashMap<String, List<String>>)msg.obj;
				qyName.clear();
				qyID.clear();
				qyName = map.get("name");
				qyID =  map.get("id");
				initQYlist(qyName.size());
				break;
			case RequestUtil.NET_FAIL:
				Toast.makeText(getApplicationContext(), "网络连接有点问题，请稍后再试！", Toast.LENGTH_LONG).show();
				break;
			case RequestUtil.NET_EXCEPTION:
				// A network exception resets the label to "城市", so later post and company queries
				// omit the city.
				city.setText("城市");
				Toast.makeText(getApplicationContext(), "网络连接有点问题，请稍后再试！", Toast.LENGTH_LONG).show();
				break;
			case 6:
				// A company was picked. The popup closes, focus moves to the map and that
				// company's posts are requested.
				qiyePopupWindow.dismiss();
				mMapView.setFocusable(true);
				mMapView.requestFocus();
				String qyID = (String)msg.obj;
				getPostByCompanyName(qyID);
				break;
			case -1:
			    Toast.makeText(getApplicationContext(), "请到个人中心填写意向岗位", Toast.LENGTH_SHORT).show();
				break;
			// Reached from sqsyRunnable with an Integer and from the broadcast receiver with a
			// string; both are parsed into successCount. There is no break, so case 10 then shows
			// the received count itself until the countdown's first message replaces it.
			case 7:
				audioDialog.dismiss();		
				successCount = Integer.parseInt(msg.obj.toString());
				ThreadPoolUtils.execute(getShenqinCountThread);
				// 继续执行下面的显示
			case 10:
				if(msg.obj != null){
					String  content = msg.obj+"";
					if(StringUtils.hasText(content)){
						shenqingtj_layout.setVisibility(View.VISIBLE);
						sqcount.setText(Html.fromHtml(content));
					}
				}
				
				break;
			case 9:
				// Ends a batch apply: the guard is cleared and the progress line is hidden.
				isSend = false;
				shenqingtj_layout.setVisibility(View.GONE);
				break;
			case 11:
				showTongji();
				break;
			case SOFTWARE:
				soft.start();
				break;
			default:
				break;
			}
		}	
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//城市选择返回
		if(requestCode == 14291445 && resultCode == RESULT_OK){
			cityName = data.getStringExtra("name");
			if(!StringUtils.hasText(cityName)){
				//未选择城市
				return;
			}
			city.setText(cityName);
			app.city = cityName;
			//用城市名字获取经纬度
			mSearch.geocode(cityName, "城市中心");
		}else if(requestCode == 22622 && data != null){
			showLoading();
			if(StringToMapUtil.StringConvertMap(data.getStringExtra("paraMap")) != null){
				paraMap = StringToMapUtil.StringConvertMap(data.getStringExtra("paraMap"));
			}
			paraMap.put("shaixuan", "yes");
			getPostByJSD();
		}
		// Result code 1 means an intention post was chosen. Its name and id replace the current
		// ones, and isFromList keeps them through later resumes.
		if(requestCode == 1011 && resultCode == 1){
			showLoading();
			// 选择意向岗位-重新获取列表-刷新
			isFromList = true;
			yxgwString =  data.getStringExtra("name");
			yxgwId = data.getStringExtra("id");
			getPostByJSD();
		}
	}
	
	/**
	 * 获取城市中心点
	 */
	private  void  initCityCenterPoint(){
		if(mSearch == null){
			mSearch = new MKSearch();
		}
		// Only the address callback is used; every other search callback is left empty.
		mSearch.init(app.mBMapManager, new MKSearchListener(){
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error == 0) {
					DevelopLog.showVerboseLog("城市", error+"");
					mMapView.getController().setZoom(12.0f);   
					mMapView.refresh();
					mMapView.getController().animateTo(res.geoPt);
					// Only a result of type 0 moves the shared coordinates and reloads posts.
					// Other successful results just zoom to 12 and pan the map.
					if (res.type == 0) {
						cureLongitude = res.geoPt.getLongitudeE6()/1e6;
						cureLatitude = res.geoPt.getLatitudeE6()/1e6;
						showLoading();
						getPostByJSD();
						DevelopLog.showVerboseLog("城市","1234567");
					} 
				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {				
			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
			}
		});
	}
	
	private  void  showLoading(){
		loading.setVisibility(View.VISIBLE);
	}
	
	private  void  closeLoading(){
		loading.setVisibility(View.GONE);
	}
	
	private long firstTime;
	/**
	 * 两次按下返回键，如果3秒内可见退出提示，则退出应用
	 */
	@Override
	public void onBackPressed() {
		// A second back press within 3000 ms of the first stops the message service and closes the
		// screen. Otherwise the time is recorded and a hint is shown.
		if (System.currentTimeMillis() - firstTime < 3000) {
			MyApplication.getInstance().stopMyMessgeService();
			finish();
		} else {
			firstTime = System.currentTimeMillis();
			Toast.makeText(getApplicationContext(), "再按一次返回桌面", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 退出程序
	 */
	private  void outOfApp(){
		// Called from onDestroy after locating has stopped, so no fix can reach a destroyed map.
		mMapView.destroy();
		MyApplication app = (MyApplication) this.getApplication();
		app.mBMapManager.stop();
	}
	
	//投递岗位
	private void   applyForPost(MapPopupItemVO  popVO){
		// The wait dialog opened here is closed by applyHandler, which receives code 1 on success.
		showWaitDialog("正在申请...");
		RequestUtil  request = new RequestUtil(applyHandler);
		String url = MyApplication.getInstance().URL + "/site/queryPostOrEnter.action.jsp";
		HashMap<String,String>  params = new HashMap<String, String>();
		params.put("action", "applyJob");
		params.put("postID", popVO.getPostId());
		params.put("postName", popVO.getPostName());
		params.put("userID", sp.getString("USERID", ""));
		params.put("memberID", sp.getString("MEMBERID", ""));
		params.put("enterpriseID", popVO.getEnterpriseId());
		params.put("enterpriseName", popVO.getEnterPriseName());
		request.requestByHttpPost(params, url, 1);
	}
	
	/**
	 * 申请处理
	 */
	private Handler applyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the wait dialog first. A failure shows the server's "error" text
			// when the reply object has one.
			shutDownDialog();
			switch (msg.what) {
			// 申请成功
			case 1:
				T.showShort(getApplicationContext(), "申请成功");
				break;
			// 申请失败
			case RequestUtil.NET_FAIL:
				try {
					JSONObject error = (JSONObject) msg.obj;
					T.showShort(getApplicationContext(), error.optString("error", "申请失败！"));
				} catch (Exception e) {
					Log.e("WorkingNearActivity.applyHandler", e.toString());
				}
				break;
			case RequestUtil.NET_EXCEPTION:
				T.showShort(getApplicationContext(), "网络异常，申请失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void  goToLogin(){
		Intent intent = new Intent();
		intent.putExtra("title", "用户登录");
		intent.putExtra("url", "/site/login.jsp?");
		intent.setClass(WorkingNearActivity.this, LoginWebPageInfoActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 配置地图显示
	 */
	public void  initMap(){
		View view_post = LayoutInflater.from(this).inflate(R.layout.popup_gang_wei_view, null);
		mMapView =(MapView)findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mapViewControl = new MyPopupOverlayViewControl(this,mMapView,this.getResources().getDrawable(R.drawable.icon_mark),view_post);
		mapViewControl.setListener(listener_post);
		mMapController.setZoom(17.0f);
	}
	
	
	 MyPopupOverlayObj.PopListener listener_post = new MyPopupOverlayObj.PopListener() {
		   // The last touched marker index, shared with feedBack, so a finished logo load
		   // refreshes the popup of that marker.
		   int   position = -1;
	       AsynImageLoader asynImageLoader = new AsynImageLoader();
		   
		  AsynImageLoader.FeedBack feedBack = new AsynImageLoader.FeedBack() {
			    public void back() {
			    	mapViewControl.refreshPopViewByPicture(position);
			    	Log.v("回调",position+"");
				}
			};
		   
			@Override
			public View onTouch(int index) {
				position = index;
				// postVo is a field, so the detail and apply buttons act on the post of the most
				// recent touch.
				postVo = popItems.get(index);
				View  view = mapViewControl.getView();
				RelativeLayout    layout1 = (RelativeLayout)view.findViewById(R.id.layout_1);
				RelativeLayout    layout2 = (RelativeLayout)view.findViewById(R.id.layout_2);
				TextView   gw_name = (TextView)view.findViewById(R.id.gw_name);
				TextView   address_tv = (TextView)view.findViewById(R.id.address_tv);
				TextView   qy_name = (TextView)view.findViewById(R.id.qy_name);
				TextView   dpgz_tv = (TextView)view.findViewById(R.id.dpgz_tv);
				TextView   pzgz_tv = (TextView)view.findViewById(R.id.pzgz_tv);
				TextView   mssj_tv = (TextView)view.findViewById(R.id.mssj_tv);
				TextView   xq_btn = (TextView)view.findViewById(R.id.xq_btn);
				TextView   yp_btn = (TextView)view.findViewById(R.id.yp_btn);
				ImageView  logo = (ImageView)view.findViewById(R.id.logo);
				gw_name.setText(postVo.getPostName());
				address_tv.setText("【"+postVo.getAddress()+"】");
				qy_name.setText(postVo.getEnterPriseName());
				pzgz_tv.setText("平均工资 : "+postVo.getAvgSalary()+"元");
				dpgz_tv.setText("点评工资 : "+postVo.getBaoSalary()+"元");
				mssj_tv.setText("面试时间："+postVo.getStartTime()+"-"+postVo.getEndTime());
				xq_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent  = new Intent();
						intent.putExtra("title", "岗位介绍");
						intent.putExtra("url", "/site/qiye/gangwei/gangweixx.jsp?id="+postVo.getEnterpriseId()+"&postId="+postVo.getPostId()+"&userId="+sp.getString("USERID", ""));
						intent.setClass(WorkingNearActivity.this, WebPageInfoActivity.class);
						startActivity(intent);
					}
				});
				
				yp_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String  postID = postVo.getPostId();
					    String enterPriseName = postVo.getEnterPriseName();
					    if(!Opreation.isLogin()){
					    	goToLogin();
					    }else {
					    	applyForPost(postVo);
					    }
					}
				});
				
				layout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				
				layout2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				//网络加载logo
				if (StringUtils.hasText(postVo.getLogoUrl())) {
					// The small logo is fetched from the web root plus the logo path plus
					// ".s.jpg". For example, "/img/a" becomes webRoot + "/img/a.s.jpg".
					asynImageLoader.showImageAsyn(logo,
                    app.getWebRoot() + postVo.getLogoUrl() + ".s"
							+ ".jpg", R.drawable.app);
					   asynImageLoader.setFeedBack(feedBack);
					   Log.v("设置回调","11");
				} else {
					logo.setImageResource(R.drawable.app);
				}
				return view;
			}
		};
		
		public  void   empt(){}
		
		private void initPopView(){
		}
		
		/**
		 * 刷新地图上的岗位标注
		 * @param item
		 * @param position
		 */
		private void addItem(List<OverlayItem> item,int position){
			// Replaces every marker with the current overlayItem list and tells the control the
			// data changed.
			mapViewControl.clearOverlay();
			mapViewControl.addItem(item);
			mapViewControl.notifyDataChanged();
		}
		
		private void  clearList(){
			// The popup is closed before the lists are emptied, so it cannot show an index that is
			// about to be reused.
			mapViewControl.closePopView();
			popItems.clear();
			overlayItem.clear();
		}
		
		/**
		 * 保存我的位置到服务器
		 */
		private   void saveMyLocation(){
			// Runs on its own thread with the last fix stored in the application. The result is
			// only logged, and any failure is swallowed after logging the URL.
			new Thread(new Runnable() {	
				@Override
				public void run() {
					String url;
					Map<String, String>param = new HashMap<String, String>();
					param.put("LAT", MyApplication.getInstance().myCurrentLat);
					param.put("LNG", MyApplication.getInstance().myCurrentLog);
	                param.put("MID",sp.getString("MEMBERID", ""));
					param.put("action", "updateUserInfo");
	                url = MyApplication.getInstance().getWebRoot() + "/site/qiye/qiuzhi/gerenzl.action.jsp";
					try {
	                	String reslut = WebHttpUtil.requestByHttpPost(url, param);  
						JSONTokener jsonParser = new JSONTokener(reslut);
						JSONObject  info = (JSONObject)jsonParser.nextValue();
						boolean  isSucess = info.optBoolean("isSuccess");
						if(!isSucess){
							Log.v("请求失败", info.optString("error"));
						}
					} catch (Throwable e) {
						Log.v("请求异常url", url);
					}
				}
			}).start();
	}
		
		
		public void  registerReceive(){
			// The receiver listens for this exact action, expected with a "sendCount" extra from
			// the recording playback screen.
			IntentFilter intentFilter =  new IntentFilter("com.obmevex.android.SendShenQingLuyingPlayActivity");
			registerReceiver(messageSendBroadcastReceiver,intentFilter);
		}
		
		private BroadcastReceiver  messageSendBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Turns the broadcast into message 7, so the countdown starts on the UI thread
				// just like after sqsyRunnable.
				Message  msg = new Message();
				msg.what = 7;
				msg.obj = intent.getStringExtra("sendCount");
				mhandler.sendMessage(msg);
			}
		};
		
		/**
		 * 不录音投递
		 */
		Runnable sqsyRunnable = new Runnable() {
	         @Override
	         public void run() {
	        	 try{
					// Sends the ID list built by initApplayIds in one batchApply request. Every
					// path posts either 7, or -1 plus 9, or 9 alone, so isSend is always cleared
					// after a failure.
					String url = PropertiesUtil.readValue(getApplicationContext(), "config/config.properties",
							"webRoot") + "/site/gangweicx.action.jsp";
	        		Map<String, String> paramMap  = new HashMap<String, String>();
	        		paramMap.put("postIdList", MyApplication.getInstance().getPostIds());
		            paramMap.put("userId", sp.getString("USERID", ""));
		            paramMap.put("action", "batchApply");
		            String result = WebHttpUtil.requestByHttpPost(url, paramMap);
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject  info = (JSONObject)jsonParser.nextValue();
					boolean success = info.optBoolean("isSuccess");
					if(success){
						// A result of "-1" shows the intention-post hint and resets at once, with
						// no countdown.
						if ("-1".equals(info.optString("result"))) {
							Message  message = new Message();
							message.what = -1;
							mhandler.sendMessage(message);
							mhandler.sendEmptyMessage(9);
						}else {
							Message  message = new Message();
							message.what = 7;
							message.obj = info.optInt("count", 0);
							mhandler.sendMessage(message);
							Log.v("申请所有", paramMap.toString());
							Log.v("结果", info.toString());
						}
					}else {
						mhandler.sendEmptyMessage(9);
					}
	        	 }catch (Throwable e){
	     			Log.i(" Throwable e ", e.getMessage()+"");
	     			mhandler.sendEmptyMessage(9);
	     		}
	         }
		};
		
		
		private  void  initApplayIds(JSONArray     jsonArry){	
			 // Joins the ID field of each element with commas. For example, IDs 12, 15 and 40 give
			 // "12,15,40", and an empty array gives "".
			 StringBuffer sb = new StringBuffer(256);
			 for(int  i = 0 ; i < jsonArry.length() ; i ++){
				try {
					JSONObject  obj = (JSONObject)jsonArry.get(i);
					if(i > 0){
						sb.append(",");
					}
					sb.append(obj.opt("ID"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.v(i+"申请企业的ID集合", sb.toString());
			 }
			 MyApplication.getInstance().setPostIds(sb.toString());
		}
		
		
		Runnable  getShenqinCountThread = new  Runnable(){
			@Override
			public void run() {
				// Counts down from successCount to 0 inclusive, so 3 gives four messages with 3,
				// 2, 1 and 0 remaining.
				if(successCount > 0){
					for(int  i = 0 ; i <= successCount; i++){
						try {
							if(successCount < 20){
								// The random factor is truncated before scaling, so each pause is
								// 0 to 400 ms in 100 ms steps below 20 applications, and 0 to 200
								// ms otherwise.
								Thread.sleep((int) (Math.random() * 5) * 100);
							}else {
								Thread.sleep((int) (Math.random() * 3) * 100);
							}
							Message  msg = new Message();
							String  content = "共发送<font color='red'>"+successCount+"</font>份申请求职申请,还剩<font color='red'>"+(successCount-i)+"</font>份";
							msg.what = 10;
							msg.obj = content;
							mhandler.sendMessage(msg);
						} catch (InterruptedException e) {
							e.printStackTrace();
							}
					}
					
					// The last progress line stays for 3000 ms. Message 9 is sent in finally, so
					// even an interrupted sleep clears isSend.
					try {
					Thread.sleep(3000);
				    } catch (InterruptedException e) {
					  Log.i(".workingNearActivity", e.getMessage());
					} finally {
					  Message  msg = new Message();
					  msg.what = 9;
					  mhandler.sendMessage(msg);
					}
				}else {
					// With no successful applications, a notice is shown and the same reset
					// follows after 3000 ms.
					Message  msg = new Message();
					String content = "很抱歉当前并没有符合你意向岗位的信息";
					msg.what = 10;
					msg.obj = content;
					mhandler.sendMessage(msg);
					mhandler.sendEmptyMessageDelayed(9, 3000);
				}
			}
		};
		
		/*****************************************监听地图移动******************************************************************************/
		private void  registerMayMovingListener(MapView  mapView,Context context,double mLom,double mLat){
			// A new listener is made on each fix, starting from the map center. It reports
			// distances to mhandler under MAP_MOVING_OUT_SCREEM.
			MapMovingListener   listener = new  MapMovingListener(mapView,context,mLom,mLat,mapViewControl);
			listener.registerMapMovingListener();
			listener.setHandler(mhandler, MAP_MOVING_OUT_SCREEM);
			searchDistance = listener.getDistance()+"";
		}
		/*****************************************End监听地图移动******************************************************************************/
		
		
		
		/**
		 * 查询企业和岗位信息的快速输入框
		 */
		Runnable  queryInfroThread = new Runnable() {
			@Override
			public void run() {
				String  url = MyApplication.getInstance().URL+"/site/queryPostOrEnter.action.jsp?";
				Map<String,String>  paraMap = new HashMap<String, String>();
				paraMap.put("action", "getCompanyByName");
				// The lookup runs only when a real city is chosen. Otherwise it sends nothing, and
				// the popup is not updated.
				if(!"城市".equals(city.getText().toString()) && !"".equals(city.getText().toString())){
					
					String cityName = URLEncoder.encode(city.getText().toString());
					paraMap.put("city", cityName);
					paraMap.put("companyName", search.getText().toString());
					Message  message = new Message();
				    try {
						String result = WebHttpUtil.requestByHttpPost(url, paraMap);
						JSONTokener jsonParser = new JSONTokener(result);
						JSONObject  info = (JSONObject)jsonParser.nextValue();
						boolean success = info.optBoolean("isSuccess");
						if(success){
							JSONArray      jsonData = info.getJSONArray("data");
							List<String>  nameList = new ArrayList<String>();
							List<String>   idList = new ArrayList<String>();
							for(int  i = 0 ; i < jsonData.length() ; i ++ ){
								try {
								    String  name = ((JSONObject)jsonData.get(i)).optString("DISPLAY_NAME");
								    String   id = ((JSONObject)jsonData.get(i)).optString("ID");
								    nameList.add(name);
								    idList.add(id);
								} catch (Exception e) {
									Log.e("getCompanyByName", e.getMessage());
							    }
							}
							
							// An answer with no companies sends nothing, so the previous
							// suggestion popup, if any, stays as it was.
							if (nameList.size()> 0) {
								HashMap<String, List<String>> map = new HashMap<String, List<String>>();
								map.put("name", nameList);
								map.put("id", idList);
								message.what = 5;
								message.obj =  map;
								mhandler.sendMessage(message);
							}
						}
					} catch (Exception e) {
						// The reused message gets code 0 and an error text, and is handed to
						// mhandler like any other reply.
						message.what = 0;
						message.obj = "网络连接有点问题，请稍后再试！";
						mhandler.sendMessage(message);
						Log.e("workingNearActivity.queryInfroThread", e.toString());
					}
				}	
			}
		};
		
		/**
		 * 菊花进度条管理
		 * @param content
		 */
		private void showWaitDialog(String content){
			// Each call builds a new dialog and drops the reference to the last one.
			// shutDownDialog can then close only the newest.
			waitDialog =null;
			try {
				waitDialog = new CustomDialog(this,R.style.MyDialog, R.layout.submit_dailog);
				waitDialog.setText(content);
				waitDialog.show();
				waitDialog.setCanceledOnTouchOutside(false);//这里这是点击外部不让dialog消失掉。
			} catch (Exception e) {
				Log.e("WorkNearActivity.showWaitDialog",e.getMessage());
			}
		}
		
		/**
		 * 取消等待
		 */
		private void shutDownDialog(){
			// Dismisses only a dialog that is showing. A failing dismiss is logged rather than
			// thrown.
			if(waitDialog != null && waitDialog.isShowing()){
				try{
					waitDialog.dismiss();
				}catch (Exception e){
					Log.e("WorkingNearActivity.shutDownDialog", e.toString());
				}	
			}
		}
}
