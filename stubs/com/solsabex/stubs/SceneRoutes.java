/*
 * Part of the plain stand-in for the portal (not the real service): the scene paths. Scenes are
 * kept per user in Store as the app sends them; each reply adds the appliance (or device entry)
 * the scene acts on as smartHome, from the appliances RemoteRoutes keeps.
 */
package com.solsabex.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SceneRoutes {
	/** The fields of a scene the app sends and reads back as they are. */
	private static final String[] TEXT_FIELDS = { "enabledStatus", "repeatStatus", "weeks", "timeout", "timeString",
			"rcCode", "mac", "smartHomeId" };

	private SceneRoutes() {
	}

	static void register(Portal p) {
		p.userRoute("/open/device/smart-scene!open_findAllScene", SceneRoutes::findAll);
		p.userRoute("/open/device/smart-scene!open_getById", SceneRoutes::getById);
		p.userRoute("/open/device/smart-scene!open_save", SceneRoutes::save);
		p.userRoute("/open/device/smart-scene!open_update", SceneRoutes::update);
		p.userRoute("/open/device/smart-scene!open_delete", SceneRoutes::delete);
	}

	/** The user's scene with the given id, or null. */
	private static Map<String, Object> scene(Portal p, Store.User u, String id) {
		Map<String, Object> s = id == null ? null : p.store.scenes.get(id);
		return s != null && u.loginName.equals(s.get("loginname")) ? s : null;
	}

	/**
	 * A scene as the app reads it (entity Scene): id, enabledStatus, repeatStatus, weeks, timeout,
	 * timeString, action1 and action2 (numbers), rcCode, mac, smartHomeId and smartHome (the
	 * appliance: id, name, libraryName, rcDeviceType, rcModelId, terminalId, loginname); null
	 * when the appliance or its device is gone.
	 */
	private static Map<String, Object> row(Portal p, Map<String, Object> s) {
		Map<String, Object> f = p.store.furnishings.get(s.get("smartHomeId"));
		Map<String, Object> smartHome = f == null ? null : RemoteRoutes.row(p, f);
		if (smartHome == null) {
			return null;
		}
		smartHome.remove("terminal");
		Map<String, Object> row = new LinkedHashMap<String, Object>(s);
		row.put("smartHome", smartHome);
		return row;
	}

	/** Copies the sent fields into the scene; the checks fail with the reply's message. */
	private static String fill(Portal p, Store.User u, Map<String, Object> s, Map<String, String> form) {
		String smartHomeId = form.containsKey("smartHomeId") ? form.get("smartHomeId") : (String) s.get("smartHomeId");
		if (RemoteRoutes.furnishing(p, u, smartHomeId) == null) {
			return "家居不存在";
		}
		for (String field : TEXT_FIELDS) {
			if (form.containsKey(field)) {
				s.put(field, form.get(field));
			}
		}
		try {
			for (String field : new String[] { "action1", "action2" }) {
				if (form.containsKey(field)) {
					s.put(field, Integer.valueOf(form.get(field)));
				}
			}
		} catch (NumberFormatException e) {
			return "动作有误";
		}
		if (s.get("action1") == null) {
			return "请选择动作";
		}
		if (s.get("action2") == null) {
			s.put("action2", -1);
		}
		if (s.get("weeks") == null) {
			s.put("weeks", "");
		}
		return null;
	}

	/** obj {total, rows [scene]}. */
	private static Object findAll(Map<String, String> form, Portal p, Store.User u) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : Store.of(p.store.scenes, u.loginName)) {
			Map<String, Object> row = row(p, s);
			if (row != null) {
				rows.add(row);
			}
		}
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("total", rows.size());
		obj.put("rows", rows);
		return Portal.reply(true, "", obj);
	}

	/** id -> obj: the scene. */
	private static Object getById(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> s = scene(p, u, form.get("id"));
		Map<String, Object> row = s == null ? null : row(p, s);
		return row == null ? Portal.reply(false, "场景不存在", null) : Portal.reply(true, "", row);
	}

	/** The scene's fields (as TEXT_FIELDS, action1, action2): a new scene. obj: the scene. */
	private static Object save(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		String err = fill(p, u, s, form);
		if (err != null) {
			return Portal.reply(false, err, null);
		}
		String id = p.store.newId();
		s.put("id", id);
		s.put("loginname", u.loginName);
		p.store.scenes.put(id, s);
		return Portal.reply(true, "保存成功", row(p, s));
	}

	/** id and the scene's fields: changes the scene. obj: the scene. */
	private static Object update(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> s = scene(p, u, form.get("id"));
		if (s == null) {
			return Portal.reply(false, "场景不存在", null);
		}
		Map<String, Object> changed = new LinkedHashMap<String, Object>(s);
		String err = fill(p, u, changed, form);
		if (err != null) {
			return Portal.reply(false, err, null);
		}
		s.putAll(changed);
		return Portal.reply(true, "修改成功", row(p, s));
	}

	/** id: deletes the scene. */
	private static Object delete(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> s = scene(p, u, form.get("id"));
		if (s == null) {
			return Portal.reply(false, "场景不存在", null);
		}
		p.store.scenes.remove(s.get("id"));
		return Portal.reply(true, "删除成功", null);
	}
}
