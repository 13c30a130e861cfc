/*
 * Encodes a payload value, a nonce and wrapped key bytes into the last three octets of 239.x.y.z
 * multicast addresses. Each address is set as SCConfig.Target.mcastAddress before transport.send
 * is called. State passes through shared statics in this order: configure sets flags and tag
 * bytes; computeSignature derives SCConfig.Keys.appKey; wrapKey uses that key to fill wrappedData;
 * sendPayloadAddresses sends nine header addresses; sendDataPatterns sends one address per wrapped
 * byte. The calls must run in that order. receiveReply then reads one datagram into
 * SCConfig.Receiver.
 */
package com.tordalia.simpleconfiglib;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.Arrays;

public final class PatternSender extends PatternSenderBase {
	private static final String TAG = "SCPattern";
	
	private Transport transport = new Transport();

	/**
	 * Fills bodyBytes, which needs at least 27 bytes, with nine groups of index, checksum and
	 * value. Groups 0-2 hold start big-endian, so start 2 gives 0, 0, 2. Group 3 holds 9 + step,
	 * so step 16 gives 25. Group 4 holds a sum of earlier body bytes, and groups 5-8 hold the four
	 * nonce bytes. The method always returns 0.
	 */
	private static int encodePattern(final byte[] bodyBytes, final int start, final int step) {

		final int PATTERN_COUNT = 9;
		final byte pattern_bytes[] = { 0x01, 0x00, 0x5E };
		byte packet_data[] = new byte[6]; // 3 prefix bytes + index + checksum + value
		char checksum;
		int packet_index = 0; // for each packet

		for (char i = 0; i < PATTERN_COUNT; i++, packet_index++) {
			byte value;
			Arrays.fill(packet_data, (byte)0);

			System.arraycopy(pattern_bytes, 0, packet_data, 0, 3);

			packet_data[3] = (byte)packet_index; // fill pattern index

			if (i <= 2) {
				value = (byte)(start >> (2 - i) * 8);
			}
			else if (i == 3) {
				value = (byte)(PATTERN_COUNT + step);
			}
			else if (i == 4) {
				value = (byte)(bodyBytes[0] + bodyBytes[4] + bodyBytes[8] + bodyBytes[11]);
			}
			else {
				value = SCLibrary.nonce[i - 5];
			}

			packet_data[5] = value;

			// packet_data[4] is still zero from Arrays.fill, so the checksum makes all six bytes
			// sum to 0 mod 256. With index 0 and value 0 the sum is 0x01 + 0x5E = 0x5F, so the
			// checksum byte is 0xA1.
			checksum = computeChecksum(packet_data, 6);
			packet_data[4] = (byte)checksum;

			System.arraycopy(packet_data, 3, bodyBytes, i * 3, 3);
		}

		return 0;
	}

