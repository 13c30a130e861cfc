/*
 * Robolectric test of the scene tab. Scenes are posted to the portal's save action through
 * SceneEditTest.post for a user with one terminal and one AC appliance, and rows are rendered
 * through the adapter and checked as text. The long-press menu is then used to open the edit
 * screen for a scene and to delete one with confirmation. Last, a delete is started and the main
 * activity is destroyed while the portal is held, so its reply arrives after the tab is gone.
 */
package com.solsabex.shp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsabex.shp.AppHost;
import com.solsabex.shp.AppSession;
import com.solsabex.shp.R;
import com.solsabex.shp.activity.scene.SceneEditActivity;
import com.solsabex.shp.activity.scene.SceneEditTest;
import com.solsabex.shp.entity.RcBaseEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest {
	private static String scene(String smartHomeId, String enabled, String repeat, String weeks, int action1, int action2) throws Exception {
		// timeout and timeString are fixed, so every row shows 06:30 and 2030-01-02. The value
		// returned for the first scene is later compared with the edit screen's id extra.
		return SceneEditTest.post("scene_list", "/open/device/smart-scene!open_save.action", "smartHomeId=" + smartHomeId + "&enabledStatus=" + enabled
				+ "&repeatStatus=" + repeat + "&weeks=" + weeks + "&timeout=2030-01-02&timeString=06:30&action1=" + action1 + "&action2=" + action2 + "&rcCode=X&mac=M");
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row view with a null convertView, so positions that are not laid out can
		// be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void rowsShowTheSceneAndItsActionAndTheMenuEditsOrDeletes() throws Exception {
		AppHost host = AppHost.loggedIn("scene_list", "pw123456");
		// The store is cleared so only the three scenes posted below are listed, in the order they
		// are posted.
		AppHost.portal.store.scenes.clear();
		Map<String, Object> t = com.solsabex.stubs.DeviceRoutes.addTerminal(AppHost.portal, "scene_list", "5A5B5C5D5E5F", "客厅净化器", "2");
		String ac = SceneEditTest.appliance("scene_list", t.get("id"), "1011", "客厅空调");
		SceneEditTest.sceneTab(host, 2);
		SceneFragment fragment = AppSession.getInstance().getMainActivity().getSceneFragment();
		// The purifier scene targets the furnishing id the home-furnishing tab holds for the
		// terminal, not the terminal's own id.
		String device = AppSession.getInstance().getMainActivity().getHomeFurnishingFragment().getFurnishingId((String) t.get("id"));
		String first = scene(device, "Y", "Y", "135", 216, -1);
		scene(ac, "N", "N", "", 1, 8);
		scene(ac, "N", "N", "", -1, 10);
		host.click(R.id.fragment_scene);
		ListView list = (ListView) host.view(R.id.lv_myScene);
		assertTrue(host.until(3000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

		assertEquals("06:30  启用", row(list, 0, R.id.lv_scene_item_time));
		assertEquals("有效期至 2030-01-02", row(list, 0, R.id.lv_scene_item_timeout));
		// weeks "135" with repeat Y lists three weekdays, while the next row, with repeat N and
		// empty weeks, shows the once-only text.
		assertEquals("重复  周一  周三  周五", row(list, 0, R.id.lv_scene_item_week));
		// enabledStatus Y gives scene2_p and N gives scene2_n.
		assertEquals(R.drawable.scene2_p, ((Map<?, ?>) list.getAdapter().getItem(0)).get("lv_scene_item_img"));
		assertEquals("对 “客厅净化器”  执行   “智能开 ”", row(list, 0, R.id.lv_scene_item_action));
		assertEquals("06:30  禁用", row(list, 1, R.id.lv_scene_item_time));
		assertEquals("仅一次  ", row(list, 1, R.id.lv_scene_item_week));
		assertEquals(R.drawable.scene2_n, ((Map<?, ?>) list.getAdapter().getItem(1)).get("lv_scene_item_img"));
		assertEquals("对 “客厅空调”  执行   “制冷 24度”", row(list, 1, R.id.lv_scene_item_action));
		assertEquals("对 “客厅空调”  执行   “关机 ”", row(list, 2, R.id.lv_scene_item_action));

		// long press, then the menu's edit: the edit screen for that scene
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertTrue(fragment.menuPopup.isShowing());
		fragment.menuPopup.getContentView().findViewById(R.id.base_update).performClick();
		assertTrue(host.until(3000, () -> host.activity() instanceof SceneEditActivity && AppHost.dialog() == null));
		assertEquals(first, host.activity().getIntent().getStringExtra("id"));
		assertEquals("客厅净化器", ((RcBaseEntity) ((Spinner) host.view(R.id.scene_hf_list)).getSelectedItem()).getName());
		assertEquals("智能开", ((RcBaseEntity) ((Spinner) host.view(R.id.scene_acticon_mode1)).getSelectedItem()).getName());
		host.activity().finish();
		host.pump(100);

		// long press, then delete and confirm: the scene is gone from the portal and the list
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		fragment.menuPopup.getContentView().findViewById(R.id.base_delete).performClick();
		host.pump(100);
		assertEquals("确定要删除吗？", ((TextView) AppHost.dialog().findViewById(R.id.task_msg)).getText().toString());
		host.click(R.id.task_button_ok);
		// Both the portal's store and the adapter must drop to 2. The second row is now the scene
		// that was third.
		assertTrue(host.until(3000, () -> AppHost.portal.store.scenes.size() == 2 && list.getAdapter().getCount() == 2));
		assertEquals("对 “客厅空调”  执行   “关机 ”", row(list, 1, R.id.lv_scene_item_action));

		// a delete still running when the user leaves: its reply comes after the tab is gone
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		fragment.menuPopup.getContentView().findViewById(R.id.base_delete).performClick();
		host.pump(100);
		Activity main = host.activity();
		// While the lock is held, the delete's reply cannot come back, so the activity is finished
		// and destroyed before the reply is handled.
		synchronized (AppHost.portal.store) {
			host.click(R.id.task_button_ok);
			main.finish();
			assertTrue(host.until(3000, () -> main.isDestroyed()));
		}
		// Idles the main looper for about a second so the late reply's callbacks run against the
		// destroyed tab.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One scene is left, so the delete went through at the portal even though its screen was
		// gone.
		assertEquals(1, AppHost.portal.store.scenes.size());
	}
}
