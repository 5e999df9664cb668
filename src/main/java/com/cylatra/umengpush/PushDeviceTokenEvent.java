/*
 * Carries one device token from the push registration callback to whichever subscriber handles the
 * event.
 */
package com.cylatra.umengpush;

/**
 * Posted on EventBus's default bus when the push service hands back this device's token.
 */
public class PushDeviceTokenEvent {
	public String deviceToken;

	public PushDeviceTokenEvent(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