	@Override
	public final void sendPayloadAddresses() {
		final int SC_MCAST_PER_ADDR_BYTE_COUNTS = 3;
		final int SC_MCAST_ADDR_COUNTS = 9;
		final byte[] mcastAddrBytes = new byte[SC_MCAST_PER_ADDR_BYTE_COUNTS * SC_MCAST_ADDR_COUNTS];
		final int start = payloadValue;
		final int step = SCConfig.Keys.wrappedDataSize[0];
		final int pattern_count = 9;

		final int bytesForEncodePattern = 6;
		byte packet_data[] = new byte[bytesForEncodePattern]; // 3 prefix bytes + index + checksum + value
		final byte pattern_bytes[] = { 0x01, 0x00, 0x5E };
		char checksum;
		int packet_index = 0; // for each packet

		for (char i = 0; i < pattern_count; i++, packet_index++) {
			byte value;
			Arrays.fill(packet_data, (byte)0);

			System.arraycopy(pattern_bytes, 0, packet_data, 0, 3);

			packet_data[3] = (byte)packet_index; // fill pattern index

			if (i <= 2) {
				value = (byte)(start >> (2 - i) * 8);
			}
			else if (i == 3) {
				value = (byte)(pattern_count + step);
			}
			else if (i == 4) {
				// Bytes 0, 4, 8 and 11 are group 0's index, group 1's checksum, group 2's value
				// and group 3's value. All four were written on earlier passes, so the sum is well
				// defined.
				value = (byte)(mcastAddrBytes[0] + mcastAddrBytes[4] + mcastAddrBytes[8] + mcastAddrBytes[11]);
			}
			else {
				value = SCLibrary.nonce[i - 5];
			}

			packet_data[5] = value;

			checksum = computeChecksum(packet_data, bytesForEncodePattern);
			packet_data[4] = (byte)checksum;

			System.arraycopy(packet_data, 3, mcastAddrBytes, i * 3, 3);
		}

		for (int i = 0; i < SC_MCAST_ADDR_COUNTS; i++) {
			// Each group becomes 239.index.checksum.value. Masking with 0xff turns a negative byte
			// such as -95 into 161.
			final String mcastAddrString = String.format("%d.%d.%d.%d", 239, mcastAddrBytes[i * SC_MCAST_PER_ADDR_BYTE_COUNTS] & 0xff, 
					mcastAddrBytes[i * SC_MCAST_PER_ADDR_BYTE_COUNTS + 1] & 0xff, mcastAddrBytes[i * SC_MCAST_PER_ADDR_BYTE_COUNTS + 2] & 0xff);

			// In this file only configure sets flags, and it always includes flagMulticast.
			// Without that flag the loop builds the addresses but sends nothing.
			if ((flags & SCConfig.flagMulticast) != 0) {
				SCConfig.Target.mcastAddress = mcastAddrString;
				// send each address EachPacketSendCounts times
				for (int k = 0; k < SCLibrary.EachPacketSendCounts; k++) {
					transport.send();
					if (SCLibrary.PacketSendTimeIntervalMs > 0) {
						try {
							Thread.sleep(SCLibrary.PacketSendTimeIntervalMs);
						}
						catch (final InterruptedException e) {
							// keeps the interrupt and stops sending
							Thread.currentThread().interrupt();
							return;
						}

					}
				}
			}
		}
	}

	@Override
	public final void reset() {}

