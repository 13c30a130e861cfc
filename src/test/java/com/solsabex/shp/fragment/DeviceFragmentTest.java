package com.solsabex.shp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.activity.device.AirStoneActivity;
import com.solsabex.shp.activity.device.DeviceInfoActivity;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.stubs.DeviceRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.lv_device_item_img)).getDrawable()).getCreatedFromResId();
	}

	private static String warning(SolsabexMainActivity main) {
		TextView w = (TextView) main.findViewById(R.id.fragment_device_warnning);
		return w.isShown() ? w.getText().toString() : null;
	}

	/** A long press on a row, then an item of the menu it opens. */
	static void longPress(AppHost host, ListView list, int position, int item) throws Exception {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		host.pump(50);
		DeviceFragment f = AppSession.getInstance().getMainActivity().getDeviceFragment();
		assertTrue(f.menuPopup.isShowing());
		f.menuPopup.getContentView().findViewById(item).performClick();
	}

	@Test
	public void listShowsTheDevicesAndOpensThem() throws Exception {
		AppHost.startStandIns();
		DeviceRoutes.addTerminal(AppHost.portal, "devlist71", "A1B2C3D40711", "Sensor", "1");
		DeviceRoutes.addTerminal(AppHost.portal, "devlist71", "A1B2C3D40712", "Purifier", "2").put("online", false);
		AppHost host = AppHost.loggedIn("devlist71", "secret77");
		SolsabexMainActivity main = (SolsabexMainActivity) host.activity();
		ListView list = (ListView) main.findViewById(R.id.lv_myDevice);
		assertTrue(host.until(8000, () -> list.getChildCount() == 2));
		View sensor = list.getChildAt(0), purifier = list.getChildAt(1);
		assertEquals("Sensor", text(sensor, R.id.lv_device_item_name));
		assertEquals(R.drawable.device_air_stone_p, icon(sensor));
		assertEquals(main.getString(R.string.base_online_desc), text(sensor, R.id.lv_device_item_online));
		assertEquals(R.drawable.device_air_purifier_n, icon(purifier));
		assertEquals(main.getString(R.string.base_offline_desc), text(purifier, R.id.lv_device_item_offline));
		assertEquals(null, warning(main));

		// tap: the sensor's screen, with the terminal from open_getInfoById
		list.performItemClick(sensor, 0, 0);
		assertTrue(host.until(8000, () -> host.activity() instanceof AirStoneActivity));
		Terminal t = (Terminal) host.activity().getIntent().getSerializableExtra("terminal");
		assertEquals("A1B2C3D40711", t.getMac());
		assertEquals("VL606", t.getModel());
		host.activity().finish();
		assertTrue(host.until(3000, () -> host.activity() == main));

		// an offline device does not open
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(host.until(8000, () -> AppHost.dialog() != null
				&& main.getString(R.string.base_offline_err).equals(((TextView) host.view(R.id.task_msg)).getText().toString())));
		host.click(R.id.task_button_close);
		assertTrue(host.until(8000, () -> list.getChildCount() == 2));

		// long press: info opens even for an offline device
		longPress(host, list, 1, R.id.base_update);
		assertTrue(host.until(8000, () -> host.activity() instanceof DeviceInfoActivity));
		assertEquals("：A1B2C3D40712", ((TextView) host.view(R.id.device_info_mac)).getText().toString());
		host.activity().finish();
		assertTrue(host.until(3000, () -> host.activity() == main));

		// long press: delete, confirmed, and the list reloads
		longPress(host, list, 0, R.id.base_delete);
		assertTrue(host.until(3000, () -> AppHost.dialog() != null
				&& main.getString(R.string.base_remove_desc).equals(((TextView) host.view(R.id.task_msg)).getText().toString())));
		host.click(R.id.task_button_ok);
		assertTrue(host.until(8000, () -> list.getCount() == 1 && list.getChildCount() == 1
				&& "Purifier".equals(text(list.getChildAt(0), R.id.lv_device_item_name))));
	}

	@Test
	public void listWarnsWhenEmptyOrFailedAndReloadsOnSwipe() throws Exception {
		AppHost host = AppHost.loggedIn("devlist72", "secret77");
		SolsabexMainActivity main = (SolsabexMainActivity) host.activity();
		assertTrue(host.until(8000, () -> main.getString(R.string.base_loading_data_none).equals(warning(main))));

		// the portal refuses the list (session no longer valid): the failure warning
		String csn = AppHost.portal.store.users.get("devlist72").csn;
		AppHost.portal.store.users.get("devlist72").csn = "expired";
		main.getDeviceFragment().onRefresh();
		assertTrue(host.until(8000, () -> main.getString(R.string.base_loading_err_list).equals(warning(main))));

		AppHost.portal.store.users.get("devlist72").csn = csn;
		DeviceRoutes.addTerminal(AppHost.portal, "devlist72", "A1B2C3D40713", "Sensor", "1");
		main.getDeviceFragment().onRefresh();
		ListView list = (ListView) main.findViewById(R.id.lv_myDevice);
		assertTrue(host.until(8000, () -> list.getChildCount() == 1 && warning(main) == null));
	}
}
