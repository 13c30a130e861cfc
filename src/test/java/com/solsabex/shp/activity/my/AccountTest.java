/*
 * Tests the account jobs by tapping the app's screens while AccountRoutes answers for the portal:
 * log in, automatic login from saved preferences, register, log out, edit the account, choose the
 * weather city, and the About screen's update check. The host field holds the current test's
 * AppHost. Small helpers wait on conditions through it, read the open dialog's message, tap list
 * rows and read intents handed to other apps. resetPortal restores AccountRoutes' static version
 * fields after every test, because some tests raise them and the change would otherwise carry over
 * to the next test.
 */
package com.solsabex.shp.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.MyBrowserActivity;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.entity.WeatherCity;
import com.solsabex.stubs.AccountRoutes;
import com.solsabex.stubs.Portal;
import com.solsabex.stubs.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** The account jobs through the app's screens against the portal stand-in, and the checks they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Each test sets this through launch, atLogin or loggedIn, and it must be set before any
	 * helper runs.
	 */
	private AppHost host;

	@After
	public void resetPortal() {
		// With the latest version equal to the app's own 1.0.0, shown as V1.0.0 on About, a login
		// brings up no update prompt. The update test sets it to 1.1.0 to get one.
		AccountRoutes.latestVersion = "1.0.0";
		AccountRoutes.minSupportedVersion = "0";
		AccountRoutes.serviceEndVersion = "0";
	}

	private static SharedPreferences prefs() {
		// This is the preference file where the tests find the login name (LN), the password (PW)
		// and the auto-login flag (AL).
		return RuntimeEnvironment.getApplication().getSharedPreferences("Solsabex", 0);
	}

	private static String msg() {
		// Returns null when no dialog is open, which is why the wait conditions check msg() !=
		// null before reading it.
		return AppHost.dialog() == null ? null : ((TextView) AppHost.dialog().findViewById(R.id.task_msg)).getText().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private void go(Callable<Boolean> cond) throws Exception {
		// host.describe() is the assertion message, so a failed wait reports the screen it stopped
		// on.
		assertTrue(host.describe(), host.until(8000, cond));
	}

	private AppHost atLogin() throws Exception {
		// Starts a fresh app and returns the host, so a call can be chained onto it.
		host = AppHost.launch();
		go(() -> host.activity() instanceof LoginActivity);
		return host;
	}

	private void logIn(String name, String pw) throws Exception {
		// This does not wait. Local input errors can be asserted at once, but a portal answer
		// needs go.
		host.type(R.id.login_name, name);
		host.type(R.id.login_password, pw);
		host.click(R.id.login_accout_btn);
	}

	/** Taps a row of a list on the screen in front, as the user does. */
	private void row(int listId, int position) throws Exception {
		ListView lv = (ListView) host.view(listId);
		// No row view is passed, and the id equals the position, so only listeners that use the
		// position or the id are exercised.
		lv.performItemClick(null, position, position);
	}

	private void myInfoRow(int position) throws Exception {
		host.click(R.id.fragment_myinfo);
		row(R.id.lv_myInfo, position);
	}

	/** The intent the screen handed to another app (browser, download), which the host does not run. */
	private Intent outside() {
		// Robolectric takes the intent off its queue, so two calls in a row return two different
		// intents.
		return shadowOf(host.activity()).getNextStartedActivityForResult().intent;
	}

	/** Chooses a place in a spinner once the list holding it has loaded. */
	private void pick(int spinnerId, String name) throws Exception {
		Spinner s = (Spinner) host.view(spinnerId);
		// A one-element array, because the lambda can only capture an effectively final variable.
		int[] at = {-1};
		go(() -> {
			// The search runs only while no dialog is open, so a loading dialog keeps the wait
			// going. If a name appears twice, the last match wins.
			for (int i = 0; i < s.getCount() && AppHost.dialog() == null; i++) {
				if (name.equals(((WeatherCity) s.getItemAtPosition(i)).getName())) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		s.setSelection(at[0]);
		// The pump lets a dependent spinner start refilling; the next pick then waits until its
		// own list holds the name.
		host.pump(50);
	}

	@Test
	public void logInStoresTheSessionAndAccountAndLoadsTheLists() throws Exception {
		host = AppHost.loggedIn("alice1", "secret1");
		Store.User u = AppHost.portal.store.users.get("alice1");
		// The portal user's csn becomes the session's user id, and the portal's key becomes the
		// session key.
		assertEquals(u.csn, AppSession.getInstance().getUserId());
		assertEquals(u.key, AppSession.getInstance().getSessionKey());
		assertEquals("alice1", prefs().getString("LN", null));
		assertEquals("secret1", prefs().getString("PW", null));
		assertTrue(prefs().getBoolean("AL", false));
		// With no devices on the account, the device tab shows the "no data" text once its list
		// has loaded.
		go(() -> str(R.string.base_loading_data_none).equals(((TextView) host.view(R.id.fragment_device_warnning)).getText().toString()));
	}

	@Test
	public void logInChecksNameAndPasswordAndShowsThePortalsMessage() throws Exception {
		AccountRoutes.addUser(atLogin().portal, "alice2", "secret1");
		logIn("abcd", "secret1");
		// The short name is refused by a local check, so the message is there without waiting. The
		// five-character password that follows is refused in the same way.
		assertEquals(str(R.string.base_username_err), msg());
		logIn("alice2", "12345");
		assertEquals(str(R.string.base_password2_err), msg());
		logIn("alice2", "wrong99");
		// The wrong password gets past the local checks, so the portal's own message is shown, and
		// go is needed to wait for it.
		go(() -> "用户名或密码错误".equals(msg()));
		assertFalse(AppSession.getInstance().isLoggedIn());
	}

	@Test
	public void newVersionPromptCancelFinishesAndOkOpensAbout() throws Exception {
		AccountRoutes.addUser(atLogin().portal, "alice3", "secret1");
		AccountRoutes.latestVersion = "1.1.0";
		logIn("alice3", "secret1");
		// A latest version newer than the app's own produces a prompt that names both versions.
		go(() -> msg() != null && msg().contains("1.0.0") && msg().contains("1.1.0"));
		host.click(R.id.task_button_cancel);
		// Cancelling the prompt still finishes the login and continues into the main screen.
		go(() -> host.activity() instanceof SolsabexMainActivity && AppSession.getInstance().isLoggedIn());
		// log out and in again, this time taking the update
		host.click(R.id.fragment_myinfo);
		// On the my-info tab, the logo opens the logout screen.
		host.click(R.id.login_logo);
		host.pump(100);
		host.click(R.id.logout_accout_btn);
		go(() -> host.activity() instanceof LoginActivity);
		logIn("alice3", "secret1");
		go(() -> msg() != null && msg().contains("1.1.0"));
		host.click(R.id.task_button_ok);
		// OK opens About; finishing About returns to the main screen, where the logged-in name is
		// shown.
		go(() -> host.activity() instanceof AboutActivity);
		host.activity().finish();
		go(() -> host.activity() instanceof SolsabexMainActivity);
		assertEquals("alice3", ((TextView) host.view(R.id.login_status)).getText().toString());
	}

	@Test
	public void savedAccountLogsInByItself() throws Exception {
		// Started before launch, so the user can be added to the portal store and the preferences
		// written before the app reads them when it starts.
		AppHost.startStandIns();
		AccountRoutes.addUser(AppHost.portal, "alice4", "secret1");
		// commit() writes the preferences synchronously, before launch.
		prefs().edit().putString("LN", "alice4").putString("PW", "secret1").putBoolean("AL", true).commit();
		host = AppHost.launch();
		go(() -> host.activity() instanceof SolsabexMainActivity && AppSession.getInstance().isLoggedIn());
		assertEquals("alice4", AppSession.getInstance().getLoginName());
	}

	@Test
	public void registerThenLogInWithTheNewAccount() throws Exception {
		atLogin().click(R.id.login_user_regist);
		host.pump(100);
		host.type(R.id.user_regist_name, "carol1");
		host.type(R.id.user_regist_password1, "secret1");
		host.type(R.id.user_regist_password2, "secret1");
		host.type(R.id.user_regist_email, "carol@mail.example");
		((CheckBox) host.view(R.id.user_regist_agreement)).setChecked(true);
		host.click(R.id.user_regist);
		// The success message names the new account, and closing it returns to login.
		go(() -> msg() != null && msg().startsWith("注册成功") && msg().contains("carol1"));
		host.click(R.id.task_button_close);
		go(() -> host.activity() instanceof LoginActivity);
		// The portal must have stored the e-mail address entered at registration.
		assertEquals("carol@mail.example", AppHost.portal.store.users.get("carol1").email);
		logIn("carol1", "secret1");
		go(() -> host.activity() instanceof SolsabexMainActivity && AppSession.getInstance().isLoggedIn());
	}

	@Test
	public void registerChecksEachInput() throws Exception {
		AccountRoutes.addUser(atLogin().portal, "carol2", "secret1");
		host.click(R.id.login_user_regist);
		host.pump(100);
		// Each row of inputs pairs with the error at the same index: an empty name, a
		// five-character password, and two passwords that differ. All three are refused by a
		// toast, with no request sent.
		String[][] inputs = {{"", "secret1", "secret1"}, {"carol3", "12345", "12345"}, {"carol3", "secret1", "secret2"}};
		int[] errors = {R.string.base_username_err, R.string.base_password2_err, R.string.base_password2_err};
		for (int i = 0; i < inputs.length; i++) {
			host.type(R.id.user_regist_name, inputs[i][0]);
			host.type(R.id.user_regist_password1, inputs[i][1]);
			host.type(R.id.user_regist_password2, inputs[i][2]);
			((CheckBox) host.view(R.id.user_regist_agreement)).setChecked(true);
			host.click(R.id.user_regist);
			assertEquals(str(errors[i]), ShadowToast.getTextOfLatestToast());
		}
		// After the loop the fields hold the third row. Making the second password match leaves
		// only the unchecked agreement, which must be refused by a toast with no dialog.
		host.type(R.id.user_regist_password2, "secret1");
		((CheckBox) host.view(R.id.user_regist_agreement)).setChecked(false);
		host.click(R.id.user_regist);
		assertEquals(str(R.string.user_agreement_err), ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.dialog());
		// a name the portal has already
		host.type(R.id.user_regist_name, "carol2");
		((CheckBox) host.view(R.id.user_regist_agreement)).setChecked(true);
		host.click(R.id.user_regist);
		// The portal's reason is appended to the generic register error, after two newlines.
		go(() -> (str(R.string.user_regist_err) + "\n\n该用户名已被注册").equals(msg()));
		// None of the rejected attempts reached the portal.
		assertFalse(AppHost.portal.store.users.containsKey("carol3"));
	}

	@Test
	public void logOutClearsTheAccountAndShowsLogin() throws Exception {
		host = AppHost.loggedIn("dave1", "secret1");
		host.click(R.id.fragment_myinfo);
		host.click(R.id.login_logo);
		host.pump(100);
		assertTrue(host.activity() instanceof LogoutActivity);
		assertEquals("dave1", ((TextView) host.view(R.id.logout_account)).getText().toString());
		host.click(R.id.logout_accout_btn);
		go(() -> host.activity() instanceof LoginActivity);
		assertFalse(AppSession.getInstance().isLoggedIn());
		assertNull(prefs().getString("LN", null));
		// The default passed is true, so a false result proves that false was actually stored.
		assertFalse(prefs().getBoolean("AL", true));
		// Logging out also clears the user's csn on the portal.
		assertNull(AppHost.portal.store.users.get("dave1").csn);
	}

	@Test
	public void editAccountFillsSavesAndIsKept() throws Exception {
		host = AppHost.loggedIn("erin1", "secret1");
		// The e-mail is set on the portal after login, so the edit screen can only show it by
		// loading it from the portal.
		AppHost.portal.store.users.get("erin1").email = "erin@mail.example";
		host.click(R.id.fragment_myinfo);
		host.click(R.id.login_logo);
		host.pump(100);
		host.click(R.id.logout_accout_modify);
		go(() -> host.activity() instanceof UserModifyActivity && AppHost.dialog() == null);
		assertEquals("erin1", ((TextView) host.view(R.id.user_modify_name)).getText().toString());
		assertEquals("erin@mail.example", ((TextView) host.view(R.id.user_modify_email)).getText().toString());
		host.type(R.id.user_modify_phone, "13800000001");
		host.type(R.id.user_modify_oldpassword, "secret1");
		host.type(R.id.user_modify_newpassword1, "secret2");
		host.type(R.id.user_modify_newpassword2, "secret2");
		host.click(R.id.user_modify);
		// The success message includes the new password.
		go(() -> msg() != null && msg().startsWith("修改成功") && msg().contains("secret2"));
		host.click(R.id.task_button_close);
		go(() -> host.activity() instanceof SolsabexMainActivity);
		// the next open_info shows what was saved, and the new password logs in
		host.click(R.id.login_logo);
		host.pump(100);
		host.click(R.id.logout_accout_modify);
		go(() -> host.activity() instanceof UserModifyActivity && AppHost.dialog() == null);
		// The phone number entered before must be shown again when the screen reopens.
		assertEquals("13800000001", ((TextView) host.view(R.id.user_modify_phone)).getText().toString());
		host.activity().finish();
		go(() -> host.activity() instanceof SolsabexMainActivity);
		host.click(R.id.login_logo);
		host.pump(100);
		host.click(R.id.logout_accout_btn);
		go(() -> host.activity() instanceof LoginActivity);
		// The old password no longer matters; logging in with the new one must succeed.
		logIn("erin1", "secret2");
		go(() -> host.activity() instanceof SolsabexMainActivity && AppSession.getInstance().isLoggedIn());
	}

	@Test
	public void editAccountChecksEachInput() throws Exception {
		host = AppHost.loggedIn("erin2", "secret1");
		host.click(R.id.fragment_myinfo);
		host.click(R.id.login_logo);
		host.pump(100);
		host.click(R.id.logout_accout_modify);
		go(() -> host.activity() instanceof UserModifyActivity && AppHost.dialog() == null);
		// Each row pairs with the error at the same index. All four are caught on the screen, so a
		// toast appears and no dialog opens.
		String[][] inputs = {{"abcd", "secret1", "secret2", "secret2"}, {"erin2", "12345", "secret2", "secret2"},
				{"erin2", "secret1", "12345", "12345"}, {"erin2", "secret1", "secret2", "secret3"}};
		int[] errors = {R.string.base_username_err, R.string.base_password_old_err, R.string.base_password2_err, R.string.base_password2_err};
		for (int i = 0; i < inputs.length; i++) {
			host.type(R.id.user_modify_name, inputs[i][0]);
			host.type(R.id.user_modify_oldpassword, inputs[i][1]);
			host.type(R.id.user_modify_newpassword1, inputs[i][2]);
			host.type(R.id.user_modify_newpassword2, inputs[i][3]);
			host.click(R.id.user_modify);
			assertEquals(str(errors[i]), ShadowToast.getTextOfLatestToast());
			assertNull(AppHost.dialog());
		}
		// After the loop the fields hold the fourth row. Changing the old password and the second
		// new password leaves only a wrong old password, which only the portal can refuse.
		host.type(R.id.user_modify_oldpassword, "wrong99");
		host.type(R.id.user_modify_newpassword2, "secret2");
		host.click(R.id.user_modify);
		go(() -> (str(R.string.user_modify_err) + "\n\n原密码错误").equals(msg()));
		// The refused change leaves the stored password untouched.
		assertEquals("secret1", AppHost.portal.store.users.get("erin2").password);
	}

	@Test
	public void weatherCityIsSavedAndShownInMyInfo() throws Exception {
		host = AppHost.loggedIn("fred1", "secret1");
		// Row 3 of my-info opens the weather city screen.
		myInfoRow(3);
		go(() -> host.activity() instanceof WeatherCityActivity && AppHost.dialog() == null);
		// Each pick waits for its spinner to fill from the choice made before it: province, then
		// city, then county.
		pick(R.id.weather_setup_province, "江苏");
		pick(R.id.weather_setup_city, "苏州");
		pick(R.id.weather_setup_county, "昆山");
		assertEquals("将设置为：昆山", ((TextView) host.view(R.id.weather_this_city)).getText().toString());
		host.click(R.id.weather_setup_btn_save);
		go(() -> host.activity() instanceof SolsabexMainActivity);
		// The saved value joins three parts with "#": the county, its code and the city.
		assertEquals("昆山#101190404#苏州", AppSession.getInstance().getMainActivity().getSavedWck());
		ListView lv = (ListView) host.view(R.id.lv_myInfo);
		// Row 3's label gains the county's name in parentheses once the list redraws.
		go(() -> ((java.util.Map<?, ?>) lv.getItemAtPosition(3)).get("lv_item_text").equals(str(R.string.weather_setup) + "(昆山)"));
		// a municipality's district is its own county, and the province names it
		myInfoRow(3);
		go(() -> host.activity() instanceof WeatherCityActivity && AppHost.dialog() == null);
		pick(R.id.weather_setup_province, "北京");
		pick(R.id.weather_setup_city, "海淀");
		Spinner county = (Spinner) host.view(R.id.weather_setup_county);
		// For this province, the county spinner holds a single entry with the city's own name, and
		// the saved value ends with the province's name.
		go(() -> county.getCount() == 1 && "海淀".equals(((WeatherCity) county.getItemAtPosition(0)).getName()));
		host.click(R.id.weather_setup_btn_save);
		go(() -> host.activity() instanceof SolsabexMainActivity);
		assertEquals("海淀#101010200#北京", AppSession.getInstance().getMainActivity().getSavedWck());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void weatherCitySaveWithNothingChosenSavesNothing() throws Exception {
		host = AppHost.loggedIn("fred2", "secret1");
		// the city list fails to load, so the spinners keep their placeholders
		Field f = Portal.class.getDeclaredField("routes");
		f.setAccessible(true);
		Map<String, Portal.Route> routes = (Map<String, Portal.Route>) f.get(AppHost.portal);
		// The route is replaced through reflection; put returns the old route, and finally puts it
		// back so later tests get the real list even if the wait fails.
		Portal.Route cities = routes.put("/open/base/city!open_find", (form, p) -> Portal.reply(false, "服务繁忙", null));
		try {
			myInfoRow(3);
			go(() -> "服务繁忙".equals(msg()));
		} finally {
			routes.put("/open/base/city!open_find", cities);
		}
		host.click(R.id.task_button_close);
		host.click(R.id.weather_setup_btn_save);
		// With only placeholders in the spinners, save is refused by a toast, the screen stays
		// open and no city is saved.
		assertEquals(str(R.string.base_select), ShadowToast.getTextOfLatestToast());
		assertFalse(host.activity().isFinishing());
		assertNull(AppSession.getInstance().getMainActivity().getSavedWck());
	}

	@Test
	public void aboutShowsVersionAndOffersTheUpdatePagesAndSite() throws Exception {
		host = AppHost.loggedIn("gina1", "secret1");
		myInfoRow(1);
		go(() -> host.activity() instanceof AboutActivity);
		// The version line is the app's name followed by the version name, with a "V" in front.
		assertEquals(str(R.string.app_name) + " V1.0.0", ((TextView) host.view(R.id.about_version)).getText().toString());
		assertTrue(((TextView) host.view(R.id.about_solsabex)).getText().toString().contains(str(R.string.company_name)));
		// The latest version is set before the check is tapped, so the check finds a newer one.
		AccountRoutes.latestVersion = "1.1.0";
		row(R.id.lv_about, 0);
		go(() -> msg() != null && msg().startsWith(str(R.string.app_version_84402)));
		host.click(R.id.task_button_ok);
		Intent download = outside();
		// OK hands the download to another app as an ACTION_VIEW intent and closes the dialog.
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://cms.service.example:8088/portal/download/Client-1.1.0.apk", download.getDataString());
		assertNull(AppHost.dialog());
		// Row 2 hands the site to another app, while row 1 opens the in-app browser titled with
		// the common-problem string.
		row(R.id.lv_about, 2);
		assertEquals("http://www.company.example", outside().getDataString());
		row(R.id.lv_about, 1);
		go(() -> host.activity() instanceof MyBrowserActivity);
		assertEquals(str(R.string.common_problem), ((TextView) host.view(R.id.top_title)).getText().toString());
	}

	@Test
	public void updateCheckShowsTheDialogOfEachReplyCode() throws Exception {
		host = AppHost.loggedIn("gina2", "secret1");
		myInfoRow(1);
		go(() -> host.activity() instanceof AboutActivity);
		Activity about = host.activity();
		// latest, minimum supported, end of service -> the code and whether a download is offered
		Object[][] cases = {{"1.0.0", "0", "0", R.string.app_version_84401, false},
				{"1.1.0", "0", "0", R.string.app_version_84402, true},
				{"1.1.0", "1.1.0", "0", R.string.app_version_84502, true},
				{"1.1.0", "0", "1.1.0", R.string.app_version_84501, false}};
		for (Object[] c : cases) {
			AccountRoutes.latestVersion = (String) c[0];
			AccountRoutes.minSupportedVersion = (String) c[1];
			AccountRoutes.serviceEndVersion = (String) c[2];
			row(R.id.lv_about, 0);
			go(() -> msg() != null && msg().startsWith(str((Integer) c[3])));
			assertEquals(c[4], AppHost.dialog().findViewById(R.id.task_button_ok).isShown());
			// The dialog is dismissed so that the next case's msg() waits for a new dialog and
			// does not read the old one.
			AppHost.dialog().dismiss();
		}
		// a version the portal cannot read
		about.finish();
		go(() -> host.activity() instanceof SolsabexMainActivity);
		// The version name is changed while About is closed. The reopened About's check then gets
		// the 84400 message.
		shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionName = "beta";
		myInfoRow(1);
		go(() -> host.activity() instanceof AboutActivity);
		row(R.id.lv_about, 0);
		go(() -> str(R.string.app_version_84400).equals(msg()));
	}
}
