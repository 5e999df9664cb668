/*
 * Contract for a platform SDK plugged into SDKManager, which calls each of these methods.
 * Lifecycle and result callbacks are forwarded from the activity. The doSDK methods are chosen
 * from a game event's eventName.
 */
package com.cylatra.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ISDKAdapter {
	
	/**
	 * Methods that take jsonString receive the whole event packet, eventName included.
	 */
	public void doSDKLogin(String jsonString);
	public void doSDKLogout();
	public void doSDKPay(String jsonString);
	public void doSDKSubmitInfo(String jsonString);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
		
	public void onStart();
	public void onPause();
	public void onResume();
	public void onStop();
	public void onRestart();
	public void onDestroy();
	/**
	 * Also called when the back key goes down, through SDKManager.onKeyDown.
	 */
	public void onBackPressed();
	/**
	 * Called from SDKManager.init, which catches and prints anything this throws.
	 */
	public void initSDK(Activity context);
	public void onNewIntent(Intent intent);
	public void onWindowFocusChanged(boolean hasFocus);
	public void onSaveInstanceState(Bundle outState);
	public void doSDKSwitch();
	public String getSDKAdapterName();
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
	public void doSDKShared(String jsonString);
	public void onConfigurationChanged(Configuration config);
	public void doSDKQueryGoodsPrice(String jsonString);
	public void doSDKPayGoogleSuccess(String jsonString);
	public void doSDKPayGoogleFailed(String jsonString);
	public void doSDKSetLanguage(String jsonString);
	public void doSDKInvite(String jsonString);
	public void doSDKUnbind(String jsonString);
	public void doSDKBinding(String jsonString);
	public void doSDKSetPushTag(String jsonString);
	public void doSDKGetPushSdkConf(String jsonString);
	public void doSDKAccountCenter(String jsonString);
	public void doSDKImproveAntiAddictionInfo(String jsonString);
	public void doSDKShowElvaOP(String jsonString);
}
