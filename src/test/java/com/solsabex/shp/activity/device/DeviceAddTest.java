package com.solsabex.shp.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.stubs.AccessPoint;
import com.solsabex.stubs.DeviceRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceAddTest {
	/**
	 * Home SSID used by wifi(); a test may replace it first, as the split-packet test does with a
	 * multi-byte name.
	 */
	private String home = "HomeNet";
	/**
	 * Set only by tests that start an AccessPoint; stopDevice() stops it so port 6400 is free for
	 * the next test.
	 */
	private AccessPoint ap;
	/**
	 * Network id the shadow handed out for the saved home network, checked later to prove the app
	 * switched back to it.
	 */
	private int homeId;

	@Before
	public void pointAtThisMachine() {
		// Runs before each test so the pairing connection goes to this machine, where the test's
		// AccessPoint or ServerSocket listens.
		System.setProperty("solsabex.device.ip", "127.0.0.1");
	}

	@After
	public void stopDevice() {
		if (ap != null) {
			ap.stop();
		}
	}

	/** The phone's Wi-Fi, as the host has it: on the home network, with these networks in range. */
	private WifiManager wifi(String... inRange) {
		// The home network is saved first so addNetwork assigns homeId, and the connection info
		// reuses that id and SSID, making the phone look joined to it.
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration saved = new WifiConfiguration();
		// WifiConfiguration keeps SSIDs in double quotes, which is also how the device network is
		// matched after pairing.
		saved.SSID = "\"" + home + "\"";
		homeId = wm.addNetwork(saved);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(home);
		shadowOf(info).setNetworkId(homeId);
		shadowOf(wm).setConnectionInfo(info);
		List<ScanResult> scan = new ArrayList<ScanResult>();
		for (String ssid : inRange) {
			// Each BSSID ends in its index in the list, so two scanned networks end in :00 and
			// :01; every entry is a strong 2.4 GHz WPA2 network.
			scan.add(ShadowScanResult.newInstance(ssid, "AC:CF:23:00:00:0" + scan.size(), "[WPA2-PSK-CCMP]", -40, 2412));
		}
		shadowOf(wm).setScanResults(scan);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi NetworkInfo, so connectivity checks pass; tests that need Wi-Fi off or
		// unjoined change the returned manager afterwards.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		return wm;
	}

	/** Logs in, opens "+" on the device tab and picks the item: step 1 in front. */
	private static AppHost stepOne(String user, int item, Class<?> step) throws Exception {
		AppHost host = AppHost.loggedIn(user, "pw123456");
		host.click(R.id.top_btn_add);
		((SolsabexMainActivity) host.activity()).getDeviceMenu().getContentView().findViewById(item).performClick();
		// step is the expected class of step 1, which differs between the purifier and the sensor
		// entries.
		assertTrue(host.until(3000, () -> step.isInstance(host.activity())));
		return host;
	}

	/** Step 1 in fast mode, then "yes": step 2 in front. */
	private static AppHost stepTwo(String user) throws Exception {
		AppHost host = stepOne(user, R.id.add_air_purifier, DeviceAirPurifierAdd1Activity.class);
		// Fast mode must be chosen before yes; with no mode chosen, step 1 answers with a toast.
		host.click(R.id.device_add_mode_fast);
		host.click(R.id.device_add1_yes);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceAdd2Activity));
		return host;
	}

	/** Next on step 2 until the fast-pairing screen shows an error; returns that screen. */
	private static DeviceAddFastActivity pairingFails(AppHost host, int retries) throws Exception {
		host.click(R.id.device_add2_next);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceAddFastActivity));
		DeviceAddFastActivity fast = (DeviceAddFastActivity) host.activity();
		// Set as soon as the screen is in front, before the attempts it bounds are used up; the
		// tests pass 2 when waiting out a silent socket and 20 otherwise.
		fast.maxRetries = retries;
		// Either outcome ends the wait: the pairing-error title when the device is not found or
		// never answers, or the close layout when the portal refuses the save; both leave the
		// button row visible.
		assertTrue(host.until(15000, () -> fast.getString(R.string.device_add_pairing_err).equals(fast.titleText.getText().toString())
				|| fast.findViewById(R.id.device_add3_close_layout).getVisibility() == View.VISIBLE));
		assertEquals(View.VISIBLE, fast.findViewById(R.id.device_add3_buttons).getVisibility());
		return fast;
	}

	private static String text(AppHost host, int id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	@Test
	public void fastPairingListsTheNewDevice() throws Exception {
		ap = AccessPoint.start("127.0.0.1", 6400);
		// The scan holds an unrelated network and one whose SSID starts with vorlinkiot_, which
		// the app must pick out.
		WifiManager wm = wifi("Neighbour", "vorlinkiot_B2C3");
		AppHost host = stepOne("pairer", R.id.add_air_stone, DeviceAirStoneAdd1Activity.class);
		host.click(R.id.device_add_mode_fast);
		// Choosing fast mode swaps in an animated picture before yes is pressed.
		assertTrue(((ImageView) host.view(R.id.device_add1_img)).getDrawable() instanceof AnimationDrawable);
		host.click(R.id.device_add1_yes);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceAdd2Activity));
		assertEquals(home, text(host, R.id.device_add2_wifi_account));
		// The input shows because wifi() made the phone look joined to the home network.
		assertEquals(View.VISIBLE, host.view(R.id.device_add2_wifi_input).getVisibility());
		host.type(R.id.device_add2_wifi_passowrd, "secret88");
		host.click(R.id.device_add2_next);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceAddFastActivity));
		DeviceAddFastActivity fast = (DeviceAddFastActivity) host.activity();
		// The message dumps the screen's state and counters so a timeout says where pairing
		// stopped.
		assertTrue(host.describe()+" DBG state=" + fast.state + " mac=" + fast.mac + " ap=" + ap.ssid + " ticks=" + fast.connectTicks + "/" + fast.socketTimeoutTicks+" p="+fast.progress, host.until(15000, () -> fast.paired));
		assertEquals(home, ap.ssid);
		assertEquals("secret88", ap.password);
		// The app saved a configuration for the device's network, in the quoted form, in order to
		// join it.
		assertTrue(wm.getConfiguredNetworks().stream().anyMatch(c -> "\"vorlinkiot_B2C3\"".equals(c.SSID)));
		// After pairing the app enabled the home network again, by the id wifi() recorded.
		assertEquals(homeId, (int) shadowOf(wm).getLastEnabledNetwork().first);
		assertTrue(host.until(3000, () -> fast.progressBar.getVisibility() == View.GONE));
		host.click(R.id.device_add3_close);
		SolsabexMainActivity main = AppSession.getInstance().getMainActivity();
		// Closing returns to the main activity, whose device list reloads with the one new
		// terminal.
		assertTrue(host.until(5000, () -> host.activity() == main && main.getDeviceFragment().getTerminals().size() == 1));
		Terminal t = main.getDeviceFragment().getTerminals().get(0);
		assertEquals(ap.mac, t.getMac());
		// The name is the sensor's label followed by B2C3, the same four characters that end the
		// device's SSID.
		assertEquals(main.getString(R.string.device_air_stone) + "B2C3", t.getName());
	}

	@Test
	public void stepOneRefusesNormalMode() throws Exception {
		AppHost host = stepOne("stepper", R.id.add_air_purifier, DeviceAirPurifierAdd1Activity.class);
		Activity step = host.activity();
		host.click(R.id.device_add1_yes);
		// Yes with no mode chosen is refused with a toast.
		assertEquals(step.getString(R.string.device_add_mode_unSelect), ShadowToast.getTextOfLatestToast());
		host.click(R.id.device_add_mode_normal);
		AnimationDrawable picture = (AnimationDrawable) ((ImageView) host.view(R.id.device_add1_img)).getDrawable();
		assertTrue(picture.isRunning());
		host.click(R.id.device_add1_yes);
		// Lets the main looper post the toast before it is read.
		host.pump(100);
		// Normal mode is refused with a message ending in the Android release, and step 1 stays in
		// front.
		assertEquals(step.getString(R.string.device_add_pairing_err2) + Build.VERSION.RELEASE, ShadowToast.getTextOfLatestToast());
		assertSame(step, host.activity());
		// No takes the other path, to the purifier's own step 2.
		host.click(R.id.device_add1_no);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceAirPurifierAdd2Activity));
	}

	@Test
	public void stepTwoWithoutWifiOffersTheSettings() throws Exception {
		// Wi-Fi off: step 2 hides the password input and offers the system Wi-Fi settings instead.
		wifi().setWifiEnabled(false);
		AppHost host = stepTwo("offline");
		Activity step = host.activity();
		assertEquals(View.VISIBLE, host.view(R.id.device_add2_wifi_setup).getVisibility());
		assertEquals(View.GONE, host.view(R.id.device_add2_wifi_input).getVisibility());
		host.click(R.id.device_add2_next);
		host.pump(100);
		assertEquals(step.getString(R.string.device_add_wifi_err), ShadowToast.getTextOfLatestToast());
		assertSame(step, host.activity());
		host.click(R.id.device_add2_wifi_setup);
		// The settings button launches ACTION_WIFI_SETTINGS and finishes step 2.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(step).getNextStartedActivity().getAction());
		assertTrue(step.isFinishing());
	}

	@Test
	public void stepTwoWithWifiOnButNoNetworkOffersTheSettings() throws Exception {
		// Wi-Fi on but an empty connection info, as when no network is joined, gets the same
		// settings offer.
		shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
		AppHost host = stepTwo("unjoined");
		assertEquals(View.VISIBLE, host.view(R.id.device_add2_wifi_setup).getVisibility());
		assertEquals(View.GONE, host.view(R.id.device_add2_wifi_input).getVisibility());
	}

	/** A device that reads the 32 + 32 bytes and sends its MAC packet in two segments. */
	@Test
	public void fastPairingPadsEachFieldTo32BytesAndReadsASplitPacket() throws Exception {
		// Changed before wifi() reads it; these four Chinese characters take 12 bytes in UTF-8, so
		// the 32-byte field is checked with multi-byte text.
		home = "我家的网";
		wifi("vorlinkiot_B2C3");
		// Filled by the device thread with the app's two 32-byte fields and read only after the
		// try block has closed the server.
		byte[] got = new byte[64];
		try (ServerSocket device = new ServerSocket(6400, 5, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket s = device.accept()) {
					new DataInputStream(s.getInputStream()).readFully(got);
					// The 32-byte reply arrives as 5 bytes, a 300 ms pause, then 27 bytes; the MAC
					// bytes at offsets 3 to 8 (AC CF 23, then 5A 0B 01) straddle the split, so
					// ACCF235A0B01 can only come out if the app keeps reading across both writes.
					s.getOutputStream().write(new byte[] {31, 0, 0x4D, (byte) 0xAC, (byte) 0xCF});
					Thread.sleep(300);
					s.getOutputStream().write(Arrays.copyOf(new byte[] {0x23, 0x5A, 0x0B, 0x01}, 27));
					// Drains and holds the connection until the app closes its end.
					while (s.getInputStream().read() >= 0) {
					}
				} catch (Exception e) {
					// the app went away
				}
			}).start();
			AppHost host = stepTwo("splitter");
			host.type(R.id.device_add2_wifi_passowrd, "密码secret");
			host.click(R.id.device_add2_next);
			assertTrue(host.until(3000, () -> host.activity() instanceof DeviceAddFastActivity));
			DeviceAddFastActivity fast = (DeviceAddFastActivity) host.activity();
			assertTrue(host.describe(), host.until(15000, () -> fast.paired));
			assertEquals("ACCF235A0B01", fast.mac);
		}
		// Each field is zero-padded, so the text before the first NUL is the value; the password
		// "密码secret" is 6 + 6 = 12 bytes and fits in 32.
		assertEquals(home, new String(got, 0, 32, StandardCharsets.UTF_8).split("\0")[0]);
		assertEquals("密码secret", new String(got, 32, 32, StandardCharsets.UTF_8).split("\0")[0]);
	}

	@Test
	public void leavingWhileTheMacIsAwaitedEndsItsTimeout() throws Exception {
		wifi("vorlinkiot_EE01");
		AppHost host = stepTwo("leaver");
		host.type(R.id.device_add2_wifi_passowrd, "secret88");
		// Accepts connections but never answers, so the app sits waiting for the MAC and its
		// timeout counter starts.
		try (ServerSocket silent = new ServerSocket(6400, 5, InetAddress.getByName("127.0.0.1"))) {
			host.click(R.id.device_add2_next);
			assertTrue(host.until(3000, () -> host.activity() instanceof DeviceAddFastActivity));
			DeviceAddFastActivity fast = (DeviceAddFastActivity) host.activity();
			// A positive tick count shows the receive timeout is running.
			assertTrue(host.until(15000, () -> fast.socketTimeoutTicks > 0));
			fast.finish();
			assertTrue(host.until(3000, () -> fast.isDestroyed()));
			int ticks = fast.socketTimeoutTicks;
			// After destroy the counter must stand still over 2.5 s of pumped time, so the timeout
			// stopped with the screen rather than ticking on.
			host.pump(2500);
			assertEquals(ticks, fast.socketTimeoutTicks);
		}
	}

	@Test
	public void eachPairingFailureEndsInItsError() throws Exception {
		WifiManager wm = wifi("Neighbour");
		AppHost host = stepTwo("unlucky");
		Activity step = host.activity();
		host.type(R.id.device_add2_wifi_passowrd, "secret88");

		// no device access point in range: its error, the home Wi-Fi enabled again; try -> back to step 2
		DeviceAddFastActivity fast = pairingFails(host, 20);
		// With only Neighbour in range, no device network is found.
		assertEquals("找不到要添加的设备，可返回重试！", fast.descText.getText().toString());
		assertEquals(homeId, (int) shadowOf(wm).getLastEnabledNetwork().first);
		host.click(R.id.device_add3_try);
		assertTrue(host.until(3000, () -> host.activity() == step));

		// the device takes the connection but never sends its MAC: the receive timeout; cancel
		shadowOf(wm).setScanResults(Collections.singletonList(ShadowScanResult.newInstance("vorlinkiot_EE01", "AC:CF:23:FF:EE:01", "", -40, 2412)));
		try (ServerSocket silent = new ServerSocket(6400, 5, InetAddress.getByName("127.0.0.1"))) {
			// Two retries against a listener that never sends a MAC.
			fast = pairingFails(host, 2);
			assertEquals("设备配对失败，可返回重试！", fast.descText.getText().toString());
			host.click(R.id.device_add3_cancel);
			assertTrue(host.until(3000, () -> host.activity() == step));
		}

		// the portal refuses the save (the MAC is another user's): its message with close, nothing paired
		ap = AccessPoint.start("127.0.0.1", 6400);
		ap.mac = "ACCF23FFEE01";
		DeviceRoutes.addTerminal(AppHost.portal, "someoneElse", ap.mac, "theirs", "2");
		fast = pairingFails(host, 20);
		assertEquals("该设备已被其他用户绑定", fast.descText.getText().toString());
		assertFalse(fast.paired);
		host.click(R.id.device_add3_close);
		assertTrue(host.until(3000, () -> host.activity() == step));
		// The refusal leaves the user's device list empty.
		assertEquals(0, AppSession.getInstance().getMainActivity().getDeviceFragment().getTerminals().size());
	}
}
