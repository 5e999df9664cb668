/*
 * Launch activity that queues two splash images, binds QuickSDKAdapter to SDKManager and passes
 * push device tokens on to Unity.
 */
package com.cylatra.sail3d;

import android.os.Bundle;

import com.google.gson.Gson;
import com.cylatra.umengpush.PushDeviceTokenEvent;
import com.cylatra.umengpush.UmengPushSDK;
import com.cylatra.util.CacheData;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnityPlayerActivity extends TMainActivity {
	
	//渠道号
	public static int sChannel = 16;

	@Override protected void onCreate(Bundle savedInstanceState)
    {
		// Added before super.onCreate so the ids are in place when the base class starts the
		// splash rounds.
		splashResIds.add(R.drawable.ylsy_splash_land);
		splashResIds.add(R.drawable.jkgg);
		super.onCreate(savedInstanceState);
		
		// init Android SDK
		getSDKInst().init(this, QuickSDKAdapter.getInstance());

        EventBus.getDefault().register(this);
        UmengPushSDK.getInstance().OnActivityStart(this);
    }

    /**
     * Runs on the main thread. Caches the token, then sends Unity a JSON object with
     * callBackHandle set to PushDeviceTokenCallback and the token under PushDeviceToken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void messageEventBus(PushDeviceTokenEvent data) {
		CacheData.pushDeviceToken = data.deviceToken;
		HashMap hashMap = new HashMap();
		hashMap.put("callBackHandle", "PushDeviceTokenCallback");
		hashMap.put("PushDeviceToken", CacheData.pushDeviceToken);
		Gson gson = new Gson();
		callUnity(gson.toJson(hashMap));
	}
}
