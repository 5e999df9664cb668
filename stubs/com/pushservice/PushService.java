/*
 * Stand-in for the push service (its SDK and server), which can't be had here. It keeps one device
 * token per app, made at random on the first registration, and hands it back later on the main
 * thread, as the real service answers once its server has replied.
 */
package com.pushservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushService {
	public interface RegisterCallback {
		void onRegistered(String deviceToken);
	}

	private static PushService service;
	private final String packageName;
	private String deviceToken;

	private PushService(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized PushService start(Context context) {
		if (service == null) {
			service = new PushService(context);
		}
		return service;
	}

	public void register(final RegisterCallback callback) {
		if (deviceToken == null) {
			deviceToken = packageName + ":" + UUID.randomUUID().toString().replace("-", "");
		}
		final String token = deviceToken;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRegistered(token);
			}
		});
	}
}
