/*
 * Network helpers for the configuration run: send fires one empty datagram at the group address
 * currently in SCConfig.Target, so that address must be set before each call, and WifiGetMacStr
 * reads the phone's MAC through the manager SCLibrary.WifiInit stored.
 */
package com.tordalia.simpleconfiglib;

import android.net.wifi.WifiInfo;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class Transport {
	private static final String TAG = "SCTransport";

	/** Sends one empty UDP packet to SCConfig.Target.mcastAddress: the receiver reads the group address, not the body. */
	public final void send() {
		// A fresh socket per packet, closed by try-with-resources even when send fails.
		try (DatagramSocket socket = new DatagramSocket()) {
			final InetAddress address = InetAddress.getByName(SCConfig.Target.mcastAddress);
			socket.send(new DatagramPacket(new byte[0], 0, address, SCConfig.Target.port));
		}
		catch (final IOException e) {
			// Failures are only logged and not rethrown, so the caller continues with its next
			// packet.
			Log.e(TAG, "UDP Send Error " + SCConfig.Target.mcastAddress);
		}
	}

	/** The phone's Wi-Fi MAC as "aa:bb:cc:dd:ee:ff", null before SCLibrary.WifiInit or without connection info. */
	public static String WifiGetMacStr() {
		if (SCLibrary.wifiManager == null) {
			return null;
		}
		final WifiInfo info = SCLibrary.wifiManager.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}
}
