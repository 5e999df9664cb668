/*
 * Stand-in for the Unity engine's player view, which the game's export brings and which can't run
 * here. It is only a FrameLayout with the members the activity calls; each call, and each message
 * sent to the game, is written to the Android log under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static final String TAG = "UnityPlayer";

	public UnityPlayer(Activity activity) {
		super(activity);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * This stub only logs. In Unity, this call delivers the message to the named method on the
	 * named GameObject in the running game.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, "UnitySendMessage " + gameObject + " " + method + " " + message);
	}

	public void quit() { Log.i(TAG, "quit"); }
	public void pause() { Log.i(TAG, "pause"); }
	public void resume() { Log.i(TAG, "resume"); }
	public void start() { Log.i(TAG, "start"); }
	public void stop() { Log.i(TAG, "stop"); }
	public void lowMemory() { Log.i(TAG, "lowMemory"); }
	public void configurationChanged(Configuration config) { Log.i(TAG, "configurationChanged " + config.orientation); }
	public void windowFocusChanged(boolean hasFocus) { Log.i(TAG, "windowFocusChanged " + hasFocus); }

	public boolean injectEvent(KeyEvent event) {
		Log.i(TAG, "injectEvent " + event.getAction() + " " + event.getKeyCode());
		return true;
	}

	public boolean injectEvent(MotionEvent event) {
		Log.i(TAG, "injectEvent " + MotionEvent.actionToString(event.getAction()));
		return true;
	}
}
