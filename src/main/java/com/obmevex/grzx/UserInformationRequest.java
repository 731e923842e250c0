/*
 * Fetches the signed-in member's profile and counters from the server on a pool thread. The result
 * goes to the application object, the local user table and, for the avatar and voice intro, to
 * files on external storage. getUserInformation queues getStaticInfoRunnable, which posts the
 * member and user IDs from shared preferences and hands a successful JSON reply to setUser.
 * setUser fills the shared userVo, publishes it and saves it, then queues the avatar and voice
 * runnables. Those runnables read their paths from that same userVo, and outcomes reach the caller
 * only as Handler messages.
 */
package com.obmevex.grzx;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obmevex.android.MyApplication;
import com.obmevex.android.SP;
import com.obmevex.baidumap.RequestUtil;
import com.obmevex.util.DateUtil;
import com.obmevex.util.DictUtil;
import com.obmevex.util.FileUtils;
import com.obmevex.util.ImageUtil;
import com.obmevex.util.PropertiesUtil;
import com.obmevex.util.StringUtils;
import com.obmevex.util.ThreadPoolUtils;
import com.obmevex.util.WebHttpUtil;
import com.obmevex.vo.UserVO;
import com.briverio.android.db.UserManagementDB;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserInformationRequest
{
	
	private String tag = "UserInformationRequest";
	/**
	 * One instance per request object, reused on every call; a field the reply does not set, such
	 * as the voice URL when VOICE_INTRODUCE is empty, keeps its value from an earlier call.
	 */
	private UserVO userVo = new UserVO();
	/**
	 * Base for the relative avatar and voice paths; the request runnable reads its own webRoot
	 * from config.properties instead.
	 */
	private String url = MyApplication.getInstance().getWebRoot();
	private SharedPreferences sp = MyApplication.getInstance().getSp();
	private Context context;
	/**
	 * Null unless the two-argument constructor was used; both sends in getStaticInfoRunnable check
	 * it first.
	 */
	private Handler handler;

	public UserInformationRequest(Context context){
		this.context=context;
	}
	
	public UserInformationRequest(Context mcontext, Handler myhandler){
		this.context=mcontext;
		this.handler=myhandler;
	}
	
	public UserInformationRequest(Handler myhandler)
	{
		
	}

	/**
	 * Returns at once. On success the handler gets message 111; on any failure it gets RequestUtil.NET_EXCEPTION.
	 * Both are skipped when no handler was given.
	 */
	public void getUserInformation()
	{
		ThreadPoolUtils.execute(getStaticInfoRunnable);
	}

	Runnable getStaticInfoRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			try {
				String url = PropertiesUtil.readValue(context,"config/config.properties","webRoot");
				Map<String,String> paramMap=new HashMap<String,String>();
				paramMap.put("action", "wodenum");
				// Missing IDs are sent as empty strings rather than left out.
				paramMap.put("memberId",sp.getString(SP.memberID, ""));
				paramMap.put("userId", sp.getString(SP.userID, ""));	
				String result=WebHttpUtil.requestByHttpPost(url+"/site/geren/wode.action.jsp",paramMap);
				// An empty response or isSuccess false goes to the catch below, as a failure.
				if(StringUtils.hasText(result)){	
					JSONTokener jsonParser = new JSONTokener(result);  
					JSONObject info=(JSONObject) jsonParser.nextValue();
					// optBoolean yields false when the key is absent or not a boolean, so such
					// replies count as failures.
					if(info.optBoolean("isSuccess")){
						// setUser runs before message 111 is sent, so a receiver can already read
						// the new user from MyApplication.
						setUser(info);
						if (handler != null) {
							Message message = new Message();
							message.what=111;
							handler.sendMessage(message);
						}
					} else {
						throw new JSONException("isSuccess false");
					}
				} else {
					throw new JSONException("empty response");
				}
			} catch (Throwable e) {
				// A refused or empty reply, parse errors, a missing "data" or "user", and a
				// non-object reply (a cast failure) all end up here as the same network-error
				// message.
				Message message = new Message();
				message.what = RequestUtil.NET_EXCEPTION;
				message.obj = "网络异常!";
				if (handler != null) {
					handler.sendMessage(message);
				}
				Log.i(tag, e.toString());
			}
		}
	};
	
	Runnable getUserFaceThread = new Runnable()
	{

		@Override
		public void run()
		{	
			// Reads userVo when the task runs, so it picks up the path setUser stored just before
			// queuing it.
			String imgUrl = url+userVo.getUserFaceUrl();	
			if(ImageUtil.existSD()){
				// Without external storage the download is skipped and nothing is reported.
				ImageUtil.getItemPic(imgUrl,SP.getSPC().getTXAbsolutPath());
			}
		}
	};
	
	Runnable getUserVoiceThread = new Runnable()
	{
		@Override
		public void run()
		{
			String voiceUrl = url+userVo.getUserVoiceUrl();	
			if(ImageUtil.existSD()){		
				FileUtils.loadFile(voiceUrl, SP.getSPC().getPicFilePath(), SP.getSPC().getVoiceName());
			}
		}
	};
	
	private void setUser(JSONObject data)throws JSONException
	{
		// A missing data object aborts here before any userVo field changes; counters missing
		// inside it default to "0".
		JSONObject jsonObj=(JSONObject) data.get("data");
		userVo.setGangWei(jsonObj.optString("shenqing", "0"));
		userVo.setShouCang(jsonObj.optString("guanzhu", "0"));
		userVo.setXiaoXi(jsonObj.optString("xiaoxi","0"));
		userVo.setQiuzhu(jsonObj.optString("qiuzhu","0"));
		
		JSONObject user=(JSONObject)data.get("user");
		if(StringUtils.hasText(user))
		{
			userVo.setId(user.optString("ID",""));
			userVo.setmId(user.optString("MID",""));
			userVo.setUserFaceUrl(user.optString("PHOTO_SMALL",""));
			userVo.setName(user.optString("NAME", ""));
			userVo.setPhone(user.optString("PHONE", ""));
			// The birthdate is parsed and reformatted with the same pattern; on ParseException
			// dataStr stays empty, so the birthday is stored as an empty string.
			if(StringUtils.hasText(user.optString("BIRTHDATE"))){
				String dataStr = "";
				try {
					dataStr = DateUtil.fomatDate(DateUtil.parseDate(user.optString("BIRTHDATE"),"yyyy-MM-dd"),"yyyy-MM-dd");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				userVo.setBrith(dataStr);
			}else{
				userVo.setBrith("");
			}
			userVo.setAge(user.optString("AGE"));
			userVo.setHeight(user.optString("HEIGHT",""));
			userVo.setWeight(user.optString("WEIGHT",""));
			userVo.setPersonalProfile(user.optString("RESUME",""));
			userVo.setOwnedEnterprises(user.optString("ENTERPRISE_NAME",""));
			// Gender, education and job-seeking state are stored as the values DictUtil maps their
			// raw keys to, not as the keys.
			userVo.setSex(DictUtil.getSexByKey(user.optString("GENDER")));
			userVo.setXueli(DictUtil.getXueLiByKey(user.optString("EDUCATION","")));
			userVo.setWantPostName(user.optString("WANT_POST_NAME", ""));
			userVo.setWantPostId(user.optString("WANT_POST_ID", ""));
			userVo.setState(DictUtil.getQiuzhiZTByKey(user.optString("STATE","")));
			if(StringUtils.hasText(user.optString("VOICE_INTRODUCE")))
			{
				// Every .mp3 in the path becomes .amr, so "voice/a.mp3" is stored and fetched as
				// "voice/a.amr".
				String voiceUrl = user.optString("VOICE_INTRODUCE").replace(".mp3", ".amr");
				userVo.setUserVoiceUrl(voiceUrl);
			}
			// Published before the database write, so if saveOrUpdateUser throws, the new user is
			// still in memory while the handler gets the error message.
			MyApplication.getInstance().setUser(userVo);
			saveOrUpdateUser(userVo);
			// Downloads start only when the reply names a photo or voice file; nothing here
			// removes files from earlier runs.
			if(StringUtils.hasText(user.optString("PHOTO_SMALL", ""))){
				ThreadPoolUtils.execute(getUserFaceThread);
				Log.e("取头像",user.optString("PHOTO_SMALL", ""));
			}
			if(StringUtils.hasText(user.optString("VOICE_INTRODUCE")))
			{
				ThreadPoolUtils.execute(getUserVoiceThread);
			}
		}
		
	}
	
	/**
	 * 保存会员信息
	 * @param userVo
	 */
	private void saveOrUpdateUser(UserVO userVo)
	{
		ContentValues contentValues= new ContentValues();
		contentValues.put("M_ID",userVo.getmId());
		contentValues.put("PHONE",userVo.getPhone());
		contentValues.put("FACEURL",userVo.getUserFaceUrl());
		contentValues.put("NAME",userVo.getName());
		contentValues.put("SEX",userVo.getSex());
		contentValues.put("BRITH",userVo.getBrith());
		contentValues.put("AGE",userVo.getAge());
		contentValues.put("EDUCATION",userVo.getXueli());
		contentValues.put("JOB_INTENID",userVo.getWantPostId());
		contentValues.put("JOB_INTENNAME",userVo.getWantPostName());
		contentValues.put("HEIGHT",userVo.getHeight());
		contentValues.put("WEIGHT",userVo.getWeight());
		contentValues.put("INTRODUCE",userVo.getPersonalProfile());
		contentValues.put("STATE",userVo.getState());
		contentValues.put("AUDIOURL",userVo.getUserVoiceUrl());
		contentValues.put("ENTERPRISES",userVo.getOwnedEnterprises());
		contentValues.put("POST_COUNT",userVo.getGangwei());
		contentValues.put("COLLECT_COUNT",userVo.getShouCang());
		contentValues.put("MESSAGE_COUNT",userVo.getXiaoXi());
		contentValues.put("APPEAL_COUNT",userVo.getQiuzhu());
		
		UserManagementDB userManagent = new UserManagementDB();
		// The existing row is looked up by the member ID stored under the preference key MEMBERID.
		UserVO user = userManagent.queryUserByMId(sp.getString("MEMBERID", ""));
		// A result with an empty mId means no row exists yet, so a new one is inserted with M_ID
		// included.
		if(!StringUtils.hasText(user.getmId())){
			userManagent.addUser(contentValues);
		}
		else
		{
			// M_ID is dropped so the update never rewrites the key column; the row is addressed by
			// the mId found above.
			contentValues.remove("M_ID");
			userManagent.updateUser(user.getmId(),contentValues);
		}
	}
}
