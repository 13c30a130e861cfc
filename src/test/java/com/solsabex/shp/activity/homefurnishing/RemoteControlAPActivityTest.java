/*
 * Drives the air purifier remote screen through the app host. Each test creates an appliance on a
 * device for a fresh user, logs in and taps the first appliance row. The first test waits for the
 * screen to connect, then checks three things in turn: that the fan and auto keys respond only
 * after the switch, that each key leaves the expected code as the relay device's last IR code, and
 * that the options menu renames and deletes the appliance in the portal store. The second test
 * cuts off the key-file download and checks that nothing of the file is left on external storage.
 */
package com.solsabex.shp.activity.homefurnishing;

import static com.solsabex.shp.activity.homefurnishing.HomeFurnishingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.stubs.Relay;
import com.solsabex.stubs.RemoteRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlAPActivityTest {
	/**
	 * The first test registers its device and looks it up in the relay by this address; the second
	 * test passes its own literal.
	 */
	private static final String MAC = "AF0000000001";

	@Test
	public void keysSendThePurifiersCodesAndTheMenuRenamesAndDeletes() throws Exception {
		String id = appliance("hfapuser", device("hfapuser", MAC), "Purifier", "2011");
		AppHost host = loggedIn("hfapuser");
		tap(rows(host, 1), 0);
		// Keys are pressed only once the screen is in front, no dialog is open and connected()
		// reports true.
		assertTrue(host.until(8000, () -> host.activity() instanceof RemoteControlAPActivity && AppHost.dialog() == null && connected()));
		// This is a second wait: the PM value must also be filled in before the test goes on.
		assertTrue(host.until(8000, () -> !text(host, R.id.ap_in_pmValue).isEmpty()));

		// it opens off: fan and auto take taps only once the switch is on
		assertFalse(host.view(R.id.rc_ap_btn_ctrl_fengSu).isClickable() || host.view(R.id.rc_ap_btn_ctrl_auto).isClickable());
		// The relay device is fetched once; its lastIrCode field is read again after each key to
		// see what that key sent.
		Relay.Device device = AppHost.relay.device(MAC);
		host.click(R.id.rc_ap_btn_ctrl_switch);
		assertTrue(host.until(5000, () -> host.view(R.id.rc_ap_working).isShown()));
		// The switch must send exactly element 0 of the codes RemoteRoutes.learnedCode gives for
		// "22", not just a code that contains it.
		assertEquals(RemoteRoutes.learnedCode("22")[0], device.lastIrCode);
		host.click(R.id.rc_ap_btn_ctrl_auto);
		// Besides the code, the wait also needs the activity's tooFast flag to be false, so the
		// fan tap that follows is not made while it is still set.
		assertTrue(host.until(5000, () -> device.lastIrCode.contains("C3001002FD") && !((RemoteControlAPActivity) host.activity()).tooFast));
		host.click(R.id.rc_ap_btn_ctrl_fengSu);
		assertTrue(host.until(5000, () -> device.lastIrCode.contains("C3001003FC")));

		menu(host, R.id.homeFurnishing_update);
		// An empty name must be refused with a toast, and the dialog must stay open, because its
		// name field is typed into again without reopening the menu.
		host.type(R.id.dialog_edit_name, "");
		host.click(R.id.dialog_edit_button_ok);
		assertEquals(host.activity().getString(R.string.homeFurnishing_name_err), ShadowToast.getTextOfLatestToast());
		host.type(R.id.dialog_edit_name, "Bedroom purifier");
		host.click(R.id.dialog_edit_button_ok);
		// The rename is complete when the dialog has closed and the title shows the new name. The
		// portal store is then read to confirm the name reached it.
		assertTrue(host.until(8000, () -> AppHost.dialog() == null && "Bedroom purifier".equals(text(host, R.id.top_title))));
		assertEquals("Bedroom purifier", AppHost.portal.store.furnishings.get(id).get("name"));

		menu(host, R.id.homeFurnishing_delete);
		// Confirming the delete must return to the main screen and remove the id from the portal
		// store.
		host.click(R.id.task_button_ok);
		assertTrue(host.until(8000, () -> host.activity() instanceof SolsabexMainActivity));
		assertFalse(AppHost.portal.store.furnishings.containsKey(id));
		// One entry remains after the delete, which matches the hidden entry the appliance list
		// keeps for each device.
		assertTrue(host.until(8000, () -> ((SolsabexMainActivity) host.activity()).getHomeFurnishingFragment().getFurnishings().size() == 1));
	}

	@Test
	public void aDroppedKeyFileDownloadLeavesNoPartOfTheFile() throws Exception {
		appliance("hfapdrop", device("hfapdrop", "AF0000000002"), "Hall purifier", "2011");
		AppHost host = loggedIn("hfapdrop");
		// The drop is set before the row is tapped, so the key file the screen downloads after
		// opening is cut off.
		AppHost.portal.drop = "/openSecurity/codes/22_SL001.dat";
		tap(rows(host, 1), 0);
		assertTrue(host.until(8000, () -> AppHost.dialog() != null && host.activity().getString(R.string.rc_ctrl_file_save_err_key).equals(text(host, R.id.task_msg))));
		// Neither a whole file nor a partial one may exist under smarthome/rcCode after the failed
		// download.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "smarthome/rcCode/22_SL001.dat").exists());
		// leave the screen, so its timers and socket session end
		host.activity().finish();
		// Pumping lets the finish be processed before the next test starts.
		host.pump(100);
	}
}
