/*
 * Plain stand-in for the app's HTTP portal (not the real service): HTTP on 127.0.0.1:8088,
 * paths under /portal, form POSTs in, JSON replies {success, msg, obj} out. It keeps what the
 * app sends (users, devices, appliances, scenes) in memory and makes its own reference data.
 */
package com.solsabex.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Portal {
	public static final int PORT = 8088;

	/** One path's work: the form in, the reply (or raw bytes) out. */
	public interface Route {
		Object handle(Map<String, String> form, Portal portal) throws Exception;
	}

	/** One path's work for the user the form names (loginName, csn), under the store's lock. */
	public interface UserRoute {
		Object handle(Map<String, String> form, Portal portal, Store.User user) throws Exception;
	}

	/** A JSON reply as the app's handlers read it. */
	public static JsonObject reply(boolean success, String msg, Object obj) {
		JsonObject r = new JsonObject();
		r.addProperty("success", success);
		r.addProperty("msg", msg);
		if (obj != null) {
			r.add("obj", GSON.toJsonTree(obj));
		}
		return r;
	}

	public static final Gson GSON = new Gson();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer server;
	public final Store store = new Store();
	/** A path whose next reply breaks off after half its body, as a dropped connection does (a test sets it). */
	public volatile String drop;

	public Portal route(String path, Route route) {
		routes.put(path, route);
		return this;
	}

	/** Registers a path that answers "please log in" unless the form names a logged-in user. */
	public Portal userRoute(String path, UserRoute route) {
		return route(path, (form, portal) -> {
			synchronized (portal.store) {
				Store.User user = portal.store.user(form);
				return user == null ? reply(false, "请先登录", null) : route.handle(form, portal, user);
			}
		});
	}

	public static Portal start() throws IOException {
		Portal portal = new Portal();
		PortalRoutes.register(portal);
		portal.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		portal.server.createContext("/portal", portal::serve);
		portal.server.start();
		return portal;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/portal".length());
		if (path.endsWith(".action")) {
			path = path.substring(0, path.length() - ".action".length());
		}
		Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
		form.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
		Route route = routes.get(path);
		if (route == null && path.startsWith("/openSecurity/")) {
			route = routes.get("/openSecurity/");
		}
		byte[] body;
		int status = 200;
		String type = "application/json;charset=UTF-8";
		try {
			if (route == null) {
				status = 404;
				body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				form.put("_path", path);
				Object out = route.handle(form, this);
				if (out instanceof byte[]) {
					body = (byte[]) out;
					type = "application/octet-stream";
				} else if (out instanceof String) {
					body = ((String) out).getBytes(StandardCharsets.UTF_8);
					type = "text/html;charset=UTF-8";
				} else {
					body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			body = GSON.toJson(reply(false, String.valueOf(e.getMessage()), null)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		boolean cut = path.equals(drop);
		drop = cut ? null : drop;
		ex.sendResponseHeaders(status, cut ? 0 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body, 0, cut ? body.length / 2 : body.length);
		if (cut) {
			os.flush();
			throw new IOException("dropped");
		}
		os.close();
	}

	static Map<String, String> parseForm(String s) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return form;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
		return form;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
