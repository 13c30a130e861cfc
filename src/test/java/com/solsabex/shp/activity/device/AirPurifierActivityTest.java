/*
 * Exercises the air purifier screen end to end against the portal and relay. A user who owns one
 * purifier logs in, opens it from the device list and presses its controls. The test reads the
 * messages the relay received for that MAC and the icons the screen shows once the device replies.
 * The portal and relay are shared for the whole JVM, so each test uses its own user and MAC. Two
 * tests call parseStatus directly on a bare activity to pin how a status string maps to switches,
 * icons and readings.
 */
package com.solsabex.shp.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.activity.my.WeatherCityActivity;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.shp.entity.WeatherCity;
import com.solsabex.stubs.DeviceRoutes;
import com.solsabex.stubs.Relay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AirPurifierActivityTest {
	/**
	 * Only the tests that open a purifier set this; the two parseStatus tests leave it null, which
	 * leave() accepts.
	 */
	private AppHost host;

	/** The app outlives a test here: leave its screens as a user does, so their timers and socket session end. */
	@After
	public void leave() throws Exception {
		leave(host);
	}

	public static void leave(AppHost host) throws Exception {
		// Finishes front screens until the main activity is in front, at most five times, so a
		// screen that will not close cannot hang the test.
		for (int i = 0; host != null && i < 5 && !(host.activity() instanceof SolsabexMainActivity); i++) {
			host.activity().finish();
			host.pump(50);
		}
	}

	/** Logs in as a user owning one purifier with this MAC, opens it from the list and waits for its status. */
	public static AppHost openPurifier(String user, String mac) throws Exception {
		// The portal must be running before a terminal can be added to it.
		AppHost.startStandIns();
		DeviceRoutes.addTerminal(AppHost.portal, user, mac, "Purifier", "2");
		AppHost host = AppHost.loggedIn(user, "secret77");
		ListView list = (ListView) host.activity().findViewById(R.id.lv_myDevice);
		// Exactly one row is expected, because the user owns only this purifier.
		assertTrue(host.until(8000, () -> list.getChildCount() == 1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Opening counts as done only once the relay has 723 for this MAC and a status has been
		// applied. The applied status shows as a clickable power switch and a filled indoor
		// temperature.
		assertTrue(host.until(8000, () -> host.activity() instanceof AirPurifierActivity && sent(mac).contains(723)
				&& host.view(R.id.btn_ctrl_switch).isClickable() && text(host, R.id.air_purifier_in_temp).length() > 0));
		return host;
	}

	/** The msgTypes the relay got for this MAC, in order. */
	static List<Integer> sent(String mac) {
		List<Integer> types = new ArrayList<Integer>();
		// Messages without a receiverId, or for another MAC, are skipped; the rest keep the order
		// the relay holds them in.
		for (String json : AppHost.relay.received.toArray(new String[0])) {
			JsonObject m = JsonParser.parseString(json).getAsJsonObject();
			if (m.has("receiverId") && mac.equals(m.get("receiverId").getAsString())) {
				types.add(m.get("msgType").getAsInt());
			}
		}
		return types;
	}

	static int icon(Activity a, int id) {
		// Compares by the resource the drawable was created from, so the expected values are
		// R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(AppHost host, int id) {
		TextView v = (TextView) host.view(id);
		// Returns null when neither the dialog nor the activity has such a view.
		return v == null ? null : v.getText().toString();
	}

	/** A user's press: only a clickable control reacts. */
	public static void tap(AppHost host, int id) {
		View v = host.view(id);
		// performClick would run a listener even on a view that cannot be clicked, so this assert
		// limits the test to what a user could press.
		assertTrue(v.isClickable() && v.isShown());
		v.performClick();
	}

	/** Presses a control and waits until the device's reply has set its icon (or another view's). */
	public static void press(AppHost host, int id, int expectedIcon) throws Exception {
		press(host, id, id, expectedIcon);
	}

	/**
	 * The watched icon can belong to a view other than the one pressed, for example when a key's
	 * effect shows on the sleep icon.
	 */
	static void press(AppHost host, int id, int iconView, int expectedIcon) throws Exception {
		tap(host, id);
		assertTrue(host.until(5000, () -> icon(host.activity(), iconView) == expectedIcon));
	}

	/** Opens the screen's menu (the top bar's last button) and picks an item. */
	static void menu(AppHost host, int item) throws Exception {
		// Assumes the title's parent is the top bar and that its last child opens the menu. The
		// item is then looked up in the latest popup window.
		ViewGroup bar = (ViewGroup) host.view(R.id.top_title).getParent();
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		host.pump(50);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		host.pump(50);
	}

	@Test
	public void controlsSendTheirCommandsToTheDeviceAndFollowItsReplies() throws Exception {
		String mac = "A1B2C3D40701";
		host = openPurifier("purifier71", mac);
		Relay.Device device = AppHost.relay.device(mac);
		press(host, R.id.btn_ctrl_switch, R.drawable.ctrl_switch_on);
		press(host, R.id.btn_ctrl_anion, R.drawable.ctrl_anion_2);
		press(host, R.id.btn_ctrl_smart, R.drawable.ctrl_smart_2);
		tap(host, R.id.btn_ctrl_wind);
		press(host, R.id.btn_ctrl_wind3, R.drawable.ctrl_wind3_2);
		// Choosing a wind level turned the smart icon off.
		assertEquals(R.drawable.ctrl_smart_1, icon(host.activity(), R.id.btn_ctrl_smart));
		press(host, R.id.btn_ctrl_lock, R.drawable.ctrl_lock_2);
		assertFalse(host.view(R.id.btn_ctrl_anion).isClickable());
		press(host, R.id.btn_ctrl_lock, R.drawable.ctrl_lock_1);
		press(host, R.id.btn_ctrl_sleep, R.drawable.ctrl_sleep_2);
		assertTrue(device.power && device.sleep && device.anion && !device.smart && device.wind == 3);
		press(host, R.id.btn_ctrl_switch, R.drawable.ctrl_switch_off);
		assertFalse(device.power);
		List<Integer> sent = sent(mac);
		// Removing 723 leaves one message per press. The tap that only opens the wind keys adds
		// none, so nine actions give eight types.
		sent.removeIf(t -> t == 723);
		assertEquals(Arrays.asList(210, 212, 216, 223, 214, 215, 251, 211), sent);

		// the filter item asks the device (722) and shows its filters
		menu(host, R.id.device_filter_info);
		assertTrue(host.until(5000, () -> AppHost.dialog() != null && text(host, R.id.info_dialog_msg).length() > 0));
		String filters = text(host, R.id.info_dialog_msg);
		Relay.Filter f1 = device.filters.get(0);
		// The first filter line starts with its SN followed by two spaces, and carries its
		// remaining hours (design minus used) followed by a newline.
		assertTrue(filters, filters.startsWith("1、SN:" + f1.sn + "  ") && filters.contains(":" + (f1.designHours - f1.usedHours) + "\n"));
		assertTrue(filters, filters.contains("3、SN:" + device.filters.get(2).sn));
		assertTrue(sent(mac).contains(722));
	}

	@Test
	public void theWindShownIsTheLevelTheDeviceConfirms() throws Exception {
		String mac = "A1B2C3D40703";
		AppHost.startStandIns();
		// The relay's device is set before the screen opens, so the first status the screen gets
		// shows power, smart and wind 3.
		Relay.Device device = AppHost.relay.device(mac);
		device.power = device.smart = true;
		device.wind = 3;
		host = openPurifier("purifier73", mac);
		assertTrue(host.until(5000, () -> icon(host.activity(), R.id.btn_ctrl_wind3) == R.drawable.ctrl_wind3_2));
		// smart off: the device goes back to wind 1, and so do the wind keys
		press(host, R.id.btn_ctrl_smart, R.drawable.ctrl_smart_1);
		assertEquals(R.drawable.ctrl_wind1_2, icon(host.activity(), R.id.btn_ctrl_wind1));
		assertEquals(R.drawable.ctrl_wind3_1, icon(host.activity(), R.id.btn_ctrl_wind3));
		// wind 3 sent, then wind 2 pressed too fast (refused): the reply lights wind 3
		for (int key : new int[] {R.id.btn_ctrl_wind3, R.id.btn_ctrl_wind2}) {
			tap(host, R.id.btn_ctrl_wind);
			tap(host, key);
		}
		// device.wind still being 3 shows that the refused second press never reached the device.
		assertTrue(host.until(5000, () -> device.wind == 3 && icon(host.activity(), R.id.btn_ctrl_wind3) == R.drawable.ctrl_wind3_2));
		assertEquals(R.drawable.ctrl_wind2_1, icon(host.activity(), R.id.btn_ctrl_wind2));
		// wind 2 sent, then the shown wind 3 pressed before the reply (nothing sent): the reply lights wind 2
		for (int key : new int[] {R.id.btn_ctrl_wind2, R.id.btn_ctrl_wind3}) {
			tap(host, R.id.btn_ctrl_wind);
			tap(host, key);
		}
		assertTrue(host.until(5000, () -> icon(host.activity(), R.id.btn_ctrl_wind2) == R.drawable.ctrl_wind2_2));
		// The device holds 2: pressing the level already shown sent nothing after it.
		assertEquals(2, device.wind);
	}

	@Test
	public void menuSetsTheWeatherCityRenamesAndDeletes() throws Exception {
		String mac = "A1B2C3D40702";
		host = openPurifier("purifier72", mac);
		AirPurifierActivity screen = (AirPurifierActivity) host.activity();
		// This user has no city chosen yet, so the label shows the weather_setup prompt.
		assertEquals(screen.getString(R.string.weather_setup), text(host, R.id.air_purifier_out_city));

		// weather city: the city screen's choice brings the outdoor weather
		tap(host, R.id.air_purifier_out_city);
		assertTrue(host.until(3000, () -> host.activity() instanceof WeatherCityActivity));
		Spinner county = (Spinner) host.view(R.id.weather_setup_county);
		// Waits until the county spinner has loaded a city with a code, so saving picks a real
		// city.
		assertTrue(host.until(8000, () -> county.getSelectedItem() != null && ((WeatherCity) county.getSelectedItem()).getCode() != null));
		String city = ((WeatherCity) county.getSelectedItem()).getName();
		host.click(R.id.weather_setup_btn_save);
		assertTrue(host.until(8000, () -> host.activity() == screen && text(host, R.id.air_purifier_out_weather).length() > 0));
		// The city label is the chosen name plus one trailing space.
		assertEquals(city + " ", text(host, R.id.air_purifier_out_city));
		assertTrue(text(host, R.id.air_purifier_out_temp).endsWith("℃") && text(host, R.id.air_purifier_out_pm25).endsWith("μg/m3"));

		// rename: the title follows, and the list shows the name when the screen closes (result 400)
		menu(host, R.id.device_update);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceInfoActivity));
		host.type(R.id.device_info_name, "Bedroom");
		host.click(R.id.device_info_btn_save);
		assertTrue(host.until(8000, () -> host.activity() == screen && "Bedroom".equals(text(host, R.id.top_title))));
		// finish() lets AppHost pop the screen and hand its result to the main activity.
		screen.finish();
		assertTrue(host.until(8000, () -> host.activity() instanceof SolsabexMainActivity && "Bedroom".equals(text(host, R.id.lv_device_item_name))));

		// delete, confirmed: result 400 and the list reloads without it
		ListView list = (ListView) host.view(R.id.lv_myDevice);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(host.until(8000, () -> host.activity() instanceof AirPurifierActivity));
		menu(host, R.id.device_delete);
		// The delete item first asks for confirmation in a dialog. Its OK button is then clicked
		// through the host, which searches the dialog first.
		assertEquals(screen.getString(R.string.base_remove_desc), text(host, R.id.task_msg));
		host.click(R.id.task_button_ok);
		assertTrue(host.until(8000, () -> host.activity() instanceof SolsabexMainActivity
				&& screen.getString(R.string.base_loading_data_none).equals(text(host, R.id.fragment_device_warnning))));
	}

	@Test
	public void parseStatusAppliesSwitchesAndReadings() {
		Terminal t = new Terminal();
		// Only create runs on this activity, with an empty Terminal as its extra; parseStatus is
		// then fed strings directly.
		AirPurifierActivity a = Robolectric.buildActivity(AirPurifierActivity.class, new Intent().putExtra("terminal", t)).create().get();
		// readings: temperature and VOC as major.minor, humidity and PM2.5 as hex, the level as decimal
		String readings = "1805" + "3C00" + "0023" + "00000003" + "0000000000000000" + "02";
		String shown = "24.5℃  |60%  |0.3mg/m3 |良";

		// power on, wind 3, lock on: only the lock stays clickable
		a.parseStatus("010300000100" + readings);
		assertTrue(a.powerOn && a.lockOn && !a.sleepOn && !a.smartOn && !a.anionOn);
		assertEquals(R.drawable.ctrl_wind3_2, icon(a, R.id.btn_ctrl_wind3));
		assertTrue(a.findViewById(R.id.btn_ctrl_lock).isClickable() && !a.findViewById(R.id.btn_ctrl_switch).isClickable());
		assertEquals(shown, readings(a));

		// a status starting with FFFFFF changes nothing
		a.parseStatus("FFFFFF000000" + readings.replace("1805", "0A00"));
		// The temperature part was changed to 0A00, yet the readings shown stay the same, so
		// nothing of that status was applied.
		assertTrue(a.powerOn && a.lockOn);
		assertEquals(shown, readings(a));

		// asleep: the sleep icon lights, the others grey out
		a.parseStatus("010201010001" + readings);
		assertTrue(a.sleepOn && a.smartOn && a.anionOn && !a.lockOn);
		assertEquals(R.drawable.ctrl_sleep_2, icon(a, R.id.btn_ctrl_sleep));
		assertEquals(R.drawable.ctrl_smart_1, icon(a, R.id.btn_ctrl_smart));

		// power off resets every switch; a status without readings keeps the readings shown
		a.parseStatus("000401010101");
		assertFalse(a.powerOn || a.sleepOn || a.smartOn || a.lockOn || a.anionOn);
		assertEquals(R.drawable.ctrl_switch_off, icon(a, R.id.btn_ctrl_switch));
		assertTrue(a.findViewById(R.id.btn_ctrl_switch).isClickable() && !a.findViewById(R.id.btn_ctrl_anion).isClickable());
		assertEquals(shown, readings(a));
	}

	@Test
	public void powerOffReportedWhileLockedFreesThePowerSwitch() {
		AirPurifierActivity a = Robolectric.buildActivity(AirPurifierActivity.class, new Intent().putExtra("terminal", new Terminal())).create().get();
		a.parseStatus("010300000100");
		assertFalse(a.findViewById(R.id.btn_ctrl_switch).isClickable());
		a.parseStatus("000100000100");
		assertTrue(a.findViewById(R.id.btn_ctrl_switch).isClickable());
	}

	private static String readings(Activity a) {
		return text(a, R.id.air_purifier_in_temp) + "|" + text(a, R.id.air_purifier_in_humidity) + "|" + text(a, R.id.air_purifier_in_voc)
				+ "|" + text(a, R.id.air_purifier_in_aqi);
	}

	@Test
	public void whileAsleepEveryKeyButPowerAndLockSendsSleepOff() throws Exception {
		String mac = "A1B2C3D40705";
		AppHost.startStandIns();
		Relay.Device device = AppHost.relay.device(mac);
		// The device starts on and asleep, so the opened screen shows the sleep icon lit.
		device.power = true;
		device.sleep = true;
		host = openPurifier("purifier75", mac);
		assertEquals(R.drawable.ctrl_sleep_2, icon(host.activity(), R.id.btn_ctrl_sleep));
		for (int key : new int[] {R.id.btn_ctrl_anion, R.id.btn_ctrl_smart, R.id.btn_ctrl_wind2}) {
			if (key == R.id.btn_ctrl_wind2) {
				tap(host, R.id.btn_ctrl_wind);
			}
			// Each of these keys only wakes the device: the sleep icon goes out while anion and
			// smart stay off. Sleep is then pressed on again before the next key.
			press(host, key, R.id.btn_ctrl_sleep, R.drawable.ctrl_sleep_1);
			assertFalse(device.sleep || device.anion || device.smart);
			press(host, R.id.btn_ctrl_sleep, R.drawable.ctrl_sleep_2);
		}
		press(host, R.id.btn_ctrl_lock, R.drawable.ctrl_lock_2);
		press(host, R.id.btn_ctrl_lock, R.drawable.ctrl_lock_1);
		assertTrue(device.sleep);
		press(host, R.id.btn_ctrl_switch, R.drawable.ctrl_switch_off);
		// Each of the three keys sent 252, followed by the sleep key's 251. The lock and power
		// keys sent the same types as in the first test.
		List<Integer> sent = sent(mac);
		sent.removeIf(t -> t == 723);
		assertEquals(Arrays.asList(252, 251, 252, 251, 252, 251, 214, 215, 211), sent);
	}

	@Test
	public void airQualityIsAskedForEveryFiveSeconds() throws Exception {
		String mac = "A1B2C3D40706";
		host = openPurifier("purifier76", mac);
		// The portal records when each quality query for this MAC arrived.
		List<Long> times = DeviceRoutes.QUALITY_QUERIES.get(mac);
		// one on opening, the timer's first 2 s later, then every 5 s
		assertTrue(host.until(12000, () -> times.size() >= 4));
		assertTrue(String.valueOf(times), times.get(1) - times.get(0) < 3000);
		// Gaps are measured in real time while AppHost pumps with 10 ms sleeps, so the bounds
		// leave room on either side of 5 s.
		long gap = times.get(3) - times.get(2);
		assertTrue("gap " + gap, gap > 4000 && gap < 6500);
	}
}
