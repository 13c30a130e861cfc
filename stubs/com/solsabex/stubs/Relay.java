/*
 * Plain stand-in for the socket relay and the devices behind it (not the real service, not real
 * devices): TCP on 127.0.0.1:37008 (the app's iot.example:37008, mapped by stubs/hosts). No
 * framing: GBK JSON text each way, one object a write, as com.solsabex.socket.common's
 * GbkStringEncoder writes and MixedMessageDecoder reads it. A command goes to the device stand-in
 * with the receiverId's MAC, made on first use, which keeps its purifier state and filters and
 * answers with the wire codes MsgTypeMapper maps.
 */
package com.solsabex.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Relay {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 37008;
	static final Charset GBK = Charset.forName("GBK");

	private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
	private final Set<Conn> conns = Collections.newSetFromMap(new ConcurrentHashMap<Conn, Boolean>());
	private final AtomicInteger nextClient = new AtomicInteger(1);
	/** Every JSON object the relay has read, in order, for tests to look at. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private volatile ServerSocket server;

	public static Relay start() throws IOException {
		Relay relay = new Relay();
		relay.listen();
		return relay;
	}

	/** Closes the listener and every connection: the app sees its connection lost. */
	public void stop() {
		ServerSocket s = server;
		server = null;
		close(s);
		for (Conn c : conns) {
			close(c.socket);
		}
		conns.clear();
	}

	/** Listens again after stop(); the devices keep their state. */
	public void restart() throws IOException {
		stop();
		listen();
	}

	/** The device stand-in with this MAC, made on first use. */
	public Device device(String mac) {
		Device d = devices.get(mac);
		if (d == null) {
			devices.putIfAbsent(mac, new Device(mac));
			d = devices.get(mac);
		}
		return d;
	}

	private void listen() throws IOException {
		final ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(HOST, PORT));
		server = s;
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (server == s) {
					try {
						final Conn c = new Conn(s.accept());
						conns.add(c);
						Thread r = new Thread(new Runnable() {
							public void run() {
								c.readLoop();
							}
						}, "relay-conn");
						r.setDaemon(true);
						r.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "relay-accept");
		t.setDaemon(true);
		t.start();
	}

	static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
		}
	}

	static JsonObject reply(boolean success, String msg, String msgType, JsonObject obj) {
		JsonObject r = new JsonObject();
		r.addProperty("success", success);
		r.addProperty("msg", msg);
		r.addProperty("msgType", msgType);
		if (obj != null) {
			r.add("obj", obj);
		}
		return r;
	}

	static JsonObject obj(String receiverId, String senderId, String value, String ver) {
		JsonObject o = new JsonObject();
		String[] keys = { "receiverId", "senderId", "value", "ver" };
		String[] values = { receiverId, senderId, value, ver };
		for (int i = 0; i < keys.length; i++) {
			if (values[i] != null) {
				o.addProperty(keys[i], values[i]);
			}
		}
		return o;
	}

	/** One app connection. */
	final class Conn {
		final Socket socket;
		String clientId;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			socket.setTcpNoDelay(true);
		}

		void readLoop() {
			StringBuilder buf = new StringBuilder();
			try {
				Reader in = new InputStreamReader(socket.getInputStream(), GBK);
				char[] chunk = new char[4096];
				for (int n; (n = in.read(chunk)) > 0;) {
					buf.append(chunk, 0, n);
					for (String json; (json = nextObject(buf)) != null;) {
						received.add(json);
						try {
							handle(json);
						} catch (RuntimeException e) {
							send(reply(false, "无法处理: " + e, "-1", null));
						}
					}
				}
			} catch (IOException e) {
				// closed
			} finally {
				conns.remove(this);
				close(socket);
			}
		}

		/** Removes and returns the first complete JSON object in buf, or null. */
		String nextObject(StringBuilder buf) {
			int start = buf.indexOf("{");
			if (start < 0) {
				buf.setLength(0);
				return null;
			}
			int depth = 0;
			boolean inString = false;
			for (int i = start; i < buf.length(); i++) {
				char c = buf.charAt(i);
				if (inString) {
					if (c == '\\') {
						i++;
					} else if (c == '"') {
						inString = false;
					}
				} else if (c == '"') {
					inString = true;
				} else if (c == '{') {
					depth++;
				} else if (c == '}' && --depth == 0) {
					String json = buf.substring(start, i + 1);
					buf.delete(0, i + 1);
					return json;
				}
			}
			return null;
		}

		void handle(String json) throws IOException {
			JsonObject m = JsonParser.parseString(json).getAsJsonObject();
			String type = string(m, "msgType");
			if ("1".equals(type)) {
				clientId = "APP" + nextClient.getAndIncrement();
				send(reply(true, "登录成功", "1", obj(clientId, null, Long.toHexString(System.nanoTime()).toUpperCase(), null)));
			} else if ("5".equals(type)) {
				send(reply(true, "", "5", null));
			} else {
				String mac = string(m, "receiverId");
				if (mac == null) {
					send(reply(false, "没有接收者", type, null));
				} else {
					device(mac).handle(Integer.parseInt(type), m, this);
				}
			}
		}

		/** One message, one write; the pause keeps two messages out of one read on the app's side. */
		synchronized void send(JsonObject message) throws IOException {
			OutputStream out = socket.getOutputStream();
			out.write(message.toString().getBytes(GBK));
			out.flush();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	static String string(JsonObject m, String key) {
		JsonElement e = m.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** One filter of a purifier: serial number (20 ASCII characters), used and design hours. */
	public static class Filter {
		public final String sn;
		public volatile int usedHours, designHours;

		public Filter(String sn, int usedHours, int designHours) {
			this.sn = sn;
			this.usedHours = usedHours;
			this.designHours = designHours;
		}
	}

	/**
	 * One device behind the relay: a purifier (power, wind, sleep, smart, lock, anion and its
	 * filters) and an infrared hub (sends 300, learns 299). Fields are public so tests can read
	 * and set them.
	 */
	public static class Device {
		public final String mac;
		public volatile boolean power, sleep, smart, lock, anion;
		public volatile int wind = 1;
		/** Readings in the status string. */
		public volatile int temperature10 = 245, humidity = 55, pm25, voc10 = 3;
		public final List<Filter> filters = Collections.synchronizedList(new ArrayList<Filter>());
		/** The last code an IR send (300) carried. */
		public volatile String lastIrCode;
		/** How long the learn (299) answer waits, as if the user pressed a remote key. */
		public volatile long learnDelayMillis = 500;
		/** The remote the user points at when learning: "21" an AC's, "22" a purifier's. */
		public volatile String learnType = "21";

		Device(String mac) {
			this.mac = mac;
			pm25 = 20 + Math.abs(mac.hashCode() % 60);
			for (int i = 1; i <= 3; i++) {
				filters.add(new Filter("F" + i + mac + "00000" + i, 120 * i, 1000 + 1000 * i));
			}
		}

		/** The layout AirPurifierActivity.parseStatus reads: 12 switch digits, 38 reading characters. */
		public String status() {
			StringBuilder s = new StringBuilder();
			s.append(String.format("%02d%02d%02d%02d%02d%02d", power ? 1 : 0, wind, sleep ? 1 : 0, smart ? 1 : 0, lock ? 1 : 0, anion ? 1 : 0));
			s.append(String.format("%02X%02X", temperature10 / 10, temperature10 % 10));
			s.append(String.format("%02X", humidity)).append("00");
			s.append(String.format("%04X", pm25));
			s.append(String.format("%06X%02X", voc10 / 10, voc10 % 10));
			s.append("0000000000000000");
			s.append(String.format("%02d", pm25 <= 35 ? 1 : pm25 <= 75 ? 2 : 3));
			return s.toString();
		}

		/** The filter answer: a 130-character head (the status), then what FilterParser reads. */
		public String filterString() {
			StringBuilder s = new StringBuilder(status());
			while (s.length() < 130) {
				s.append('0');
			}
			synchronized (filters) {
				s.append(String.format("%02d", filters.size()));
				for (Filter f : filters) {
					for (byte b : f.sn.getBytes(GBK)) {
						s.append(String.format("%02X", b));
					}
					s.append(String.format("%04X%04X", f.usedHours, f.designHours));
				}
			}
			return s.toString();
		}

		void handle(int type, JsonObject m, final Conn conn) throws IOException {
			String code;
			String value = null;
			synchronized (this) {
				switch (type) {
				case 210: power = true; code = "0006"; break;
				case 211: power = sleep = smart = lock = anion = false; wind = 1; code = "0006"; break;
				case 212: anion = true; code = "0007"; break;
				case 213: anion = false; code = "0007"; break;
				case 221: case 222: case 223: case 224: wind = type - 220; smart = false; code = "0008"; break;
				case 214: lock = true; code = "000A"; break;
				case 215: lock = false; code = "000A"; break;
				case 216: smart = true; wind = 1; code = "000C"; break;
				case 217: smart = false; wind = 1; code = "000C"; break;
				case 251: sleep = true; code = "000E"; break;
				case 252: sleep = false; code = "000E"; break;
				// 723 (the status poll) is answered as 722, which the screen parses as the status;
				// 722 (the filter item) is answered as 723, which it shows as the filters.
				case 723: code = "000F"; value = status(); break;
				case 722: code = "0010"; value = filterString(); break;
				case 300: lastIrCode = string(m, "data"); code = "0004"; value = lastIrCode; break;
				case 299: learn(conn); return;
				default: conn.send(reply(false, "设备不支持该指令", String.valueOf(type), null)); return;
				}
				if (value == null) {
					value = status();
				}
			}
			conn.send(reply(true, "操作成功", code, obj(conn.clientId, mac, value, null)));
		}

		private void learn(final Conn conn) {
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(learnDelayMillis);
						String[] code = learnedCode();
						conn.send(reply(true, "学习成功", "0005", obj(conn.clientId, mac, code[0], code[1])));
					} catch (Exception e) {
						// connection gone
					}
				}
			}, "relay-learn");
			t.setDaemon(true);
			t.start();
		}

		/** The learned code and its format version: a key of one of the portal's IR libraries. */
		String[] learnedCode() {
			return RemoteRoutes.learnedCode(learnType);
		}
	}
}
