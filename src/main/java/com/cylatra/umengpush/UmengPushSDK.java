/*
 * Registers the app with the push service each time OnActivityStart is called. The token the
 * service answers with is posted to EventBus, so whoever needs it subscribes to the event and
 * holds no reference to this class.
 */
package com.cylatra.umengpush;

import android.app.Activity;

import com.pushservice.PushService;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the push service and posts the device token it hands back as a PushDeviceTokenEvent.
 */
public class UmengPushSDK {
	static UmengPushSDK instance = null;

	public static UmengPushSDK getInstance() {
		if (instance == null) {
			instance = new UmengPushSDK();
		}
		return instance;
	}

	public void OnActivityStart(Activity activity) {
		PushService.start(activity.getApplicationContext()).register(new PushService.RegisterCallback() {
			@Override
			public void onRegistered(String deviceToken) {
				EventBus.getDefault().post(new PushDeviceTokenEvent(deviceToken));
			}
		});
	}
}
