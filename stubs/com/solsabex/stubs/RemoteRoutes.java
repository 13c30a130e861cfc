/*
 * Part of the plain stand-in for the portal (not the real service): the home-furnishing
 * (infrared appliance) paths, the remote-control manufacturers and models, and the IR code files
 * under /openSecurity/. Appliances are kept per user in Store; the manufacturers, models, code
 * libraries and files are made up here, in the layout com.app.util.CodeGenerator reads.
 *
 * Format file /openSecurity/<FORMAT_VERSION>.dat: one line per library family, lines ended by
 * CR LF, each line = template bytes, "===", the family name (a library name less its last three
 * characters, as CodeGenerator.load looks it up). A template is 15 header bytes, then segments
 * from byte 15: C1 + 2 fixed bytes, C2 + 3 fixed bytes, C3 + a 2-byte bit count + the data bytes
 * that a key item fills in, and 00 at the end.
 *
 * Key file /openSecurity/codes/<library>.dat: 2 bytes item count (the library "type"), 1 byte
 * item length, then the items, each coded with com.app.util.XorCodec. Types: 15000 and 3000 (an
 * item per AC state, picked by CodeGenerator's index formula), 14 (an item per AC key), 13 (an
 * item per purifier key, each item a whole code).
 */
package com.solsabex.stubs;

