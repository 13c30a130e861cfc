package com.solsabex.shp.activity.homefurnishing;

import static com.solsabex.shp.activity.homefurnishing.HomeFurnishingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlACActivityTest {
	/**
	 * The same MAC registers the device and looks it up on the relay, which keeps the last code
	 * sent.
	 */
	private static final String MAC = "AC0000000001";

	/** Presses a key, waits for the relay's reply to show on the display; returns the state bytes the code carried (power/mode/fan, degrees, swing/key). */
	private static String press(AppHost host, int key, int display, String shows) throws Exception {
		host.click(key);
		assertTrue(shows, host.until(5000, () -> shows.equals(text(host, display))));
		// Characters 38 to 43 are three bytes in hex; a code shorter than 44 characters makes
		// substring throw.
		return AppHost.relay.device(MAC).lastIrCode.substring(38, 44);
	}

	@Test
	public void keysSendTheirStateCodesOverTheRelayAndTheMenuRenamesAndDeletes() throws Exception {
		String id = appliance("hfacuser", device("hfacuser", MAC), "Living AC", "1011");
		AppHost host = loggedIn("hfacuser");
		tap(rows(host, 1), 0);
		File codes = new File(Environment.getExternalStorageDirectory(), "solsabex/rcCode");
		// Both code files must be on disk and the socket session connected before any key is
		// pressed.
		assertTrue(host.until(8000, () -> host.activity() instanceof RemoteControlACActivity && AppHost.dialog() == null
				&& new File(codes, "rcformat_v1.dat").isFile() && new File(codes, "21_QF001.dat").isFile() && connected()));
		assertTrue(host.until(8000, () -> !text(host, R.id.ac_in_pmValue).isEmpty()));
		// it opens off, its labels set and only its power keys taking taps
		assertEquals("-℃", text(host, R.id.rc_ac_temp));
		assertFalse(host.view(R.id.rc_ac_btn_ctrl_fengSu).isClickable());

		// Power on: the middle byte 1A is 26 decimal, the degrees shown, and the later presses
		// change this state step by step.
		assertEquals("801000", press(host, R.id.rc_ac_btn_ctrl_on, R.id.rc_ac_temp, "26℃"));
		// The first fan press turns the first byte 80 into 84, and the second into 88.
		assertEquals("841A03", press(host, R.id.rc_ac_btn_ctrl_fengSu, R.id.rc_ac_fengSu_label, "风速一档"));
		assertEquals("881A03", press(host, R.id.rc_ac_btn_ctrl_fengSu, R.id.rc_ac_fengSu_label, "风速二档"));
		assertEquals("881A14", press(host, R.id.rc_ac_btn_ctrl_fengXiang, R.id.rc_ac_fengXiang_label, "风向一档"));
		// the temperature keys carry fan 2 and swing 1 each in its place
		assertEquals("881B12", press(host, R.id.rc_ac_btn_ctrl_shengWen, R.id.rc_ac_temp, "27℃"));
		// The warm key sets the first byte to C8 and raises the degrees to 28, which is 1C.
		assertEquals("C81C11", press(host, R.id.rc_ac_btn_ctrl_nuan, R.id.rc_ac_temp, "28℃"));
		assertEquals("C81B12", press(host, R.id.rc_ac_btn_ctrl_jiangWen, R.id.rc_ac_temp, "27℃"));
		// Off sends 00 as the first byte with the same 10 as the power-on code, and the display
		// returns to -℃.
		assertEquals("001000", press(host, R.id.rc_ac_btn_ctrl_off, R.id.rc_ac_temp, "-℃"));

		menu(host, R.id.homeFurnishing_update);
		// A blank name is refused with a toast; the next name is saved trimmed.
		host.type(R.id.dialog_edit_name, " ");
		host.click(R.id.dialog_edit_button_ok);
		assertEquals(host.activity().getString(R.string.homeFurnishing_name_err), ShadowToast.getTextOfLatestToast());
		host.type(R.id.dialog_edit_name, " Bedroom AC ");
		host.click(R.id.dialog_edit_button_ok);
		assertTrue(host.until(8000, () -> AppHost.dialog() == null && "Bedroom AC".equals(text(host, R.id.top_title))));
		assertEquals("Bedroom AC", AppHost.portal.store.furnishings.get(id).get("name"));

		menu(host, R.id.homeFurnishing_delete);
		host.click(R.id.task_button_ok);
		assertTrue(host.until(8000, () -> host.activity() instanceof SolsabexMainActivity));
		// Deleting removes the appliance from the portal before the main screen is back.
		assertFalse(AppHost.portal.store.furnishings.containsKey(id));
		assertTrue(host.until(8000, () -> ((SolsabexMainActivity) host.activity()).getHomeFurnishingFragment().getFurnishings().size() == 1));
	}

	@Test
	public void aDroppedCodeFileDownloadLeavesNoPartOfTheFile() throws Exception {
		appliance("hfacdrop", device("hfacdrop", "AC0000000002"), "Hall AC", "1011");
		AppHost host = loggedIn("hfacdrop");
		// The portal drops the format file's download, so opening the remote ends in the
		// save-format error.
		AppHost.portal.drop = "/openSecurity/rcformat_v1.dat";
		tap(rows(host, 1), 0);
		assertTrue(host.until(8000, () -> AppHost.dialog() != null && host.activity().getString(R.string.rc_ctrl_file_save_err_format).equals(text(host, R.id.task_msg))));
		// The failed download leaves no partial file behind.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "solsabex/rcCode/rcformat_v1.dat").exists());
		// leave the screen, so its timers and socket session end
		host.activity().finish();
		host.pump(100);
	}
}
