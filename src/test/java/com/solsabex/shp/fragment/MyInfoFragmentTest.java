/*
 * Robolectric test of the account tab. It launches without a session, closes the login screen that
 * opens at start, and checks the tab's status text and logo before and after logging in through
 * the form. It then taps each menu row and checks the screen it opens or the toast it shows. Last,
 * it detaches and reattaches the tab to show that the rebuilt view gets its rows and status again.
 */
package com.solsabex.shp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBrowserActivity;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.activity.my.AboutActivity;
import com.solsabex.shp.activity.my.LoginActivity;
import com.solsabex.shp.activity.my.WeatherCityActivity;
import com.solsabex.stubs.AccountRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {
	private static int logo(AppHost host) {
		// The logo is identified by the drawable resource id it was created from, which is
		// compared with R.drawable ids.
		return shadowOf(((ImageView) host.view(R.id.login_logo)).getDrawable()).getCreatedFromResId();
	}

	private static String status(AppHost host) {
		return ((TextView) host.view(R.id.login_status)).getText().toString();
	}

	@Test
	public void menuRowsOpenTheirScreensAndTheStatusFollowsLogIn() throws Exception {
		AppHost host = AppHost.launch();
		// The account only has to exist by the time the login form is submitted, so adding it
		// after launch is enough.
		AccountRoutes.addUser(AppHost.portal, "hank1", "secret1");
		// Launching with no session brings up LoginActivity. It is finished so the main screen's
		// tabs can be used.
		assertTrue(host.until(6000, () -> host.activity() instanceof LoginActivity));
		host.activity().finish();
		host.pump(100);
		host.click(R.id.fragment_myinfo);
		assertEquals("未登录", status(host));
		assertEquals(R.drawable.user_default, logo(host));
		// the logo opens the login screen, and log-in turns the status to the account
		host.click(R.id.login_logo);
		host.pump(100);
		host.type(R.id.login_name, "hank1");
		host.type(R.id.login_password, "secret1");
		host.click(R.id.login_accout_btn);
		assertTrue(host.until(8000, () -> host.activity() instanceof SolsabexMainActivity));
		assertEquals("hank1", status(host));
		assertEquals(R.drawable.user_logged, logo(host));
		// the rows: messages, about, help, weather city
		Class<?>[] screens = {null, AboutActivity.class, MyBrowserActivity.class, WeatherCityActivity.class};
		// screens holds one entry per row position, where null means the row should show a toast
		// and stay on the main screen. performItemClick gets a null view, so only the position and
		// id reach the listener.
		for (int i = 0; i < screens.length; i++) {
			((ListView) host.view(R.id.lv_myInfo)).performItemClick(null, i, i);
			host.pump(100);
			if (screens[i] == null) {
				assertEquals("无消息！", ShadowToast.getTextOfLatestToast());
				assertTrue(host.activity() instanceof SolsabexMainActivity);
			} else {
				assertEquals(screens[i], host.activity().getClass());
				host.activity().finish();
				host.pump(100);
			}
		}
		// the tab's view made anew (detached, attached again): its rows and status are set up again
		FragmentManager fm = ((SolsabexMainActivity) host.activity()).getSupportFragmentManager();
		// The account tab is looked up by its fragment tag "4".
		Fragment tab = fm.findFragmentByTag("4");
		// Each commit is followed by executePendingTransactions, so the detach finishes and
		// destroys the view before the attach rebuilds it.
		fm.beginTransaction().detach(tab).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(tab).commit();
		fm.executePendingTransactions();
		host.pump(100);
		// A non-null adapter shows the rebuilt ListView was given its rows again.
		assertTrue(((ListView) host.view(R.id.lv_myInfo)).getAdapter() != null);
		assertEquals("hank1", status(host));
	}
}
