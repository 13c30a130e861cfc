/*
 * Follows the links that open the in-app browser from the login, registration and my-info screens.
 * For each page it checks the title, the loaded address and that the portal serves that address,
 * then returns to the screen that opened it.
 */
package com.solsabex.shp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.my.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MyBrowserActivityTest {
	/** The page in front: its title and url, and that the portal serves that url. */
	private static void showsPage(AppHost host, String title, String path) throws Exception {
		host.pump(100);
		assertTrue(host.activity() instanceof MyBrowserActivity);
		assertEquals(title, ((TextView) host.view(R.id.top_title)).getText().toString());
		String url = shadowOf((WebView) host.view(R.id.my_browser_webview)).getLastLoadedUrl();
		assertEquals("http://cms.service.example:8088/portal" + path, url);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>"));
		}
		// Finishing and pumping brings back the screen that opened the browser, ready for the next
		// link.
		host.activity().finish();
		host.pump(100);
	}

	@Test
	public void helpAgreementAndRetakePasswordPages() throws Exception {
		AppHost host = AppHost.launch();
		assertTrue(host.until(6000, () -> host.activity() instanceof LoginActivity));
		host.click(R.id.login_user_password_get);
		showsPage(host, "找回密码", "/RetakePassword.jsp");
		host.click(R.id.login_user_regist);
		host.pump(100);
		host.click(R.id.user_regist_agreement_button);
		showsPage(host, "用户协议", "/AppAgreement.jsp");
		// These two finishes close the registration screen and then the login screen, leaving the
		// main activity in front for the my-info tab.
		host.activity().finish();
		host.pump(100);
		host.activity().finish();
		host.pump(100);
		// Row 2 of the my-info list opens help; performItemClick is given no row view.
		host.click(R.id.fragment_myinfo);
		((ListView) host.view(R.id.lv_myInfo)).performItemClick(null, 2, 2);
		showsPage(host, "帮助", "/AppHelp.jsp");
	}
}
