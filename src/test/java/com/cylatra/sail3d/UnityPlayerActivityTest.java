/*
 * Checks UnityPlayerActivity under Robolectric by reading what the player view and the channel SDK
 * write to the log. It also holds the helpers the other activity tests import. The tests cover
 * setup, the timed splash, lifecycle forwarding, input routing, the thread hand-off in callUnity
 * and the push token.
 */
package com.cylatra.sail3d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cylatra.util.CacheData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	/** What a stand-in wrote to the log under its tag: the Unity player's or the channel SDK's calls. */
	static List<String> log(String tag) {
		List<String> msgs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			msgs.add(item.msg);
		}
		return msgs;
	}

	static String sentToUnity(String message) {
		// The prefix the player logs for every message to the game: object GameManager, method
		// OnGameSDKCallBack. answerTo strips it by its length.
		return "UnitySendMessage GameManager OnGameSDKCallBack " + message;
	}

	/** Sends the game's packet and gives what the app sent back to the game in answer. */
	static JSONObject answerTo(UnityPlayerActivity activity, String packet) throws JSONException {
		// Cleared first so the last UnityPlayer line can only be this packet's answer. If the
		// packet sends nothing, sent is empty and get(-1) throws.
		ShadowLog.clear();
		activity.doGameEvent(packet);
		List<String> sent = log("UnityPlayer");
		return new JSONObject(sent.get(sent.size() - 1).substring(sentToUnity("").length()));
	}

	static void runMainLooperFor(long ms) {
		// Idles in 10 ms steps rather than one jump, so each delayed post and frame runs at its
		// own time. The total may overshoot ms by up to one step.
		long end = SystemClock.uptimeMillis() + ms;
		while (SystemClock.uptimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	@Test
	public void startShowsTheUnityPlayerWithFocusAndInitsTheSdk() {
		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		assertTrue(activity.mUnityPlayer.isFocused());
		// A UUID's text form is 36 characters: 32 hex digits and four hyphens.
		assertEquals(36, activity.GetDeveceUUID().length());
		assertEquals("QuickSDK", activity.getSDKAdapterName());
		assertEquals("init com.cylatra.sail3d", log("ChannelSDK").get(0));
	}

	@Test
	public void splashShowsThreeImagesForThreeSecondsEachThenGoes() {
		// Frames then come only as the clock moves, so the clock can be moved in steps.
		ShadowChoreographer.setPaused(true);
		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		ViewGroup player = activity.mUnityPlayer;
		// Checks fall at 1.5, 4.5 and 7.5 s, each midway through one image's 3 s span. At 10.5 s
		// all three images are gone.
		runMainLooperFor(1500);
		for (int step : new int[] {R.drawable.splash, R.drawable.ylsy_splash_land, R.drawable.jkgg}) {
			assertEquals(step, shadowOf(player.getChildAt(0).getBackground()).getCreatedFromResId());
			runMainLooperFor(3000);
		}
		assertEquals(0, player.getChildCount());
	}

	@Test
	public void lifecycleReachesUnityAndTheChannel() {
		ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		UnityPlayerActivity activity = controller.get();
		// A second pause and resume round, plus intent, configuration, focus and save-state
		// events, reaches each forwarding method once.
		controller.pause().stop().restart().resume().newIntent(new Intent("again"))
				.configurationChange(new Configuration()).windowFocusChanged(false).saveInstanceState(new Bundle());
		activity.onLowMemory();
		activity.onTrimMemory(UnityPlayerActivity.TRIM_MEMORY_RUNNING_LOW);
		activity.onTrimMemory(UnityPlayerActivity.TRIM_MEMORY_RUNNING_CRITICAL);
		activity.onActivityResult(1, 2, null);
		activity.onRequestPermissionsResult(3, new String[] {"p"}, new int[] {0});
		controller.pause().stop().destroy();
		List<String> unity = log("UnityPlayer");
		// Drops messages sent to the game, such as the push token, leaving only player calls.
		unity.removeIf(msg -> msg.startsWith("UnitySendMessage"));
		// Unity gets no restart, newIntent or saveInstanceState. Only two of the three memory
		// callbacks reach it as lowMemory, destroy becomes quit, and a new Configuration logs
		// orientation 0.
		assertEquals("[start, resume, pause, stop, start, resume, configurationChanged 0, windowFocusChanged false,"
				+ " lowMemory, lowMemory, pause, stop, quit]", unity.toString());
		assertEquals("[init, onStart, onResume, onPause, onStop, onRestart, onStart, onResume, onNewIntent,"
				+ " onConfigurationChanged, onWindowFocusChanged, onSaveInstanceState, onActivityResult,"
				+ " onRequestPermissionsResult, onPause, onStop, onDestroy]",
				log("ChannelSDK").stream().map(msg -> msg.split(" ")[0]).collect(Collectors.toList()).toString());
	}

	@Test
	public void inputReachesUnityAndBackGoesToTheChannel() {
		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		ShadowLog.clear();
		long now = SystemClock.uptimeMillis();
		assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 2, 0)));
		assertTrue(activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 2, 0)));
		// Logged as action then key code: A released gives "1 29", and the "ab" text event gives
		// "2 0".
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0)));
		// A key-down other than back is not passed on and returns false.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals("[injectEvent ACTION_DOWN, injectEvent ACTION_HOVER_MOVE, injectEvent 1 29, injectEvent 2 0]",
				log("UnityPlayer").toString());
		assertFalse(activity.isFinishing());
		// Back goes to the channel's exit instead of Unity, and then the activity finishes.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(log("ChannelSDK").contains("exit null"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void callUnityDeliversToTheGameOnTheUiThread() throws InterruptedException {
		UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		ShadowLog.clear();
		// A call from another thread must not reach the game directly. The message appears only
		// after the main looper runs what was posted.
		Thread game = new Thread(() -> activity.callUnity("hello"));
		game.start();
		game.join();
		assertTrue(log("UnityPlayer").isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(sentToUnity("hello")), log("UnityPlayer"));
	}

	@Test
	public void pushTokenIsCachedAndPassedToUnity() {
		// Reset first because CacheData is static and may hold a token from an earlier test in the
		// same process.
		CacheData.pushDeviceToken = null;
		Robolectric.setupActivity(UnityPlayerActivity.class);
		// The token arrives through a post to the main looper, so the looper must idle before the
		// token can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(CacheData.pushDeviceToken);
		assertTrue(log("UnityPlayer").contains(sentToUnity(
				"{\"PushDeviceToken\":\"" + CacheData.pushDeviceToken + "\",\"callBackHandle\":\"PushDeviceTokenCallback\"}")));
	}
}
