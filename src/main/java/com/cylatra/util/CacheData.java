/*
 * Static holder for values shared across the process; pushDeviceToken stays null until something
 * assigns it.
 */
package com.cylatra.util;

/**
 * Values the app keeps for its whole run.
 */
public class CacheData {
	public static String pushDeviceToken;
}
