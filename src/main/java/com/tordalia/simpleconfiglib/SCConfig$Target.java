package com.tordalia.simpleconfiglib;

/** Where Transport.send sends the next packet; the data is carried in the group address itself. */
public final class SCConfig$Target {
	static String mcastAddress;
	static final int port = 18864;
}
