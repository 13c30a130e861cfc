/*
 * Part of the plain stand-in for the portal (not the real service): the account paths
 * (log in, register, account info and update, log out), the weather-city list, the update
 * check and the plain web pages. Users live in Store; cities and versions are made up here.
 */
package com.solsabex.stubs;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AccountRoutes {
	/** The app's versionName (src/main/AndroidManifest.xml). */
	static final String APP_VERSION = "1.0.0";
	/** The newest version: login's "ver" and the update check compare with it. */
	public static volatile String latestVersion = APP_VERSION;
	/** Versions below this must update now (84502). */
	public static volatile String minSupportedVersion = "0";
	/** Versions below this are no longer served (84501). */
	public static volatile String serviceEndVersion = "0";

	private AccountRoutes() {
	}

	static void register(Portal p) {
		p.route("/open/customer/customer!customer_login2", AccountRoutes::login);
		p.route("/open/customer/customer!customer_save", AccountRoutes::save);
		p.userRoute("/open/customer/customer!open_info", AccountRoutes::info);
		p.userRoute("/open/customer/customer!open_update", AccountRoutes::update);
		p.route("/open/customer/customer!customer_logout", AccountRoutes::logout);
		p.route("/open/base/city!open_find", AccountRoutes::cities);
		p.route("/open/base/app!customer_queryUpdate", AccountRoutes::queryUpdate);
		p.route("/AppHelp.jsp", (form, portal) -> page("使用帮助",
				"<h3>添加设备</h3><p>在“我的设备”页点右上角“+”，选择空气净化器或空气检测仪，按提示连接设备的Wi-Fi并输入家中Wi-Fi密码。</p>"
						+ "<h3>天气城市</h3><p>在“我的信息”中选择省、市、区县，设备页显示该城市的室外天气。</p>"
						+ "<h3>遥控家电</h3><p>在“智能家居”页添加空调或净化器遥控，可手动选择型号或学习原遥控器。</p>"));
		p.route("/AppAgreement.jsp", (form, portal) -> page("用户协议",
				"<p>一、用户注册时应提供真实的信息，并妥善保管账号和密码。</p>"
						+ "<p>二、用户设备上传的空气质量数据仅用于向用户本人提供报表与提醒服务。</p>"
						+ "<p>三、用户不得利用本服务从事违反法律法规的活动。</p>"));
		p.route("/AppQA.jsp", (form, portal) -> page("常见问题",
				"<h3>问：设备显示离线怎么办？</h3><p>答：请检查设备电源和家中Wi-Fi，然后下拉刷新设备列表。</p>"
						+ "<h3>问：为什么没有室外天气？</h3><p>答：请先在“我的信息-天气城市”中选择所在城市。</p>"));
		p.route("/RetakePassword.jsp", (form, portal) -> page("找回密码",
				"<p>请用注册时填写的邮箱发送邮件至 service@solsabex.example，注明登录名，客服将在一个工作日内为您重置密码。</p>"));
	}

	/** Test hook and customer_save's work: adds a user with the given name and password. */
	public static Store.User addUser(Portal p, String loginName, String password) {
		synchronized (p.store) {
			Store.User u = new Store.User();
			u.loginName = loginName;
			u.password = password;
			u.email = "";
			u.phone = "";
			u.name = loginName;
			p.store.users.put(loginName, u);
			return u;
		}
	}

	private static Object login(Map<String, String> form, Portal p) {
		synchronized (p.store) {
			Store.User u = p.store.users.get(form.get("loginName"));
			JsonObject r;
			if (u == null || !u.password.equals(form.get("pwd"))) {
				r = Portal.reply(false, "用户名或密码错误", null);
			} else {
				if (u.csn == null) {
					u.csn = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
					u.key = UUID.randomUUID().toString().replace("-", "");
				}
				r = Portal.reply(true, "登录成功", null);
				r.addProperty("csn", u.csn);
				r.addProperty("key", u.key);
			}
			r.addProperty("ver", latestVersion);
			return r;
		}
	}

	private static Object save(Map<String, String> form, Portal p) {
		String name = form.get("loginName");
		String pwd = form.get("pwd");
		if (name == null || name.isEmpty() || pwd == null || pwd.length() < 6) {
			return Portal.reply(false, "用户名或密码不符合要求", null);
		}
		synchronized (p.store) {
			if (p.store.users.containsKey(name)) {
				return Portal.reply(false, "该用户名已被注册", null);
			}
			addUser(p, name, pwd).email = form.get("email") == null ? "" : form.get("email");
			return Portal.reply(true, "注册成功", null);
		}
	}

	private static Object info(Map<String, String> form, Portal p, Store.User u) {
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("loginName", u.loginName);
		obj.put("name", u.name);
		obj.put("email", u.email);
		// the app reads the phone under this spelling (UserInfoHandler)
		obj.put("moblilePhone", u.phone);
		return Portal.reply(true, "", obj);
	}

	private static Object update(Map<String, String> form, Portal p, Store.User u) {
		if (!u.password.equals(form.get("oldpwd"))) {
			return Portal.reply(false, "原密码错误", null);
		}
		String pwd = form.get("pwd");
		if (pwd == null || pwd.length() < 6) {
			return Portal.reply(false, "新密码不符合要求", null);
		}
		u.password = pwd;
		if (form.containsKey("email")) {
			u.email = form.get("email");
		}
		if (form.containsKey("mobilePhone")) {
			u.phone = form.get("mobilePhone");
		}
		return Portal.reply(true, "修改成功", null);
	}

	private static Object logout(Map<String, String> form, Portal p) {
		synchronized (p.store) {
			Store.User u = p.store.user(form);
			if (u != null) {
				u.csn = null;
				u.key = null;
			}
			return Portal.reply(true, "退出成功", null);
		}
	}

	// ---- weather cities: id, name, cityCode, pid (provinces under 101) ----

	private static final String[][] CITIES = {
			// provinces
			{"10101", "北京", "101010100", "101"},
			{"10102", "上海", "101020100", "101"},
			{"10103", "天津", "101030100", "101"},
			{"10104", "重庆", "101040100", "101"},
			{"10112", "山东", "101120101", "101"},
			{"10119", "江苏", "101190101", "101"},
			{"10121", "浙江", "101210101", "101"},
			{"10127", "四川", "101270101", "101"},
			{"10128", "广东", "101280101", "101"},
			// the municipalities' districts (each is its own county)
			{"1010101", "北京", "101010100", "10101"},
			{"1010102", "海淀", "101010200", "10101"},
			{"1010103", "朝阳", "101010300", "10101"},
			{"1010104", "顺义", "101010400", "10101"},
			{"1010105", "怀柔", "101010500", "10101"},
			{"1010201", "上海", "101020100", "10102"},
			{"1010202", "闵行", "101020200", "10102"},
			{"1010203", "宝山", "101020300", "10102"},
			{"1010205", "嘉定", "101020500", "10102"},
			{"1010301", "天津", "101030100", "10103"},
			{"1010302", "武清", "101030200", "10103"},
			{"1010303", "宝坻", "101030300", "10103"},
			{"1010401", "重庆", "101040100", "10104"},
			{"1010402", "永川", "101040200", "10104"},
			{"1010403", "合川", "101040300", "10104"},
			// cities of the provinces
			{"1011201", "济南", "101120101", "10112"},
			{"1011202", "青岛", "101120201", "10112"},
			{"1011901", "南京", "101190101", "10119"},
			{"1011902", "无锡", "101190201", "10119"},
			{"1011904", "苏州", "101190401", "10119"},
			{"1012101", "杭州", "101210101", "10121"},
			{"1012104", "宁波", "101210401", "10121"},
			{"1012701", "成都", "101270101", "10127"},
			{"1012705", "绵阳", "101270501", "10127"},
			{"1012801", "广州", "101280101", "10128"},
			{"1012806", "深圳", "101280601", "10128"},
			{"1012807", "珠海", "101280701", "10128"},
			// counties of the cities
			{"101120101", "济南", "101120101", "1011201"},
			{"101120102", "长清", "101120102", "1011201"},
			{"101120103", "商河", "101120103", "1011201"},
			{"101120201", "青岛", "101120201", "1011202"},
			{"101120202", "崂山", "101120202", "1011202"},
			{"101120204", "即墨", "101120204", "1011202"},
			{"101190101", "南京", "101190101", "1011901"},
			{"101190102", "溧水", "101190102", "1011901"},
			{"101190103", "高淳", "101190103", "1011901"},
			{"101190201", "无锡", "101190201", "1011902"},
			{"101190202", "江阴", "101190202", "1011902"},
			{"101190203", "宜兴", "101190203", "1011902"},
			{"101190401", "苏州", "101190401", "1011904"},
			{"101190402", "常熟", "101190402", "1011904"},
			{"101190403", "张家港", "101190403", "1011904"},
			{"101190404", "昆山", "101190404", "1011904"},
			{"101210101", "杭州", "101210101", "1012101"},
			{"101210102", "萧山", "101210102", "1012101"},
			{"101210103", "桐庐", "101210103", "1012101"},
			{"101210104", "淳安", "101210104", "1012101"},
			{"101210401", "宁波", "101210401", "1012104"},
			{"101210402", "慈溪", "101210402", "1012104"},
			{"101210403", "余姚", "101210403", "1012104"},
			{"101270101", "成都", "101270101", "1012701"},
			{"101270102", "龙泉驿", "101270102", "1012701"},
			{"101270103", "新都", "101270103", "1012701"},
			{"101270104", "温江", "101270104", "1012701"},
			{"101270501", "绵阳", "101270501", "1012705"},
			{"101270502", "江油", "101270502", "1012705"},
			{"101280101", "广州", "101280101", "1012801"},
			{"101280102", "番禺", "101280102", "1012801"},
			{"101280103", "从化", "101280103", "1012801"},
			{"101280104", "增城", "101280104", "1012801"},
			{"101280601", "深圳", "101280601", "1012806"},
			{"101280701", "珠海", "101280701", "1012807"},
			{"101280702", "斗门", "101280702", "1012807"},
	};

	private static boolean isMunicipality(String id) {
		return "10101".equals(id) || "10102".equals(id) || "10103".equals(id) || "10104".equals(id);
	}

	/** id 101: the provinces; a province: its cities; a city: its counties (a municipality's district: itself). */
	private static Object cities(Map<String, String> form, Portal p) {
		String id = form.get("id");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String[] c : CITIES) {
			boolean child = c[3].equals(id);
			boolean districtItself = c[0].equals(id) && isMunicipality(c[3]);
			if (child || districtItself) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", c[0]);
				row.put("name", c[1]);
				row.put("cityCode", c[2]);
				row.put("pid", c[3]);
				rows.add(row);
			}
		}
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		obj.put("total", rows.size());
		obj.put("rows", rows);
		return Portal.reply(true, "", obj);
	}

	// ---- update check ----

	/** Compares dotted versions part by part; null if either is not made of numbers. */
	static Integer compareVersions(String a, String b) {
		try {
			String[] x = a.trim().split("\\.");
			String[] y = b.trim().split("\\.");
			for (int i = 0; i < Math.max(x.length, y.length); i++) {
				int u = i < x.length ? Integer.parseInt(x[i]) : 0;
				int v = i < y.length ? Integer.parseInt(y[i]) : 0;
				if (u != v) {
					return u < v ? -1 : 1;
				}
			}
			return 0;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 84400 (success false): the version sent cannot be read; 84401: it is the latest;
	 * 84501: below serviceEndVersion; 84502: below minSupportedVersion; 84402: an older one.
	 * 84402 and 84502 carry obj with the latest version's name, version, size, date, content, url.
	 */
	private static Object queryUpdate(Map<String, String> form, Portal p) {
		String version = form.get("data.version");
		String latest = latestVersion;
		Integer toLatest = version == null ? null : compareVersions(version, latest);
		if (toLatest == null) {
			return Portal.reply(false, "84400", null);
		}
		if (toLatest >= 0) {
			return Portal.reply(true, "84401", null);
		}
		Integer toEnd = compareVersions(version, serviceEndVersion);
		if (toEnd != null && toEnd < 0) {
			return Portal.reply(true, "84501", null);
		}
		Map<String, Object> obj = new LinkedHashMap<String, Object>();
		String name = form.get("data.name");
		obj.put("name", name == null ? "Client.apk" : name);
		obj.put("version", latest);
		obj.put("size", "3276");
		obj.put("updatedDate", "2015-09-18");
		obj.put("updatedContent", "1. 优化设备配对流程\n2. 空气质量报表增加10分钟数据\n3. 修正若干问题");
		obj.put("url", "http://cms.service.example:8088/portal/download/Client-" + latest + ".apk");
		Integer toMin = compareVersions(version, minSupportedVersion);
		return Portal.reply(true, toMin != null && toMin < 0 ? "84502" : "84402", obj);
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body
				+ "</body></html>";
	}
}
