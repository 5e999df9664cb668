/*
 * The stored id is read first, and a new one is derived only when none is saved, so later runs
 * never consult ANDROID_ID again.
 */
package com.cylatra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Gives this device one UUID. It is made once, from ANDROID_ID where the device has one and else at
 * random, and kept in the app's SharedPreferences so that it stays the same after a restart.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";

	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id != null) {
			uuid = UUID.fromString(id);
			return;
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// nameUUIDFromBytes makes a name-based UUID, so the same ANDROID_ID always yields the same
		// UUID, even if the stored copy is lost.
		uuid = androidId != null && !androidId.isEmpty()
				? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8))
				: UUID.randomUUID();
		// commit writes synchronously, so the id is on disk before the constructor returns.
		prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
