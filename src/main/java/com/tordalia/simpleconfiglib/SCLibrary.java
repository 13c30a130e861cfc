/*
 * Drives one configuration run. The setters store ssid, password, the phone's IP and the device
 * pin; rtk_sc_build_profile writes the profile into SCConfig.Keys and has the PatternSender derive
 * the key and wrap it; rtk_sc_start then runs a sender thread and a receiver thread. Calls must go
 * init, setters, build, start. Start and stop both change round, and each thread ends once round
 * no longer equals the value it started with, so threads of an earlier start stop by themselves.
 * The stations list is read from outside while the receiver adds to it, so every access locks it.
 */
package com.tordalia.simpleconfiglib;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * SmartConfig: sends the Wi-Fi profile (ssid, password, the phone's IP) through PatternSender's multicast
 * group addresses and collects the replies of the devices that joined (layouts in SCConfig).
 * TreadMsgHandler gets what=0 when the first device has answered and what=-1 when ProfileSendTimeMillis
 * has passed without rtk_sc_stop.
 */
public class SCLibrary {
	/** how long rtk_sc_start keeps sending the profile */
	public static int ProfileSendTimeMillis = 60000;
	/** pause after each round of the profile */
	public static int ProfileSendTimeIntervalMs = 0;
	/** how many times each packet is sent */
	public static int EachPacketSendCounts = 1;
	/** pause after each packet */
	public static int PacketSendTimeIntervalMs = 5;
	/** random per profile, sent in the pattern and mixed into the key */
	public static byte[] nonce = new byte[4];

	/**
	 * Static so Transport.WifiGetMacStr can use it; set by WifiInit, which must run before
	 * WifiStatus.
	 */
	static WifiManager wifiManager;

	/**
	 * Must be set before rtk_sc_start, since both worker threads post their results to it.
	 */
	public Handler TreadMsgHandler;

	private PatternSender sender;
	private String ssid;
	private String password;
	private int ip;
	/** MACs ("aa:bb:cc:dd:ee:ff") of the devices that answered */
	private final List<String> stations = new ArrayList<String>();
	/** changed by every start and stop; the threads of a start run while it is theirs */
	private volatile int round;

	public void rtk_sc_init() {
		// Must run before rtk_sc_set_pin and rtk_sc_build_profile, which use sender.
		sender = new PatternSender();
	}

	public void rtk_sc_reset() {
		// Stopping first makes the running threads see a new round; they keep their own reference
		// to the old PatternSender until they notice it.
		rtk_sc_stop();
		sender = new PatternSender();
		ssid = null;
		password = null;
		ip = 0;
		synchronized (stations) {
			stations.clear();
		}
	}

	public void rtk_sc_set_pin(final String pin) {
		sender.devicePin = pin;
	}

	/** the phone's address as WifiInfo.getIpAddress gives it */
	public void rtk_sc_set_ip(final int ip) {
		this.ip = ip;
	}

	public void rtk_sc_set_ssid(final String ssid) {
		this.ssid = ssid;
	}

	public void rtk_sc_set_password(final String password) {
		this.password = password;
	}

	/** Lays out the profile and wraps it with the key signed from the pin, the phone's MAC and a new nonce. */
	public void rtk_sc_build_profile() {
		// A fresh nonce for every build, stored in the static field rather than per instance.
		new SecureRandom().nextBytes(nonce);

		final byte[] ssidBytes = ssid.getBytes(StandardCharsets.UTF_8);
		final byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
		final byte[] profile = SCConfig.Keys.sharedKey;
		// Zeroing first keeps the padding after the address zero even when an earlier profile was
		// longer.
		Arrays.fill(profile, (byte)0);
		int offset = 0;
		// The length takes one byte; example: ssid "home" (4 bytes) and password "pass1234" (8
		// bytes) give a profile of 1 + 4 + 1 + 8 + 4 = 18 bytes. Input past the 128-byte buffer
		// makes arraycopy throw.
		profile[offset++] = (byte)ssidBytes.length;
		System.arraycopy(ssidBytes, 0, profile, offset, ssidBytes.length);
		offset += ssidBytes.length;
		profile[offset++] = (byte)passwordBytes.length;
		System.arraycopy(passwordBytes, 0, profile, offset, passwordBytes.length);
		offset += passwordBytes.length;
		// Octets a.b.c.d arrive as d<<24 | c<<16 | b<<8 | a, and this loop writes a, b, c, d.
		for (int i = 0; i < 4; i++) {
			profile[offset++] = (byte)(ip >> (i * 8)); // getIpAddress holds the first octet in its low byte
		}
		// The used length, without the zero padding that follows.
		SCConfig.Keys.sharedKeySize[0] = offset;

		// computeSignature fills SCConfig.Keys.appKey, the key wrapKey uses, so these calls keep
		// this order and run only after the profile and payloadName are in place.
		sender.payloadName = sender.devicePin;
		sender.configure();
		sender.computeSignature();
		sender.wrapKey();
	}

	/** Opens the reply socket, then sends the profile and receives replies on two threads. */
	public void rtk_sc_start() throws SocketException {
		// Taking the new round before anything else ends the loops of any earlier start at their
		// next check.
		final int myRound = ++round;
		synchronized (stations) {
			stations.clear();
		}
		// A local copy, so a later reset that replaces sender does not change what these threads
		// use.
		final PatternSender patternSender = sender;
		// Binding the fixed port fails with SocketException while a socket from an earlier start
		// is still open, so rtk_sc_stop must come between starts.
		SCConfig.Receiver.socket = new DatagramSocket(SCConfig.replyPort);

		new Thread("SCSend") {
			@Override
			public void run() {
				// The deadline is fixed here; changing ProfileSendTimeMillis later does not affect
				// this run.
				final long end = System.currentTimeMillis() + ProfileSendTimeMillis;
				while (round == myRound && System.currentTimeMillis() < end) {
					patternSender.sendPayloadAddresses();
					patternSender.sendDataPatterns();
					// With the default 0, rounds of the profile follow one another with no pause.
					if (ProfileSendTimeIntervalMs > 0) {
						try {
							Thread.sleep(ProfileSendTimeIntervalMs);
						}
						catch (final InterruptedException e) {
							// An interrupt ends the thread without reporting a timeout.
							return;
						}
					}
				}
				// -1 goes out only when neither stop nor a newer start changed round, so a stop
				// suppresses the timeout message.
				if (round == myRound) {
					TreadMsgHandler.sendEmptyMessage(-1);
				}
			}
		}.start();

		new Thread("SCReceive") {
			@Override
			public void run() {
				while (round == myRound) {
					// Cleared so that, if receiveReply stores nothing, the buffer is treated as
					// too short and skipped.
					SCConfig.Receiver.length = 0;
					patternSender.receiveReply();
					final byte[] reply = SCConfig.Receiver.buffer;
					// round is checked again because stop may have closed the socket while the
					// receive was waiting.
					if (round != myRound || SCConfig.Receiver.length < SCConfig.replyLength || reply[0] != SCConfig.replyTag) {
						continue;
					}
					// Example: a reply 01 aa bb cc dd ee ff yields "aa:bb:cc:dd:ee:ff"; & 0xff
					// keeps bytes above 0x7f from printing as negative numbers.
					final String mac = String.format("%02x:%02x:%02x:%02x:%02x:%02x", reply[1] & 0xff, reply[2] & 0xff,
							reply[3] & 0xff, reply[4] & 0xff, reply[5] & 0xff, reply[6] & 0xff);
					final boolean first;
					synchronized (stations) {
						// A device may send several replies; duplicates are dropped so each MAC
						// appears once.
						if (stations.contains(mac)) {
							continue;
						}
						stations.add(mac);
						// Decided under the same lock as the add, so the 0 message goes out once
						// per start, for the first MAC only.
						first = stations.size() == 1;
					}
					if (first) {
						TreadMsgHandler.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}

	/** Stops sending and receiving; the devices that answered stay readable until the next start or reset. */
	public void rtk_sc_stop() {
		// Any change to round ends both loops at their next check.
		round++;
		if (SCConfig.Receiver.socket != null) {
			SCConfig.Receiver.socket.close(); // ends the receive that the reply thread waits in
		}
	}

	/**
	 * The same as stop: sender, profile and stations are kept.
	 */
	public void rtk_sc_exit() {
		rtk_sc_stop();
	}

	public int rtk_sc_get_connected_sta_num() {
		synchronized (stations) {
			return stations.size();
		}
	}

	/** Adds one map per device that answered, its MAC under "MAC". */
	public void rtk_sc_get_connected_sta_info(final List<HashMap<String, Object>> list) {
		// The lock keeps the receiver thread from adding while the list is being copied out.
		synchronized (stations) {
			for (final String mac : stations) {
				final HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("MAC", mac);
				list.add(map);
			}
		}
	}

	public void WifiInit(final Context context) {
		// The application context keeps the manager from holding on to an activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** 3 when Wi-Fi is on and joined to a network, 2 when on but not joined, 1 when off. */
	public int WifiStatus() {
		if (!wifiManager.isWifiEnabled()) {
			return 1;
		}
		final WifiInfo info = wifiManager.getConnectionInfo();
		// COMPLETED means the supplicant has finished joining; any other state, or no connection
		// info, counts as not joined.
		return info != null && info.getSupplicantState() == SupplicantState.COMPLETED ? 3 : 2;
	}
}
