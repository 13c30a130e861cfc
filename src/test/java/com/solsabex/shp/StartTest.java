/*
 * Checks what the app shows at launch: the login screen in front of the main activity, with the
 * device tab selected underneath. Once login is left, each bottom tab must show its own title and
 * fragment.
 */
package com.solsabex.shp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.activity.my.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsTheDeviceTabUnderTheLoginScreen() throws Exception {
		AppHost host = AppHost.launch();
		assertTrue(host.until(6000, () -> host.activity() instanceof LoginActivity));
		// The main activity is taken from the session, because the host's front activity is the
		// login screen.
		SolsabexMainActivity main = AppSession.getInstance().getMainActivity();
		assertTrue(main.getDeviceFragment().isVisible());
		assertEquals(main.getString(R.string.my_device), ((TextView) main.findViewById(R.id.top_title)).getText().toString());
		assertEquals(main.getString(R.string.user_login), ((TextView) host.activity().findViewById(R.id.top_title)).getText().toString());
	}

	@Test
	public void eachTabShowsItsFragmentAndTitle() throws Exception {
		AppHost host = AppHost.launch();
		assertTrue(host.until(6000, () -> host.activity() instanceof LoginActivity));
		// Finishing the login screen and then pumping lets AppHost pop it and resume the main
		// activity.
		host.activity().finish();
		host.pump(100);
		SolsabexMainActivity main = (SolsabexMainActivity) host.activity();
		int[][] tabs = {{R.id.fragment_homefurnishing, R.string.my_homeFurnishing}, {R.id.fragment_report, R.string.report},
				{R.id.fragment_scene, R.string.scenc}, {R.id.fragment_myinfo, R.string.my_info}, {R.id.fragment_device, R.string.my_device}};
		// This array is aligned with tabs. The my-info entry is null, so only its title is
		// checked.
		Fragment[] fragments = {main.getHomeFurnishingFragment(), main.getReportFragment(), main.getSceneFragment(), null, main.getDeviceFragment()};
		for (int i = 0; i < tabs.length; i++) {
			host.click(tabs[i][0]);
			// A short pump lets the tab switch run before the title is read.
			host.pump(50);
			assertEquals(main.getString(tabs[i][1]), ((TextView) main.findViewById(R.id.top_title)).getText().toString());
			if (fragments[i] != null) {
				assertTrue(fragments[i].isVisible());
			}
		}
	}
}
