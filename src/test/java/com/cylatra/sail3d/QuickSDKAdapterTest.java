/*
 * Drives the adapter as the game does, through the activity's doGameEvent, and reads the outcome
 * from the log. Answers to the game appear under UnityPlayer and channel calls under ChannelSDK.
 * The log is cleared after setup, so messages from starting the activity, such as init, never
 * count.
 */
package com.cylatra.sail3d;

import static com.cylatra.sail3d.UnityPlayerActivityTest.log;
import static com.cylatra.sail3d.UnityPlayerActivityTest.answerTo;
import static org.junit.Assert.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QuickSDKAdapterTest {
	private UnityPlayerActivity activity;

	@Before
	public void start() {
		activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		ShadowLog.clear();
	}

	@Test
	public void loginAndSwitchAccountAnswerWithTheAccountAndANewToken() throws Exception {
		JSONObject login = answerTo(activity, "{\"eventName\":\"Login\"}");
		JSONObject again = answerTo(activity, "{\"eventName\":\"SwitchAccount\"}");
		assertEquals("LoginCallback", login.getString("callBackHandle"));
		assertEquals("LoginCallback", again.getString("callBackHandle"));
		// The account id is kept across sign-ins while each sign-in makes a new token, so a switch
		// answers with the same account and a different token.
		assertEquals(login.getString("accountId"), again.getString("accountId"));
		assertNotEquals(login.getString("token"), again.getString("token"));
	}

	@Test
	public void logoutAnswersSignedOut() throws Exception {
		assertEquals("LogoutCallback", answerTo(activity, "{\"eventName\":\"doSDKLogout\"}").getString("callBackHandle"));
	}

	@Test
	public void payAnswersUnpaidForTheOrder() throws Exception {
		JSONObject pay = answerTo(activity, "{\"eventName\":\"Pay\",\"param\":\"order-7\"}");
		assertEquals("PayCallback", pay.getString("callBackHandle"));
		// The channel answers unpaid here, and the order string comes back unchanged as param.
		assertFalse(pay.getBoolean("paid"));
		assertEquals("order-7", pay.getString("param"));
	}

	@Test
	public void eachEventReachesTheChannelWithItsPacket() {
		// Several game events, such as LevelUp, Battle1-1 and PayTime3, all map onto
		// doSDKSubmitInfo.
		String[][] events = {{"CollectGamer", "doSDKSubmitInfo"}, {"LevelUp", "doSDKSubmitInfo"},
				{"Battle1-1", "doSDKSubmitInfo"}, {"PayTime3", "doSDKSubmitInfo"}, {"SetLanguage", "doSDKSetLanguage"},
				{"Invite", "doSDKInvite"}, {"Shared", "doSDKShared"}, {"QueryChargeGoodPrice", "doSDKQueryGoodsPrice"},
				{"PayGoogleSuccess", "doSDKPayGoogleSuccess"}, {"PayGoogleFailed", "doSDKPayGoogleFailed"},
				{"ShowElvaOP", "doSDKShowElvaOP"}, {"Binding", "doSDKBinding"}, {"Unbind", "doSDKUnbind"},
				{"SetPushTag", "doSDKSetPushTag"}, {"GetPushSdkConf", "doSDKGetPushSdkConf"},
				{"AccountCenter", "doSDKAccountCenter"}, {"ImproveAntiAddictionInfo", "doSDKImproveAntiAddictionInfo"}};
		for (String[] event : events) {
			String packet = "{\"eventName\":\"" + event[0] + "\",\"param\":1}";
			activity.doGameEvent(packet);
			// The channel logs the call's name and then the packet, so this checks that the whole
			// raw packet arrives, not just its param.
			assertEquals(event[1] + " " + packet, log("ChannelSDK").get(0));
			// Cleared each round so that get(0) is always this event's call.
			ShadowLog.clear();
		}
	}

	@Test
	public void onBackPressedEventExitsAndFinishes() {
		activity.doGameEvent("{\"eventName\":\"onBackPressed\"}");
		// exit logs a null packet and then runs the finish callback at once.
		assertEquals(List.of("exit null"), log("ChannelSDK"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void malformedUnknownAndIgnoredPacketsSendNothing() {
		// No eventName, bad JSON, an unknown name, getPushInfo and setTags must each be dropped
		// without reaching the channel or the game.
		for (String packet : new String[] {"{\"param\":1}", "not json", "{\"eventName\":\"Nope\"}",
				"{\"eventName\":\"getPushInfo\"}", "{\"eventName\":\"setTags\"}"}) {
			activity.doGameEvent(packet);
		}
		assertTrue(log("ChannelSDK").isEmpty());
		assertTrue(log("UnityPlayer").isEmpty());
	}
}