	@Override
	public final void sendDataPatterns() {
		byte packet_data[] = new byte[6];

		packet_data[0] = 1;
		packet_data[1] = 0;
		packet_data[2] = 0x5e;

		int msg_index = 0;

		for (msg_index = 0; msg_index < SCConfig.Keys.wrappedDataSize[0]; msg_index++) {
			packet_data[4] = 0;
			packet_data[3] = (byte)(msg_index + 9); // indexes after the 9 pattern packets
			packet_data[5] = SCConfig.Keys.wrappedData[msg_index];
			packet_data[4] = (byte)computeChecksum(packet_data, 6);
			// Data addresses use the same 239.index.checksum.value layout, so the first wrapped
			// byte goes to 239.9.checksum.value.
			SCConfig.Target.mcastAddress = String.format("%d.%d.%d.%d", 239, packet_data[3] & 0xff, packet_data[4] & 0xff, packet_data[5] & 0xff);
			for (int k = 0; k < SCLibrary.EachPacketSendCounts; k++) {
				transport.send();
				if (SCLibrary.PacketSendTimeIntervalMs > 0) {
					try {
						Thread.sleep(SCLibrary.PacketSendTimeIntervalMs);
					}
					catch (final InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}
		System.out.printf("\n");
	}

	@Override
	public final void receiveReply() {
		DatagramPacket packet;
		try {
			packet = new DatagramPacket(SCConfig.Receiver.buffer, SCConfig.Receiver.buffer.length);
			SCConfig.Receiver.socket.receive(packet);
		}
		catch (final IOException e) {
			Log.e("SCNetworkOps", "UDP Receive Error");
			return;
		}
		// The length is recorded only on success. After an IOException it keeps its previous
		// value.
		SCConfig.Receiver.length = packet.getLength();
	}

	@Override
	public final void computeSignature() {
		
		final int BUF_SIZE = 256;
		final int SIG_MAX_SIZE = 16;

		final byte sigBytes[] = new byte[SIG_MAX_SIZE];
		final byte macBytes[] = new byte[6];

		Arrays.fill(macBytes, (byte)0);
		
		int offset = 0;
		// MAC, name, suffix, nonce and tag are all copied into this 256-byte buffer. If together
		// they exceed 256 bytes, arraycopy throws.
		final byte content_bytes[] = new byte[BUF_SIZE];
		Arrays.fill(content_bytes, (byte)0);

		final String macStr = Transport.WifiGetMacStr();
		if (macStr == null) {
			Log.e(TAG, "MAC is null\n");
			return;
		}

		int i = 0;

		final String[] macs = macStr.split("\\:");

		while (i < macs.length && i < 6) {
			final byte chars[] = macs[i].getBytes();
			// Each colon-separated pair becomes one byte through Character.getNumericValue, which
			// maps 0-9 and a-f or A-F to 0-15, so "3c" gives 0x3C. Every segment needs at least
			// two characters, and absent segments stay zero.
			macBytes[i] = (byte)((Character.getNumericValue(chars[0]) << 4) | (Character.getNumericValue(chars[1])));                             
			i++;
		}

		System.arraycopy(macBytes, 0, content_bytes, offset, 6);
		offset += 6;

		final byte nameBytes[] = payloadName.getBytes();
		System.arraycopy(nameBytes, 0, content_bytes, offset, nameBytes.length);
		offset += nameBytes.length;

		System.arraycopy(payloadSuffix.getBytes(), 0, content_bytes, offset, payloadSuffix.length());
		offset += payloadSuffix.length();

		System.arraycopy(SCLibrary.nonce, 0, content_bytes, offset, 4);
		offset += 4;

		final Crypt crypt = new Crypt();

		// MD5 over MAC, payload name, suffix and nonce
		crypt.MD5(content_bytes, offset, sigBytes);

		// append the multicast tag and sign the result into the app key
		System.arraycopy(mcastBuffer, 0, content_bytes, offset, mcastBuffer.length);

		offset += mcastBuffer.length;
		crypt.HmacSha1(content_bytes, offset, sigBytes, 16, SCConfig.Keys.appKey);
		SCConfig.Keys.appKeySize = 16;
	}

	@Override
	public final void wrapKey() {

		final byte iv[] = new byte[8];
		Arrays.fill(iv, (byte)0xA6);

		// With the raw-key flag, the shared key is copied in as the app key and its length becomes
		// the data size. wrappedData itself is not written on this path.
		if ((flags & SCConfig.flagRawKey) != 0) {
			System.arraycopy(SCConfig.Keys.sharedKey, 0, SCConfig.Keys.appKey, 0, SCConfig.Keys.sharedKeySize[0]);
			SCConfig.Keys.wrappedDataSize[0] = SCConfig.Keys.sharedKeySize[0];
		}
		else {
			// pad the shared key length up to a multiple of 16
			final int padded_size = SCConfig.Keys.sharedKeySize[0] + (16 - SCConfig.Keys.sharedKeySize[0] % 16);
			// A length already on a 16-byte boundary still grows by a full block, so 10 becomes 16
			// and 16 becomes 32.
			final Crypt crypt = new Crypt();
			crypt.AESWrap(SCConfig.Keys.sharedKey, padded_size, iv, 8, SCConfig.Keys.appKey, SCConfig.Keys.appKeySize, SCConfig.Keys.wrappedData, SCConfig.Keys.wrappedDataSize);
		}
	}

	@Override
	public final void configure() {
		// This replaces any earlier flags rather than adding to them. It also swaps the 32-byte
		// default buffer for the tag's bytes, which computeSignature appends before the HMAC step.
		flags = SCConfig.flagMulticast | SCConfig.flagDefault;
		mcastBuffer = mcastTag.getBytes();		
	}
}
