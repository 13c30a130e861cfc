/*
 * Plain stand-in for a device's access point in fast pairing (not a real device): listens on the
 * address the app's setting points at (the app's fixed 192.168.1.50:6400), reads the home Wi-Fi's
 * SSID and password (32 bytes each, NUL-padded) and answers with the packet that carries its MAC
 * as DeviceAddFastActivity reads it: a length byte, then 00 4D, the 6 MAC bytes and padding.
 */
package com.solsabex.stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class AccessPoint {
	/** The MAC this device answers with, as the app reads it (12 upper-case hex digits). */
	public volatile String mac = "ACCF23A1B2C3";
	/** What the app last sent. */
	public volatile String ssid, password;
	private volatile ServerSocket server;

	public static AccessPoint start(String host, int port) throws IOException {
		final AccessPoint ap = new AccessPoint();
		final ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(host, port));
		ap.server = s;
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (ap.server == s) {
					try {
						ap.pair(s.accept());
					} catch (IOException e) {
						// closed, or the app went away
					}
				}
			}
		}, "access-point");
		t.setDaemon(true);
		t.start();
		return ap;
	}

	public void stop() {
		ServerSocket s = server;
		server = null;
		Relay.close(s);
	}

	private void pair(Socket socket) throws IOException {
		try {
			socket.setSoTimeout(30000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] credentials = new byte[64];
			in.readFully(credentials);
			ssid = field(credentials, 0);
			password = field(credentials, 32);

			byte[] packet = new byte[32];
			packet[0] = 31;
			packet[2] = 0x4D;
			for (int i = 0; i < 6; i++) {
				packet[3 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
			}
			OutputStream out = socket.getOutputStream();
			out.write(packet);
			out.flush();
			// The app closes the connection once it has the MAC.
			InputStream rest = socket.getInputStream();
			while (rest.read() >= 0) {
			}
		} finally {
			Relay.close(socket);
		}
	}

	private static String field(byte[] b, int from) {
		int end = from;
		while (end < from + 32 && b[end] != 0) {
			end++;
		}
		return new String(b, from, end - from, StandardCharsets.UTF_8);
	}
}
