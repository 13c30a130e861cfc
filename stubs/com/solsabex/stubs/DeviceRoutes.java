/*
 * Part of the plain stand-in for the portal (not the real service): the device (terminal)
 * paths, outdoor weather, indoor air quality and the air-quality reports. Terminals are kept
 * per user in Store; readings are made up here, seeded from the device's MAC (weather: from the
 * city code) and the period, so that two devices and two periods read differently.
 */
package com.solsabex.stubs;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceRoutes {
	/** The type labels the add-device wizard puts before the MAC's last four characters. */
	private static final String STONE_LABEL = "空气检测仪";
	private static final String PURIFIER_LABEL = "空气净化器";

	private static final int DAY = 1, HOUR = 2, HALF_HOUR = 3, TEN_MINUTES = 4, NOW = 5;

	/** Test hook: when (ms) each MAC's current air quality (open_this) was asked for. */
	public static final Map<String, List<Long>> QUALITY_QUERIES = new ConcurrentHashMap<String, List<Long>>();

	private DeviceRoutes() {
	}

	static void register(Portal p) {
		p.userRoute("/open/device/terminal!open_findAll", DeviceRoutes::findAll);
		p.userRoute("/open/device/terminal!open_getInfoById", DeviceRoutes::getInfoById);
		p.userRoute("/open/device/terminal!open_delete", DeviceRoutes::delete);
		p.userRoute("/open/device/terminal!open_getOnlineByMac", DeviceRoutes::getOnlineByMac);
		p.userRoute("/open/device/terminal!open_save", DeviceRoutes::save);
		p.userRoute("/open/device/terminal!open_update", DeviceRoutes::update);
		p.route("/open/aq/weather!open_get", DeviceRoutes::weather);
		p.userRoute("/open/aq/air-quality!open_this", (f, portal, u) -> airQualityNow(f, portal));
		p.userRoute("/open/aq/air-quality!open_findDetail", (f, portal, u) -> report(f, portal, TEN_MINUTES));
		p.userRoute("/open/aq/air-quality-report-day!open_find", (f, portal, u) -> report(f, portal, DAY));
		p.userRoute("/open/aq/air-quality-report-hour!open_find", (f, portal, u) -> report(f, portal, HOUR));
		p.userRoute("/open/aq/air-quality-report30-minute!open_find", (f, portal, u) -> report(f, portal, HALF_HOUR));
	}

	/**
	 * Test hook: gives a user a terminal directly, as open_save does after the add-device wizard.
	 * deviceTypeId "1" is an air-quality sensor, "2" a purifier. The returned row can be changed
	 * (for instance "online" set to false).
	 */
	public static Map<String, Object> addTerminal(Portal p, String loginName, String mac, String name, String deviceTypeId) {
		synchronized (p.store) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			String id = p.store.newId();
			t.put("id", id);
			t.put("name", name);
			t.put("mac", mac);
			t.put("sn", "SX" + mac);
			t.put("swVer", "1.0.3");
			t.put("hwVer", "1.0");
			t.put("model", "1".equals(deviceTypeId) ? "VL606" : "VL610");
			t.put("loginname", loginName);
			t.put("deviceTypeId", deviceTypeId);
			t.put("online", Boolean.TRUE);
			p.store.terminals.put(id, t);
			return t;
		}
	}

	/** The user's terminal with the given id, or null. */
	private static Map<String, Object> terminal(Portal p, Store.User u, String id) {
		Map<String, Object> t = id == null ? null : p.store.terminals.get(id);
		return t != null && u.loginName.equals(t.get("loginname")) ? t : null;
	}

	private static Map<String, Object> terminalByMac(Portal p, String mac) {
		for (Map<String, Object> t : p.store.terminals.values()) {
			if (String.valueOf(t.get("mac")).equalsIgnoreCase(mac)) {
				return t;
			}
		}
		return null;
	}

	private static Object findAll(Map<String, String> form, Portal p, Store.User u) {
		List<Map<String, Object>> rows = Store.of(p.store.terminals, u.loginName);
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("total", rows.size());
		obj.put("rows", rows);
		return Portal.reply(true, "", obj);
	}

	/** obj: the terminal's fields, with sn, model, swVer and hwVer also under terminalInfo. */
	private static Object getInfoById(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> t = terminal(p, u, form.get("id"));
		if (t == null) {
			return Portal.reply(false, "设备不存在", null);
		}
		Map<String, Object> obj = new LinkedHashMap<String, Object>(t);
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("sn", t.get("sn"));
		info.put("model", t.get("model"));
		info.put("swVer", t.get("swVer"));
		info.put("hwVer", t.get("hwVer"));
		obj.put("terminalInfo", info);
		return Portal.reply(true, "", obj);
	}

	private static Object delete(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> t = terminal(p, u, form.get("id"));
		if (t == null) {
			return Portal.reply(false, "设备不存在", null);
		}
		p.store.terminals.remove(form.get("id"));
		return Portal.reply(true, "删除成功", null);
	}

	/** The online state is at the top of the reply ("online"), as HomeFurnishingOpenHandler reads it. */
	private static Object getOnlineByMac(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> t = terminalByMac(p, form.get("mac"));
		if (t == null || !u.loginName.equals(t.get("loginname"))) {
			return Portal.reply(false, "设备不存在", null);
		}
		JsonObject r = Portal.reply(true, "", null);
		r.addProperty("online", Boolean.TRUE.equals(t.get("online")));
		return r;
	}

	/**
	 * From the add-device wizard: mac and name. The app sends no type, so deviceTypeId is taken
	 * from the request if given, else from the type label the wizard puts in the name
	 * (空气检测仪 -> 1, 空气净化器 -> 2), else 2.
	 */
	private static Object save(Map<String, String> form, Portal p, Store.User u) {
		String mac = form.get("mac");
		String name = form.get("name");
		if (mac == null || mac.isEmpty()) {
			return Portal.reply(false, "MAC不能为空", null);
		}
		Map<String, Object> existing = terminalByMac(p, mac);
		if (existing != null) {
			if (u.loginName.equals(existing.get("loginname"))) {
				return Portal.reply(true, "设备已添加", existing);
			}
			return Portal.reply(false, "该设备已被其他用户绑定", null);
		}
		String type = form.get("deviceTypeId");
		if (type == null || type.isEmpty()) {
			type = name != null && name.startsWith(STONE_LABEL) ? "1" : "2";
		}
		Map<String, Object> t = addTerminal(p, u.loginName, mac, name == null || name.isEmpty() ? mac : name, type);
		return Portal.reply(true, "添加成功", t);
	}

	private static Object update(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> t = terminal(p, u, form.get("id"));
		if (t == null) {
			return Portal.reply(false, "设备不存在", null);
		}
		String name = form.get("name");
		if (name == null || name.isEmpty() || name.length() > 20) {
			return Portal.reply(false, "设备名称须为1到20个字符", null);
		}
		t.put("name", name);
		return Portal.reply(true, "修改成功", null);
	}

	// ---- readings ----

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static long seed(String s) {
		return s == null ? 0 : s.toUpperCase().hashCode();
	}

	/** The air-quality level the app names 1 优 .. 6 严重污染, from PM2.5. */
	private static String level(int pm25) {
		return pm25 < 35 ? "1" : pm25 < 75 ? "2" : pm25 < 115 ? "3" : pm25 < 150 ? "4" : pm25 < 250 ? "5" : "6";
	}

	/**
	 * One indoor reading of a device for the period starting at time t, as AirQuality and
	 * AQReport hold it: quality = PM2.5 (integer), temperature (one decimal), humidity (integer),
	 * voc (mg/m3, two decimals), aqi = level 1..6, co2, hcho.
	 */
	static Map<String, Object> reading(String mac, long t, int kind) {
		Random device = new Random(seed(mac));
		int pmBase = 12 + device.nextInt(80);
		double tempBase = 19 + device.nextInt(80) / 10.0;
		int humBase = 32 + device.nextInt(30);
		double vocBase = 0.05 + device.nextInt(60) / 100.0;

		Random r = new Random(seed(mac) * 1000003L + (t / 1000) * 31 + kind);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		double daily = Math.sin((c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0 - 9) / 24 * 2 * Math.PI);

		int pm25 = Math.max(1, (int) Math.round(pmBase * (0.5 + r.nextDouble())));
		double temp = Math.round((tempBase + 3 * daily + r.nextGaussian() * 0.5) * 10) / 10.0;
		int hum = Math.min(95, Math.max(10, (int) Math.round(humBase - 6 * daily) + r.nextInt(9) - 4));
		double voc = Math.round(vocBase * (0.5 + r.nextDouble()) * 100) / 100.0;

		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("mac", mac);
		m.put("quality", String.valueOf(pm25));
		m.put("temperature", String.valueOf(temp));
		m.put("humidity", String.valueOf(hum));
		m.put("voc", String.valueOf(voc));
		m.put("aqi", level(pm25));
		m.put("co2", String.valueOf(420 + r.nextInt(600)));
		m.put("hcho", String.valueOf(Math.round((0.01 + r.nextDouble() * 0.08) * 100) / 100.0));
		return m;
	}

	/** obj: the device's reading for the current minute (AirQuality's fields); id = the MAC. */
	private static Object airQualityNow(Map<String, String> form, Portal p) {
		String mac = form.get("id");
		long now = System.currentTimeMillis();
		QUALITY_QUERIES.computeIfAbsent(String.valueOf(mac), k -> new CopyOnWriteArrayList<Long>()).add(now);
		Map<String, Object> obj = reading(mac, now - now % 60000, NOW);
		obj.put("id", mac + "-" + now / 60000);
		obj.put("status", 1);
		obj.put("sourceCode", "1");
		obj.put("times", now);
		obj.put("queryTimes", now);
		return Portal.reply(true, "", obj);
	}

	/**
	 * msg = the base time; obj = {total, rows} with the 24 readings of the periods before it,
	 * createdatetime as ReportFragment makes its slot keys from the base time: day (base = today
	 * 00:00:00), hour (base = this hour), 30 minutes (base = this half hour), 10 minutes
	 * (findDetail: base = now, rows at a moment inside each 10-minute slot before now's slot).
	 */
	private static Object report(Map<String, String> form, Portal p, int kind) {
		String mac = form.get("mac");
		Calendar base = Calendar.getInstance();
		base.set(Calendar.MILLISECOND, 0);
		Date now = base.getTime();
		int field = Calendar.MINUTE, step;
		switch (kind) {
		case DAY:
			base.set(Calendar.HOUR_OF_DAY, 0);
			base.set(Calendar.MINUTE, 0);
			base.set(Calendar.SECOND, 0);
			field = Calendar.DAY_OF_MONTH;
			step = 1;
			break;
		case HOUR:
			base.set(Calendar.MINUTE, 0);
			base.set(Calendar.SECOND, 0);
			field = Calendar.HOUR_OF_DAY;
			step = 1;
			break;
		case HALF_HOUR:
			base.set(Calendar.MINUTE, base.get(Calendar.MINUTE) / 30 * 30);
			base.set(Calendar.SECOND, 0);
			step = 30;
			break;
		default:
			base.set(Calendar.MINUTE, base.get(Calendar.MINUTE) / 10 * 10);
			base.set(Calendar.SECOND, 0);
			step = 10;
			break;
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int k = 24; k >= 1; k--) {
			Calendar slot = (Calendar) base.clone();
			slot.add(field, -k * step);
			if (kind == TEN_MINUTES) {
				// a raw reading somewhere inside the slot
				slot.add(Calendar.SECOND, new Random(seed(mac) + slot.getTimeInMillis()).nextInt(600));
			}
			Map<String, Object> row = reading(mac, slot.getTimeInMillis(), kind);
			row.put("id", String.valueOf(slot.getTimeInMillis() / 1000));
			row.put("createdatetime", format(slot.getTime()));
			rows.add(row);
		}
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("total", rows.size());
		obj.put("rows", rows);
		return Portal.reply(true, format(kind == TEN_MINUTES ? now : base.getTime()), obj);
	}

	// ---- outdoor weather ----

	private static final String[] WEATHER = {"晴", "多云", "阴", "小雨", "阵雨", "雷阵雨", "雾", "霾"};

	private static int iaqi(int pm25) {
		int[] c = {0, 35, 75, 115, 150, 250, 350, 500};
		int[] a = {0, 50, 100, 150, 200, 300, 400, 500};
		for (int i = 1; i < c.length; i++) {
			if (pm25 <= c[i]) {
				return a[i - 1] + (a[i] - a[i - 1]) * (pm25 - c[i - 1]) / (c[i] - c[i - 1]);
			}
		}
		return 500;
	}

	private static String aqiDesc(int aqi) {
		return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染";
	}

	/** id = "CN" + the city code; obj: code, desc, tem, hum, pm25, aqi, aqiDesc (strings), for the city and this hour. */
	private static Object weather(Map<String, String> form, Portal p) {
		String id = form.get("id");
		if (id == null || !id.matches("CN\\d+")) {
			return Portal.reply(false, "城市代码错误", null);
		}
		String code = id.substring(2);
		long hour = System.currentTimeMillis() / 3600000L;
		Random city = new Random(seed(code));
		int temBase = 8 + city.nextInt(20);
		int pmBase = 20 + city.nextInt(120);
		Random r = new Random(seed(code) * 31 + hour);
		int pm25 = Math.max(3, (int) Math.round(pmBase * (0.5 + r.nextDouble())));
		int aqi = iaqi(pm25);
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("code", code);
		obj.put("desc", WEATHER[r.nextInt(WEATHER.length)]);
		obj.put("tem", String.valueOf(temBase + r.nextInt(7) - 3));
		obj.put("hum", String.valueOf(30 + r.nextInt(55)));
		obj.put("pm25", String.valueOf(pm25));
		obj.put("aqi", String.valueOf(aqi));
		obj.put("aqiDesc", aqiDesc(aqi));
		return Portal.reply(true, "", obj);
	}
}
