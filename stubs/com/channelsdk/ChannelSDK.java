/*
 * Stand-in for the channel's sign-in and billing SDK, which can't be had here. Sign-in answers with
 * an account id kept for this install and a session token made for each sign-in; pay always answers
 * unpaid; exit answers at once; every other call is only written to the Android log under the tag
 * "ChannelSDK".
 */
package com.channelsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class ChannelSDK {
	public static final String TAG = "ChannelSDK";

	public interface Listener {
		void onLogin(String accountId, String token);
		void onLogout();
		void onPay(boolean paid, String order);
	}

	private static ChannelSDK instance;
	private Listener listener;

	public static synchronized ChannelSDK getInstance() {
		if (instance == null) {
			instance = new ChannelSDK();
		}
		return instance;
	}

	public void init(Activity activity, Listener listener) {
		this.listener = listener;
		call("init", activity.getPackageName());
	}

	/** Signs the player in, or in again under the same account when switching. */
	public void login(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		String accountId = prefs.getString("accountId", null);
		if (accountId == null) {
			accountId = UUID.randomUUID().toString();
			prefs.edit().putString("accountId", accountId).commit();
		}
		listener.onLogin(accountId, UUID.randomUUID().toString());
	}

	public void logout() {
		listener.onLogout();
	}

	public void pay(String order) {
		call("pay", order);
		listener.onPay(false, order);
	}

	public void exit(Runnable onExit) {
		call("exit", null);
		onExit.run();
	}

	public void call(String name, String packet) {
		Log.i(TAG, name + " " + packet);
	}
}
