package com.solsabex.shp.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solsabex.shp.AppHost;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.activity.my.WeatherCityActivity;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.shp.entity.WeatherCity;
import com.solsabex.socket.client.AppSocketClient;
import com.solsabex.stubs.DeviceRoutes;
import com.solsabex.stubs.Relay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AirPurifierActivityTest {

	/** The app's process outlives a test here: end the socket session a test leaves open, as Android would. */
	@After
	public void endSession() {
		AppSocketClient.getInstance().stop();
	}

	/** Logs in as a user owning one purifier with this MAC and opens it from the device list. */
	public static AppHost openPurifier(String user, String mac) throws Exception {
		AppHost.startStandIns();
		DeviceRoutes.addTerminal(AppHost.portal, user, mac, "Purifier " + mac.substring(8), "2");
		AppHost host = AppHost.loggedIn(user, "secret77");
		ListView list = (ListView) host.activity().findViewById(R.id.lv_myDevice);
		assertTrue(host.until(8000, () -> list.getChildCount() == 1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(host.until(8000, () -> host.activity() instanceof AirPurifierActivity));
		// the status poll (723) answered: the screen shows the device's state
		assertTrue(host.until(8000, () -> sent(mac).contains(723) && host.view(R.id.btn_ctrl_switch).isClickable()
				&& ((TextView) host.view(R.id.air_purifier_in_temp)).length() > 0));
		return host;
	}

	/** The msgTypes the relay got for this MAC, in order. */
	static List<Integer> sent(String mac) {
		List<Integer> types = new ArrayList<Integer>();
		synchronized (AppHost.relay.received) {
			for (String json : AppHost.relay.received) {
				JsonObject m = JsonParser.parseString(json).getAsJsonObject();
				if (m.has("receiverId") && mac.equals(m.get("receiverId").getAsString())) {
					types.add(m.get("msgType").getAsInt());
				}
			}
		}
		return types;
	}

	static int icon(AppHost host, int id) {
		return icon(host.activity(), id);
	}

	/** A user's press: only a clickable control reacts. */
	public static void tap(AppHost host, int id) {
		View v = host.view(id);
		assertTrue(host.activity().getResources().getResourceEntryName(id) + " not clickable", v.isClickable() && v.isShown());
		v.performClick();
	}

	/** Opens the screen's menu (top right) and picks an item. */
	static void menu(AppHost host, int item) throws Exception {
		View button = findText(host.activity().getWindow().getDecorView(), "菜单");
		button.performClick();
		host.pump(50);
		View v = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
		v.performClick();
		host.pump(50);
	}

	private static View findText(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Presses a control and waits until the device's reply has changed the icon. */
	public static void press(AppHost host, int id, int iconView, int expectedIcon) throws Exception {
		tap(host, id);
		assertTrue(host.until(5000, () -> icon(host, iconView) == expectedIcon));
	}

	@Test
	public void controlsSendTheirCommandsToTheDeviceAndFollowItsReplies() throws Exception {
		String mac = "A1B2C3D40701";
		AppHost host = openPurifier("purifier71", mac);
		Relay.Device device = AppHost.relay.device(mac);
		assertEquals(mac, ((Terminal) host.activity().getIntent().getSerializableExtra("terminal")).getMac());
		assertEquals(R.drawable.ctrl_switch_off, icon(host, R.id.btn_ctrl_switch));

		press(host, R.id.btn_ctrl_switch, R.id.btn_ctrl_switch, R.drawable.ctrl_switch_on);
		assertTrue(device.power);
		press(host, R.id.btn_ctrl_anion, R.id.btn_ctrl_anion, R.drawable.ctrl_anion_2);
		press(host, R.id.btn_ctrl_smart, R.id.btn_ctrl_smart, R.drawable.ctrl_smart_2);
		tap(host, R.id.btn_ctrl_wind);
		press(host, R.id.btn_ctrl_wind3, R.id.btn_ctrl_wind3, R.drawable.ctrl_wind3_2);
		assertEquals(R.drawable.ctrl_smart_1, icon(host, R.id.btn_ctrl_smart));
		press(host, R.id.btn_ctrl_lock, R.id.btn_ctrl_lock, R.drawable.ctrl_lock_2);
		assertFalse(host.view(R.id.btn_ctrl_anion).isClickable());
		press(host, R.id.btn_ctrl_lock, R.id.btn_ctrl_lock, R.drawable.ctrl_lock_1);
		press(host, R.id.btn_ctrl_sleep, R.id.btn_ctrl_sleep, R.drawable.ctrl_sleep_2);
		assertTrue(device.sleep && device.anion && !device.smart && device.wind == 3);
		press(host, R.id.btn_ctrl_switch, R.id.btn_ctrl_switch, R.drawable.ctrl_switch_off);
		assertFalse(device.power);

		List<Integer> commands = sent(mac);
		commands.removeIf(t -> t == 723);
		assertEquals(Arrays.asList(210, 212, 216, 223, 214, 215, 251, 211), commands);

		// the filter item asks the device (722) and shows its filters
		menu(host, R.id.device_filter_info);
		assertTrue(host.until(5000, () -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.info_dialog_msg) != null
				&& ((TextView) AppHost.dialog().findViewById(R.id.info_dialog_msg)).length() > 0));
		String filters = ((TextView) AppHost.dialog().findViewById(R.id.info_dialog_msg)).getText().toString();
		Relay.Filter f1 = device.filters.get(0);
		assertTrue(filters, filters.startsWith("1、SN:" + f1.sn + "  ") && filters.contains(":" + (f1.designHours - f1.usedHours)));
		assertTrue(filters, filters.contains("3、SN:" + device.filters.get(2).sn));
		assertTrue(sent(mac).contains(722));
	}
	@Test
	public void menuOpensInfoRenameAndTheWeatherCity() throws Exception {
		String mac = "A1B2C3D40702";
		AppHost host = openPurifier("purifier72", mac);
		AirPurifierActivity screen = (AirPurifierActivity) host.activity();
		assertEquals(screen.getString(R.string.weather_setup), text(host, R.id.air_purifier_out_city));

		// weather city: the choice made on the city screen brings the outdoor weather
		tap(host, R.id.air_purifier_out_city);
		assertTrue(host.until(3000, () -> host.activity() instanceof WeatherCityActivity));
		Spinner county = (Spinner) host.view(R.id.weather_setup_county);
		assertTrue(host.until(8000, () -> county.getSelectedItem() != null && ((WeatherCity) county.getSelectedItem()).getCode() != null));
		String city = ((WeatherCity) county.getSelectedItem()).getName();
		host.click(R.id.weather_setup_btn_save);
		assertTrue(host.until(8000, () -> host.activity() == screen && text(host, R.id.air_purifier_out_weather).length() > 0));
		assertEquals(city + " ", text(host, R.id.air_purifier_out_city));
		assertTrue(text(host, R.id.air_purifier_out_temp).endsWith("℃") && text(host, R.id.air_purifier_out_pm25).endsWith("μg/m3"));

		// info: the device's fields, read only
		menu(host, R.id.device_info);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceInfoActivity));
		assertEquals("：" + mac, text(host, R.id.device_info_mac));
		assertFalse(host.view(R.id.device_info_name).isShown() || host.view(R.id.device_info_btn_save).isShown());
		host.activity().finish();

		// rename: the new name becomes the title, and the list shows it when the screen closes
		assertTrue(host.until(3000, () -> host.activity() == screen));
		menu(host, R.id.device_update);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceInfoActivity));
		host.type(R.id.device_info_name, "Bedroom");
		host.click(R.id.device_info_btn_save);
		assertTrue(host.until(8000, () -> host.activity() == screen));
		assertEquals("Bedroom", text(host, R.id.top_title));
		screen.finish();
		assertTrue(host.until(8000, () -> host.activity() instanceof SolsabexMainActivity
				&& "Bedroom".equals(text(host, R.id.lv_device_item_name))));
	}

	@Test
	public void menuTabsAndDeleteReturnToTheMainScreen() throws Exception {
		String mac = "A1B2C3D40703";
		AppHost host = openPurifier("purifier73", mac);
		SolsabexMainActivity main = AppSession.getInstance().getMainActivity();
		menu(host, R.id.device_homeFurnishing);
		assertTrue(host.until(3000, () -> host.activity() == main && main.getHomeFurnishingFragment().isVisible()));
		host.click(R.id.fragment_device);
		ListView list = (ListView) main.findViewById(R.id.lv_myDevice);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(host.until(8000, () -> host.activity() instanceof AirPurifierActivity));
		menu(host, R.id.device_scene);
		assertTrue(host.until(3000, () -> host.activity() == main && main.getSceneFragment().isVisible()));

		host.click(R.id.fragment_device);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(host.until(8000, () -> host.activity() instanceof AirPurifierActivity));
		menu(host, R.id.device_delete);
		assertEquals(main.getString(R.string.base_remove_desc), text(host, R.id.task_msg));
		host.click(R.id.task_button_ok);
		// result 400: the list reloads without the device
		assertTrue(host.until(8000, () -> host.activity() == main
				&& main.getString(R.string.base_loading_data_none).equals(text(host, R.id.fragment_device_warnning))));
		assertEquals(0, list.getCount());
	}

	@Test
	public void parseStatusAppliesSwitchesAndReadings() {
		Terminal t = new Terminal();
		t.setName("P");
		t.setMac("A1B2C3D40704");
		Intent intent = new Intent().putExtra("terminal", t);
		AirPurifierActivity a = Robolectric.buildActivity(AirPurifierActivity.class, intent).create().get();
		String readings = "1805" + "3C00" + "0023" + "00000003" + "0000000000000000" + "02";

		// power on, wind 3, lock on: the lock leaves only itself clickable
		a.parseStatus("010300000100" + readings);
		assertTrue(a.powerOn && a.lockOn && !a.sleepOn && !a.smartOn && !a.anionOn);
		assertEquals(R.drawable.ctrl_switch_on, icon(a, R.id.btn_ctrl_switch));
		assertEquals(R.drawable.ctrl_wind3_2, icon(a, R.id.btn_ctrl_wind3));
		assertEquals(R.drawable.ctrl_lock_2, icon(a, R.id.btn_ctrl_lock));
		assertTrue(a.findViewById(R.id.btn_ctrl_lock).isClickable() && !a.findViewById(R.id.btn_ctrl_switch).isClickable());
		// readings: temperature and VOC as major.minor, humidity and PM2.5 in hex, level in decimal
		assertEquals("24.5℃  ", ((TextView) a.findViewById(R.id.air_purifier_in_temp)).getText().toString());
		assertEquals("60%  ", ((TextView) a.findViewById(R.id.air_purifier_in_humidity)).getText().toString());
		assertEquals("0.3mg/m3 ", ((TextView) a.findViewById(R.id.air_purifier_in_voc)).getText().toString());
		assertEquals("良", ((TextView) a.findViewById(R.id.air_purifier_in_aqi)).getText().toString());

		// a status starting with FFFFFF changes nothing
		a.parseStatus("FFFFFF000000" + readings.replace("1805", "0A00"));
		assertTrue(a.powerOn && a.lockOn);
		assertEquals("24.5℃  ", ((TextView) a.findViewById(R.id.air_purifier_in_temp)).getText().toString());

		// asleep: the sleep icon lights and the others grey out
		a.parseStatus("010201010001" + readings);
		assertTrue(a.sleepOn && a.smartOn && a.anionOn && !a.lockOn);
		assertEquals(R.drawable.ctrl_sleep_2, icon(a, R.id.btn_ctrl_sleep));
		assertEquals(R.drawable.ctrl_smart_1, icon(a, R.id.btn_ctrl_smart));
		assertEquals(R.drawable.ctrl_anion_1, icon(a, R.id.btn_ctrl_anion));

		// power off resets every switch; a status without readings keeps the shown readings
		a.parseStatus("000401010101");
		assertFalse(a.powerOn || a.sleepOn || a.smartOn || a.lockOn || a.anionOn);
		assertEquals(R.drawable.ctrl_switch_off, icon(a, R.id.btn_ctrl_switch));
		assertEquals(R.drawable.ctrl_wind1_1, icon(a, R.id.btn_ctrl_wind1));
		assertTrue(a.findViewById(R.id.btn_ctrl_switch).isClickable() && !a.findViewById(R.id.btn_ctrl_anion).isClickable());
		assertEquals("24.5℃  ", ((TextView) a.findViewById(R.id.air_purifier_in_temp)).getText().toString());
	}

	@Test
	public void whileAsleepEveryKeyButPowerAndLockSendsSleepOff() throws Exception {
		String mac = "A1B2C3D40705";
		AppHost.startStandIns();
		Relay.Device device = AppHost.relay.device(mac);
		device.power = true;
		device.sleep = true;
		AppHost host = openPurifier("purifier75", mac);
		assertEquals(R.drawable.ctrl_sleep_2, icon(host, R.id.btn_ctrl_sleep));
		int[] keys = {R.id.btn_ctrl_anion, R.id.btn_ctrl_smart, R.id.btn_ctrl_wind2};
		for (int key : keys) {
			if (key == R.id.btn_ctrl_wind2) {
				tap(host, R.id.btn_ctrl_wind);
			}
			press(host, key, R.id.btn_ctrl_sleep, R.drawable.ctrl_sleep_1);
			assertFalse(device.sleep || device.anion || device.smart);
			press(host, R.id.btn_ctrl_sleep, R.id.btn_ctrl_sleep, R.drawable.ctrl_sleep_2);
		}
		press(host, R.id.btn_ctrl_lock, R.id.btn_ctrl_lock, R.drawable.ctrl_lock_2);
		press(host, R.id.btn_ctrl_lock, R.id.btn_ctrl_lock, R.drawable.ctrl_lock_1);
		assertTrue(device.sleep);
		press(host, R.id.btn_ctrl_switch, R.id.btn_ctrl_switch, R.drawable.ctrl_switch_off);
		List<Integer> commands = sent(mac);
		commands.removeIf(t -> t == 723);
		assertEquals(Arrays.asList(252, 251, 252, 251, 252, 251, 214, 215, 211), commands);
	}

	@Test
	public void airQualityIsAskedForEveryFiveSeconds() throws Exception {
		String mac = "A1B2C3D40706";
		AppHost host = openPurifier("purifier76", mac);
		List<Long> times = DeviceRoutes.QUALITY_QUERIES.get(mac);
		// one at opening, the timer's first after 2 s, then every 5 s
		assertTrue(host.until(12000, () -> times.size() >= 4));
		long gap = times.get(3) - times.get(2);
		assertTrue("gap " + gap, gap > 4500 && gap < 5700);
		assertTrue(String.valueOf(times), times.get(1) - times.get(0) < 3000);
	}

	static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String text(AppHost host, int id) {
		TextView v = (TextView) host.view(id);
		return v == null ? null : v.getText().toString();
	}
}
