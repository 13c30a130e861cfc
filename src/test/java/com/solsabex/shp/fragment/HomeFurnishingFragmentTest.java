/*
 * Robolectric tests of the home-furnishing tab. HomeFurnishingScreens helpers build a user's
 * devices and appliances in AppHost.portal's store, and list rows are read as adapter maps keyed
 * by view-name strings. The tests cover which remote screen a tap opens and with which extras,
 * renaming and deleting through the long-press menu with the portal's store checked after each
 * change, and the dialog shown for an offline device. The fields ac and ap keep the appliance ids
 * made by the shared setup for later comparison with intents and the store.
 */
package com.solsabex.shp.fragment;

import static com.solsabex.shp.activity.homefurnishing.HomeFurnishingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.homefurnishing.RemoteControlACActivity;
import com.solsabex.shp.activity.homefurnishing.RemoteControlAPActivity;
import com.solsabex.shp.entity.HomeFurnishing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeFurnishingFragmentTest {

	/** A user whose furnishings are [device 1's own entry, AC, device 2's own entry, purifier]: the list shows [AC, purifier]. */
	private AppHost twoAppliancesBehindHiddenEntries(String user) throws Exception {
		// Each device is created before rows is called with the count expected so far. That is 0
		// after the first device, whose own entry is hidden, then 1 after the AC, which gives the
		// [AC, purifier] list the javadoc describes.
		String first = device(user, user.toUpperCase() + "01");
		AppHost host = loggedIn(user);
		rows(host, 0);
		ac = appliance(user, first, "Living AC", "1011");
		String second = device(user, user.toUpperCase() + "02");
		rows(host, 1);
		ap = appliance(user, second, "Purifier", "2011");
		return host;
	}

	/**
	 * Set only by twoAppliancesBehindHiddenEntries, from the ids the appliance helper returns.
	 */
	private String ac, ap;

	private static Map<?, ?> row(ListView list, int position) {
		// Each item is a map from view-name keys to the row's values, such as the name text and
		// the image drawable id.
		return (Map<?, ?>) list.getItemAtPosition(position);
	}

	@Test
	public void aTapOpensTheRemoteOfThatRowsApplianceByItsType() throws Exception {
		AppHost host = twoAppliancesBehindHiddenEntries("hflist");
		ListView list = rows(host, 2);
		assertEquals("Living AC", row(list, 0).get("lv_homefurnishing_item_name"));
		// The image entry is a drawable id picked by appliance type: type 1011 gives ac_p and type
		// 2011 gives ap_p.
		assertEquals(R.drawable.ac_p, row(list, 0).get("lv_homefurnishing_item_img"));
		assertEquals(R.drawable.ap_p, row(list, 1).get("lv_homefurnishing_item_img"));

		tap(list, 1);
		assertTrue(host.until(8000, () -> host.activity() instanceof RemoteControlAPActivity));
		HomeFurnishing opened = (HomeFurnishing) host.activity().getIntent().getSerializableExtra("homeFurnishing");
		assertEquals(ap, opened.getId());
		// Besides the entity, the remote screen receives a format code version string in its
		// intent.
		assertEquals("rcformat_v1", host.activity().getIntent().getStringExtra("formatCodeVersion"));
		host.activity().finish();
		// rows is fetched again once the remote screen finishes and the main screen is current.
		tap(rows(host, 2), 0);
		assertTrue(host.until(8000, () -> host.activity() instanceof RemoteControlACActivity));
		assertEquals(ac, ((HomeFurnishing) host.activity().getIntent().getSerializableExtra("homeFurnishing")).getId());
	}

	@Test
	public void aLongPressRenamesOrDeletesThatRowsAppliance() throws Exception {
		AppHost host = twoAppliancesBehindHiddenEntries("hfedit");
		ListView list = rows(host, 2);
		longPress(list, 1);
		popupItem(host, R.id.base_update);
		assertEquals("Purifier", text(host, R.id.dialog_edit_name));
		// 31 characters. Each attempt resets the toasts first, so the assertion sees the error
		// raised by this click and not an earlier one.
		String tooLong = "0123456789012345678901234567890";
		for (String name : new String[] { "   ", tooLong }) {
			ShadowToast.reset();
			host.type(R.id.dialog_edit_name, name);
			host.click(R.id.dialog_edit_button_ok);
			assertEquals(host.activity().getString(R.string.homeFurnishing_name_err), ShadowToast.getTextOfLatestToast());
		}
		// 30 characters padded to 33 with spaces is accepted, and the stored name is the trimmed
		// 30 characters. So the name is trimmed before its length is checked, and 31 trimmed
		// characters is the first length refused.
		host.type(R.id.dialog_edit_name, "  " + tooLong.substring(1) + " ");
		host.click(R.id.dialog_edit_button_ok);
		String renamed = tooLong.substring(1);
		// Waits until the dialog has closed and the list has reloaded with the new name. The store
		// check below confirms the portal received the trimmed text.
		assertTrue(host.until(8000, () -> AppHost.dialog() == null && list.getCount() == 2 && renamed.equals(row(list, 1).get("lv_homefurnishing_item_name"))));
		assertEquals(renamed, AppHost.portal.store.furnishings.get(ap).get("name"));

		longPress(list, 0);
		popupItem(host, R.id.base_delete);
		host.click(R.id.task_button_ok);
		// After the AC is deleted, only the purifier remains, now at position 0.
		assertTrue(host.until(8000, () -> AppHost.dialog() == null && list.getCount() == 1));
		assertFalse(AppHost.portal.store.furnishings.containsKey(ac));
		assertEquals(renamed, row(list, 0).get("lv_homefurnishing_item_name"));

		// a remote's own rename dialog, opened and cancelled, leaves the list's dialog its own field
		tap(list, 0);
		assertTrue(host.until(8000, () -> host.activity() instanceof RemoteControlAPActivity && AppHost.dialog() == null));
		menu(host, R.id.homeFurnishing_update);
		host.click(R.id.dialog_edit_button_cancel);
		host.activity().finish();
		longPress(rows(host, 1), 0);
		popupItem(host, R.id.base_update);
		// The list's rename dialog is again filled with the stored name, and its own OK still
		// sends the edit that the store check below waits for.
		assertEquals(renamed, text(host, R.id.dialog_edit_name));
		host.type(R.id.dialog_edit_name, "Attic purifier");
		host.click(R.id.dialog_edit_button_ok);
		assertTrue(host.until(8000, () -> "Attic purifier".equals(AppHost.portal.store.furnishings.get(ap).get("name"))));
	}

	@Test
	public void anOfflineDeviceShowsTheErrorInsteadOfTheRemote() throws Exception {
		// One device with one AC appliance; the terminal is marked offline in the store before
		// log-in so the list reflects it.
		String dev = device("hfoffline", "0FF11E000001");
		appliance("hfoffline", dev, "Living AC", "1011");
		AppHost.portal.store.terminals.get(dev).put("online", Boolean.FALSE);
		AppHost host = loggedIn("hfoffline");
		tap(rows(host, 1), 0);
		assertTrue(host.until(8000, () -> AppHost.dialog() != null && host.activity().getString(R.string.base_offline_err).equals(text(host, R.id.task_msg))));
		// A 500 ms wait that must come back false: the remote screen never opens after the
		// refusal.
		assertFalse(host.until(500, () -> host.activity() instanceof RemoteControlACActivity));
	}
}
