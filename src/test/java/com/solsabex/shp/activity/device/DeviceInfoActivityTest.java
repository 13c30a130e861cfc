package com.solsabex.shp.activity.device;

import static com.solsabex.shp.activity.device.AirPurifierActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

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

	@Test
	public void renameFromTheListSavesANameOf1To20Characters() throws Exception {
		AppHost.startStandIns();
		Map<String, Object> row = DeviceRoutes.addTerminal(AppHost.portal, "rename71", "A1B2C3D40721", "Sensor", "1");
		AppHost host = AppHost.loggedIn("rename71", "secret77");
		SolsabexMainActivity main = (SolsabexMainActivity) host.activity();
		ListView list = (ListView) main.findViewById(R.id.lv_myDevice);
		assertTrue(host.until(8000, () -> list.getChildCount() == 1));
		// The long-press listener is called directly with the first row; it opens a pop-up whose
		// update item leads to the info screen.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		// Lets the pop-up show before it is looked up.
		host.pump(50);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.base_update).performClick();
		assertTrue(host.until(8000, () -> host.activity() instanceof DeviceInfoActivity));

		int[] fields = {R.id.device_info_type, R.id.device_info_model, R.id.device_info_sn, R.id.device_info_swVer, R.id.device_info_hwVer,
				R.id.device_info_loginname, R.id.device_info_name};
		StringBuilder shown = new StringBuilder();
		for (int id : fields) {
			shown.append(text(host, id)).append(' ');
		}
		// Every read-only field shows the full-width colon plus its value, while the editable name
		// field holds only the name.
		assertEquals("：空气检测仪 ：VL606 ：SXA1B2C3D40721 ：1.0.3 ：1.0 ：rename71 Sensor ", shown.toString());

		// empty and 21 characters are refused before any request
		for (String bad : new String[] {"", "123456789012345678901"}) {
			host.type(R.id.device_info_name, bad);
			host.click(R.id.device_info_btn_save);
			// Each refusal is a dialog message that has to be closed before the next try.
			assertEquals(main.getString(R.string.device_name_err_desc), text(host, R.id.task_msg));
			host.click(R.id.task_button_close);
		}
		// Neither refused name reached the portal, so its row keeps the old one.
		assertEquals("Sensor", row.get("name"));

		// 20 characters: saved, result 4002, and the list reloads with the new name
		host.type(R.id.device_info_name, "12345678901234567890");
		host.click(R.id.device_info_btn_save);
		// The save returns to the main activity, whose single row then shows the new name.
		assertTrue(host.until(8000, () -> host.activity() == main && list.getChildCount() == 1
				&& "12345678901234567890".equals(text(host, R.id.lv_device_item_name))));
		assertEquals("12345678901234567890", row.get("name"));
	}
}
