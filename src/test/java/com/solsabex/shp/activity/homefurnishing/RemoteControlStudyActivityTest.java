/*
 * Tests the AC learning screen opened from the add menu. startLearning registers a device for the
 * user, logs in, opens the screen, waits until it connects, selects the user's device and presses
 * start. Each test then follows one outcome: a learned key whose matching models fill the model
 * spinner and whose chosen model is saved; a relay answer that comes later than the screen waits;
 * and a format-file download that is cut off.
 */
package com.solsabex.shp.activity.homefurnishing;

import static com.solsabex.shp.activity.homefurnishing.HomeFurnishingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.Spinner;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.entity.RcBaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteControlStudyActivityTest {

	/** The learn screen for an AC from "+", the user's device chosen, learning started. */
	private static AppHost startLearning(String user, String mac) throws Exception {
		device(user, mac);
		AppHost host = loggedIn(user);
		add(host, R.id.add_homefurnishing_study_ac);
		assertTrue(host.until(5000, () -> host.activity() instanceof RemoteControlStudyActivity && connected()));
		Spinner devices = (Spinner) host.view(R.id.hf_study_device);
		// With one device registered, the spinner counts two entries, and the user's device is the
		// one at position 1.
		assertEquals(2, devices.getCount());
		devices.setSelection(1);
		// The pump lets the selection take effect before start is pressed.
		host.pump(50);
		host.click(R.id.hf_study_btn_start);
		return host;
	}

	@Test
	public void aLearnedAcKeyListsTheModelsOfItsLibrariesAndSavesTheChosenOne() throws Exception {
		String mac = "5D0000000001";
		AppHost host = startLearning("hfstudy", mac);
		Spinner models = (Spinner) host.view(R.id.hf_study_model);
		// Learning is complete when no dialog is open, the model spinner holds three entries and
		// the save button is shown.
		assertTrue(host.until(8000, () -> AppHost.dialog() == null && models.getCount() == 3 && host.view(R.id.hf_study_btn_save).isShown()));
		// The relay must have received this exact learn message, with msgType 299, addressed to
		// the chosen device.
		assertTrue(AppHost.relay.received.contains("{\"msgType\":299,\"receiverId\":\"" + mac + "\"}"));
		// the learned code has frame A's bytes: families 21_QF and 21_HY
		assertEquals("和悦HY-32", ((RcBaseEntity) models.getItemAtPosition(2)).getName());
		// The name field holds a different model from the one at position 2, and it is this name
		// that the save stores and the list later shows.
		assertEquals("清风KFR-26GW", text(host, R.id.hf_study_name));

		host.click(R.id.hf_study_btn_save);
		assertTrue(host.until(8000, () -> host.activity().getString(R.string.base_operate_ok).equals(text(host, R.id.task_msg))));
		host.click(R.id.task_button_close);
		// After the success dialog closes, the first row of list 1 carries the saved model name.
		assertEquals("清风KFR-26GW", ((Map<?, ?>) listed(host, 1).getItemAtPosition(0)).get("lv_homefurnishing_item_name"));
	}

	@Test
	public void noAnswerIn15SecondsShowsTheTimeout() throws Exception {
		String mac = "5D0000000002";
		// The relay has to exist here, so the device's answer delay can be set before
		// startLearning uses that device.
		AppHost.startStandIns();
		// The relay answers 19000 ms after the learn request, which is later than the timeout this
		// test expects.
		AppHost.relay.device(mac).learnDelayMillis = 19000;
		// The start time is taken before login, so the 21000 ms pump target below is measured from
		// the very start of the test.
		long started = System.currentTimeMillis();
		AppHost host = startLearning("hfstudyto", mac);
		// Within 3000 ms the countdown text must show the prompt to press a remote key.
		assertTrue(host.until(3000, () -> text(host, R.id.hf_study_time).startsWith("请按遥控键")));
		assertTrue(host.until(19000, () -> AppHost.dialog() != null
				&& host.activity().getString(R.string.rc_study_timeout).equals(text(host, R.id.task_msg))));
		// let the late answer come and go while nothing waits for it
		host.pump(started + 21000 - System.currentTimeMillis());
		assertEquals(host.activity().getString(R.string.rc_study_timeout), text(host, R.id.task_msg));
	}

	@Test
	public void aDroppedCodeFileDownloadLeavesNoPartOfTheFile() throws Exception {
		AppHost.startStandIns();
		// The drop is set before learning starts, so the format file's download is cut off.
		AppHost.portal.drop = "/openSecurity/rcformat_v1.dat";
		AppHost host = startLearning("hfstudydrop", "5D0000000003");
		assertTrue(host.until(8000, () -> AppHost.dialog() != null && host.activity().getString(R.string.rc_study_file_save_err).equals(text(host, R.id.task_msg))));
		// The cut-off download must leave nothing under solsabex/rcCode, neither whole nor
		// partial.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "solsabex/rcCode/rcformat_v1.dat").exists());
		// leave the screen, so its timers and socket session end
		host.activity().finish();
		host.pump(100);
	}
}