import com.app.util.HexCodec;
import com.app.util.TemplateLoader;
import com.app.util.XorCodec;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RemoteRoutes {
	/** The format code version: "ver" of the appliance list, the format file's name, the learn answer's ver. */
	static final String FORMAT_VERSION = "rcformat_v1";

	/** AC frame A (families 21_QF and 21_HY): header, 32 data bits, a gap, 12 checksum bits, a stop mark. */
	private static final byte[] AC_FRAME_A = bytes(
			0x01, 0x26, 0x23, 0x28, 0x11, 0x94, 0x02, 0x30, 0x06, 0x90, 0x02, 0x30, 0x02, 0x30, 0x01,
			0xC3, 0x00, 0x20, 0x00, 0x00, 0x00, 0x00,
			0xC2, 0x01, 0x4E, 0x20,
			0xC3, 0x00, 0x0C, 0x00, 0x00,
			0xC1, 0x02, 0x30,
			0x00);
	/** AC frame B (family 21_BC): another header, 40 data bits, a stop mark. */
	private static final byte[] AC_FRAME_B = bytes(
			0x01, 0x26, 0x11, 0x94, 0x08, 0xCA, 0x02, 0x30, 0x06, 0x90, 0x02, 0x30, 0x02, 0x30, 0x02,
			0xC3, 0x00, 0x28, 0x00, 0x00, 0x00, 0x00, 0x00,
			0xC1, 0x02, 0x30,
			0x00);

	/** Manufacturers: id, name, rcDeviceType (21 AC, 22 purifier). */
	private static final String[][] MANUFACTURERS = {
			{ "101", "清风", "21" },
			{ "102", "冰川", "21" },
			{ "103", "和悦", "21" },
			{ "201", "森林", "22" } };
	/** Models: id, name, manufacturer id, library name. */
	private static final String[][] MODELS = {
			{ "1011", "清风KFR-26GW", "101", "21_QF001" },
			{ "1012", "清风KFR-35GW", "101", "21_QF001" },
			{ "1021", "冰川BC-25", "102", "21_BC001" },
			{ "1031", "和悦HY-32", "103", "21_HY001" },
			{ "2011", "森林SL-300", "201", "22_SL001" } };

	private static byte[] formatFile;
	private static final Map<String, byte[]> keyFiles = new LinkedHashMap<String, byte[]>();

	private RemoteRoutes() {
	}

	static void register(Portal p) {
		p.userRoute("/open/device/smart-home!open_findAllHomeFurnishing", RemoteRoutes::findAll);
		p.userRoute("/open/device/smart-home!open_delete", RemoteRoutes::delete);
		p.userRoute("/open/device/smart-home!open_update", RemoteRoutes::update);
		p.userRoute("/open/device/smart-home!open_save", RemoteRoutes::save);
		p.userRoute("/open/rc/rc-manufacturer!open_findAll", (f, portal, u) -> manufacturers(f, portal));
		p.userRoute("/open/rc/rc-model!open_findAll", (f, portal, u) -> models(f, portal));
		p.userRoute("/open/rc/rc-model!open_findByLibraryName", (f, portal, u) -> modelsByLibrary(f, portal));
		p.userRoute("/openSecurity/", (f, portal, u) -> codeFile(f, portal));
	}

	// ---- the IR code files ----

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	/** An AC state in frame A's data: address, power/mode/fan, degrees, swing/key; a 12-bit sum. */
	private static byte[] acItem(boolean on, int mode, int temp, int fan, int swing, int key) {
		int b0 = 0xB2, b1 = (on ? 0x80 : 0) | mode << 4 | fan << 2, b2 = temp + 16, b3 = swing << 4 | key;
		int sum = (b0 + b1 + b2 + b3) & 0xFFF;
		return bytes(b0, b1, b2, b3, sum >> 4, (sum & 0x0F) << 4);
	}

	/** A key of frame B's 14-key library: address, its inverse, key, its inverse, a sum. */
	private static byte[] keyItem(int key) {
		return bytes(0x4D, 0xB2, key, ~key, 0x4D + key);
	}

	/** A purifier key's whole code: header, 16 data bits (key and its inverse), a stop mark. */
	private static byte[] purifierCode(int key) {
		return bytes(0x02, 0x26, 0x23, 0x28, 0x11, 0x94, 0x02, 0x30, 0x06, 0x90, 0x02, 0x30, 0x02, 0x30, 0x01,
				0xC3, 0x00, 0x10, key, ~key,
				0xC1, 0x02, 0x30,
				0x00);
	}

	/**
	 * An AC library of every state. With key (type 15000) the items run in CodeGenerator's order
	 * date*7500 + mode*1500 + temp*100 + fan*25 + swing*5 + key; without (type 3000)
	 * date*1500 + mode*300 + temp*20 + fan*5 + swing. Date 0 is on, 1 is off.
	 */
	private static List<byte[]> acStates(boolean withKey) {
		List<byte[]> items = new ArrayList<byte[]>();
		for (int date = 0; date < 2; date++)
			for (int mode = 0; mode < 5; mode++)
				for (int temp = 0; temp < 15; temp++)
					for (int fan = 0; fan < 4; fan++)
						for (int swing = 0; swing < 5; swing++)
							for (int key = 0; key < (withKey ? 5 : 1); key++)
								items.add(acItem(date == 0, mode, temp, fan, swing, key));
		return items;
	}

	private static byte[] keyFile(List<byte[]> items) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(items.size() >> 8);
		out.write(items.size() & 0xFF);
		out.write(items.get(0).length);
		for (byte[] item : items) {
			byte[] coded = XorCodec.xorBytes(item);
			out.write(coded, 0, coded.length);
		}
		return out.toByteArray();
	}

	/** The format file: a line per library family. */
	public static synchronized byte[] formatFile() {
		if (formatFile == null) {
			Object[][] lines = { { "21_QF", AC_FRAME_A }, { "21_HY", AC_FRAME_A }, { "21_BC", AC_FRAME_B },
					{ "22_SL", purifierCode(1) } };
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Object[] line : lines) {
				byte[] template = (byte[]) line[1];
				out.write(template, 0, template.length);
				byte[] name = ("===" + line[0] + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
				out.write(name, 0, name.length);
			}
			formatFile = out.toByteArray();
		}
		return formatFile;
	}

	/** A library's key file, or null for a library not served. */
	public static synchronized byte[] keyFile(String library) {
		if (!keyFiles.containsKey(library)) {
			List<byte[]> items = new ArrayList<byte[]>();
			if ("21_QF001".equals(library)) {
				items = acStates(true);
			} else if ("21_HY001".equals(library)) {
				items = acStates(false);
			} else if ("21_BC001".equals(library)) {
				for (int key = 1; key <= 14; key++) {
					items.add(keyItem(key));
				}
			} else if ("22_SL001".equals(library)) {
				// The item count is the type: 13 keys, of which the remote sends 1 switch, 2 auto, 3 fan.
				for (int key = 1; key <= 13; key++) {
					items.add(purifierCode(key));
				}
			}
			keyFiles.put(library, items.isEmpty() ? null : keyFile(items));
		}
		return keyFiles.get(library);
	}

	/**
	 * What the device stand-in answers a learn (299) with: {value, ver}. For "22" a purifier's
	 * switch key, which equals its family's template; otherwise an AC key of frame A (cooling,
	 * 26 degrees), whose bytes outside the C3 data match families 21_QF and 21_HY.
	 */
	public static String[] learnedCode(String rcDeviceType) {
		String code = "22".equals(rcDeviceType) ? HexCodec.toHex(purifierCode(1))
				: TemplateLoader.decodeTemplate(HexCodec.toHex(AC_FRAME_A), HexCodec.toHex(acItem(true, 1, 10, 0, 0, 1)));
		return new String[] { code, FORMAT_VERSION };
	}

	/** /openSecurity/<FORMAT_VERSION>.dat and /openSecurity/codes/<library>.dat. */
	private static Object codeFile(Map<String, String> form, Portal p) {
		String path = form.get("_path");
		byte[] file = null;
		if (path.startsWith("/openSecurity/codes/") && path.endsWith(".dat")) {
			file = keyFile(path.substring("/openSecurity/codes/".length(), path.length() - ".dat".length()));
		} else if (path.equals("/openSecurity/" + FORMAT_VERSION + ".dat")) {
			file = formatFile();
		}
		return file != null ? file : Portal.reply(false, "文件不存在", null);
	}

	// ---- manufacturers and models ----

	private static String[] manufacturer(String id) {
		for (String[] m : MANUFACTURERS) {
			if (m[0].equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static String[] model(String id) {
		for (String[] m : MODELS) {
			if (m[0].equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static Map<String, Object> entity(String id, String name, String libraryName) {
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("id", id);
		e.put("name", name);
		e.put("libraryName", libraryName);
		return e;
	}

	private static JsonObject list(List<Map<String, Object>> rows) {
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("total", rows.size());
		obj.put("rows", rows);
		return Portal.reply(true, "", obj);
	}

	/** rcDeviceType -> obj {total, rows [{id, name}]}. */
	private static Object manufacturers(Map<String, String> form, Portal p) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String[] m : MANUFACTURERS) {
			if (m[2].equals(form.get("rcDeviceType"))) {
				rows.add(entity(m[0], m[1], null));
			}
		}
		return list(rows);
	}

	/** rcManufacturer -> obj {total, rows [{id, name, libraryName}]}. */
	private static Object models(Map<String, String> form, Portal p) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String[] m : MODELS) {
			if (m[2].equals(form.get("rcManufacturer"))) {
				rows.add(entity(m[0], m[1], m[3]));
			}
		}
		return list(rows);
	}

	/**
	 * ids: the names RecordParser.selectIndexes found, comma-separated: format-file family names
	 * (a library name less its last three characters) or whole library names. obj as models.
	 */
	private static Object modelsByLibrary(Map<String, String> form, Portal p) {
		String ids = form.get("ids");
		Set<String> names = new HashSet<String>(Arrays.asList(ids == null ? new String[0] : ids.split(",")));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String[] m : MODELS) {
			if (names.contains(m[3]) || names.contains(m[3].substring(0, m[3].length() - 3))) {
				rows.add(entity(m[0], m[1], m[3]));
			}
		}
		return list(rows);
	}

	// ---- the user's appliances ----

	/** The user's appliance with the given id, or null. */
	static Map<String, Object> furnishing(Portal p, Store.User u, String id) {
		Map<String, Object> f = id == null ? null : p.store.furnishings.get(id);
		return f != null && u.loginName.equals(f.get("loginname")) ? f : null;
	}

	/**
	 * An appliance as the app reads it (HomeFurnishing): id, name, loginname, rcDeviceType,
	 * rcModelId, libraryName, terminalId and terminal (the device's fields); null when its device
	 * is gone. A device's own entry (no library) takes the device's current name.
	 */
	static Map<String, Object> row(Portal p, Map<String, Object> f) {
		Map<String, Object> t = p.store.terminals.get(f.get("terminalId"));
		if (t == null) {
			return null;
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>(f);
		if (f.get("libraryName") == null) {
			row.put("name", t.get("name"));
		}
		row.put("terminal", new LinkedHashMap<String, Object>(t));
		return row;
	}

	private static Map<String, Object> newFurnishing(Portal p, String loginName, String name, String terminalId, String[] model) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		String id = p.store.newId();
		f.put("id", id);
		f.put("name", name);
		f.put("loginname", loginName);
		f.put("rcDeviceType", model == null ? null : manufacturer(model[2])[2]);
		f.put("rcModelId", model == null ? null : model[0]);
		f.put("libraryName", model == null ? null : model[3]);
		f.put("terminalId", terminalId);
		p.store.furnishings.put(id, f);
		return f;
	}

	/** Gives a user an appliance of a model (MODELS id) on one of their devices, as open_save does. */
	public static Map<String, Object> addFurnishing(Portal p, String loginName, String name, String terminalId, String rcModelId) {
		synchronized (p.store) {
			return newFurnishing(p, loginName, name, terminalId, model(rcModelId));
		}
	}

	/**
	 * obj {total, rows [appliance]} and, beside obj, ver = FORMAT_VERSION. Every device of the user
	 * has an entry of its own without a library (the app hides it and keys it by device id; scenes
	 * on the device name it); it is made here the first time the list is asked for.
	 */
	private static Object findAll(Map<String, String> form, Portal p, Store.User u) {
		Set<Object> owned = new HashSet<Object>();
		for (Map<String, Object> f : Store.of(p.store.furnishings, u.loginName)) {
			if (f.get("libraryName") == null) {
				owned.add(f.get("terminalId"));
			}
		}
		for (Map<String, Object> t : Store.of(p.store.terminals, u.loginName)) {
			if (!owned.contains(t.get("id"))) {
				newFurnishing(p, u.loginName, (String) t.get("name"), (String) t.get("id"), null);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : Store.of(p.store.furnishings, u.loginName)) {
			Map<String, Object> row = row(p, f);
			if (row != null) {
				rows.add(row);
			}
		}
		JsonObject r = list(rows);
		r.addProperty("ver", FORMAT_VERSION);
		return r;
	}

	/** terminalId, rcModelId, name: a new appliance on the user's device. obj: the appliance. */
	private static Object save(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> t = p.store.terminals.get(form.get("terminalId"));
		if (t == null || !u.loginName.equals(t.get("loginname"))) {
			return Portal.reply(false, "设备不存在", null);
		}
		String[] model = model(form.get("rcModelId"));
		if (model == null) {
			return Portal.reply(false, "型号不存在", null);
		}
		String name = form.get("name");
		if (name == null || name.isEmpty()) {
			return Portal.reply(false, "名称不能为空", null);
		}
		return Portal.reply(true, "保存成功", row(p, newFurnishing(p, u.loginName, name, (String) t.get("id"), model)));
	}

	/** id, name: renames the appliance. */
	private static Object update(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> f = furnishing(p, u, form.get("id"));
		if (f == null) {
			return Portal.reply(false, "家居不存在", null);
		}
		String name = form.get("name");
		if (name == null || name.isEmpty()) {
			return Portal.reply(false, "名称不能为空", null);
		}
		f.put("name", name);
		return Portal.reply(true, "修改成功", null);
	}

	/** id: deletes the appliance and the scenes on it. */
	private static Object delete(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> f = furnishing(p, u, form.get("id"));
		if (f == null) {
			return Portal.reply(false, "家居不存在", null);
		}
		p.store.furnishings.remove(f.get("id"));
		p.store.scenes.values().removeIf(s -> f.get("id").equals(s.get("smartHomeId")));
		return Portal.reply(true, "删除成功", null);
	}
}
