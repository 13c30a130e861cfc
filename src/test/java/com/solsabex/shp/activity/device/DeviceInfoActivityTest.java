package com.solsabex.shp.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.stubs.DeviceRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

	private static String text(AppHost host, int id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	@Test
	public void renameFromTheListSavesANameOf1To20Characters() throws Exception {
		AppHost.startStandIns();
		Map<String, Object> row = DeviceRoutes.addTerminal(AppHost.portal, "rename71", "A1B2C3D40721", "Sensor", "1");
		AppHost host = AppHost.loggedIn("rename71", "secret77");
		SolsabexMainActivity main = (SolsabexMainActivity) host.activity();
		ListView list = (ListView) main.findViewById(R.id.lv_myDevice);
		assertTrue(host.until(8000, () -> list.getChildCount() == 1));
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		host.pump(50);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.base_update).performClick();
		assertTrue(host.until(8000, () -> host.activity() instanceof DeviceInfoActivity));

		// the terminal's fields
		assertEquals("：" + main.getString(R.string.device_air_stone), text(host, R.id.device_info_type));
		assertEquals("：VL606", text(host, R.id.device_info_model));
		assertEquals("：SXA1B2C3D40721", text(host, R.id.device_info_sn));
		assertEquals("：1.0.3", text(host, R.id.device_info_swVer));
		assertEquals("：1.0", text(host, R.id.device_info_hwVer));
		assertEquals("：rename71", text(host, R.id.device_info_loginname));
		assertEquals("Sensor", text(host, R.id.device_info_name));

		// empty and 21 characters are refused before any request
		for (String bad : new String[] {"", "123456789012345678901"}) {
			host.type(R.id.device_info_name, bad);
			host.click(R.id.device_info_btn_save);
			assertEquals(main.getString(R.string.device_name_err_desc), text(host, R.id.task_msg));
			host.click(R.id.task_button_close);
		}
		assertEquals("Sensor", row.get("name"));

		// 20 characters: saved, result 4002, and the list reloads with the new name
		host.type(R.id.device_info_name, "12345678901234567890");
		host.click(R.id.device_info_btn_save);
		assertTrue(host.until(8000, () -> host.activity() == main && list.getChildCount() == 1
				&& "12345678901234567890".equals(((TextView) list.getChildAt(0).findViewById(R.id.lv_device_item_name)).getText().toString())));
		assertEquals("12345678901234567890", row.get("name"));
	}
}
