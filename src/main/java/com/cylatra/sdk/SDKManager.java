/*
 * Process-wide singleton that routes activity callbacks and JSON game events to the one
 * ISDKAdapter given to init. Lifecycle forwards do nothing while no adapter is set.
 * getSDKAdapterName, doGameEvent and getMD5 use the adapter and activity fields directly, so init
 * must run first. The GetMd5 event is answered here instead of by the adapter: it asks the
 * activity for file digests and sends them back through callUnity.
 */
package com.cylatra.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.cylatra.sail3d.TMainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
	/**
	 * Created on the first getInstance call and kept in this static field from then on.
	 */
	static SDKManager instance = null;
	private String CALLBACKHANDLE = "callBackHandle";
	
	private ISDKAdapter mSDKAdapter = null;
	private TMainActivity mMainAct		= null;
	private String TAG                  = "SDKManager";
	
	public static SDKManager getInstance(){
		if (instance == null){
			instance = new SDKManager();
		}
		
		return instance;
	}
	
	/**
	 * The adapter is kept even when initSDK throws, so later calls still reach it.
	 */
	public void init(TMainActivity context, ISDKAdapter SDKAdapter)
	{
		mMainAct = context;
		mSDKAdapter = SDKAdapter;
		try {
			mSDKAdapter.initSDK(mMainAct);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Throws NullPointerException if init has not set an adapter yet.
	 */
	public String getSDKAdapterName(){
		return mSDKAdapter.getSDKAdapterName();
	}
	
	/**
	 * Dispatches on the packet's eventName. Bad JSON or a missing eventName raises a
	 * JSONException, which is printed and dropped. Unknown names do nothing. For example, a packet
	 * whose eventName is Level10 goes whole to doSDKSubmitInfo.
	 */
	public void doGameEvent(String jsonString)
	{
	   try {
		  JSONObject eventPacket = new JSONObject(jsonString);
		  String eventName = eventPacket.getString("eventName");
		  if (eventName.equals("Login")){
			 mSDKAdapter.doSDKLogin(jsonString);
		  }else if(eventName.equals("doSDKLogout")){
			 mSDKAdapter.doSDKLogout();
		  }else if(eventName.equals("SwitchAccount")){
			 mSDKAdapter.doSDKSwitch();
		  }else if(eventName.equals("CollectGamer")){
			 mSDKAdapter.doSDKSubmitInfo(jsonString);
			 return;
		  }else if(eventName.equals("Pay")){
			 mSDKAdapter.doSDKPay(jsonString);
		  }else if(eventName.equals("onBackPressed")){
			 mSDKAdapter.onBackPressed();
		  }else if(eventName.equals("getPushInfo") || eventName.equals("setTags")){
			  return;
		  }else if (eventName.equals("SetLanguage")) {
			  mSDKAdapter.doSDKSetLanguage(jsonString);
		  }else if (eventName.equals("Invite")) {
			  mSDKAdapter.doSDKInvite(jsonString);
		  }else if (eventName.equals("Shared")) {
			  mSDKAdapter.doSDKShared(jsonString);
		  }else if (eventName.equals("QueryChargeGoodPrice")) {
			  mSDKAdapter.doSDKQueryGoodsPrice(jsonString);
		  }else if (eventName.equals("PayGoogleSuccess")) {
			  mSDKAdapter.doSDKPayGoogleSuccess(jsonString);
		  }else if (eventName.equals("PayGoogleFailed")) {
			  mSDKAdapter.doSDKPayGoogleFailed(jsonString);
		  }else if (eventName.equals("ShowElvaOP")) {
			  mSDKAdapter.doSDKShowElvaOP(jsonString);
		  }else if(eventName.equals("UpdateS") || eventName.equals("UpdateF")
		  		|| eventName.equals("UpdateB") || eventName.equals("RegisterS")
		  		|| eventName.equals("RegisterF") || eventName.equals("GuideEnd")
		  || eventName.equals("Guide2")|| eventName.equals("Guide1")
		  || eventName.equals("Start")
		  || eventName.equals("LevelUp")
		  || eventName.equals("Register")
		  || eventName.equals("LoginRole")
		  || eventName.equals("FirstRecruit")
		  || eventName.equals("GetACaptain")
		  || eventName.equals("GetSCaptain")
		  || eventName.equals("MakeBlueShip")
		  || eventName.equals("MakePurpleShip")
		  || eventName.equals("SecRecruit")
				|| eventName.equals("selectServer")
				|| eventName.equals("SelectActor")
				|| eventName.equals("userLogin")
				|| eventName.equals("userLoginError")
				|| eventName.equals("Battle1-1")
				|| eventName.equals("Battle2-1")
				|| eventName.equals("Battle3-1")
				|| eventName.equals("Battle4-1")
				|| eventName.equals("Battle5-1")
				|| eventName.equals("Battle6-1")
				|| eventName.equals("Battle7-1")
				|| eventName.equals("Level10")
				|| eventName.equals("Level15")
				|| eventName.equals("Level20")
				|| eventName.equals("Level25")
				|| eventName.equals("Level30")
				|| eventName.equals("Level5")
				|| eventName.equals("PayTime1")
				|| eventName.equals("PayTime2")
				|| eventName.equals("PayTime3")
				|| eventName.equals("PayTime4")
				|| eventName.equals("PayTime5")
				|| eventName.equals("PayTime6")
				|| eventName.equals("PayTime7")
				|| eventName.equals("ShowPayUI")
				|| eventName.equals("FirstOpen")
      || eventName.equals("AdjustActive"))
		  {
		  		// Every milestone and tracking name in the condition above shares this path, the
		  		// same call that CollectGamer makes.
		  		mSDKAdapter.doSDKSubmitInfo(jsonString);
		  }else if(eventName.equals("Binding")) {
			  mSDKAdapter.doSDKBinding(jsonString);
		  }else if(eventName.equals("Unbind")) {
			  mSDKAdapter.doSDKUnbind(jsonString);
		  }else if(eventName.equals("SetPushTag")) {
			  mSDKAdapter.doSDKSetPushTag(jsonString);
		  }else if(eventName.equals("GetPushSdkConf")) {
			  mSDKAdapter.doSDKGetPushSdkConf(jsonString);
		  }else if(eventName.equals("GetMd5")) {
			  // Answered locally rather than by the adapter; see getMD5.
			  getMD5(jsonString);
		  }else if(eventName.equals("AccountCenter")) {
			  mSDKAdapter.doSDKAccountCenter(jsonString);
		  }else if (eventName.equals("ImproveAntiAddictionInfo")) {
			  mSDKAdapter.doSDKImproveAntiAddictionInfo(jsonString);
		  }
	   }catch(JSONException e)
	   {
		  e.printStackTrace();
	   }
	}
	/**
	 * Uses the packet's param as the asset suffix; optString gives "" when it is absent, and ""
	 * matches every asset name. The reply sets callBackHandle to SearchCallback and param to the
	 * digest map, which is already JSON text, so the reply nests JSON inside JSON.
	 */
	private void getMD5(String jsonString) {
		try {
			JSONObject eventPacket = new JSONObject(jsonString);
			HashMap hashMap = new HashMap();
			hashMap.put(CALLBACKHANDLE, "SearchCallback");
			String md5 = mMainAct.getFileMD5(eventPacket.optString("param"));
			hashMap.put("param", md5);
			
			Gson gson = new Gson();
			String md5String = gson.toJson(hashMap);
			
			mMainAct.callUnity(md5String);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This and the forwards below do nothing until init has set an adapter.
	 */
	public void onStart(){
		if(mSDKAdapter != null){
			mSDKAdapter.onStart();
		}
	}
	public void onPause() {
		if(mSDKAdapter != null){
			mSDKAdapter.onPause();
		}
	}
	public void onResume(){ 
		if(mSDKAdapter != null) {
			mSDKAdapter.onResume();
		}
	}
	public void onStop(){
		if(mSDKAdapter != null) {
			mSDKAdapter.onStop();
		}
	}
	public void onRestart(){
		if(mSDKAdapter != null) {
			mSDKAdapter.onRestart();
		}
	}
	public void onDestroy(){
		if(mSDKAdapter != null) {
			mSDKAdapter.onDestroy();
		}
	}
	public void onNewIntent(Intent intent) {
		if(mSDKAdapter != null) {
			mSDKAdapter.onNewIntent(intent);
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(mSDKAdapter != null) {
			mSDKAdapter.onActivityResult(requestCode, resultCode, data);
		}
	}
	public void onConfigurationChanged(Configuration config){
		if(mSDKAdapter != null){
			mSDKAdapter.onConfigurationChanged(config);
		}
	}
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		if(mSDKAdapter != null){
			mSDKAdapter.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * The back key is always reported as consumed, even with no adapter. Every other key returns
	 * false, so the activity treats it as unhandled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			if(mSDKAdapter != null){
				mSDKAdapter.onBackPressed();
			}
			return true;
        }
        return false;
	}
	public void windowFocusChanged(boolean hasFocus){
		if(mSDKAdapter != null){
			mSDKAdapter.onWindowFocusChanged(hasFocus);
		}
	}
	public void onSaveInstanceState(Bundle outState){
		if(mSDKAdapter != null) {
			mSDKAdapter.onSaveInstanceState(outState);
		}
	}

}
