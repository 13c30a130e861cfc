package com.tordalia.simpleconfiglib;

import java.net.DatagramSocket;

/** The socket that takes the devices' replies (SCConfig.replyPort) and the last reply received. */
public final class SCConfig$Receiver {
	static DatagramSocket socket;
	static byte[] buffer = new byte[256];
	static int length;
}
