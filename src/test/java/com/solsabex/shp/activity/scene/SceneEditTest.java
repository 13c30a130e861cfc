/*
 * Tests the scene editor: adding a scene from "+", editing a scene opened from the list, the codes
 * saved for terminal scenes, each check made on save, and a save whose download or request is cut
 * off. Static helpers post forms straight to the portal as a logged-in user to create appliances
 * and scenes. sceneTab makes the main screen load its device and appliance lists, which the
 * editor's spinners draw from, before it shows the scene tab. Each test then reads what was saved
 * from the portal store's scenes map.
 */
package com.solsabex.shp.activity.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.solsabex.shp.AppHost;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.SolsabexMainActivity;
import com.solsabex.shp.entity.RcBaseEntity;
import com.solsabex.stubs.DeviceRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SceneEditTest {
	/** Posts a form to the portal stand-in as the logged-in user; returns obj.id of the reply. */
	public static String post(String user, String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8088/portal" + path).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// The user's current csn is sent, so the user must be logged in; logging out clears the
		// csn. Form values are sent as written, as UTF-8 bytes.
		out.write(("loginName=" + user + "&csn=" + AppHost.portal.store.users.get(user).csn + "&" + form).getBytes("UTF-8"));
		out.close();
		// Returns obj.id from the JSON reply.
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject().getAsJsonObject("obj").get("id").getAsString();
	}

	/** Adds an appliance of the model on the terminal; returns its id. */
	public static String appliance(String user, Object terminalId, String modelId, String name) throws Exception {
		return post(user, "/open/device/smart-home!open_save.action", "terminalId=" + terminalId + "&rcModelId=" + modelId + "&name=" + name);
	}

	/** Loads the device and appliance lists as the tabs do and shows the scene tab. */
	public static void sceneTab(AppHost host, int entries) throws Exception {
		SolsabexMainActivity main = AppSession.getInstance().getMainActivity();
		host.click(R.id.fragment_device);
		host.click(R.id.fragment_homefurnishing);
		// the appliance list holds a hidden entry per device too
		assertTrue(host.until(5000, () -> !main.getDeviceFragment().getTerminals().isEmpty() && main.getHomeFurnishingFragment().getFurnishings().size() == entries));
		host.click(R.id.fragment_scene);
		// The pump gives the scene tab time to draw before the test goes on.
		host.pump(300);
	}

	@Before
	public void mounted() {
		// External storage is mounted for every test, because the code files are written there and
		// the drop test checks for them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static Spinner spinner(AppHost host, int id) {
		return (Spinner) host.view(id);
	}

	/** Selects the entry with the given name in the spinner. */
	private static void choose(AppHost host, int id, String name) throws Exception {
		Spinner s = spinner(host, id);
		// Selects the first entry whose name matches and pumps so the screen can react; if no
		// entry matches, it fails with the name it was looking for.
		for (int i = 0; i < s.getCount(); i++) {
			if (name.equals(((RcBaseEntity) s.getItemAtPosition(i)).getName())) {
				s.setSelection(i);
				host.pump(100);
				return;
			}
		}
		throw new AssertionError("no " + name + " in the spinner");
	}

	private static String text(AppHost host, int id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	/** Opens the add screen from "+" on the scene tab. */
	private static void openAdd(AppHost host) throws Exception {
		host.click(R.id.top_btn_add);
		assertTrue(host.until(3000, () -> host.activity() instanceof SceneEditActivity));
		// The pump lets the editor fill its spinners after it opens.
		host.pump(200);
	}

	private static Map<String, Object> onlyScene() {
		// Exactly one scene must exist, which is why the tests clear the scenes map before saving.
		assertEquals(1, AppHost.portal.store.scenes.size());
		return AppHost.portal.store.scenes.values().iterator().next();
	}

	@Test
	public void addsAnAcSceneFromThePlusButton() throws Exception {
		AppHost host = AppHost.loggedIn("scene_add", "pw123456");
		AppHost.portal.store.scenes.clear();
		host.click(R.id.fragment_scene);
		host.click(R.id.top_btn_add);
		// "+" is refused with one toast while there is no device, and with another while there is
		// a device but no appliance.
		assertEquals("请先添加设备", ShadowToast.getTextOfLatestToast());
		Map<String, Object> t = DeviceRoutes.addTerminal(AppHost.portal, "scene_add", "A1B2C3D4E5F6", "客厅净化器", "2");
		appliance("scene_add", t.get("id"), "1011", "客厅空调");
		host.click(R.id.fragment_device);
		assertTrue(host.until(5000, () -> !AppSession.getInstance().getMainActivity().getDeviceFragment().getTerminals().isEmpty()));
		host.click(R.id.fragment_scene);
		host.click(R.id.top_btn_add);
		assertEquals("请先添加家电", ShadowToast.getTextOfLatestToast());
		sceneTab(host, 2);
		openAdd(host);
		assertEquals("添加情景", text(host, R.id.top_title));
		Spinner hf = spinner(host, R.id.scene_hf_list);
		// Both the terminal and its appliance are offered, with the terminal at position 1.
		assertEquals(2, hf.getCount());
		assertEquals("客厅净化器", ((RcBaseEntity) hf.getItemAtPosition(1)).getName());

		host.click(R.id.scene_edit_time);
		TimePickerDialog time = (TimePickerDialog) AppHost.dialog();
		// The time 7, 5 is saved as "07:05".
		time.updateTime(7, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.click(R.id.scene_edit_repeat);
		host.click(R.id.scene_edit_week_1);
		// Ticking week 1 and week 3 is saved as weeks "13".
		host.click(R.id.scene_edit_week_3);
		host.click(R.id.scene_edit_timeout);
		DatePickerDialog date = (DatePickerDialog) AppHost.dialog();
		// The month argument is zero-based, so 0 is saved as month 01.
		date.updateDate(2031, 0, 9);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.click(R.id.scene_edit_enabled);
		choose(host, R.id.scene_hf_list, "客厅空调");
		choose(host, R.id.scene_acticon_mode1, "制冷");
		choose(host, R.id.scene_acticon_mode2, "24度");
		host.click(R.id.scene_edit_btn_save);

		assertTrue(host.until(8000, () -> host.activity() instanceof SolsabexMainActivity));
		Map<String, Object> s = onlyScene();
		assertEquals("07:05", s.get("timeString"));
		assertEquals("2031-01-09", s.get("timeout"));
		assertEquals("13", s.get("weeks"));
		assertEquals("Y", s.get("repeatStatus"));
		assertEquals("Y", s.get("enabledStatus"));
		assertEquals(1, s.get("action1"));
		// action2 is the temperature minus 16: 24 degrees is saved as 8, and the edit test's 12 is
		// shown as 28 degrees.
		assertEquals(8, s.get("action2"));
		assertEquals("A1B2C3D4E5F6", s.get("mac"));
		// frame A of the stand-in's files: its header, then address B2, on and cooling (90), 24 degrees (18)
		String rcCode = (String) s.get("rcCode");
		assertTrue(rcCode, rcCode.startsWith("0126232811940230") && rcCode.contains("C30020B29018"));
		ListView list = (ListView) host.view(R.id.lv_myScene);
		assertTrue(host.until(3000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		// The list row describes the scene's appliance and its chosen mode and temperature.
		assertTrue(host.describe().contains("对 “客厅空调”  执行   “制冷 24度”"));
	}

	@Test
	public void editsASceneOpenedFromTheList() throws Exception {
		AppHost host = AppHost.loggedIn("scene_edit", "pw123456");
		AppHost.portal.store.scenes.clear();
		Map<String, Object> t = DeviceRoutes.addTerminal(AppHost.portal, "scene_edit", "0A0B0C0D0E0F", "卧室净化器", "2");
		String ac = appliance("scene_edit", t.get("id"), "1031", "卧室空调");
		// The scene is created directly on the portal with weeks "246", action1 4 and action2 12,
		// so the editor has to load all of it.
		post("scene_edit", "/open/device/smart-scene!open_save.action", "smartHomeId=" + ac + "&enabledStatus=Y&repeatStatus=Y"
				+ "&weeks=246&timeout=2030-05-06&timeString=22:30&action1=4&action2=12&rcCode=X&mac=0A0B0C0D0E0F");
		sceneTab(host, 2);
		ListView list = (ListView) host.view(R.id.lv_myScene);
		assertTrue(host.until(3000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		// Unlike AccountTest's row helper, this passes a real row view to the click.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(host.until(3000, () -> host.activity() instanceof SceneEditActivity && AppHost.dialog() == null));
		assertEquals("修改情景", text(host, R.id.top_title));
		assertEquals("22:30", text(host, R.id.scene_edit_time));
		assertEquals("2030-05-06", text(host, R.id.scene_edit_timeout));
		// Weeks "246" must tick week 4 and leave week 3 unticked.
		assertTrue(((CheckBox) host.view(R.id.scene_edit_week_4)).isChecked() && !((CheckBox) host.view(R.id.scene_edit_week_3)).isChecked());
		assertEquals("卧室空调", ((RcBaseEntity) spinner(host, R.id.scene_hf_list).getSelectedItem()).getName());
		assertEquals("制热", ((RcBaseEntity) spinner(host, R.id.scene_acticon_mode1).getSelectedItem()).getName());
		assertEquals("28度", ((RcBaseEntity) spinner(host, R.id.scene_acticon_mode2).getSelectedItem()).getName());

		choose(host, R.id.scene_acticon_mode1, "制冷");
		host.click(R.id.scene_edit_btn_save);
		assertTrue(host.until(8000, () -> host.activity() instanceof SolsabexMainActivity));
		Map<String, Object> s = onlyScene();
		assertEquals(1, s.get("action1"));
		// Only the mode was changed, so the days are saved unchanged.
		assertEquals("246", s.get("weeks"));
		assertTrue(host.until(3000, () -> host.describe().contains("“制冷 28度”")));
	}

	@Test
	public void terminalScenesSendTheCommandIdWithPowerOnBeforeIt() throws Exception {
		AppHost host = AppHost.loggedIn("scene_rc", "pw123456");
		Map<String, Object> t = DeviceRoutes.addTerminal(AppHost.portal, "scene_rc", "112233445566", "书房净化器", "2");
		appliance("scene_rc", t.get("id"), "1011", "书房空调");
		sceneTab(host, 2);
		// Each case is a mode name and the rcCode it must save; the third saves two codes joined
		// by "#", with 210 first.
		String[][] cases = { { "开机", "210" }, { "关机", "211" }, { "智能开", "210#216" } };
		for (String[] c : cases) {
			AppHost.portal.store.scenes.clear();
			openAdd(host);
			choose(host, R.id.scene_hf_list, "书房净化器");
			// For the terminal itself, the temperature spinner is hidden, and action2 is saved as
			// -1.
			assertEquals(android.view.View.INVISIBLE, host.view(R.id.scene_acticon_mode2).getVisibility());
			choose(host, R.id.scene_acticon_mode1, c[0]);
			host.click(R.id.scene_edit_btn_save);
			assertTrue(host.until(5000, () -> host.activity() instanceof SolsabexMainActivity));
			assertEquals(c[1], onlyScene().get("rcCode"));
			assertEquals(-1, onlyScene().get("action2"));
		}
	}

	@Test
	public void eachSaveCheckShowsItsMessage() throws Exception {
		AppHost host = AppHost.loggedIn("scene_chk", "pw123456");
		// a sensor (no scenes on it) with a purifier appliance: "+" opens the screen, but no device is offered
		Map<String, Object> t = DeviceRoutes.addTerminal(AppHost.portal, "scene_chk", "665544332211", "客厅检测仪", "1");
		appliance("scene_chk", t.get("id"), "2011", "森林净化器");
		sceneTab(host, 2);
		openAdd(host);
		// None of the sensor's entries can take a scene, so the spinner is empty and save shows
		// its message.
		assertEquals(0, spinner(host, R.id.scene_hf_list).getCount());
		host.click(R.id.scene_edit_btn_save);
		assertTrue(host.until(2000, () -> message(host).equals("请选择设备")));
		// The screen is finished and the host pumped, so the next sceneTab runs on the main
		// screen.
		host.activity().finish();
		host.pump(100);

		// a library too old for scenes (type 14)
		appliance("scene_chk", t.get("id"), "1021", "冰川空调");
		// The count becomes 3 with the second appliance on the same terminal.
		sceneTab(host, 3);
		openAdd(host);
		choose(host, R.id.scene_hf_list, "冰川空调");
		host.click(R.id.scene_edit_btn_save);
		assertTrue(host.until(8000, () -> message(host).equals("家电遥控库版本过旧，请重新添加")));
		host.activity().finish();
		host.pump(100);

		// the appliance is gone on the portal: its answer is shown
		String ac = appliance("scene_chk", t.get("id"), "1011", "清风空调");
		sceneTab(host, 4);
		openAdd(host);
		choose(host, R.id.scene_hf_list, "清风空调");
		// The appliance is removed after the editor opened, so it is still offered and only the
		// portal's answer rejects it.
		AppHost.portal.store.furnishings.remove(ac);
		host.click(R.id.scene_edit_btn_save);
		assertTrue(host.until(8000, () -> message(host).equals("家居不存在")));
		// After that error the editor stays open.
		assertTrue(host.activity() instanceof SceneEditActivity);
	}

	@Test
	public void aSaveWhoseDownloadOrRequestBreaksOffShowsItsError() throws Exception {
		AppHost host = AppHost.loggedIn("scene_drop", "pw123456");
		Map<String, Object> t = DeviceRoutes.addTerminal(AppHost.portal, "scene_drop", "0C0C0C0C0C0C", "客厅净化器", "2");
		appliance("scene_drop", t.get("id"), "1011", "客厅空调");
		sceneTab(host, 2);
		openAdd(host);
		choose(host, R.id.scene_hf_list, "客厅空调");
		AppHost.portal.drop = "/openSecurity/rcformat_v1.dat";
		host.click(R.id.scene_edit_btn_save);
		assertTrue(host.until(8000, () -> message(host).equals("格式文件保存失败")));
		// The cut-off format file leaves nothing under solsabex/rcCode.
		assertFalse(new java.io.File(Environment.getExternalStorageDirectory(), "solsabex/rcCode/rcformat_v1.dat").exists());
		// the next save downloads it again; its request breaking off shows the generic error
		host.click(R.id.task_button_ok);
		AppHost.portal.drop = "/open/device/smart-scene!open_save";
		host.click(R.id.scene_edit_btn_save);
		assertTrue(host.until(8000, () -> message(host).equals("操作失败")));
	}

	private static String message(AppHost host) {
		// Returns "" when there is no dialog or its message view is missing or not visible, so the
		// equals checks in the waits never see null.
		Dialog d = AppHost.dialog();
		TextView msg = d == null ? null : (TextView) d.findViewById(R.id.task_msg);
		return msg == null || msg.getVisibility() != android.view.View.VISIBLE ? "" : msg.getText().toString();
	}
}
