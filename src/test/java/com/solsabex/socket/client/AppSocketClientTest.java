package com.solsabex.socket.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.device.AirPurifierActivityTest;
import com.solsabex.socket.common.ResponseData;
import com.solsabex.stubs.DeviceRoutes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppSocketClientTest {

	/**
	 * Set by each test before anything can fail, so that leave() always gets the host of the test
	 * that just ran.
	 */
	private AppHost host;

	@After
	public void leave() throws Exception {
		AirPurifierActivityTest.leave(host);
	}

	@Test
	public void aLostConnectionReachesTheScreenAsMessage3AndItsToast() throws Exception {
		host = AirPurifierActivityTest.openPurifier("session77", "A1B2C3D40707");
		// The relay is static and shared, so it is restarted in finally; otherwise a failed
		// assertion would leave it stopped for the rest of this test and for later tests.
		try {
			AppHost.relay.stop();
			assertTrue(host.until(5000, () -> "失去连接，请检查网络！".equals(ShadowToast.getTextOfLatestToast())));
			// State 0 follows the loss; the state climbs back to 2 once the session returns
			// further down.
			assertEquals(0, AppSocketClient.getInstance().getState());
			boolean message3 = false;
			// Every broadcast sent so far is scanned, because other broadcasts may come before or
			// after the one for message 3. The |= keeps the flag set once a match is found, and
			// the null check skips intents that carry no "dsr" extra.
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				ResponseData d = (ResponseData) i.getSerializableExtra("dsr");
				message3 |= "action_ap_control".equals(i.getAction()) && d != null && "3".equals(d.getMsgType());
			}
			assertTrue(message3);
		} finally {
			AppHost.relay.restart();
		}
		// a press without a session is not sent: its toast shows and the session comes back
		AirPurifierActivityTest.tap(host, R.id.btn_ctrl_switch);
		assertEquals(host.activity().getString(R.string.rc_send_err_socket), ShadowToast.getTextOfLatestToast());
		// The relay is running again here, so the wait lasts until the client reports state 2 on
		// its own.
		assertTrue(host.until(8000, () -> AppSocketClient.getInstance().getState() == 2));
		AirPurifierActivityTest.press(host, R.id.btn_ctrl_switch, R.drawable.ctrl_switch_on);
	}

	/** A password holding a quote and a backslash reaches the relay's login as it is. */
	@Test
	public void theLoginCarriesAPasswordWithAQuote() throws Exception {
		AppHost.startStandIns();
		// Owner "session78" and deviceTypeId "2" make this terminal a purifier in DeviceRoutes,
		// and give it the only row in this user's device list.
		DeviceRoutes.addTerminal(AppHost.portal, "session78", "A1B2C3D40708", "Purifier", "2");
		host = AppHost.loggedIn("session78", "se\"cr\\et78");
		ListView list = (ListView) host.activity().findViewById(R.id.lv_myDevice);
		assertTrue(host.until(8000, () -> list.getChildCount() == 1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The login is taken to be the first message the relay received that contains the login
		// name.
		assertTrue(host.until(8000, () -> AppHost.relay.received.stream().anyMatch(m -> m.contains("session78"))));
		String login = AppHost.relay.received.stream().filter(m -> m.contains("session78")).findFirst().get();
		// Parsing the message as JSON, instead of matching raw text, proves that the quote and the
		// backslash were escaped correctly, because only then does JsonParser return the exact
		// original string.
		assertEquals("se\"cr\\et78", JsonParser.parseString(login).getAsJsonObject().get("password").getAsString());
	}
}
