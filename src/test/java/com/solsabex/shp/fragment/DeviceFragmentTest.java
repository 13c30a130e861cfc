/*
 * Robolectric tests of the device list tab on the main screen, run against AppHost.portal, whose
 * store is filled through DeviceRoutes or edited directly. Each row is read back as one string
 * made of its icon's resource entry name, its device name and its status text. The first test uses
 * a single list to open an online device, refuse an offline one, open device info from the
 * long-press menu, and delete with confirmation. Before each step it waits for the previous screen
 * to close and the rows to be laid out again. The second test covers the warning line for an empty
 * list, a refused list and a successful reload.
 */
package com.solsabex.shp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.activity.device.AirStoneActivity;
import com.solsabex.shp.activity.device.DeviceInfoActivity;
import com.solsabex.shp.entity.Terminal;
import com.solsabex.stubs.DeviceRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

	/**
	 * Returns null when the view is not shown, so a hidden warning line compares equal to null.
	 */
	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		return t.isShown() ? t.getText().toString() : null;
	}

	/** The row's icon, name and online/offline text. */
	private static String row(ListView list, int i) {
		// getChildAt counts laid-out row views, not adapter positions, so callers first wait for
		// getChildCount to reach the expected number.
		View r = list.getChildAt(i);
		// getCreatedFromResId gives the resource id the drawable was loaded from, and
		// getResourceEntryName turns it into a name such as device_air_stone_p, so the assertion
		// names the icon instead of a number.
		int icon = shadowOf(((ImageView) r.findViewById(R.id.lv_device_item_img)).getDrawable()).getCreatedFromResId();
		return r.getResources().getResourceEntryName(icon) + " " + text(r, R.id.lv_device_item_name) + " "
				+ text(r, R.id.lv_device_item_online) + text(r, R.id.lv_device_item_offline);
	}

	/** A long press on a row, then an item of the menu it opens. */
	private static void longPress(AppHost host, ListView list, int i, int item) throws Exception {
		// The long-click listener is called directly, with the child view and the index as both
		// position and id. The pump lets the fragment's popup exist before its item is clicked
		// through menuPopup.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
		host.pump(50);
		((SolsabexMainActivity) host.activity()).getDeviceFragment().menuPopup.getContentView().findViewById(item).performClick();
	}

	@Test
	public void listShowsTheDevicesAndOpensThem() throws Exception {
		AppHost.startStandIns();
		// Terminals are added before log-in so the first list load already holds them. The second
		// terminal's online flag is set false on the returned map to produce the offline row.
		DeviceRoutes.addTerminal(AppHost.portal, "devlist71", "A1B2C3D40711", "Sensor", "1");
		DeviceRoutes.addTerminal(AppHost.portal, "devlist71", "A1B2C3D40712", "Purifier", "2").put("online", false);
		AppHost host = AppHost.loggedIn("devlist71", "secret77");
		SolsabexMainActivity main = (SolsabexMainActivity) host.activity();
		ListView list = (ListView) main.findViewById(R.id.lv_myDevice);
		// row() reads laid-out children, so it is only called once both rows exist.
		assertTrue(host.until(8000, () -> list.getChildCount() == 2));
		assertEquals("device_air_stone_p Sensor 在线", row(list, 0));
		assertEquals("device_air_purifier_n Purifier 离线", row(list, 1));
		assertEquals(null, text(main, R.id.fragment_device_warnning));

		// tap: the sensor's screen, with the terminal from open_getInfoById
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(host.until(8000, () -> host.activity() instanceof AirStoneActivity));
		Terminal t = (Terminal) host.activity().getIntent().getSerializableExtra("terminal");
		// VL606 is not among the values given to addTerminal, so the extra carries more than the
		// list row supplied.
		assertEquals("A1B2C3D40711 VL606", t.getMac() + " " + t.getModel());
		host.activity().finish();

		// an offline device does not open
		assertTrue(host.until(3000, () -> host.activity() == main));
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The refusal is a dialog whose task_msg field holds the message. It is closed before the
		// list is used again.
		assertTrue(host.until(8000, () -> AppHost.dialog() != null && "设备不在线".equals(text(AppHost.dialog().getWindow().getDecorView(), R.id.task_msg))));
		host.click(R.id.task_button_close);

		// long press, info: opens even for an offline device
		assertTrue(host.until(8000, () -> list.getChildCount() == 2));
		longPress(host, list, 1, R.id.base_update);
		assertTrue(host.until(8000, () -> host.activity() instanceof DeviceInfoActivity));
		// The info screen's mac field starts with a full-width colon, so the expected text
		// includes it.
		assertEquals("：A1B2C3D40712", text(host.activity().getWindow().getDecorView(), R.id.device_info_mac));
		host.activity().finish();

		// long press, delete: confirmed, and the list reloads
		assertTrue(host.until(3000, () -> host.activity() == main));
		longPress(host, list, 0, R.id.base_delete);
		assertTrue(host.until(3000, () -> AppHost.dialog() != null && "确定要删除吗？".equals(text(AppHost.dialog().getWindow().getDecorView(), R.id.task_msg))));
		host.click(R.id.task_button_ok);
		// getCount checks the adapter data and getChildCount the laid-out rows. Both must drop to
		// 1, with the purifier left, which shows the list was reloaded from the portal rather than
		// a row being hidden.
		assertTrue(host.until(8000, () -> list.getCount() == 1 && list.getChildCount() == 1 && row(list, 0).contains(" Purifier ")));
	}

	@Test
	public void listWarnsWhenEmptyOrFailedAndReloadsOnSwipe() throws Exception {
		// No terminals are added for this user, so the first load is empty and the warning shows
		// the no-data text.
		AppHost host = AppHost.loggedIn("devlist72", "secret77");
		SolsabexMainActivity main = (SolsabexMainActivity) host.activity();
		assertTrue(host.until(8000, () -> "暂无数据".equals(text(main, R.id.fragment_device_warnning))));

		// the portal refuses the list (the session is no longer valid): the failure warning
		String csn = AppHost.portal.store.users.get("devlist72").csn;
		AppHost.portal.store.users.get("devlist72").csn = "expired";
		// onRefresh is called directly in place of a swipe.
		main.getDeviceFragment().onRefresh();
		assertTrue(host.until(8000, () -> "列表加载失败，下拉重试".equals(text(main, R.id.fragment_device_warnning))));

		AppHost.portal.store.users.get("devlist72").csn = csn;
		DeviceRoutes.addTerminal(AppHost.portal, "devlist72", "A1B2C3D40713", "Sensor", "1");
		main.getDeviceFragment().onRefresh();
		ListView list = (ListView) main.findViewById(R.id.lv_myDevice);
		// text() returns null only once the warning view is no longer shown, so this waits for
		// both the row and the hidden warning.
		assertTrue(host.until(8000, () -> list.getChildCount() == 1 && text(main, R.id.fragment_device_warnning) == null));
	}

	/** A logout's clearing can come before the tabs' first resume (a main screen made anew): there is nothing to clear yet. */
	@Test
	public void clearingThePagesBeforeTheTabsResumeDoesNotFail() throws Exception {
		// The activity is only created and started, so the tab fragments never resume. The test
		// passes if clearAllPageData throws nothing.
		Robolectric.buildActivity(SolsabexMainActivity.class).create().start().get().clearAllPageData();
	}

	/**
	 * Reads from the window's decor view, so views in any of the activity's fragments are found.
	 */
	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
