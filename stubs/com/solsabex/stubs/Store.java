/*
 * The portal stand-in's in-memory data: what the app has sent it, by user.
 */
package com.solsabex.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	/** A registered user; csn and key are handed out at login. */
	public static class User {
		public String loginName, password, email, phone, name, csn, key;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Devices (terminals) by id; each map holds the fields the app reads. */
	public final Map<String, Map<String, Object>> terminals = new LinkedHashMap<String, Map<String, Object>>();
	/** Appliances (home furnishings) by id. */
	public final Map<String, Map<String, Object>> furnishings = new LinkedHashMap<String, Map<String, Object>>();
	/** Scenes by id. */
	public final Map<String, Map<String, Object>> scenes = new LinkedHashMap<String, Map<String, Object>>();
	private int nextId = 1;

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** The user the request's loginName, csn and key name, or null. */
	public User user(Map<String, String> form) {
		User u = users.get(form.get("loginName"));
		return u != null && u.csn != null && u.csn.equals(form.get("csn")) ? u : null;
	}

	/** The records of one user in a table, in insertion order. */
	public static List<Map<String, Object>> of(Map<String, Map<String, Object>> table, String loginName) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table.values()) {
			if (loginName.equals(row.get("loginname"))) {
				list.add(row);
			}
		}
		return list;
	}
}
