/*
 * Adds an air conditioner by hand from the home-furnishing "+" menu: a manufacturer spinner, then
 * a model spinner that loads for it, then save. The tests check what the portal stored and the
 * order of the save checks: device first, then model, then name.
 */
package com.solsabex.shp.activity.homefurnishing;

import static com.solsabex.shp.activity.homefurnishing.HomeFurnishingScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.stubs.DeviceRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ManuallyAddActivityTest {

	/** "+", add an AC by hand; waits for the manufacturers of ACs. */
	private static void open(AppHost host) throws Exception {
		add(host, R.id.add_homefurnishing_ac);
		// Four entries in the manufacturer spinner and no dialog mean the list has loaded.
		assertTrue(host.until(8000, () -> host.activity() instanceof ManuallyAddActivity && AppHost.dialog() == null
				&& ((Spinner) host.view(R.id.hf_manually_manufacturer)).getCount() == 4));
	}

	/** Picks a manufacturer, waits for its models, picks one. */
	private static void choose(AppHost host, int manufacturer, int models, int model) throws Exception {
		((Spinner) host.view(R.id.hf_manually_manufacturer)).setSelection(manufacturer);
		// Selecting a manufacturer loads its models, so this waits for the caller's count with the
		// loading dialog gone.
		Spinner modelSpinner = (Spinner) host.view(R.id.hf_manually_model);
		assertTrue(host.until(8000, () -> AppHost.dialog() == null && modelSpinner.getCount() == models));
		modelSpinner.setSelection(model);
		// Gives the selection listener time to fill the name field from the model.
		host.pump(50);
	}

	private static String saveMessage(AppHost host) throws Exception {
		host.click(R.id.hf_manually_btn_save);
		// The result of the wait is ignored and the message read either way, so a slow save fails
		// on the caller's assertEquals instead.
		host.until(8000, () -> AppHost.dialog() != null && !text(host, R.id.task_msg).isEmpty()
				&& !host.view(R.id.task_loading_layout).isShown());
		return text(host, R.id.task_msg);
	}

	@Test
	public void theChosenModelIsSavedOnTheDevice() throws Exception {
		String dev = device("hfmanual", "3A0000000001");
		AppHost host = loggedIn("hfmanual");
		open(host);
		choose(host, 1, 3, 2);
		// The name comes from the chosen model: manufacturer 1, model 2 of 3.
		assertEquals("清风KFR-35GW", text(host, R.id.hf_manually_name));
		assertEquals(host.activity().getString(R.string.base_operate_ok), saveMessage(host));
		host.click(R.id.task_button_close);
		assertEquals("清风KFR-35GW", ((Map<?, ?>) listed(host, 1).getItemAtPosition(0)).get("lv_homefurnishing_item_name"));
		// The saved furnishing is found by its model id and must point at the user's device.
		Map<String, Object> saved = AppHost.portal.store.furnishings.values().stream()
				.filter(f -> "1012".equals(f.get("rcModelId"))).findFirst().get();
		assertEquals(dev, saved.get("terminalId"));
	}

	@Test
	public void eachMissingChoiceShowsItsError() throws Exception {
		String unknown = device("hfmanualerr", "3A0000000002");
		// An unknown model on the only device makes the save stop at the device check.
		AppHost.portal.store.terminals.get(unknown).put("model", "X1");
		AppHost host = loggedIn("hfmanualerr");
		open(host);
		assertEquals(host.activity().getString(R.string.homeFurnishing_device_err), saveMessage(host));
		host.activity().finish();

		// A second terminal, added while the form is open, appears once the main screen reloads;
		// with it the save gets past the device check.
		DeviceRoutes.addTerminal(AppHost.portal, "hfmanualerr", "3A0000000003", "Hub", "1");
		assertTrue(host.until(3000, () -> host.activity() instanceof SolsabexMainActivity));
		host.click(R.id.fragment_device);
		assertTrue(host.until(8000, () -> ((SolsabexMainActivity) host.activity()).getDeviceFragment().getTerminals().size() == 2));
		open(host);
		assertEquals(host.activity().getString(R.string.homeFurnishing_model_err), saveMessage(host));
		host.click(R.id.task_button_close);
		choose(host, 3, 2, 1);
		// Clearing the name after a valid model leaves only the name check to fail.
		host.type(R.id.hf_manually_name, "");
		assertEquals(host.activity().getString(R.string.homeFurnishing_name_err), saveMessage(host));
	}
}
