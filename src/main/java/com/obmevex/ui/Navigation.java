/*
 * Builds a title bar as a custom layout: it inflates the navigation layout and gives it a back
 * button that finishes the host activity. It also shows a message badge, a scrolling ad line, and
 * two popup menus anchored to the menu icon and the avatar icon. The constructor runs its steps in
 * a fixed order: find views, attach listeners, build both popups, start the marquee, register a
 * "changeNews" receiver, then refresh login-dependent state. setData recomputes the badge and the
 * popup counters from the application's current UserVO, both at construction and whenever that
 * broadcast arrives. Popup entries that need a login open the login web page instead when the user
 * is logged out.
 */
package com.obmevex.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmevex.android.MyApplication;
import com.obmevex.android.SP;
import com.obmevex.android.WebPageInfoActivity;
import com.obmevex.android.login.LoginWebPageInfoActivity;
import com.obmevex.grzx.AboutUsActivity;
import com.obmevex.grzx.ContactsActivity;
import com.obmevex.grzx.MyBriveRioActivity;
import com.obmevex.opreation.Opreation;
import com.obmevex.util.DensityUtil;
import com.obmevex.util.ImageUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.vo.UserVO;
import com.briverio.android.R;

import java.io.File;

public class Navigation extends RelativeLayout {
	Activity currentActivity;
	Context context;
	View mainView;
	ImageView back;
	ImageView menu;
	ImageView grzx;
	TextView newsCountTextView;
	boolean flg = true;
	/**
	 * Parallel arrays handed to the marquee: entry i of spggContent pairs with entry i of spggUrl.
	 */
	String[] spggContent;
	String[] spggUrl;
	private UserVO userVo;
	private PopupWindow selectPopupWindowAdd=null;
	private PopupWindow selectPopupWindowGrzx=null;
	
	private ImageView index_grzx_wdzl_img=null;
	private TextView wode_gw_count=null;
	private TextView wode_sc_count=null;
	private TextView wode_xx_count=null;
	private TextView wode_qz_count=null;
	/**
	 * Initialized when the instance is created, before any constructor body runs, so the
	 * application singleton must already exist.
	 */
	private SharedPreferences sp = MyApplication.getInstance().getSp();

	public Navigation(Context context) {
		super(context);
	}

