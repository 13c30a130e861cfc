package com.tordalia.simpleconfiglib;

/**
 * SmartConfig constants.
 * <p>
 * Profile (SCConfig$Keys.sharedKey, built by SCLibrary.rtk_sc_build_profile and AES-wrapped by PatternSender):
 * ssid length (1 byte), ssid (UTF-8), password length (1 byte), password (UTF-8),
 * the phone's IPv4 address (4 bytes, network order), zero padding.
 * <p>
 * Reply: once a device has joined the network it sends UDP datagrams to the phone's address from the profile,
 * port {@link #replyPort}: {@link #replyTag} (1 byte) followed by the device's Wi-Fi MAC (6 bytes).
 */
public final class SCConfig {
	public static final int flagMulticast = 0x01; // send through multicast group addresses
	public static final int flagDefault = 0x02;
	public static final int flagRawKey = 0x04; // send the profile unwrapped

	static final int replyPort = 18865;
	static final byte replyTag = 0x01;
	static final int replyLength = 7; // tag + 6 bytes MAC
}
