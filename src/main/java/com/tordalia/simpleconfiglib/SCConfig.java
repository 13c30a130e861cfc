/*
 * Keeps the configuration sender's constants and shared mutable buffers as static fields in nested
 * classes, so SCLibrary, PatternSender and Transport exchange data through these fields rather
 * than through parameters. Keys carries the profile, its wrapping key and the wrapped result,
 * Receiver the reply socket and the last datagram, Target the address of the next packet. Because
 * all of it is static, only one configuration run can use these buffers at a time.
 */
package com.tordalia.simpleconfiglib;

import java.net.DatagramSocket;

/**
 * SmartConfig constants.
 * <p>
 * Profile ({@link Keys#sharedKey}, built by SCLibrary.rtk_sc_build_profile and AES-wrapped by PatternSender):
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
	/**
	 * A datagram counts as a reply only when it is at least replyLength bytes long and starts with
	 * this tag; SCLibrary checks both before reading the MAC.
	 */
	static final byte replyTag = 0x01;
	static final int replyLength = 7; // tag + 6 bytes MAC

	/** Key material of the profile being sent. */
	public static final class Keys {
		/**
		 * Caps the profile: with two length bytes and four address bytes, ssid and password
		 * together may take at most 122 bytes.
		 */
		static final int PROFILE_MAX_SIZE = 128;

		/** the plain profile (layout in SCConfig), zero padded */
		static byte[] sharedKey = new byte[PROFILE_MAX_SIZE];
		/**
		 * One-element arrays so that a size can be returned through an out-parameter, as
		 * Crypt.AESWrap does with outLength.
		 */
		static int[] sharedKeySize = new int[1];
		/** key that wraps the profile, from PatternSender.computeSignature */
		static byte[] appKey = new byte[PROFILE_MAX_SIZE];
		static int appKeySize;
		/** the wrapped profile that PatternSender.sendDataPatterns sends byte by byte */
		static byte[] wrappedData = new byte[PROFILE_MAX_SIZE + 8];
		static int[] wrappedDataSize = new int[1];
	}

	/** The socket that takes the devices' replies (SCConfig.replyPort) and the last reply received. */
	public static final class Receiver {
		static DatagramSocket socket;
		static byte[] buffer = new byte[256];
		static int length;
	}

	/** Where Transport.send sends the next packet; the data is carried in the group address itself. */
	public static final class Target {
		static String mcastAddress;
		static final int port = 18864;
	}
}
