package com.solsabex.shp.activity.homefurnishing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.socket.client.AppSocketClient;
import com.solsabex.stubs.DeviceRoutes;
import com.solsabex.stubs.RemoteRoutes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The steps a user takes on the home-furnishing screens, for this area's tests. */
public final class HomeFurnishingScreens {
	/**
	 * The password every user in these tests logs in with.
	 */
	public static final String PASSWORD = "pw123456";

	private HomeFurnishingScreens() {
	}

	/** A user owning a purifier (VL610) with this MAC; returns the device's id. Storage is mounted, as on a phone. */
	public static String device(String loginName, String mac) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost.startStandIns();
		return (String) DeviceRoutes.addTerminal(AppHost.portal, loginName, mac, "Hub " + mac, "2").get("id");
	}

	/** An appliance of a model (the stand-in's model ids) on the device; returns its id. */
	public static String appliance(String loginName, String deviceId, String name, String modelId) {
		return (String) RemoteRoutes.addFurnishing(AppHost.portal, loginName, name, deviceId, modelId).get("id");
	}

	/** Logs the user in through the login screen and waits for their device list. */
	public static AppHost loggedIn(String loginName) throws Exception {
		AppHost host = AppHost.loggedIn(loginName, PASSWORD);
		// Waits until the main activity reports terminals, since the home-furnishing screens need
		// a device to work with.
		if (!host.until(8000, () -> ((SolsabexMainActivity) host.activity()).hasTerminals())) {
			throw new AssertionError("no devices: " + host.describe());
		}
		return host;
	}

	/** "+" on the home-furnishing tab, then an item of its menu. */
	public static void add(AppHost host, int item) throws Exception {
		// Waits for the list to settle at its current row count before tapping "+", so the pop-up
		// opens on a loaded tab.
		rows(host, ((ListView) host.view(R.id.lv_myHomeFurnishing)).getCount());
		host.click(R.id.top_btn_add);
		popupItem(host, item);
	}

	/** Taps the home-furnishing tab and waits for the list to show that many rows. */
	public static ListView rows(AppHost host, int rows) throws Exception {
		// The tabs belong to the main activity, which may still be starting.
		if (!host.until(8000, () -> host.view(R.id.fragment_homefurnishing) != null)) {
			throw new AssertionError("no tabs: " + host.describe());
		}
		host.click(R.id.fragment_homefurnishing);
		return listed(host, rows);
	}

	/** Waits for the list, as the app loads it by itself (after a result 401), to show that many rows. */
	public static ListView listed(AppHost host, int rows) throws Exception {
		if (!host.until(8000, () -> host.view(R.id.lv_myHomeFurnishing) != null)) {
			throw new AssertionError("no list: " + host.describe());
		}
		ListView list = (ListView) host.view(R.id.lv_myHomeFurnishing);
		View warning = host.view(R.id.fragment_homefurnishing_warnning);
		String loading = host.activity().getString(R.string.base_loading_data);
		// Adapter count and drawn rows must both match, and the warning must not show the loading
		// text; for rows 0 this stops a list that has not loaded yet from passing as empty.
		if (!host.until(8000, () -> list.getCount() == rows && list.getChildCount() == rows
				&& !(warning.isShown() && loading.equals(text(host, R.id.fragment_homefurnishing_warnning))))) {
			throw new AssertionError("list: " + host.describe());
		}
		return list;
	}

	public static void tap(ListView list, int row) {
		// Passes the adapter's id, as a real click would.
		list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
	}

	public static void longPress(ListView list, int row) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, list.getItemIdAtPosition(row));
	}

	/**
	 * Depth-first search for the first TextView with exactly this text, in child order; returns
	 * null when nothing matches.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof test in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps an item of the pop-up menu in front. */
	public static void popupItem(AppHost host, int id) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		// Gives the click's handlers time to run before the caller checks the screen.
		host.pump(50);
	}

	/** A remote's menu (top right), then one of its items. */
	public static void menu(AppHost host, int id) throws Exception {
		// Searches the whole window for the menu label, so the same step works on any remote
		// screen.
		byText(host.activity().getWindow().getDecorView(), "菜单").performClick();
		popupItem(host, id);
	}

	/** The app's socket session is connected to the relay. */
	public static boolean connected() {
		return AppSocketClient.getInstance().getState() == 2;
	}

	/** The text of a view on the screen or dialog in front. */
	public static String text(AppHost host, int id) {
		return ((TextView) host.view(id)).getText().toString();
	}
}
