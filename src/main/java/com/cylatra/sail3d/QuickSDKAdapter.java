/*
 * Passes the game's SDK requests to the channel SDK and sends the channel's answers back to the
 * game as JSON packets through the activity. initSDK must run first: it keeps the activity, which
 * answers and the exit callback need, and registers the listener that brings back login, logout
 * and pay answers. Login, switch, logout, pay and back use the channel's own calls. Every other
 * request or lifecycle event goes to the channel's generic call, under the method's name, with the
 * packet or a text form of the arguments.
 */
package com.cylatra.sail3d;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.channelsdk.ChannelSDK;
import com.cylatra.sdk.ISDKAdapter;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the game's SDK calls on to the channel SDK and its answers back to the game through
 * TMainActivity.callUnity.
 */
public class QuickSDKAdapter implements ISDKAdapter {
	/**
	 * One adapter per process, made on the first getInstance call.
	 */
	static QuickSDKAdapter instance = null;
	private String CALLBACKHANDLE = "callBackHandle";

	/**
	 * Null until initSDK runs, and every answer and the exit callback go through it.
	 */
	private TMainActivity mMainAct = null;
	private ChannelSDK mChannel = ChannelSDK.getInstance();

	public static QuickSDKAdapter getInstance(){
		if (instance == null){
			instance = new QuickSDKAdapter();
		}
		return instance;
	}

	/**
	 * Builds one flat JSON object from callBackHandle plus the keyValues, read as key, value
	 * pairs. An odd count makes the loop read past the array's end and throw. For example,
	 * callUnity("PayCallback", "paid", false, "param", "order-7") sends callBackHandle
	 * PayCallback, paid false and param order-7. A HashMap keeps no key order, so the game must
	 * look keys up by name.
	 */
	private void callUnity(String callBackHandle, Object... keyValues) {
		HashMap hashMap = new HashMap();
		hashMap.put(CALLBACKHANDLE, callBackHandle);
		for (int i = 0; i < keyValues.length; i += 2) {
			hashMap.put(keyValues[i], keyValues[i + 1]);
		}
		mMainAct.callUnity(new Gson().toJson(hashMap));
	}

	@Override
	public void initSDK(Activity context) {
		mMainAct = (TMainActivity) context;
		mChannel.init(context, new ChannelSDK.Listener() {
			@Override
			public void onLogin(String accountId, String token) {
				callUnity("LoginCallback", "accountId", accountId, "token", token);
			}

			@Override
			public void onLogout() {
				callUnity("LogoutCallback");
			}

			@Override
			public void onPay(boolean paid, String order) {
				callUnity("PayCallback", "paid", paid, "param", order);
			}
		});
	}

	@Override
	public String getSDKAdapterName() {
		return "QuickSDK";
	}

	@Override
	public void doSDKLogin(String jsonString) {
		// The packet is not read, and the answer comes back later through onLogin as a
		// LoginCallback.
		mChannel.login(mMainAct);
	}

	@Override
	public void doSDKSwitch() {
		// A switch uses the same login call, so the game gets a LoginCallback for it, not a
		// separate switch answer.
		mChannel.login(mMainAct);
	}

	@Override
	public void doSDKLogout() {
		mChannel.logout();
	}

	/** The order is the packet's "param", handed back in the answer as it came. */
	@Override
	public void doSDKPay(String jsonString) {
		try {
			// A packet that isn't JSON is only printed, no pay call is made, and so the game never
			// gets a PayCallback for it.
			mChannel.pay(new JSONObject(jsonString).optString("param"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only when the channel runs this callback, so the channel decides
		// whether the game quits.
		mChannel.exit(new Runnable() {
			@Override
			public void run() {
				mMainAct.finish();
			}
		});
	}

	/**
	 * Each of these hands the game's packet on unchanged, named after the method itself.
	 */
	@Override public void doSDKSubmitInfo(String jsonString) { mChannel.call("doSDKSubmitInfo", jsonString); }
	@Override public void doSDKShared(String jsonString) { mChannel.call("doSDKShared", jsonString); }
	@Override public void doSDKQueryGoodsPrice(String jsonString) { mChannel.call("doSDKQueryGoodsPrice", jsonString); }
	@Override public void doSDKPayGoogleSuccess(String jsonString) { mChannel.call("doSDKPayGoogleSuccess", jsonString); }
	@Override public void doSDKPayGoogleFailed(String jsonString) { mChannel.call("doSDKPayGoogleFailed", jsonString); }
	@Override public void doSDKSetLanguage(String jsonString) { mChannel.call("doSDKSetLanguage", jsonString); }
	@Override public void doSDKInvite(String jsonString) { mChannel.call("doSDKInvite", jsonString); }
	@Override public void doSDKUnbind(String jsonString) { mChannel.call("doSDKUnbind", jsonString); }
	@Override public void doSDKBinding(String jsonString) { mChannel.call("doSDKBinding", jsonString); }
	@Override public void doSDKSetPushTag(String jsonString) { mChannel.call("doSDKSetPushTag", jsonString); }
	@Override public void doSDKGetPushSdkConf(String jsonString) { mChannel.call("doSDKGetPushSdkConf", jsonString); }
	@Override public void doSDKAccountCenter(String jsonString) { mChannel.call("doSDKAccountCenter", jsonString); }
	@Override public void doSDKImproveAntiAddictionInfo(String jsonString) { mChannel.call("doSDKImproveAntiAddictionInfo", jsonString); }
	@Override public void doSDKShowElvaOP(String jsonString) { mChannel.call("doSDKShowElvaOP", jsonString); }

	/**
	 * These lifecycle events carry no data. The ones below that take arguments pass String.valueOf
	 * of them, which turns null into the text "null".
	 */
	@Override public void onStart() { mChannel.call("onStart", null); }
	@Override public void onPause() { mChannel.call("onPause", null); }
	@Override public void onResume() { mChannel.call("onResume", null); }
	@Override public void onStop() { mChannel.call("onStop", null); }
	@Override public void onRestart() { mChannel.call("onRestart", null); }
	@Override public void onDestroy() { mChannel.call("onDestroy", null); }
	@Override public void onNewIntent(Intent intent) { mChannel.call("onNewIntent", String.valueOf(intent)); }
	@Override public void onWindowFocusChanged(boolean hasFocus) { mChannel.call("onWindowFocusChanged", String.valueOf(hasFocus)); }
	@Override public void onSaveInstanceState(Bundle outState) { mChannel.call("onSaveInstanceState", String.valueOf(outState)); }
	@Override public void onConfigurationChanged(Configuration config) { mChannel.call("onConfigurationChanged", String.valueOf(config)); }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For example, request 1, result 2 and no Intent give "1 2 null".
		mChannel.call("onActivityResult", requestCode + " " + resultCode + " " + data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Arrays.toString gives bracketed lists, so code 3 with permission p and result 0 reads "3
		// [p] [0]".
		mChannel.call("onRequestPermissionsResult", requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
	}
}
