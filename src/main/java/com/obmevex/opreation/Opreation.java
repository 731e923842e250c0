/*
 * Holds the app IDs, keys and permission scope used for QQ, Sina Weibo and WeChat sign-in, plus
 * two static login checks read from the MyApplication singleton. isLogin looks at the in-memory
 * user object, while isLoginOut looks at the persisted MEMBERID preference, so the two answers
 * come from different sources and can differ.
 */
package com.obmevex.opreation;

import com.obmevex.android.MyApplication;
import com.obmevex.util.StringUtils;
import com.obmevex.vo.UserVO;

public class Opreation {
	
	/**
	 * getqq_id,qq_key,qq_cope,get_weiboid
	 * 获取精英和登陆里面的qq相关数据,SDK使用key key值就是用qq_id和qq_key去注册获得的
	 */
	
	/**qqID*/
	final static public String qqID = "YOUR_QQ_APP_ID";
	/**qqKey*/
	final static public String qqKey = "YOUR_QQ_APP_KEY";
	/**qqCope**/
	final static public String qqCope = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,upload_photo,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
	/**sina_weibo_key**/
	final static public String weiboKey = "YOUR_WEIBO_APP_KEY";
	
	/**wxID*/
	final static public String wxID = "YOUR_WX_APP_ID";
	/**wxkey*/
	final static public String wxKey = "YOUR_WX_APP_SECRET";
	
	public MyApplication app = MyApplication.getInstance();
	/**
	 * 判断是否已经登录
	 * @return
	 */
	public static boolean isLogin(){
		MyApplication app = MyApplication.getInstance();
		UserVO user = app.getUserVO();
		// A user object whose id is null counts as not logged in, the same as having no user at
		// all.
		if(user!=null && user.getId()!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否注销
	 * @return
	 */
	public static boolean isLoginOut(){
		MyApplication myApp = MyApplication.getInstance();
		// Returns whatever StringUtils.hasText says about the stored MEMBERID; a missing key is
		// read as the empty string.
		return StringUtils.hasText(myApp.getSp().getString("MEMBERID", ""));
	}
}