	/**
	 * The context is cast to Activity, so this view can only be inflated inside an Activity.
	 * iniPopuWindow must run before initMenu and setData, because those reach resetNumber, which
	 * writes into views owned by the personal-center popup.
	 */
	public Navigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentActivity = (Activity) getContext();
		this.context = context;
		// Inflated without a parent and then added with MATCH_PARENT params, so the inflated bar
		// fills this layout.
		mainView = LayoutInflater.from(context).inflate(R.layout.navigation, null);
		RelativeLayout.LayoutParams main = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mainView, main);
		getView();
		setListener();
		iniPopuWindow();
		startGuangGao();
		registerBoradcastReceiver();
		initMenu();
		setData();
	}

	/**
	 * @return void 获取控件
	 */
	public void getView() {
		back = (ImageView) mainView.findViewById(R.id.back);
		menu = (ImageView) mainView.findViewById(R.id.menu);
		grzx = (ImageView) mainView.findViewById(R.id.grzx);
		// Looked up on this layout rather than on mainView; this works only because mainView was
		// added as a child just before. addSign needs this field set.
		newsCountTextView = (TextView) findViewById(R.id.news_count);
		addSign(MyApplication.messageCount);
	}
	/**
	 * 判断是否已登陆
	 */
	public void initMenu() {
		UserVO userVo=MyApplication.getInstance().getUserVO();
		if (Opreation.isLogin()){
			imgView(userVo);
			setData();
		}
		else{
			grzx.setImageBitmap(null);
		}
	}
	/**
	 * 生成头像
	 * @param userVo
	 */
	private void imgView(UserVO userVo){
		Bitmap img=getImg(userVo);
		if (img!=null){
		Bitmap tx= ImageUtil.toRoundBitmap(img);
		grzx.setImageBitmap(tx);
		}
	}
	/**
	 * 获取本地头像
	 * @param userVo
	 * @return
	 */
	private Bitmap getImg(UserVO userVo){
		// Loads from the avatar path stored in SP; the user passed in plays no part in which file
		// is read.
		Bitmap bitmap = ImageUtil
				.getImage(SP.getSPC().getTXAbsolutPath());
		return bitmap;		
	}
	/**
	 * 修改消息数量
	 * @param newsNum
	 */
	public void addSign(int newsNum){
		
		// For example, 3 shows the badge with "3"; 0 or a negative total hides it with INVISIBLE,
		// so the badge still keeps its layout space.
		if(newsNum>0){
			newsCountTextView.setVisibility(View.VISIBLE);
			newsCountTextView.setText(""+newsNum);
		}else{
			newsCountTextView.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * @return void 设置监听
	 */
	public void setListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentActivity.finish();
			}
		});
		menu.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				  showMenu();
			}
			
		});
		
		grzx.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				 showGRZX();
			}
			
		});
		
	}
	public void hideBack(){
		back.setVisibility(View.GONE);
	}
	/**
	 * Swaps the back arrow for the logo and disables clicks, so the finish listener can no longer
	 * fire.
	 */
	public void chageImage() {
		back.setImageResource(R.drawable.index_logo);
		back.setEnabled(false);
	}
	/**
	 * 初始化菜单窗口
	 */
	private void iniPopuWindow(){
		initPopuWindowAdd(R.layout.menu);
		initPopuWindowGrzx(R.layout.grzx);
	}
	/**
	 * 点击添加显示 
	 * void
	 */
	private void showMenu(){
		popupWindwShowingAdd();
	}
	/**
	 * 点击个人中心显示 
	 * void
	 */
	private void showGRZX(){
		popupWindwShowingGrzx();
	}
	/**
	 * 初始添加 
	 * @param layoutId
	 * void
	 */
	private void initPopuWindowAdd(int layoutId) {

		View view = currentActivity.getLayoutInflater().inflate(layoutId, null);
		// Width is a fixed 150dp and the window is focusable. The empty BitmapDrawable background
		// together with setOutsideTouchable lets a touch outside the popup dismiss it.
		selectPopupWindowAdd = new PopupWindow(view,
				DensityUtil.dip2px(currentActivity, 150),
				LayoutParams.WRAP_CONTENT, true);
		selectPopupWindowAdd.setOutsideTouchable(true);
		selectPopupWindowAdd.setBackgroundDrawable(new BitmapDrawable());
		RelativeLayout yqhy=(RelativeLayout) view.findViewById(R.id.menu_yaoing_layout);
		RelativeLayout qzsp=(RelativeLayout) view.findViewById(R.id.menu_qzsp_layout);
		RelativeLayout dp=(RelativeLayout) view.findViewById(R.id.nenu_dianpin_layout);
	
		yqhy.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The popup is dismissed first so it does not stay open over the host when the new
				// activity returns.
				dismissAdd();
				Intent intent = new Intent(currentActivity,ContactsActivity.class);
				currentActivity.startActivity(intent);
					
				
			}
			
		});
		
		qzsp.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dismissAdd();
				if(Opreation.isLogin()){
				Intent intent = new Intent(currentActivity,WebPageInfoActivity.class);
				// The city comes from the application's position field at click time, e.g.
				// position "abc" gives "/site/qiuzhu/qiuzhusp.jsp?city=abc&".
				intent.putExtra("url", "/site/qiuzhu/qiuzhusp.jsp?city="+MyApplication.getInstance().position+"&");
				currentActivity.startActivity(intent);
				}else{
					// Logged out: opens the login web page with a title extra instead of the
					// requested page.
					Intent intent = new Intent();
					intent.putExtra("title", "用户登录");
					intent.putExtra("url", "/site/login.jsp?");
					intent.setClass(currentActivity,LoginWebPageInfoActivity.class);
					currentActivity.startActivity(intent);
				}
			}
			
		});
		
		dp.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dismissAdd();				
				if(Opreation.isLogin()){
					Intent intent = new Intent(currentActivity,WebPageInfoActivity.class);
					intent.putExtra("url", "/site/qiye/dianping.jsp?");
					currentActivity.startActivity(intent);
					}else{
						Intent intent = new Intent();
						intent.putExtra("title", "用户登录");
						intent.putExtra("url", "/site/login.jsp?");
						intent.setClass(currentActivity,LoginWebPageInfoActivity.class);
						currentActivity.startActivity(intent);
					}
			}
			
		});
	}
	/**
	 * 个人中心初始化 
	 * @param layoutId
	 * void
	 */
	private void initPopuWindowGrzx(int layoutId) {

		View view = currentActivity.getLayoutInflater().inflate(layoutId, null);
		selectPopupWindowGrzx = new PopupWindow(view,
				DensityUtil.dip2px(currentActivity, 150),
				LayoutParams.WRAP_CONTENT, true);
		selectPopupWindowGrzx.setOutsideTouchable(true);
		selectPopupWindowGrzx.setBackgroundDrawable(new BitmapDrawable());
		RelativeLayout wdzl=(RelativeLayout) view.findViewById(R.id.index_grzx_wdzl);
		RelativeLayout wdgw=(RelativeLayout) view.findViewById(R.id.index_grzx_wdgw);
		RelativeLayout wdsc=(RelativeLayout) view.findViewById(R.id.index_grzx_wdsc);
		RelativeLayout wdxx=(RelativeLayout) view.findViewById(R.id.index_grzx_wdxx);
		RelativeLayout wdqz=(RelativeLayout) view.findViewById(R.id.index_grzx_wdqz);
		RelativeLayout sz=(RelativeLayout) view.findViewById(R.id.index_grzx_wdsz);
		
		// Kept as fields because resetNumber rewrites the avatar and counters every time this
		// popup opens.
		index_grzx_wdzl_img=(ImageView) view.findViewById(R.id.index_grzx_wdzl_img);
		wode_gw_count=(TextView) view.findViewById(R.id.wode_gw_count);
		wode_sc_count=(TextView) view.findViewById(R.id.wode_sc_count);
		wode_xx_count=(TextView) view.findViewById(R.id.wode_xx_count);
		wode_qz_count=(TextView) view.findViewById(R.id.wode_qz_count);
		
		
		wdzl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissGrzx();
				if(Opreation.isLogin()){
					Intent intent = new Intent();
					intent.setClass(currentActivity, MyBriveRioActivity.class);
					currentActivity.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("title", "用户登录");
					intent.putExtra("url", "/site/login.jsp?");
					intent.setClass(currentActivity,LoginWebPageInfoActivity.class);
					currentActivity.startActivity(intent);
				}

			}
			
		});
		
		wdgw.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dismissGrzx();
				if(Opreation.isLogin()){
					Intent intent = new Intent(currentActivity,
							WebPageInfoActivity.class);
					intent.putExtra("url", "/site/geren/wodeqz.jsp?");
					currentActivity.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("title", "用户登录");
					intent.putExtra("url", "/site/login.jsp?");
					intent.setClass(currentActivity,LoginWebPageInfoActivity.class);
					currentActivity.startActivity(intent);
				}
			}
			
		});
		wdsc.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dismissGrzx();
				if(Opreation.isLogin()){
					Intent intent = new Intent(currentActivity,
							WebPageInfoActivity.class);
					intent.putExtra("url", "/site/geren/wodegz.jsp?");
					currentActivity.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("title", "用户登录");
					intent.putExtra("url", "/site/login.jsp?");
					intent.setClass(currentActivity,LoginWebPageInfoActivity.class);
					currentActivity.startActivity(intent);
				}
			}
			
		});
		
		wdxx.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dismissGrzx();
				if(Opreation.isLogin()){
					Intent intent = new Intent(currentActivity,
							WebPageInfoActivity.class);
					intent.putExtra("url",  "/site/geren/wodexx.jsp?");
					currentActivity.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("title", "用户登录");
					intent.putExtra("url", "/site/login.jsp?");
					intent.setClass(currentActivity,LoginWebPageInfoActivity.class);
					currentActivity.startActivity(intent);
				}
			}
			
		});
		
		wdqz.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dismissGrzx();
				if(Opreation.isLogin()){
					Intent intent = new Intent(currentActivity,
							WebPageInfoActivity.class);
					intent.putExtra("url",  "/site/qiuzhu/qiuzhusp.jsp?city="+MyApplication.getInstance().position+"&");
					currentActivity.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("title", "用户登录");
					intent.putExtra("url", "/site/login.jsp?");
					intent.setClass(currentActivity,LoginWebPageInfoActivity.class);
					currentActivity.startActivity(intent);
				}
			}
			
		});
		// The settings entry opens AboutUsActivity with no login check.
		sz.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {	
				dismissGrzx();
				Intent intent = new Intent();
				intent.setClass(currentActivity, AboutUsActivity.class);
				currentActivity.startActivity(intent);	
			}	
		});		
	}
	/**
	 * 弹出窗口 
	 * void
	 */
	public void popupWindwShowingAdd() {
		// Gets the menu icon's screen coordinates and places the popup 120dp left of it and 37dp
		// below its top. At density 2 with the icon at x=600px, the popup's x is 600-240=360 and
		// its y is the icon's y plus 74.
		int[] location = new int[2];
		menu.getLocationOnScreen(location);
		selectPopupWindowAdd.showAtLocation(menu, Gravity.NO_GRAVITY, location[0]-
				DensityUtil.dip2px(currentActivity, 120), location[1]+
						DensityUtil.dip2px(currentActivity, 37));
	}
	 /**
	  * 个人中心弹窗
	  * void
	  */
	public void popupWindwShowingGrzx() {
		// Refreshes the avatar and counters before showing, so the popup reflects the current user
		// each time it opens.
		resetNumber();
		int[] location = new int[2];
		grzx.getLocationOnScreen(location);
		selectPopupWindowGrzx.showAtLocation(grzx, Gravity.NO_GRAVITY, location[0],
				location[1]+
						DensityUtil.dip2px(currentActivity, 37));
	}
	
	/**
	 * This needs the popup views from initPopuWindowGrzx. When logged in, it assumes getUserVO
	 * returns a user. If the avatar file is missing, the previous image is kept.
	 */
	public void resetNumber() {
		// Logged out: the default avatar is shown and all four counters are hidden.
		if(!Opreation.isLogin()){
			index_grzx_wdzl_img.setImageDrawable(getResources().getDrawable(R.drawable.default_grtx_img));
			wode_gw_count.setVisibility(View.GONE);
			wode_sc_count.setVisibility(View.GONE);
			wode_xx_count.setVisibility(View.GONE);
			wode_qz_count.setVisibility(View.GONE);
		}else{
			userVo=MyApplication.getInstance().getUserVO();
			if(!StringUtils.hasText(userVo.getUserFaceUrl())){
				index_grzx_wdzl_img.setImageDrawable(getResources().getDrawable(R.drawable.default_grtx_img));
			}else{
				if(ImageUtil.existSD()){
					File file = new File(SP.getSPC().getTXAbsolutPath() );
					if (file.exists()) {
						Bitmap bitmap = ImageUtil.getImage(SP.getSPC().getTXAbsolutPath());
						if(bitmap !=null ){
							index_grzx_wdzl_img.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
						}else{
							index_grzx_wdzl_img.setImageDrawable(getResources().getDrawable(R.drawable.default_grtx_img));
						}
					}
				}else{
					index_grzx_wdzl_img.setImageDrawable(getResources().getDrawable(R.drawable.default_grtx_img));
				}
			}
			// A counter is hidden when its text is empty or exactly "0"; any other text, e.g. "5"
			// or "05", is shown verbatim.
			if(!StringUtils.hasText(userVo.getGangWei())||"0".equals(userVo.getGangWei())){
				wode_gw_count.setVisibility(View.GONE);
			}else{
				wode_gw_count.setText(userVo.getGangWei());
				wode_gw_count.setVisibility(View.VISIBLE);
			}
			if(!StringUtils.hasText(userVo.getXiaoXi())||"0".equals(userVo.getXiaoXi())){
				wode_xx_count.setVisibility(View.GONE);
			}else{
				wode_xx_count.setText(userVo.getXiaoXi());
				wode_xx_count.setVisibility(View.VISIBLE);
			}
			if(!StringUtils.hasText(userVo.getQiuzhu())||"0".equals(userVo.getQiuzhu())){
				wode_qz_count.setVisibility(View.GONE);
			}else{
				wode_qz_count.setText(userVo.getQiuzhu());
				wode_qz_count.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void dismissAdd() {
		selectPopupWindowAdd.dismiss();
	}

	public void dismissGrzx() {
		selectPopupWindowGrzx.dismiss();
	}
	 /**
	  * 滚动广告 
	  * void
	  */
	public  void startGuangGao(){
		// Ad strings are read from the application on each call rather than cached from earlier.
		spggContent = MyApplication.getInstance().spggContent;
		spggUrl = MyApplication.getInstance().spggUrl;
		
		MarqueeText text = (MarqueeText) mainView.findViewById(R.id.spgg);
		// A missing or empty list falls back to one slogan with an empty URL, so the marquee
		// always has at least one item.
		if (spggContent == null || spggContent.length == 0) {
			spggContent = new String[1];
			spggContent[0] = "闪聘找工作就是快！";
			spggUrl = new String[1];
			spggUrl[0] = "";
		}
		text.setContent(spggContent);
		text.setUrl(spggUrl);
		text.startScroll();
	}
	
	/**
	 * Returns the same instance that registerBoradcastReceiver registers, which is the instance
	 * needed to unregister it.
	 */
	public BroadcastReceiver getBroadcastReceiver(){
		return mBroadcastReceiver;
	}	
	/**
	 * 广播注册接收消息
	 */
	public void registerBoradcastReceiver(){  
         //注册广播
        IntentFilter myIntentFilter = new IntentFilter();  
        myIntentFilter.addAction("changeNews");  
        
       // A registration failure is only logged at info level; the bar then keeps working without
       // live badge updates.
       try {
    	   currentActivity.registerReceiver(mBroadcastReceiver,myIntentFilter);
		} catch (Exception e) {
			Log.i(".Navigation", e.getMessage());
		}
    }
    
    //定义广播  
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() { 
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction(); 
            // Only "changeNews" is in the filter, so this check just guards the refresh.
            if(action.equals("changeNews")){
            	setData();
            }
        }    
    }; 
    /**
     * 更改消息红点
     */
	private void setData() {
		// Does nothing when no user is stored. Otherwise each of the three counts is parsed on its
		// own, and any text that fails to parse counts as 0. For example, "2", "x" and null add up
		// to 2. That total goes to addSign, and then the popup counters are refreshed.
		UserVO userVO = MyApplication.getInstance().getUserVO();
		if (userVO != null) {
			int xcount = 0;
			int gcount = 0;
			int qcount = 0;
			try {
				xcount = Integer.parseInt(userVO.getXiaoXi());
				// Logs the raw text when the message count parses to zero.
				if(xcount == 0){
					Log.v("xcount", userVO.getXiaoXi());
				}
			} catch (Exception e) {
			}
			try {
				gcount = Integer.parseInt(userVO.getGangwei());
			} catch (Exception e) {
			}
			try {
				qcount = Integer.parseInt(userVO.getQiuzhu());
			} catch (Exception e) {
			}
			addSign(xcount+gcount+qcount);
			resetNumber();
		}
	}
	/**
	 * Sets the avatar icon directly to the given bitmap; no rounding is applied here, unlike in
	 * imgView.
	 */
	public void setTX(Bitmap tx){
		grzx.setImageBitmap(tx);
	}
}
