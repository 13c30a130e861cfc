package com.solsabex.shp.activity.device;

import static com.solsabex.shp.activity.device.AirPurifierActivityTest.menu;
import static com.solsabex.shp.activity.device.AirPurifierActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.stubs.DeviceRoutes;
import com.solsabex.ui.MyCircleProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AirStoneActivityTest {

	private static void open(AppHost host) throws Exception {
		ListView list = (ListView) host.view(R.id.lv_myDevice);
		assertTrue(host.until(8000, () -> list.getChildCount() == 1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(host.until(8000, () -> host.activity() instanceof AirStoneActivity));
	}

	@Test
	public void sensorShowsWeatherAndAirQualityAndItsMenuWorks() throws Exception {
		AppHost.startStandIns();
		DeviceRoutes.addTerminal(AppHost.portal, "stone71", "A1B2C3D40731", "Sensor", "1");
		AppHost host = AppHost.loggedIn("stone71", "secret77");
		SolsabexMainActivity main = (SolsabexMainActivity) host.activity();
		// Saved before the sensor opens so its outdoor panel has a city; the screen shows the
		// first '#'-separated part followed by a space.
		main.saveWck("朝阳#101010300#北京");
		open(host);

		// outdoor weather for the saved city; this sensor's air quality in the texts and the ring
		AirStoneActivity stone = (AirStoneActivity) host.activity();
		assertEquals("朝阳 ", text(host, R.id.air_stone_out_city));
		// The ring's label is a private field, read by reflection so the wait can compare it with
		// the quality text the activity holds.
		Field ring = MyCircleProgressBar.class.getDeclaredField("text");
		ring.setAccessible(true);
		assertTrue(host.until(8000, () -> text(host, R.id.air_stone_out_weather).length() > 0 && text(host, R.id.air_stone_in_temp).endsWith("℃  ")
				&& stone.airQuality != null && stone.airQuality.getQuality().equals(ring.get(stone.pm25Progress))));
		assertTrue(text(host, R.id.air_stone_out_pm25).endsWith("μg/m3") && text(host, R.id.air_stone_in_humidity).endsWith("%  "));

		menu(host, R.id.device_filter_info);
		// A sensor has no filter data, so the filter entry answers with a toast instead of a
		// screen.
		assertEquals(main.getString(R.string.device_filter_info_nodata), ShadowToast.getTextOfLatestToast());
		menu(host, R.id.device_info);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceInfoActivity));
		assertEquals("：A1B2C3D40731", text(host, R.id.device_info_mac));
		host.activity().finish();

		// Finishing the info screen must bring back the same sensor instance, not a new one.
		assertTrue(host.until(3000, () -> host.activity() == stone));
		menu(host, R.id.device_update);
		assertTrue(host.until(3000, () -> host.activity() instanceof DeviceInfoActivity));
		host.type(R.id.device_info_name, "Study");
		host.click(R.id.device_info_btn_save);
		assertTrue(host.until(8000, () -> host.activity() == stone && "Study".equals(text(host, R.id.top_title))));

		menu(host, R.id.device_homeFurnishing);
		assertTrue(host.until(3000, () -> host.activity() == main && main.getHomeFurnishingFragment().isVisible()));
		host.click(R.id.fragment_device);
		open(host);
		menu(host, R.id.device_scene);
		assertTrue(host.until(3000, () -> host.activity() == main && main.getSceneFragment().isVisible()));

		host.click(R.id.fragment_device);
		open(host);
		menu(host, R.id.device_delete);
		host.click(R.id.task_button_ok);
		assertTrue(host.until(8000, () -> host.activity() == main
				&& main.getString(R.string.base_loading_data_none).equals(text(host, R.id.fragment_device_warnning))));
	}
}
